package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.AlbumPictureResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to create an Picture Server Request to a given album and picture.
 * 
 *
 */
public class AlbumPictureServerRequest extends PaginableServerRequest<AlbumPictureResponse>{
	
	/**
	 * Tag name for the class, logs, frameworks and other thinks.
	 */
	private final static String TAG = AlbumPictureServerRequest.class.getSimpleName();
	
	/**
     * constant value of album id parameter.
     */
    private static final String PARAM_ALBUMID = "albumid";
    
    /**
     * constant value of picture id parameter.
     */
    private static final String PARAM_PICTUREID = "attachmentid";
    
	/**
	 * The method name for this request.
	 */
	private static final String METHOD_NAME = "album_picture";
	
	/**
	 * Name of the Json object to get picture comments AreaComponent.
	 */
	private static final String PICTURECOMMENT_COMMENTAREA_JSON_FIELD = "picturecomment_commentarea";
	
	/**
	 * Name of the Json object to response.
	 */
	private static final String RESPONSE_JSON_FIELD = "response";
   
	public AlbumPictureServerRequest(){
		super(METHOD_NAME, ServerRequest.HTTPMethod.POST);	
    }

	/**
	 * Parse the output coming from a AlbumPictureServerRequest
	 */
	@Override
	protected ServerRequestResponse<PaginableServerResponse<AlbumPictureResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException{
		
		AlbumPictureResponse albumPictureResponse = null;
	    PageNav pageNav = null;
		
		// Check if exist response
		if (jsonObject.isNull(RESPONSE_JSON_FIELD) == false){
			JSONObject jsonResponse=jsonObject.optJSONObject(RESPONSE_JSON_FIELD).optJSONObject(PICTURECOMMENT_COMMENTAREA_JSON_FIELD);
			
			albumPictureResponse= AlbumPictureResponseFactory.getFactory().create(jsonObject);
	        
	    	// Create pageNav object
	        pageNav = super.parsePageNav(jsonResponse);		
		}
	    
	    PaginableServerResponse<AlbumPictureResponse> paginableServerResponse= new PaginableServerResponse<AlbumPictureResponse>(albumPictureResponse, pageNav);
	    
	    ServerRequestResponse<PaginableServerResponse<AlbumPictureResponse>> serverRequestResponse= new ServerRequestResponse<PaginableServerResponse<AlbumPictureResponse>>(paginableServerResponse, null);
	    
	    return serverRequestResponse;
	}
	
	/**
	 * Create a Server Request Parameters for a AlbumPictureServerRequest
	 * @param albumId album id
	 * @param pictureId picture id
	 * @return a new ServerRequestParams with explain parameters.
	 */
	public static ServerRequestParams createAlbumPictureRequestParams(int albumId, int pictureId) {
    			
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
        urlParams.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
        urlParams.add(new BasicNameValuePair(PARAM_PICTUREID, Integer.toString(pictureId)));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, urlParams, null);
		
		return serverRequestParams;
    }

	/**
	 * Invoked when the information to check the result is parsed from the server response JSON.
	 * ErrorCode null means no errors
	 */
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

}
