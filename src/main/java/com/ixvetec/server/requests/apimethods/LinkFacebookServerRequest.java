/*
 * Sends the Facebook user id, name and signed request as POST fields to the register_fbconnect
 * method, and yields true once the reply passes the success check.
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

/**
 * Links the Facebook account of the signed request to the forum account of the logged user.
 */
public class LinkFacebookServerRequest extends ServerRequest<Boolean> {

	private final static String API_METHOD = "register_fbconnect";
	private final static String PARAM_FBUSERID = "fbuserid";
	private final static String PARAM_FBNAME = "fbname";
	/**
	 * These names are the POST field keys the server reads.
	 */
	private final static String PARAM_SIGNED_REQUEST = "signed_request";

	public LinkFacebookServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// A missing error code and the redirect code, compared without case, both count as
		// success; any other code is not treated as success here.
		return errorCode == null || ErrorCodes.HEADER_REDIRECT.equalsIgnoreCase(errorCode);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		// Nothing is read from the body; success alone yields Boolean.TRUE.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	/**
	 * Builds only POST parameters, in the order id, name, signed request; the URL and extra parts
	 * are left null.
	 */
	public static ServerRequestParams createServerRequestParams(String fbUserId, String fbUsername, String signedRequest) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_FBUSERID, fbUserId));
		postParameters.add(new BasicNameValuePair(PARAM_FBNAME, fbUsername));
		postParameters.add(new BasicNameValuePair(PARAM_SIGNED_REQUEST, signedRequest));
		return new ServerRequestParams(null, postParameters, null);
	}
}
