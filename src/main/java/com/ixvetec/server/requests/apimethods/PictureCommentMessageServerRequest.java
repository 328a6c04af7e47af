/*
 * Posts a comment on a picture in an album through picturecomment_message and reports plain
 * success. The static builder sends an empty subject, the message, the album and picture ids, the
 * logged-in user id (or "0" when nobody is logged in) and wysiwyg=0. A missing error code or
 * either of the two picture comment thanks codes, in any letter case, counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureCommentMessageServerRequest extends ServerRequest<Boolean> {

	private static final String API_METHOD="picturecomment_message";
	
	private static final String PARAM_LOGGEDINUSER="loggedinuser";
	private static final String PARAM_WYSIWYG="wysiwyg";
	private static final String PARAM_MESSAGE="message";
	private static final String PARAM_SUBJECT="subject";
	private static final String PARAM_ALBUMID="albumid";
	private static final String PARAM_ATTACHMENTID="attachmentid";
	

	
	public PictureCommentMessageServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// The thanks codes for a new or an edited comment are confirmations, not errors.
		return errorCode==null || "picturecomment_editthanks".equalsIgnoreCase(errorCode) 
				|| "picturecomment_thanks".equalsIgnoreCase(errorCode);
	}
	
	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		// The reply body is not read, so every successful call yields TRUE.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}
	
	public static ServerRequestParams createServerRequestParams(String message, int albumId,int pictureId){
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// The subject is always sent empty.
		postParams.add(new BasicNameValuePair(PARAM_SUBJECT, ""));
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParams.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
		postParams.add(new BasicNameValuePair(PARAM_ATTACHMENTID, Integer.toString(pictureId)));
		// Reads the current login state when the params are built, not when the request is sent.
		if (ServicesManager.getAuthenticator().isUserLogged()){
			postParams.add(new BasicNameValuePair(PARAM_LOGGEDINUSER, ServicesManager.getAuthenticator().getUserId()));
		}else{
			postParams.add(new BasicNameValuePair(PARAM_LOGGEDINUSER, "0"));
		}
		
		// The message is sent with wysiwyg set to "0".
		postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}

}
