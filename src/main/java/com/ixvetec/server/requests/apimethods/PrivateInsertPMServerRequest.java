/*
 * Sends a new private message through private_insertpm with a title, a message, the recipients and
 * savecopy=1. A missing error code or pm_messagesent counts as success. parseOutput then looks for
 * a validation error inside the returned post preview, and the result is TRUE only when none is
 * found, with the first error message returned as an AppError.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to send a new pm
 */
public class PrivateInsertPMServerRequest extends ServerRequest<Boolean> {

	private static final String METHOD_NAME = "private_insertpm";
	private static final String PARAM_MESSAGE = "message";
	private static final String PARAM_SAVECOPY = "savecopy";
	private static final String PARAM_TITLE = "title";
	private static final String PARAM_RECIPIENTS = "recipients";
	private static final String PM_MESSAGESENT_SUCCESS_CODE = "pm_messagesent";

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String POSTPREVIEW_JSON_FIELD = "postpreview";
	private static final String ERRORLIST_JSON_FIELD = "errorlist";
	private static final String ERRORS_JSON_FIELD = "errors";
	private static final String ERRORMESSAGE_JSON_FIELD = "errormessage";


	public PrivateInsertPMServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		// Walks response.HTML.postpreview.errorlist. A missing HTML or postpreview level means no
		// error.
		JSONObject obj = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		obj = obj.optJSONObject(HTML_JSON_FIELD);
		AppError err = null;
		if (obj != null) {
			obj = obj.optJSONObject(POSTPREVIEW_JSON_FIELD);
			if (obj != null) {
				Object errorList = obj.opt(ERRORLIST_JSON_FIELD);
				// In array form, the first entry's errormessage array supplies the message from
				// its first string. An empty array means no error.
				if (errorList instanceof JSONArray) {
					List<JSONObject> errors = JsonUtil.optJSONArray(errorList);
					if (errors.size() > 0) {
						err = new AppError(errors.get(0).optJSONArray(ERRORMESSAGE_JSON_FIELD).getString(0));
					}
				} else if (errorList instanceof JSONObject) {
					JSONArray errors = ((JSONObject) errorList).optJSONArray(ERRORS_JSON_FIELD);
					if (errors != null && errors.length() > 0) {
						err = new AppError(errors.optJSONArray(0).getString(0));
					} else {
						errors = ((JSONObject) errorList).optJSONArray(ERRORMESSAGE_JSON_FIELD);
						if (errors != null && errors.length() > 0) {
							err = new AppError(errors.getString(0));
						}
					}
				}
			}
		}

		// The result is TRUE exactly when no error message was found, and the error is returned
		// alongside it.
		return new ServerRequestResponse<Boolean>(err == null, err);
	}

	public static ServerRequestParams createPrivateInsertPMRequestParams(String message, String title, String recipients) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParams.add(new BasicNameValuePair(PARAM_RECIPIENTS, recipients));
		// savecopy is always "1".
		postParams.add(new BasicNameValuePair(PARAM_SAVECOPY, "1"));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// pm_messagesent confirms delivery, so it is treated as success rather than as an error.
		return errorCode == null || errorCode.equals(PM_MESSAGESENT_SUCCESS_CODE);
	}

}
