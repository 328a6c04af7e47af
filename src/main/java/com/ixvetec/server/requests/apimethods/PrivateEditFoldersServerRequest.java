/*
 * Fetches the user's private message folders through private_editfolders with a GET that carries
 * no parameters. The JSON reply is turned into a PrivateEditFoldersResponse by its factory, and
 * the call succeeds only when no error code comes back.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.factories.PrivateEditFoldersResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get the private message folders
 */
public class PrivateEditFoldersServerRequest extends ServerRequest<PrivateEditFoldersResponse> {

	private static final String TAG = PrivateEditFoldersServerRequest.class.getSimpleName();

	private static final String METHOD_NAME = "private_editfolders";

	public PrivateEditFoldersServerRequest() {
		super(METHOD_NAME, HTTPMethod.GET);
	}

	@Override
	protected ServerRequestResponse<PrivateEditFoldersResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
				// Hands the whole reply object to the factory, so any change to the reply layout
				// is dealt with there.
				PrivateEditFoldersResponse privateEditFoldersResponse = PrivateEditFoldersResponseFactory.getFactory()
						.create(jsonObject);
				return new ServerRequestResponse<PrivateEditFoldersResponse>(privateEditFoldersResponse, null);
			}

	public static ServerRequestParams createPrivateEditFoldersRequestParams() {
		// An empty URL parameter list is passed, not null, since the request has no arguments.
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		ServerRequestParams serverRequestParams = new ServerRequestParams(urlParams, null, null);
		return serverRequestParams;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Any error code from the server, whatever its value, fails the request.
		return errorCode == null;
	}
}
