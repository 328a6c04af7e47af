/*
 * Logs in through a Facebook signed request and reads the resulting session hash, user id and user
 * name; the linked flag in the result is derived from whether a user id came back.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in to the forum the user whose forum account is linked to the Facebook account of the
 * signed request.
 */
public class LoginFacebookServerRequest extends ServerRequest<LoginFacebookResponse> {

	private final static String API_METHOD = "login_facebook";
	private final static String PARAM_SIGNED_REQUEST = "signed_request";

	private final static String REDIRECT_LOGIN = "redirect_login";

	private final static String SESSION_JSON_FIELD = "session";
	private final static String DBSESSIONHASH_JSON_FIELD = "dbsessionhash";
	private final static String USERID_JSON_FIELD = "userid";
	private final static String USERNAME_JSON_FIELD = "username";

	public LoginFacebookServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Unlike the link request, this check uses equals, so a differently cased redirect code is
		// not success.
		return errorCode == null || REDIRECT_LOGIN.equals(errorCode);
	}

	@Override
	protected ServerRequestResponse<LoginFacebookResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		LoginFacebookResponse loginFacebookResponse = new LoginFacebookResponse();
		// optJSONObject gives null when "session" is absent or not an object, and then none of the
		// fields below are set.
		JSONObject session = jsonObject.optJSONObject(SESSION_JSON_FIELD);
		if (session != null) {
			// The isNull guards leave a field unset when its key is missing or JSON null, instead
			// of storing whatever optString would return for it.
			if (!session.isNull(DBSESSIONHASH_JSON_FIELD)) {
				loginFacebookResponse.setSessionhash(session.optString(DBSESSIONHASH_JSON_FIELD));
			}
			if (!session.isNull(USERID_JSON_FIELD)) {
				loginFacebookResponse.setUserid(session.optString(USERID_JSON_FIELD));
			}
			if (!session.isNull(USERNAME_JSON_FIELD)) {
				loginFacebookResponse.setUsername(session.optString(USERNAME_JSON_FIELD));
			}
		}
		// Linked is derived from getUserid after the reads above, so a session holding only a
		// dbsessionhash, or no session at all, does not mark the account as linked.
		loginFacebookResponse.setLinked(loginFacebookResponse.getUserid() != null);
		return new ServerRequestResponse<LoginFacebookResponse>(loginFacebookResponse, null);
	}

	/**
	 * Only the signed request is posted; the URL and extra parts stay null.
	 */
	public static ServerRequestParams createServerRequestParams(String signedRequest) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_SIGNED_REQUEST, signedRequest));
		return new ServerRequestParams(null, postParameters, null);
	}
}
