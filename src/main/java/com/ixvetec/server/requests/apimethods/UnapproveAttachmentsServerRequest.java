/*
 * Sends the inlinemod_unapproveattachments POST call and reports a plain true result when the
 * server answers with the expected redirect code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UnapproveAttachmentsServerRequest extends InlinemodPostServerRequest {

	private final static String API_METHOD = "inlinemod_unapproveattachments";
	
	public UnapproveAttachmentsServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Success is a specific redirect code, compared ignoring case; a null code is not success.
		return ErrorCodes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE.equalsIgnoreCase(errorCode);
	}
	
	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		// The reply body is not inspected; the result is always TRUE with no error.
		ServerRequestResponse<Boolean> serverRequestResponse = new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
		return serverRequestResponse;
	}
}
