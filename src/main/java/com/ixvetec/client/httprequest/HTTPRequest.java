/*
 * Wraps one HttpClient set up with timeouts, http and https schemes, and a gzip-decoding response
 * interceptor. It sends GET, form-encoded POST or multipart POST requests and stores the last
 * response in a field that the getters read. The order of calls matters: call a send method first,
 * then read the status, headers and body. Before any send, the getters return 0 or null. Each send
 * replaces the stored response.
 */
package com.ixvetec.client.httprequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HTTPRequest implements IHTTPRequest {

	private HttpResponse httpResponse;
	private HttpClient httpClient;

	private static final String ENCODING = "UTF-8";

	/**
	 * Timeouts are in milliseconds: 10 s to open a connection and 40 s of socket inactivity while
	 * waiting for data.
	 */
	private static final int CONN_TIMEOUT = 10000;
	private static final int SO_TIMEOUT = 40000;

	public HTTPRequest() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// A pooling, thread-safe connection manager serves the single client.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(cm, httpParams);
		// The interceptor runs on every response, so callers get decompressed bodies without extra
		// work.
		defaultHttpClient.addResponseInterceptor(createGzipHttpResponseInterceptor());

		httpClient = defaultHttpClient;
	}

	@Override
	public int getResponseCode() {

		// Stays 0 until a request has completed.
		int responseCode = 0;
		if (httpResponse != null) {
			responseCode = httpResponse.getStatusLine().getStatusCode();
		}

		return responseCode;
	}

	@Override
	public String getResponseMessage() throws ParseException, IOException {

		String responseStr = null;

		if (httpResponse != null) {
			// Reads the entity as a string, which consumes its content stream. Call this once per
			// response.
			responseStr = EntityUtils.toString(httpResponse.getEntity());
		}

		return responseStr;
	}

	@Override
	public String getHeader(String headerName) {
		String headerValue = null;

		if (httpResponse != null) {

			// Returns only the first header with this name, or null if there is none.
			Header header = httpResponse.getFirstHeader(headerName);
			if (header != null) {
				headerValue = header.getValue();
			}
		}

		return headerValue;
	}

	@Override
	public String[] getAllHeaders(String headerName) {
		String[] headerValues = null;

		if (httpResponse != null) {
			Header[] headers = httpResponse.getHeaders(headerName);
			// Gives an empty array when no header matches and null when there is no response yet.
			headerValues = new String[headers.length];

			int i = 0;
			for (Header header : headers) {
				headerValues[i] = header.getValue();
				i++;
			}
		}

		return headerValues;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ixvetec.client.httprequest.IHTTPRequest#sendGetRequest(java.lang
	 * .String, java.util.List)
	 */
	@Override
	public void sendGetRequest(String uri, List<BasicNameValuePair> headers) throws IOException {

		HttpGet get = new HttpGet(uri);
		if (headers != null) {
			for (BasicNameValuePair nameValue : headers) {
				Header header = new BasicHeader(nameValue.getName(), nameValue.getValue());
				// setHeader replaces an earlier header with the same name. If the list holds
				// duplicate names, only the last value is sent.
				get.setHeader(header);
			}
		}

		httpResponse = httpClient.execute(get);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ixvetec.client.httprequest.IHTTPRequest#sendPostRequest(java.lang
	 * .String, java.util.List, java.util.List)
	 */
	@Override
	public void sendPostRequest(String uri, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers) throws IOException {

		HttpPost post = new HttpPost(uri);
		if (postParameters != null) {
			// Sent as an application/x-www-form-urlencoded body in UTF-8. A null list sends no
			// body.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(postParameters, ENCODING);
			post.setEntity(ent);
		}

		if (headers != null) {
			for (BasicNameValuePair nameValue : headers) {
				Header header = new BasicHeader(nameValue.getName(), nameValue.getValue());
				post.setHeader(header);
			}
		}

		httpResponse = httpClient.execute(post);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ixvetec.client.httprequest.IHTTPRequest#sendPostFileRequest(java
	 * .lang.String, java.lang.String, java.lang.String, java.util.List,
	 * java.util.List)
	 */
	@Override
	public void sendPostFileRequest(String uri, String filename, String fileVariable, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers)
			throws IOException {

		HttpPost post = new HttpPost(uri);

		if (headers != null) {
			for (BasicNameValuePair nameValue : headers) {
				Header header = new BasicHeader(nameValue.getName(), nameValue.getValue());
				post.setHeader(header);
			}
		}

		// The path is wrapped as given. The file is only read when the body is written during
		// execute.
		FileBody fileBody = new FileBody(new File(filename));

		// Parts are written in browser-compatible multipart mode, with the file part first and the
		// text fields after it.
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		reqEntity.addPart(fileVariable, fileBody);
		if (postParameters != null) {
			for (BasicNameValuePair nameValue : postParameters) {
				// Text fields are encoded in UTF-8 here.
				StringBody stringBody = new StringBody(nameValue.getValue(), Charset.forName(ENCODING));
				reqEntity.addPart(nameValue.getName(), stringBody);
			}
		}

		post.setEntity(reqEntity);
		httpResponse = httpClient.execute(post);
	}

	@Override
	public void sendPostFileRequest(String uri, List<BasicNameValuePair> files, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers) throws IOException {
		HttpPost post = new HttpPost(uri);

		if (headers != null) {
			for (BasicNameValuePair nameValue : headers) {
				Header header = new BasicHeader(nameValue.getName(), nameValue.getValue());
				post.setHeader(header);
			}
		}

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		// Each pair's name is the form field and its value is the file path. Unlike postParameters
		// and headers, this list must not be null.
		for (BasicNameValuePair attachValuePair : files) {
			String filename = attachValuePair.getValue();
			String fileVariable = attachValuePair.getName();

			FileBody fileBody = new FileBody(new File(filename));
			reqEntity.addPart(fileVariable, fileBody);
		}

		if (postParameters != null) {
			for (BasicNameValuePair nameValue : postParameters) {
				// No charset is passed here, so StringBody's default applies.
				StringBody stringBody = new StringBody(nameValue.getValue());
				reqEntity.addPart(nameValue.getName(), stringBody);
			}
		}

		post.setEntity(reqEntity);
		httpResponse = httpClient.execute(post);
	}

	protected HttpResponseInterceptor createGzipHttpResponseInterceptor() {
		return new HttpResponseInterceptor() {
			@Override
			public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
				HttpEntity entity = response.getEntity();
				Header ceheader = entity != null ? entity.getContentEncoding() : null;
				if (ceheader != null) {
					HeaderElement[] codecs = ceheader.getElements();
					// The body is wrapped at the first gzip coding and the loop stops, so it is
					// never decompressed twice.
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase("gzip")) {
							response.setEntity(new GzipDecompressingEntity(response.getEntity()));
							return;
						}
					}
				}
			}
		};
	}

	/**
	 * Presents the wrapped body through a GZIPInputStream, so readers see the decompressed bytes.
	 */
	class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// Returns -1 because the decompressed length is unknown; the server's length counts
			// compressed bytes.
			return -1;
		}
	}

	@Override
	public void sendPostFileRequestAsync(String uri, String filename, String fileVariable, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers,
			PostFileListener listener) throws IOException {

		// Like the other send methods, execute blocks until the response arrives. The listener is
		// only handed to the entity.
		HttpPost post = new HttpPost(uri);

		if (headers != null) {
			for (BasicNameValuePair nameValue : headers) {
				Header header = new BasicHeader(nameValue.getName(), nameValue.getValue());
				post.setHeader(header);
			}
		}

		FileBody fileBody = new FileBody(new File(filename));

		MultipartEntity reqEntity = null;
		// With a listener, UploadMultipartEntity receives it; without one, a plain MultipartEntity
		// is used.
		if (listener != null) {
			reqEntity = new UploadMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, listener);
		} else {
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		reqEntity.addPart(fileVariable, fileBody);
		if (postParameters != null) {
			for (BasicNameValuePair nameValue : postParameters) {
				StringBody stringBody = new StringBody(nameValue.getValue());
				reqEntity.addPart(nameValue.getName(), stringBody);
			}
		}

		post.setEntity(reqEntity);
		httpResponse = httpClient.execute(post);

	}

	@Override
	public void sendPostFileRequestAsync(String uri, List<BasicNameValuePair> files, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers, PostFileListener listener)
			throws IOException {
		HttpPost post = new HttpPost(uri);

		if (headers != null) {
			for (BasicNameValuePair nameValue : headers) {
				Header header = new BasicHeader(nameValue.getName(), nameValue.getValue());
				post.setHeader(header);
			}
		}

		MultipartEntity reqEntity = null;
		if (listener != null) {
			reqEntity = new UploadMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, listener);
		} else {
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		}

		// Same pairing as the synchronous variant: name is the field, value is the path, and the
		// list must not be null.
		for (BasicNameValuePair attachValuePair : files) {
			String filename = attachValuePair.getValue();
			String fileVariable = attachValuePair.getName();

			FileBody fileBody = new FileBody(new File(filename));
			reqEntity.addPart(fileVariable, fileBody);
		}

		if (postParameters != null) {
			for (BasicNameValuePair nameValue : postParameters) {
				StringBody stringBody = new StringBody(nameValue.getValue());
				reqEntity.addPart(nameValue.getName(), stringBody);
			}
		}

		post.setEntity(reqEntity);
		httpResponse = httpClient.execute(post);
	}
}
