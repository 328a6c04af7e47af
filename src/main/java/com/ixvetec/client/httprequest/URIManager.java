package com.ixvetec.client.httprequest;

import com.ixvetec.server.requests.IServerRequestSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the URLs of the forum API calls: {@code <base url>/api.php?api_m=<method>&<params>},
 * followed, for signed calls, by the client id, the access token and the signature, and by the
 * API version.
 */
public class URIManager {

	private static final String API_PATH = "/api.php";
	private static final String PARAM_API_METHOD = "api_m";
	private static final String PARAM_API_CLIENT_ID = "api_c";
	private static final String PARAM_API_ACCESS_TOKEN = "api_s";
	private static final String PARAM_API_SIGNATURE = "api_sig";
	private static final String PARAM_API_VERSION = "api_v";
	private static final String ENCODING = "UTF-8";

	private String baseServerUrl;
	private String apiVersion;
	private IServerRequestSigner serverRequestSigner;

	public URIManager(String baseServerUrl, String apiVersion, IServerRequestSigner serverRequestSigner) {
		this.baseServerUrl = baseServerUrl;
		this.apiVersion = apiVersion;
		this.serverRequestSigner = serverRequestSigner;
	}

	/**
	 * Builds the URL of an unsigned call.
	 */
	public String buildFullURL(String apiMethod, List<BasicNameValuePair> uriParams) {
		return buildFullURL(apiMethod, null, uriParams);
	}

	/**
	 * Builds the URL of a call, signed with the given authentication info; unsigned when it is null.
	 */
	public String buildFullURL(String apiMethod, AuthenticationInfo authenticationInfo, List<BasicNameValuePair> uriParams) {
		StringBuilder url = new StringBuilder(baseServerUrl);
		url.append(API_PATH).append('?');
		appendParam(url, PARAM_API_METHOD, apiMethod);
		if (uriParams != null) {
			for (BasicNameValuePair param : uriParams) {
				url.append('&');
				appendParam(url, param.getName(), param.getValue());
			}
		}
		if (authenticationInfo != null) {
			String signature = serverRequestSigner.getServerRequestSignature(apiMethod, uriParams, authenticationInfo);
			url.append('&');
			appendParam(url, PARAM_API_CLIENT_ID, authenticationInfo.getApiClientId());
			url.append('&');
			appendParam(url, PARAM_API_ACCESS_TOKEN, authenticationInfo.getApiAccessToken());
			url.append('&');
			appendParam(url, PARAM_API_SIGNATURE, signature);
		}
		url.append('&');
		appendParam(url, PARAM_API_VERSION, apiVersion);
		return url.toString();
	}

	private static void appendParam(StringBuilder url, String name, String value) {
		url.append(encode(name)).append('=').append(encode(String.valueOf(value)));
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, ENCODING);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
