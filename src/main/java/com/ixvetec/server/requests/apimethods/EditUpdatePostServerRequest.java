/*
 * Submits an edited post as a POST request and reports success as a Boolean. The body can be built
 * straight from the edit fields. Alternatively, addParamsAsExtraInfo stores the fields as extra
 * data on a ServerRequestParams, and the Map overload later reads the same keys back to build the
 * body. Besides a null error code, the edit-thanks redirect code also counts as success.
 */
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

public class EditUpdatePostServerRequest extends ServerRequest<Boolean>
{
    private static final String API_METHOD = "editpost_updatepost";
    private static final String PARAM_SIGNATURE = "signature";
    private static final String PARAM_WYSIWYG = "wysiwyg";
    private static final String PARAM_POSTID = "postid";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_PREFIXID = "prefixid";
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_LOGGEDIN_USER = "loggedinuser";
    private static final String PARAM_POSTSTARTIME = "poststarttime";
    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";

    public EditUpdatePostServerRequest()
    {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        // The server can answer a successful edit with the edit-thanks redirect code; the
        // comparison ignores case.
        return (errorCode == null) || ErrorCodes.REDIRECT_EDITTHANKS_ERROR_CODE.equalsIgnoreCase(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(
            JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException
    {
        ServerRequestResponse<Boolean> requestResponse = new ServerRequestResponse<Boolean>(Boolean.TRUE, null);

        // The response body is not inspected; success is always reported
        return requestResponse;
    }

    /**
     * Builds the POST body. signature "1" and wysiwyg "0" are fixed, prefixid is sent only when
     * non-empty, and postid, title and message are passed through as given.
     */
    public static ServerRequestParams createServerRequestParams(String loggedinuser,
            String postId, String title, String prefixId, String message,
            String forumpwdmd5, String poststarttime, String posthash)
    {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_SIGNATURE, "1"));
        postParams.add(new BasicNameValuePair( PARAM_WYSIWYG, "0"));

        if(!StringUtils.isEmpty(prefixId))
        {
            postParams.add(new BasicNameValuePair(PARAM_PREFIXID, prefixId));
        }

        if(loggedinuser != null && loggedinuser.trim().length() == 0)
        {

        }

        // The logged-in user and start time are always sent as "0"
        postParams.add(new BasicNameValuePair( PARAM_LOGGEDIN_USER, "0"));
        postParams.add(new BasicNameValuePair( PARAM_POSTID, postId));
        postParams.add(new BasicNameValuePair( PARAM_TITLE, title));
        postParams.add(new BasicNameValuePair( PARAM_MESSAGE, message));
        postParams.add(new BasicNameValuePair( PARAM_POSTSTARTIME, "0"));

        // The password is hashed with the current user id in front of it, as in the other
        // requests; user "12" with "pw" hashes "12pw".
        if(!StringUtils.isEmpty(forumpwdmd5))
        {
            String userId = ServicesManager.getAuthenticator().getUserId();
            postParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(userId + forumpwdmd5)));
        }

        // Parameters go in the body slot only; there are no URI params.
        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
        return serverRequestParams;

    }

    /**
     * Reads back the values stored by addParamsAsExtraInfo, using the request parameter names as
     * keys. A missing key yields null. A non-String value throws ClassCastException, and a null
     * map throws NullPointerException.
     */
    public static ServerRequestParams createServerRequestParams(Map<String,Object> extraData,
            String startimehash, String posthash)
    {
        return createServerRequestParams((String)extraData.get(PARAM_LOGGEDIN_USER),
                (String)extraData.get(PARAM_POSTID),
                (String)extraData.get(PARAM_TITLE),
                (String)extraData.get(PARAM_PREFIXID),
                (String)extraData.get(PARAM_MESSAGE),
                (String)extraData.get(PARAM_FORUMPWDMD5),
                startimehash, posthash);
    }

    /**
     * Stores the edit fields under the request parameter names so the Map overload can rebuild the
     * body later. The password is kept unhashed here, because hashing happens when the body is
     * built. requestParams must not be null.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams requestParams,
            String loggedinuser,
            String postId, String title, String prefixId, String message,
            String forumpwdmd5)
    {
        Map<String, Object> extraData = new HashMap<String, Object>();
        extraData.put(PARAM_LOGGEDIN_USER, loggedinuser);
        extraData.put(PARAM_POSTID, postId);
        extraData.put(PARAM_TITLE, title);
        extraData.put(PARAM_PREFIXID, prefixId);
        extraData.put(PARAM_MESSAGE, message);
        extraData.put(PARAM_FORUMPWDMD5, forumpwdmd5);
        requestParams.addExtraData(extraData);
    }

}
