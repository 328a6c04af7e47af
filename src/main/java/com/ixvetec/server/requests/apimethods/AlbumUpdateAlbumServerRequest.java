package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumUpdateAlbumServerRequest extends ServerRequest<Boolean> {
    private static final String ALBUM_ADDED_EDITED_SUCCESS_CODE = "album_added_edited";
    
	/**
	 * The method name for this request.
	 */
	private static final String METHOD_NAME = "album_updatealbum";
    
    /**
     * constant value of title parameter.
     */
    private static final String PARAM_TITLE = "title";
    /**
     * constant value of description parameter.
     */
    private static final String PARAM_DESCRIPTION = "description";
    /**
     * constant value of albumtype parameter.
     */
    private static final String PARAM_ALBUMTYPE = "albumtype";
	  
    public AlbumUpdateAlbumServerRequest(){
		super(METHOD_NAME, ServerRequest.HTTPMethod.POST);	
    }

	/**
	 * Parse the output coming from a AlbumUpdateAlbumServerRequest
	 */
	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException{
        return new ServerRequestResponse<Boolean>(true, null);
	}
	
	/**
	 * Create a Server Request Parameters for a AlbumUpdateAlbumServerRequest
	 * @param title album title
	 * @param description album description
	 * @param type album type
	 * @return a new ServerRequestParams with explain parameters.
	 */
	public static ServerRequestParams createAlbumUpdateAlbumRequestParams(
			String title, String description, String type) {

		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		urlParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		urlParams.add(new BasicNameValuePair(PARAM_DESCRIPTION, description));
		urlParams.add(new BasicNameValuePair(PARAM_ALBUMTYPE, type));

		ServerRequestParams serverRequestParams = new ServerRequestParams(null,
				urlParams, null);

		return serverRequestParams;
    }

	/**
	 * Invoked when the information to check the result is parsed from the server response JSON.
     * ErrorCode null or album_added_edited means no errors
	 */
	@Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null || errorCode.equals(ALBUM_ADDED_EDITED_SUCCESS_CODE);
    }
	
}
