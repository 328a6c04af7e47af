package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.util.List;

/**
 * Interface to sign server requests and to check the signature of the server responses.
 */
public interface IServerRequestSigner {

	/**
	 * Checks the signature of a received server response.
	 * @param jsonData The JSON string that was received from the server as response of the server request.
	 * @param receivedSignature The signature that was received from the server as response of the server request.
	 * @param macKey The authentication info used to check the signature.
	 * @return whether the signature of the server response matches the values.
	 */
	boolean checkServerResponseSignature(String jsonData, String receivedSignature, AuthenticationInfo macKey);

	/**
	 * This method provides the signature for a particular server request.
	 *
	 * @param url The base URL for the service request w/o query parameters.
	 * @param unSortedParams List of Unsorted name value pairs of other query parameters apart of the signature.
	 * @param macKey The authentication info used to sign the request.
	 * @return The String representation of the signature.
	 */
	String getServerRequestSignature(String url, List<BasicNameValuePair> unSortedParams, AuthenticationInfo macKey);

}
