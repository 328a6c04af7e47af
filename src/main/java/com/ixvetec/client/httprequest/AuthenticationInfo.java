/*
 * Holds the client id, access token, secret and session that are used to sign requests and to
 * check response signatures. Only the access token and the session can change after construction.
 */
package com.ixvetec.client.httprequest;

public class AuthenticationInfo {
	private String apiClientId;
	private String apiAccessToken;
	private String secret;
	private String session;

	public AuthenticationInfo(String apiClientId, String apiAccessToken, String secret, String session) {
		this.apiClientId = apiClientId;
		this.apiAccessToken = apiAccessToken;
		this.secret = secret;
		this.session = session;
	}

	public String getApiClientId() {
		return apiClientId;
	}

	public String getApiAccessToken() {
		return apiAccessToken;
	}

	public void setApiAccessToken(String apiAccessToken) {
		this.apiAccessToken = apiAccessToken;
	}

	public String getSecret() {
		return secret;
	}
	
	public String getSession() {
		return session;
	}
	
	public void setSession(String _session) {
		this.session = _session;
	}

	@Override
	public String toString() {
		// The session is not included in this text.
		return "AuthenticationInfo [apiClientId=" + apiClientId + ", apiAccessToken=" + apiAccessToken + ", secret=" + secret + "]";
	}
}
