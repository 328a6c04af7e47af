/*
 * Creates a new forum thread through newthread_postthread and reports plain success. Callers
 * either build the params at once, or store the fields as extra data with addParamsAsExtraInfo and
 * rebuild them later through the map overload with a fresh poststarttime and posthash. Only the
 * postthanks and postthanks_moderate redirect codes count as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostThreadServerRequest extends ServerRequest<Boolean> {

	private static final String API_METHOD = "newthread_postthread";
	
	// Parameters for http request
	
	private static final String PARAM_FORUMID = "forumid";
	private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";
	private static final String PARAM_MESSAGE = "message";
	private static final String PARAM_SUBJECT = "subject";
	private static final String PARAM_SIGNATURE = "signature";
	private static final String PARAM_PREFIXID = "prefixid";
	private static final String PARAM_LOGGEDINUSER = "loggedinuser";
	private static final String PARAM_POSTSTARTTIME="poststarttime";
	private static final String PARAM_POSTHASH="posthash";
	private static final String PARAM_TAGLIST="taglist";
	
	
	// Server codes treated as success: thread posted, or posted and awaiting moderation
	private static final String POSTTHANKS="redirect_postthanks";
	/**
	 * Treats a thread held for moderation as posted too.
	 */
	private static final String POSTMODERATE="redirect_postthanks_moderate";
	

	public PostThreadServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// A missing error code is not success here: the server must answer with one of the two
		// redirect codes.
		return 	POSTTHANKS.equals(errorCode) || POSTMODERATE.equals(errorCode);
	}
	
	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		// The reply body is not read, so every success yields TRUE.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	
	/**
	 * Builds the post parameters in a fixed order. Empty forum passwords and prefixes are left
	 * out, while taglist, poststarttime and posthash are always added, even when null.
	 */
	public static ServerRequestParams createServerRequestParams(String forumId, String forumPass, String message, String subject, 
			String prefix, String taglist, String loggedinUser, String poststarttime, String posthash) {

		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_FORUMID, forumId));
		
		if (!StringUtils.isEmpty(forumPass)) {
			// Sends an MD5 of the current user id concatenated with the plain password, never the
			// password itself. With user id "5" and password "pw", the hash input is "5pw".
			postParameters.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(ServicesManager.getAuthenticator().getUserId() + forumPass)));
		}

		postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParameters.add(new BasicNameValuePair(PARAM_SUBJECT, subject));
		// A signature flag of "1" is always sent.
		postParameters.add(new BasicNameValuePair(PARAM_SIGNATURE, "1"));
		
		if (!StringUtils.isEmpty(prefix)) {
			postParameters.add(new BasicNameValuePair(PARAM_PREFIXID, prefix));
		}

		// falls back to "0" when no logged-in user is given
		String s = loggedinUser == null || loggedinUser.trim().length() == 0 ? "0" : loggedinUser;
		
		postParameters.add(new BasicNameValuePair(PARAM_TAGLIST,taglist));
		postParameters.add(new BasicNameValuePair(PARAM_LOGGEDINUSER,s));
		postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME,poststarttime));
		postParameters.add(new BasicNameValuePair(PARAM_POSTHASH,posthash));

		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
		return serverRequestParams;
	}
	
	/**
	 * Rebuilds the request from a map filled by addParamsAsExtraInfo. The forumpwdmd5 entry holds
	 * the plain password, which the builder hashes here.
	 */
	public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData, String poststarttime, String posthash) {

		return createServerRequestParams((String)extraData.get(PARAM_FORUMID), (String)extraData.get(PARAM_FORUMPWDMD5),
					(String)extraData.get(PARAM_MESSAGE), (String)extraData.get(PARAM_SUBJECT), 
					(String)extraData.get(PARAM_PREFIXID), (String)extraData.get(PARAM_TAGLIST), (String)extraData.get(PARAM_LOGGEDINUSER), poststarttime, posthash); 

	}

	
	/**
	 * Every field is stored as given, nulls included, and the map overload reads the same keys
	 * back. The password is kept unhashed under the forumpwdmd5 key until the params are rebuilt.
	 */
	public static void addParamsAsExtraInfo(ServerRequestParams requestParams, String forumId, String forumPass, String message, 
			String subject, String prefix, String taglist, String loggedinUser) {
		Map<String, Object> extraData = new HashMap<String, Object>();
		extraData.put(PARAM_FORUMID, forumId);
		extraData.put(PARAM_FORUMPWDMD5, forumPass);
		extraData.put(PARAM_MESSAGE, message);
		extraData.put(PARAM_SUBJECT, subject);
		extraData.put(PARAM_PREFIXID, prefix);
		extraData.put(PARAM_LOGGEDINUSER, loggedinUser);
		extraData.put(PARAM_TAGLIST, taglist);

		requestParams.addExtraData(extraData);		
		
	}

}
