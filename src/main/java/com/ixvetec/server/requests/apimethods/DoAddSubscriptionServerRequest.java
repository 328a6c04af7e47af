/*
 * Subscribes the user to a forum or a thread with a GET request. Success is signalled by one of
 * two redirect codes, not by the absence of an error code. The request parameters carry either a
 * forum id or a thread id, plus an MD5 of the user id and the forum password when a password is
 * given.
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

public class DoAddSubscriptionServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "subscription_doaddsubscription";

    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";

    private static final String PARAM_FORUM_ID = "forumid";

    private static final String REDIRECT_SUBSADD_FORUM = "redirect_subsadd_forum";

    private static final String PARAM_THREAD_ID = "threadid";

    private static final String REDIRECT_SUBSADD_THREAD = "redirect_subsadd_thread";


    public DoAddSubscriptionServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Unlike the other requests here, a null error code does not count as success. Only the
        // forum or thread subscription redirect codes do.
        return REDIRECT_SUBSADD_THREAD.equals(errorCode) || REDIRECT_SUBSADD_FORUM.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        // The result is always TRUE once parsing is reached; the reply body is not read.
        ServerRequestResponse<Boolean> subscribtionResponse = new ServerRequestResponse<Boolean>(Boolean.TRUE, null);

        return subscribtionResponse;
    }

    public static ServerRequestParams createServerRequestParams(String forumId, String threadId, String forumPass) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        // The password field is added only for a non-empty password.
        if (!StringUtils.isEmpty(forumPass)) {
            // The hash input is the user id followed directly by the password. For example, user
            // id 10 and password "abc" hash the text "10abc".
            uriParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(ServicesManager.getAuthenticator()
                    .getUserId()
                    + forumPass)));

        }
        // A forum id takes precedence: when both ids are given, only forumid is sent. When both
        // are null, no target id is sent at all.
        if (forumId != null) {
            uriParams.add(new BasicNameValuePair(PARAM_FORUM_ID, forumId));
        } else if (threadId != null) {
            uriParams.add(new BasicNameValuePair(PARAM_THREAD_ID, threadId));
        }

        // The list is passed in the first slot, as URI parameters for the GET request.
        ServerRequestParams serverRequestParams = new ServerRequestParams(uriParams, null, null);
        return serverRequestParams;
    }

}
