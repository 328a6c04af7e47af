/*
 * Builds API URLs through URIManager and sends each call with a new HTTPRequest. When asked, it
 * checks the response body against the signature in the Authorization header. Client id, access
 * token, secret and session are set through setters after construction. Each signed call copies
 * them into a new AuthenticationInfo, so they must be set before sending. Only the API key reaches
 * the signer at construction.
 */
package com.ixvetec.client.httprequest;

import com.ixvetec.server.requests.IServerRequestSigner;
import com.ixvetec.server.requests.ServerRequestSigner;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpStatus;

public class RequestHelper {
	private String baseServerURL;
	private String apiVersion;
	private String apiKey;
	private String apiClientId;
	private String apiAccessToken;
	private String secret;
	private String session;

	private static final String HEADER_AUTHORIZATION = "Authorization";

	private URIManager uriManager;
	private IServerRequestSigner serverRequestSigner;

	public RequestHelper(String baseServerURL, String apiVersion, String apiKey) {
		this.baseServerURL = baseServerURL;
		this.apiVersion = apiVersion;
		this.apiKey = apiKey;

		// One signer is shared by URIManager, which signs outgoing URLs, and by the response
		// signature checks below.
		serverRequestSigner = new ServerRequestSigner(apiKey);
		uriManager = new URIManager(baseServerURL, apiVersion, serverRequestSigner);
	}

	/**
	 * @return the baseServerURL
	 */
	public String getBaseServerURL() {
		return baseServerURL;
	}

	/**
	 * @return the apiVersion
	 */
	public String getApiVersion() {
		return apiVersion;
	}

	/**
	 * @return the apiKey
	 */
	public String getApiKey() {
		return apiKey;
	}

	/**
	 * @return the apiClientId
	 */
	public String getApiClientId() {
		return apiClientId;
	}

	/**
	 * @param apiClientId the apiClientId to set
	 */
	public void setApiClientId(String apiClientId) {
		this.apiClientId = apiClientId;
	}

	/**
	 * @return the apiAccessToken
	 */
	public String getApiAccessToken() {
		return apiAccessToken;
	}

	/**
	 * @param apiAccessToken the apiAccessToken to set
	 */
	public void setApiAccessToken(String apiAccessToken) {
		this.apiAccessToken = apiAccessToken;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
	
	/**
	 * @return the session
	 */
	public String getSession() {
		return session;
	}
	
	/**
	 * @param session the session to set
	 */
	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * Send a signed GET request
	 */
	public RequestResponse sendSignedRequest(String apiMethod, List<BasicNameValuePair> urlParameters, List<BasicNameValuePair> headers, boolean checkResponseSignature) throws InvalidResponseSignatureException, IOException {
		// Null post parameters make sendRequest issue a GET.
		return sendRequest(apiMethod, urlParameters, null, headers, true, checkResponseSignature);
	}
	
	/**
	 * Send a signed POST request which also has a file attached
	 */
	public RequestResponse sendSignedPostFileRequest(String apiMethod, String file1, String file1Variable,
			List<BasicNameValuePair> urlParameters, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers, boolean checkResponseSignature) throws InvalidResponseSignatureException,
			IOException {
		// Only the URL parameters go into the signed URL. The file and post fields travel in the
		// multipart body.
		String fullURL = getFullRequestUrl(apiMethod, urlParameters, true);
		
		IHTTPRequest httpRequest = new HTTPRequest();
		
		httpRequest.sendPostFileRequest(fullURL, file1, file1Variable, postParameters, headers);
		
		int responseCode = httpRequest.getResponseCode();        
        String responseMessage = null;
        
        // The body is read and verified only on 200. Any other code returns a null message with no
        // signature check.
        if(HttpStatus.SC_OK == responseCode) {
    		responseMessage = httpRequest.getResponseMessage();
    		
    		if(checkResponseSignature) {
	    		String serverSignature = httpRequest.getHeader(HEADER_AUTHORIZATION);
	            // The signature is checked against the body text using the credentials as they are
	            // at this moment.
	            if(! serverRequestSigner.checkServerResponseSignature(responseMessage, serverSignature, getAuthenticationInfo())) {
	            	throw new InvalidResponseSignatureException("Invalid response signature");
	            }
    		}
        }
        return new RequestResponse(responseCode, responseMessage);
	}

	/**
	 * Send a signed POST or GET (if {@code postParameters} is null or empty) request
	 */
	public RequestResponse sendSignedRequest(String apiMethod, List<BasicNameValuePair> urlParameters, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers, boolean checkResponseSignature) throws InvalidResponseSignatureException, IOException {
		return sendRequest(apiMethod, urlParameters, postParameters, headers, true, checkResponseSignature);
	}

	/**
	 * Send an unsigned POST or GET (if {@code postParameters} is null or empty) request
	 */
	public RequestResponse sendUnsignedRequest(String apiMethod, List<BasicNameValuePair> urlParameters, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers) throws InvalidResponseSignatureException, IOException {
		return sendRequest(apiMethod, urlParameters, postParameters, headers, false, false);
	}

	private RequestResponse sendRequest(String apiMethod, List<BasicNameValuePair> urlParameters, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers, boolean signatureRequired, boolean checkResponseSignature) throws InvalidResponseSignatureException, IOException {
		String fullURL = getFullRequestUrl(apiMethod, urlParameters, signatureRequired);
		
		IHTTPRequest httpRequest = new HTTPRequest();
		
		// Example: a null or empty postParameters list sends a GET; a list with one pair sends a
		// form POST.
		if(postParameters != null && postParameters.size() > 0) {
			httpRequest.sendPostRequest(fullURL, postParameters, headers);
		}
		else {
			httpRequest.sendGetRequest(fullURL, headers);
		}
		
		int responseCode = httpRequest.getResponseCode();        
        String responseMessage = null;
        
        if(HttpStatus.SC_OK == responseCode) {
    		responseMessage = httpRequest.getResponseMessage();
    		
    		if(checkResponseSignature) {
	    		String serverSignature = httpRequest.getHeader(HEADER_AUTHORIZATION);
	            if(! serverRequestSigner.checkServerResponseSignature(responseMessage, serverSignature, getAuthenticationInfo())) {
	            	throw new InvalidResponseSignatureException("Invalid response signature");
	            }
    		}
        }
        return new RequestResponse(responseCode, responseMessage);
	}

	private String getFullRequestUrl(String apiMethod, List<BasicNameValuePair> urlParameters, boolean signatureRequired) {
		AuthenticationInfo authenticationInfo = null;
		// Unsigned requests pass null credentials, so URIManager builds the URL without them.
		if(signatureRequired) {
			authenticationInfo = getAuthenticationInfo();
		}
		return uriManager.buildFullURL(apiMethod, authenticationInfo, urlParameters);
	}

	private AuthenticationInfo getAuthenticationInfo() {
		// A fresh snapshot on every call, so setter changes apply to the next request.
		return new AuthenticationInfo(apiClientId, apiAccessToken, secret, session);
	}

	/**
	 * Holds the HTTP status code and the body. The message is null unless the code was 200.
	 */
	public static class RequestResponse {
		private int code;
		private String message;

		public RequestResponse(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}
}
