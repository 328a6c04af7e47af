/*
 * Posts a visitor message to a user's profile as a POST with the target user id, the message text
 * and a wysiwyg flag of "0". The reply body is ignored. The call counts as successful when there
 * is no error code or the server returns either of the visitor-message thank-you codes.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server request for visitormessage_message call
 */
public class VisitorMessageMessageServerRequest extends ServerRequest<Boolean> {
	private static final String METHOD_NAME = "visitormessage_message";

	private static final String PARAM_USERID = "userid";
	private static final String PARAM_MESSAGE = "message";
    private static final String WYSIWYG_JSON_FIELD = "wysiwyg";

	/**
	 * The server reports a successful post or edit through these codes, so isSuccessErrorCode
	 * treats them as success instead of as errors.
	 */
	private static final String VISITORMESSAGETHANKS_SUCCESS_CODE = "visitormessagethanks";
	private static final String VISITORMESSAGEEDITTHANKS_SUCCESS_CODE = "visitormessageeditthanks";

	public VisitorMessageMessageServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonResponse, IHTTPRequest request) throws JSONException {
		// The result is always true; failures are caught earlier by isSuccessErrorCode.
		return new ServerRequestResponse<Boolean>(true, null);
	}

	/**
	 * userid and message are added as given, without checks.
	 */
	public static ServerRequestParams createRequestParams(String userid, String message) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_USERID, userid));
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        // message is sent as plain text, not wysiwyg
        postParams.add(new BasicNameValuePair(WYSIWYG_JSON_FIELD, "0"));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return (errorCode == null || errorCode.equals(VISITORMESSAGETHANKS_SUCCESS_CODE) || errorCode.equals(VISITORMESSAGEEDITTHANKS_SUCCESS_CODE));
	}
}
