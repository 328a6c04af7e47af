/*
 * Requests one page of a thread and parses it into a ShowThreadResponse with page navigation.
 * Three constructors choose between showthread by POST, api_gotonewpost by POST, and showthread by
 * GET. Two static builders make matching parameter sets: the thread id as a POST value, or the
 * thread and post ids as GET values. After parsing, each post is stamped with its page number, and
 * the first post of page 1 is marked as the opening post.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.factories.ShowThreadResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowThreadServerRequest extends PaginableServerRequest<ShowThreadResponse> {

	private static final String TAG = ShowThreadServerRequest.class
			.getSimpleName();
	private static final String METHOD_NAME = "showthread";
	private static final String JUMP_TO_FUP_METHOD_NAME = "api_gotonewpost";
	private static final String PARAM_THREAD_ID = "threadid";
	private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";
	private static final String PARAM_T = "t";
	private static final String PARAM_P = "p";
	private static final String KEY_TOTAL_POSTS = "totalposts";
	/**
	 * Shared static instance exposed by getFactory. parseOutput itself uses
	 * ShowThreadResponseFactory.getFactory() instead.
	 */
	private static ShowThreadResponseFactory factory = new ShowThreadResponseFactory();

	public static ShowThreadResponseFactory getFactory() {
		return factory;
	}
	
	public ShowThreadServerRequest(){
		super(METHOD_NAME, HTTPMethod.POST);
	}
	
	/**
	 * The argument is ignored; choosing this overload only switches the method to api_gotonewpost.
	 */
	public ShowThreadServerRequest(boolean dummy){
		super(JUMP_TO_FUP_METHOD_NAME, HTTPMethod.POST);
	}
	
	/**
	 * The argument is ignored; this overload keeps showthread but sends it by GET, which matches
	 * the builder that fills only GET parameters.
	 */
	public ShowThreadServerRequest(String dummy){
		super(METHOD_NAME, HTTPMethod.GET);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		/*
		 * Successful requests have no error code (errorCode == null)
		 */
		return (errorCode == null);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>> parseOutput(
		JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException
	{
		// The factory reads the whole reply, independently of the page navigation parsed below.
		ShowThreadResponse showThreadResponse = ShowThreadResponseFactory.getFactory().create(jsonObject);
		PageNav pageNav = null;
		
		if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			pageNav = super.parsePageNav(jsonResponse);
		}
		
		// Posts are changed only when there is a non-empty postbits list and page navigation;
		// otherwise they are returned untouched.
		if(showThreadResponse != null && showThreadResponse.getPostbits()!= null && showThreadResponse.getPostbits().size() > 0 && pageNav != null){
			// Only the first post of page 1 is flagged as the opening post; first posts on later
			// pages keep their flag unchanged.
			if(pageNav.getPagenumber() == 1){
				Post p = showThreadResponse.getPostbits().get(0);
				if(p != null){
					p.setOP(true);
				}
			}
			// Every post gets the page number it was loaded from, so all posts of page 3 get page
			// 3.
			for(Post p : showThreadResponse.getPostbits()){
				p.setPage(pageNav.getPagenumber());
			}
		}
		PaginableServerResponse<ShowThreadResponse> paginableServerResponse = new PaginableServerResponse<ShowThreadResponse>(showThreadResponse, pageNav);
		ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>>(paginableServerResponse, null); 
		return serverRequestResponse;
	}

	/**
	 * POST variant: always sends threadid, and adds forumpwdmd5 only when the password is
	 * non-empty.
	 */
	public static ServerRequestParams createServerRequestParams(
			String threadId, String password) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_THREAD_ID, threadId));
		if (!StringUtils.isEmpty(password)) {
			// The password itself is not sent. The value is Util.md5 of the user id from
			// ServicesManager's authenticator concatenated with the password.
			postParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(ServicesManager.getAuthenticator().getUserId()+password)));
		}
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}
	
	/**
	 * GET variant: sends t and p, plus the same optional hashed forum password. It fills only the
	 * GET slot, so it pairs with the GET constructor.
	 */
	public static ServerRequestParams createServerRequestParams(
		String threadId, String postId, String forumPass)
	{
		List<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>();
		getParams.add(new BasicNameValuePair(PARAM_T, threadId));
		getParams.add(new BasicNameValuePair(PARAM_P, postId));
		
		if (!StringUtils.isEmpty(forumPass)) {
			getParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(ServicesManager.getAuthenticator().getUserId() + forumPass)));
		}
		ServerRequestParams serverRequestParams = new ServerRequestParams(getParams, null, null);
		return serverRequestParams;
	}

	/**
	 * Supplies totalposts as the secondary total-items field name to the inherited paging logic.
	 */
	@Override
	protected String getSecondaryTotalItemsJSONFieldName() {
		return KEY_TOTAL_POSTS;
	}
}
