package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.AlbumResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumServerRequest extends PaginableServerRequest<AlbumResponse> {
	/**
	 * Tag name for the class, logs, frameworks and other things.
	 */
	private final static String TAG = AlbumServerRequest.class.getSimpleName();

	/**
	 * constant value of album id parameter.
	 */
	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_PER_PAGE = "perpage";
	/**
	 * The method name for this request.
	 */
	private static final String METHOD_NAME = "album_album";
	/**
	 * Number of items per page.
	 */
	private final static int ITEMS_PER_PAGE = 10;

	public AlbumServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<AlbumResponse>> parseOutput(
			JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		AlbumResponse AlbumResponse = null;
		PageNav pageNav = null;
		// Check if exist response
		if (jsonObject.isNull(RESPONSE_JSON_FIELD) == false) {
			JSONObject jsonResponse = jsonObject
					.optJSONObject(RESPONSE_JSON_FIELD);
			// Parse model response
			AlbumResponse = AlbumResponseFactory.getFactory()
					.create(jsonObject);
			// Create pageNav object
			pageNav = super.parsePageNav(jsonResponse);
		}
		PaginableServerResponse<AlbumResponse> paginableServerResponse = new PaginableServerResponse<AlbumResponse>(
				AlbumResponse, pageNav);
		ServerRequestResponse<PaginableServerResponse<AlbumResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<AlbumResponse>>(
				paginableServerResponse, null);
		return serverRequestResponse;
	}

	/**
	 * Create a Server Request Parameters for a AlbumServerRequest
	 * 
	 * @param albumId
	 *            album id
	 * @return a new ServerRequestParams with explain parameters.
	 */
	public static ServerRequestParams createAlbumRequestParams(int albumId) {

		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		urlParams.add(new BasicNameValuePair(PARAM_ALBUMID, Integer
				.toString(albumId)));
		urlParams.add(new BasicNameValuePair(PARAM_PER_PAGE, Integer
				.toString(ITEMS_PER_PAGE)));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null,
				urlParams, null);

		return serverRequestParams;
	}

}
