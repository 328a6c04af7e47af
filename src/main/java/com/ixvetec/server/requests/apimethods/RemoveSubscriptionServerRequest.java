/*
 * Removes a forum or thread subscription through a GET to "subscription_removesubscription".
 * createServerRequestParams puts the target id in the URI, plus a hash of the user id and forum
 * password when a password is given. The server answers with one of two removal redirect codes,
 * which isSuccessErrorCode accepts. parseOutput then reports FALSE without reading the body.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveSubscriptionServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "subscription_removesubscription";

    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";

    private static final String PARAM_FORUM_ID = "forumid";

    private static final String REDIRECT_SUBSREMOVE_FORUM = "redirect_subsremove_forum";

    private static final String PARAM_THREAD_ID = "threadid";

    private static final String REDIRECT_SUBSREMOVE_THREAD = "redirect_subsremove_thread";


    public RemoveSubscriptionServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Either removal redirect counts as success. Null or any other code does not.
        return REDIRECT_SUBSREMOVE_THREAD.equals(errorCode) || REDIRECT_SUBSREMOVE_FORUM.equals(errorCode);
    }

    /**
     * The listeners take the result as the new subscribed state, so a removal answers FALSE.
     */
    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        // The JSON body is not read; the content is fixed at FALSE.
        ServerRequestResponse<Boolean> subscribtionResponse = new ServerRequestResponse<Boolean>(Boolean.FALSE, null);

        return subscribtionResponse;
    }

    public static ServerRequestParams createServerRequestParams(String forumId, String threadId, String forumPass) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        // The password is sent only when non-empty, as the MD5 of the user id followed by the
        // password. For example, user id 42 and password "abc" hash the string "42abc".
        if (!StringUtils.isEmpty(forumPass)) {
            uriParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(ServicesManager.getAuthenticator()
                    .getUserId()
                    + forumPass)));

        }
        // forumId takes precedence: with both ids set, only forumid is sent, and with neither set,
        // no id is sent at all.
        if (forumId != null) {
            uriParams.add(new BasicNameValuePair(PARAM_FORUM_ID, forumId));
        } else if (threadId != null) {
            uriParams.add(new BasicNameValuePair(PARAM_THREAD_ID, threadId));
        }

        ServerRequestParams serverRequestParams = new ServerRequestParams(uriParams, null, null);
        return serverRequestParams;
    }

}
