/*
 * Copies a thread into another forum through postings_docopythread by posting the thread id and
 * the destination forum id. Success is judged only by the error code: it must equal the move
 * thread redirect code, and the reply body then gives TRUE.
 */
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
 * Copy a thread to another forum
 *
 */
public class PostingCopyThreadServerRequest extends ServerRequest<Boolean>{

private static final String API_METHOD = "postings_docopythread";
	
	// Parameters for http request
	private static final String PARAM_THREADID = "threadid";
	private static final String PARAM_DESTFORUM_ID="destforumid";
	
	
	
	public PostingCopyThreadServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// A null or any other code, even a missing one, is a failure.
		return ErrorCodes.REDIRECT_MOVETHREAD_ERROR_CODE.equals(errorCode);
	}
	
	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	
	/**
	 * Both ids are sent as given, with no null check.
	 */
	public static ServerRequestParams createServerRequestParams(String threadId, String destForumId) {

		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_THREADID, threadId));
		postParams.add(new BasicNameValuePair(PARAM_DESTFORUM_ID, destForumId));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		
		return serverRequestParams;
	}

}
