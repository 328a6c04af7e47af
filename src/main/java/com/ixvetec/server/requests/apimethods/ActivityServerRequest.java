package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.factories.ActivityResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to create an Activity Server Request to recover channels activity based for a given
 * sort type.
 * 
 *
 */
public class ActivityServerRequest extends ServerRequest<ActivityResponse>{
	
    /**
     * Sort By for activity request, most recent.
     */
	public static final String SORTBY_RECENT = "recent";
	/**
     * Sort By for activity request, most popular.
     */
	public static final String SORTBY_POPULAR = "popular";
	
	// Available "Show" for the request
	public static final String SHOW_FORUM = "forum";
	public static final String SHOW_SOCIAL_GROUP = "socialgroup";
	public static final String SHOW_CMS = "cms";
	public static final String SHOW_BLOG = "blog";
	public static final String SHOW_PHOTOS = "photos";
	public static final String SHOW_ALL = "all";
	
	/**
	 * constant values of fixed request parameters
	 */
	private static final String PARAM_SORTBY = "sortby";
	private static final String PARAM_SHOW = "show";
	private static final String PARAM_ISSUBSCRIBED = "isSubscribed";
	private static final String NO = "NO";
	
	/**
	 * The method name for this request.
	 */
	private static final String API_METHOD = "activity";
	
	
	public ActivityServerRequest(){
		super(API_METHOD, ServerRequest.HTTPMethod.GET);
	}

	/**
	 * Invoked when the information to check the result is parsed from the server response JSON.
	 * ErrorCode null means no errors
	 */
	@Override
	protected  boolean isSuccessErrorCode(String errorCode){
		return errorCode == null;
	}
	
	/**
	 * Parse the output coming from a ActivityServerRequest
	 */
	@Override
	protected ServerRequestResponse<ActivityResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException{
		ServerRequestResponse<ActivityResponse> serverResponse = new ServerRequestResponse<ActivityResponse>(JsonUtil.optModelObject(jsonObject, ActivityResponseFactory.getFactory()), null);
		return serverResponse;
	}
	
	/**
	 * Create a Server Request Parameters for an ActivityServerRequest
	 * @param sortby Sort type Recent or Popular
	 * @param type Possible types: m_allow = ['forum', 'socialgroup', 'cms', 'blog','photos', 'all'];
	 * @return a new ServerRequestParams with explain parameters.
	 */
	public static ServerRequestParams createServerRequestParams(String sortby, String type){
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_SORTBY, sortby));
        uriParameters.add(new BasicNameValuePair(PARAM_SHOW, type));
        uriParameters.add(new BasicNameValuePair(PARAM_ISSUBSCRIBED, NO));
        
		ServerRequestParams serverRequestParams = new ServerRequestParams(uriParameters, null, null);
		
		return serverRequestParams;
    }

}
