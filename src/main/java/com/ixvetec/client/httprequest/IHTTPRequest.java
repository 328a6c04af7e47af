package com.ixvetec.client.httprequest;

import java.io.IOException;
import java.util.List;

/**
 * An HTTP request sent to the forum: the request is sent with one of the send methods, then its
 * response is read through the getters.
 */
public interface IHTTPRequest {

	/**
	 * Listener of the progress of a file upload.
	 */
	public static interface PostFileListener {
		/**
		 * @param transferred the number of bytes sent so far
		 */
		void onPostFileTransferredChanged(long transferred);
	}

	int getResponseCode();

	String getResponseMessage() throws IOException;

	String getHeader(String headerName);

	String[] getAllHeaders(String headerName);

	void sendGetRequest(String uri, List<BasicNameValuePair> headers) throws IOException;

	void sendPostRequest(String uri, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers) throws IOException;

	void sendPostFileRequest(String uri, String filename, String fileVariable, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers)
			throws IOException;

	void sendPostFileRequest(String uri, List<BasicNameValuePair> files, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers) throws IOException;

	void sendPostFileRequestAsync(String uri, String filename, String fileVariable, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers,
			PostFileListener listener) throws IOException;

	void sendPostFileRequestAsync(String uri, List<BasicNameValuePair> files, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers, PostFileListener listener)
			throws IOException;
}
