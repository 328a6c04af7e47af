/*
 * Posts a comment to a blog through blog.post_postcomment over POST, and on success returns a
 * plain true. Besides a null code, the two comment-thanks redirect codes count as success,
 * compared without regard to case. getAppErrorCode extends the parent's check by pulling
 * validation errors out of the reply's preview node, so a rejected comment still yields an
 * AppError.
 */
package com.ixvetec.server.requests.apimethods;

import android.text.TextUtils;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogPostPostCommentServerRequest extends ServerRequest<Boolean> {

	private static final String API_METHOD = "blog.post_postcomment";

	private static final String PARAM_BLOGID = "blogid";

	private static final String PARAM_MESSAGE = "message";

	public BlogPostPostCommentServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return (errorCode == null
				|| (ErrorCodes.REDIRECT_BLOG_COMMENTTHANKS_ERROR_CODE
						.equalsIgnoreCase(errorCode)) || ErrorCodes.REDIRECT_BLOG_COMMENTTHANKS_MODERATE_ERROR_CODE
				.equalsIgnoreCase(errorCode));
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		// The reply body is not read; the value is always true.
		return new ServerRequestResponse<Boolean>(true, null);
	}

	public static ServerRequestParams createServerRequestParams(String message,
			String blogId) {
		ServerRequestParams serverRequestParams;
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

		// Both values fill the second argument of ServerRequestParams, message first. The GET
		// requests in this package leave that argument null; here the first and third stay null.
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParams.add(new BasicNameValuePair(PARAM_BLOGID, blogId));

		serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}

	@Override
	protected AppError getAppErrorCode(JSONObject jsonObject) {
		// The parent's result takes priority. Only when the parent finds no error does the method
		// look under response, then content, then the post preview node and its error list, for an
		// errors array.
		AppError error = super.getAppErrorCode(jsonObject);
		String errorCode = null;
		String errorExtra = null;
		Map<String, String> errors = null;
		if (error == null) {
			JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if (jsonResponse != null) {
				jsonResponse = jsonResponse.optJSONObject("content");
				if (jsonResponse != null) {
					JSONObject auxJsonObject = jsonResponse
							.optJSONObject(POST_PREVIEW_JSON_FIELD);
					JSONObject errorObject = null;
					if (auxJsonObject != null)
						errorObject = auxJsonObject.optJSONObject(ERROR_LIST_JSON_FIELD);

					// Each entry may be an array holding a code and an optional extra. It may also
					// be an object whose message field holds such an array or a bare string. The
					// first code found is kept, along with its extra when the array has exactly
					// two items.
					if (errorObject != null && errorObject.opt("errors") instanceof JSONArray) {
						errors = new HashMap<String, String>();

						for (int i = 0; i < ((JSONArray) errorObject.opt("errors"))
								.length(); i++) {
							Object errorMessage = ((JSONArray) errorObject.opt("errors"))
									.opt(i);
							if (errorMessage instanceof JSONArray) {
								JSONArray temperror = (JSONArray) errorMessage;
								// A two-item array such as ["x","5"] sets both code and extra. An
								// array of any other length supplies only its first item as the
								// code.
								if (temperror.length() == 2) {
									String tempCode = temperror.optString(0);
									String tempExtra = temperror.optString(1);
									if (errorCode == null) {
										errorCode = tempCode;
										errorExtra = tempExtra;
									}
								} else {
									String tempCode = temperror.optString(0);
									if (errorCode == null)
										errorCode = tempCode;
								}
							} else if (errorMessage instanceof JSONObject) {
								Object nestedErrorMessage = ((JSONObject) errorMessage)
										.opt(ERROR_MESSAGE_JSON_FIELD);
								if (nestedErrorMessage instanceof JSONArray) {
									JSONArray temperror = (JSONArray) nestedErrorMessage;
									if (temperror.length() == 2) {
										String tempCode = temperror.optString(0);
										String tempExtra = temperror.optString(1);
										if (errorCode == null) {
											errorCode = tempCode;
											errorExtra = tempExtra;
										}
									} else {
										String tempCode = temperror.optString(0);
										if (errorCode == null)
											errorCode = tempCode;
									}
								} else if (nestedErrorMessage instanceof String) {
									// Only bare string messages go into the map, with null values,
									// so a repeated code collapses into a single key.
									String tempCode = (String) nestedErrorMessage;
									errors.put(tempCode, null);
									if (errorCode == null)
										errorCode = tempCode;
								}
							}
						}
					}
				}
			}
			// The map form is used only when at least one bare string was collected. Otherwise a
			// non-empty first code gives a plain AppError, and with neither the result stays null.
			// For example, errors [["x","5"]] gives code x with extra 5 and no map.
			if (errors != null && !errors.isEmpty())
				error = new AppError(errors, errorCode, errorExtra, null);
			else if (!TextUtils.isEmpty(errorCode))
				error = new AppError(errorCode, errorExtra, null);
		}
		return error;
	}
}
