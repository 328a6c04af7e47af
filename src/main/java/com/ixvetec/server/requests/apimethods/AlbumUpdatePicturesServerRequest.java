/*
 * Sends a signed POST that sets one picture's caption and album assignment.
 * createNewPictureServerRequestParams builds the form fields. The response body is never read:
 * isSuccessErrorCode decides success, and parseOutput then always reports true.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumUpdatePicturesServerRequest extends ServerRequest<Boolean> {
    private static final String API_METHOD = "album_updatepictures";
    private static final String PICTURES_UPDATED_SUCCESS_CODE = "pictures_updated";
    
    private static final String PARAM_ALBUMID = "albumid";
    private static final String PARAM_POSTHASH = "posthash";
    private static final String PARAM_POSTSTARTTIME = "poststarttime";
    
    /**
     * The %d and %s are filled with the picture id and the operation name. For example, picture 42
     * with "caption" gives the key pictures[42][caption].
     */
    private static final String PARAM_PICTURE = "pictures[%d][%s]";
    private static final String PARAM_PICTURE_OPERATION_CAPTION = "caption";
    private static final String PARAM_PICTURE_OPERATION_MOVE = "album";
    
	public AlbumUpdatePicturesServerRequest(){
		// The arguments are: request type 0, signature required on both the request and the
		// response, NORMAL priority, and at most 10 retries.
		super( API_METHOD, ServerRequest.HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 10);
    }

	/**
	 * The check is a substring match, not an equality test, so any error code that contains
	 * pictures_updated counts as success.
	 */
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		//null error code or pictures_updated expected 
		return errorCode == null || errorCode.contains(PICTURES_UPDATED_SUCCESS_CODE);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		// Any response that reaches parsing returns true, whatever the JSON holds.
		ServerRequestResponse<Boolean> requestResponse=new ServerRequestResponse<>(true, null);
		return requestResponse;
	}

	public static ServerRequestParams createNewPictureServerRequestParams(int albumId, int pictureId, String caption, String poststarttime,String posthash) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));        
        // poststarttime and posthash are sent only together, and only when posthash is non-empty.
        // poststarttime itself is not checked and may be null.
        if( posthash != null && posthash.length() > 0){
            postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
            postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
        }
        postParameters.add(new BasicNameValuePair(String.format(PARAM_PICTURE, pictureId, PARAM_PICTURE_OPERATION_CAPTION), caption));
        // The album key gets the same albumId that was sent as the albumid field.
        postParameters.add(new BasicNameValuePair(String.format(PARAM_PICTURE, pictureId, PARAM_PICTURE_OPERATION_MOVE), Integer.toString(albumId)));

		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
		return serverRequestParams;
    }
}
