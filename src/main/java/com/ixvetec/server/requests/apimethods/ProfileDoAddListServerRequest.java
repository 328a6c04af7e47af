/*
 * Adds a user to a named user list by POST, optionally flagged as a friend request.
 * createRequestParams gathers userid, userlist and the optional friend flag as post parameters.
 * parseOutput ignores the body and returns true, and isSuccessErrorCode accepts either no code or
 * any of four redirect codes.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDoAddListServerRequest extends ServerRequest<Boolean> {

    private static final String METHOD_NAME = "profile_doaddlist";

    /**
     * Redirect codes accepted as success in isSuccessErrorCode; each is matched exactly, including
     * case.
     */
    private static final String REDIRECT_FRIEND_ADDED_SUCCESS_CODE = "redirect_friendadded";
    private static final String REDIRECT_ADDLIST_IGNORE_SUCCESS_CODE = "redirect_addlist_ignore";
    private static final String REDIRECT_ADDLIST_CONTACT_SUCCESS_CODE = "redirect_addlist_contact";
    private static final String REDIRECT_FRIEND_REQUESTED_SUCCESS_CODE = "redirect_friendrequested";

    private static final String PARAM_USERID = "userid";
    private static final String PARAM_USERLIST = "userlist";
    private static final String PARAM_FRIEND = "friend";

    public ProfileDoAddListServerRequest() {
        super(METHOD_NAME, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(final JSONObject jsonObject, final IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<>(true, null);
    }

    /**
     * Example: userid "17", userlist "contact", friendrequest true gives userid=17,
     * userlist=contact, friend=1; with false the friend entry is left out entirely rather than
     * sent as 0.
     */
    public static ServerRequestParams createRequestParams(final String userid, final String userlist,
            final boolean friendrequest) {
        List<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair(PARAM_USERID, userid));
        postParams.add(new BasicNameValuePair(PARAM_USERLIST, userlist));
        if (friendrequest) {
            //the friend param marks this as a friend request
            postParams.add(new BasicNameValuePair(PARAM_FRIEND, "1"));
        }

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
        return serverRequestParams;
    }

    @Override
    protected boolean isSuccessErrorCode(final String errorCode) {
        // The null check comes first so the later equals calls never run on null; any code outside
        // these four is rejected.
        return errorCode == null || errorCode.equals(REDIRECT_FRIEND_ADDED_SUCCESS_CODE)
                || errorCode.equals(REDIRECT_ADDLIST_IGNORE_SUCCESS_CODE)
                || errorCode.equals(REDIRECT_ADDLIST_CONTACT_SUCCESS_CODE)
                || errorCode.equals(REDIRECT_FRIEND_REQUESTED_SUCCESS_CODE);
    }

}
