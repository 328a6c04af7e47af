package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.error.ErrorCodes;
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

public class NewReplyPostReplyServerRequest extends ServerRequest<Boolean>
{

    private static final String API_METHOD = "newreply_postreply";

    private static final String PARAM_THREAD_ID = "threadid";
    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_LOGGEDIN_USER = "loggedinuser";
    private static final String PARAM_SUBSCRIBE = "subscribe";
    private static final String PARAM_WYSIWYG = "wysiwyg";
    private static final String PARAM_SIGNATURE = "signature";
    private static final String PARAM_POSTSTARTTIME = "poststarttime";
    private static final String PARAM_POSTHASH = "posthash";    
    
    public NewReplyPostReplyServerRequest()
    {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        return ( ( errorCode == null ) 
        		||( ErrorCodes.REDIRECT_POSTTHANKS_ERROR_CODE.equalsIgnoreCase(errorCode) )
        		||( ErrorCodes.REDIRECT_POSTTHANKS_MODERATE_ERROR_CODE.equalsIgnoreCase(errorCode) ) );
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException
    {
        //TODO: Process the post reply response
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    /**
     * Creates a ServerRequestParams object with the specific parameters
     */
    public static ServerRequestParams createServerRequestParams(String threadId, String forumPass, String title, String message, String loggedInUser,
        String subscribe, String poststarttime, String posthash)
    {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

        postParams.add(new BasicNameValuePair(PARAM_THREAD_ID, threadId));

        if(!StringUtils.isEmpty(forumPass))
        {
        	postParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(ServicesManager.getAuthenticator().getUserId() + forumPass)));
        }
        postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
        postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        postParams.add(new BasicNameValuePair(PARAM_LOGGEDIN_USER, loggedInUser));
        postParams.add(new BasicNameValuePair(PARAM_SUBSCRIBE, subscribe));
        postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));
        postParams.add(new BasicNameValuePair(PARAM_SIGNATURE, "1"));

        if(poststarttime != null)
        	postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
        if(posthash != null)
        	postParams.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
        

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
        return serverRequestParams;
    }

    /**
     * Because the posthash and poststarttime params need to be retrieved first, other specific
     * params can be set first using this method, in which they are stored as extra data of the
     * ServerRequestParams object. Later - with the obtained posthash and poststarttime - they can
     * be used to create an object of this class.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams serverRequestParams, String threadId, String forumPass, String message,
        String subject, String userId, String subscribe)
    {
        Map<String, Object> extraData = new HashMap<String, Object>();

        extraData.put(PARAM_THREAD_ID, threadId);
        extraData.put(PARAM_FORUMPWDMD5, forumPass);
        extraData.put(PARAM_MESSAGE, message);
        extraData.put(PARAM_TITLE, subject);
        extraData.put(PARAM_LOGGEDIN_USER, userId);
        extraData.put(PARAM_SUBSCRIBE, subscribe);

        serverRequestParams.addExtraData(extraData);
    }

    /**
     * Creates a ServerRequestParams object with the parameters stored as extra data and the
     * params (posthash and poststarttime) obtained and set as specific params in this object.
     *
     * @param extraData : the request parameters stored as extra data
     * @param poststarttime : the poststarttime param to add as a specific param
     * @param posthash : the posthash param to add as a specific param
     * @return the ServerRequestParams object with the specific params
     */
    public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData, String poststarttime, String posthash)
    {
        return createServerRequestParams((String)extraData.get(PARAM_THREAD_ID), (String)extraData.get(PARAM_FORUMPWDMD5),
            (String)extraData.get(PARAM_TITLE), (String)extraData.get(PARAM_MESSAGE), (String)extraData.get(PARAM_LOGGEDIN_USER),
            (String)extraData.get(PARAM_SUBSCRIBE), poststarttime, posthash);
    }
}
