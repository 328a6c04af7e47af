package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to create an Album Report Sendemail Server Request to a given album and picture.
 * 
 *
 */
public class AlbumReportSendEmailServerRequest extends ServerRequest<Boolean>{
	
	/**
     * constant value of album id parameter.
     */
    private static final String PARAM_ALBUMID = "albumid";
    
    /**
     * constant value of picture id parameter.
     */
    private static final String PARAM_PICTUREID = "attachmentid";
    
    /**
     * constant value of reason parameter.
     */
    private static final String PARAM_REASON = "reason";
       
	/**
	 * The method name for this request.
	 */
	private static final String API_METHOD = "album_sendemail";
    
    public AlbumReportSendEmailServerRequest() {
        super(API_METHOD, ServerRequest.HTTPMethod.POST);	
    }

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return ErrorCodes.REDIRECT_REPORTTHANKS_ERROR_CODE.equalsIgnoreCase(errorCode);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}
	
	/**
	 * Create a Server Request Parameters for a AlbumReportSendEmailServerRequest
	 * @param albumId album id
	 * @param pictureId picture id
	 * @param reason the reason the user is reporting
	 * @return a new ServerRequestParams with explain parameters.
	 */
	public static ServerRequestParams createServerRequestParams(String albumId, String pictureId, String reason) {
    			
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		
        postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, albumId));
        postParameters.add(new BasicNameValuePair(PARAM_PICTUREID, pictureId));
        postParameters.add(new BasicNameValuePair(PARAM_REASON, reason));
        
		ServerRequestParams serverReqeustParams = new ServerRequestParams(null, postParameters, null);
		return serverReqeustParams;
    }
}
