/*
 * Sends the register_fbdisconnect POST call with a fixed confirm flag and reports true when the
 * server replies with its header redirect code. The body of the reply is not inspected.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlinkFacebookServerRequest extends ServerRequest<Boolean> {

	private final static String API_METHOD = "register_fbdisconnect";
	private final static String PARAM_CONFIRM = "confirm";
	
	public UnlinkFacebookServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Success is the HEADER_REDIRECT code, compared ignoring case; a null code or any other
		// code is not success.
		return ErrorCodes.HEADER_REDIRECT.equalsIgnoreCase(errorCode);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject,IHTTPRequest httpRequest) throws JSONException {
		// The result is always TRUE with no error, whatever the JSON holds.
		ServerRequestResponse<Boolean> serverRequestResponse = new ServerRequestResponse<Boolean>(Boolean.TRUE, null); 
		return serverRequestResponse;
	}
	
	/**
	 * Builds the only parameter the call sends, confirm=1, in the POST slot; the GET and third
	 * slots are null.
	 */
	public static ServerRequestParams createServerRequestParams() {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_CONFIRM,"1"));
		ServerRequestParams serverReqeustParams = new ServerRequestParams(null, postParameters, null);
		return serverReqeustParams;
	}
}
