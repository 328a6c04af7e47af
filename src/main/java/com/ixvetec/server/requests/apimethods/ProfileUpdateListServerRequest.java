/*
 * Accepts or declines an incoming friend request by POST. createRequestParams builds a listbits
 * entry keyed by list name and user id, names the incoming list, and sets incomingaction to accept
 * or decline. parseOutput ignores the body and returns TRUE. isSuccessErrorCode accepts any of
 * three update-list codes from ErrorCodes, compared without case, and rejects a null code.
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
 * Request for updating a list entry.
 */

public class ProfileUpdateListServerRequest extends ServerRequest<Boolean> {
  
    private static final String API_METHOD = "profile_updatelist";

    /**
     * Format template for a bracketed key, filled first with the list name and then with the user
     * id.
     */
    private static final String PARAM_LISTBITS = "listbits[%s][%s]";

    /**
     * Used twice: as the first part of the listbits key and as the userlist value.
     */
    private static final String VALUE_USERLIST = "incoming";

    private static final String PARAM_USERLIST = "userlist";
    
    private static final String INCOMINGACTION_ACCEPT = "accept";
    private static final String INCOMINGACTION_DECLINE = "decline";

    private static final String PARAM_INCOMINGACTION = "incomingaction";

    public ProfileUpdateListServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {       
        // Each check calls equalsIgnoreCase on the constant, so a null errorCode fails all three
        // and returns false.
        return ErrorCodes.UPDATELIST_IGNORE_ERROR_CODE.equalsIgnoreCase(errorCode) ||
                ErrorCodes.UPDATELIST_INCOMING_ERROR_CODE.equalsIgnoreCase(errorCode) ||
                        ErrorCodes.UPDATELIST_BUDDY_ERROR_CODE.equalsIgnoreCase(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        ServerRequestResponse<Boolean> serverResponse = new ServerRequestResponse<Boolean>(Boolean.TRUE,
                null);
        return serverResponse;
    }

    /**
     * Prepare the request params.
     */
    public static ServerRequestParams createRequestParams(final String userId,
            final boolean acceptFriend) {

        List<BasicNameValuePair> postParameters = new ArrayList<>();
        // A null userId skips the listbits entry, yet userlist and incomingaction are still added.
        // Example: userId "42" with acceptFriend true gives listbits[incoming][42]=42,
        // userlist=incoming, incomingaction=accept.
        if (userId != null) {
            postParameters.add(new BasicNameValuePair(String.format(PARAM_LISTBITS,
                    VALUE_USERLIST, userId), userId));
        }
        postParameters.add(new BasicNameValuePair(PARAM_USERLIST, VALUE_USERLIST));
        // false maps to decline, so every request carries one of the two actions.
        postParameters.add(new BasicNameValuePair(PARAM_INCOMINGACTION,
                acceptFriend ? INCOMINGACTION_ACCEPT : INCOMINGACTION_DECLINE));

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters,
                null);

        return serverRequestParams;
    }
}
