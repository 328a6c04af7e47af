/*
 * Posts to login_logout with no parameters and reads the session in the reply with the same parser
 * as the password login.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user out of the forum; the response holds the session hash of the guest session.
 */
public class LogoutServerRequest extends ServerRequest<LoginInfo> {

    private static final String API_METHOD = "login_logout";

    /**
     * The code this request accepts as success besides no code at all; compared case-sensitively.
     */
    private static final String COOKIECLEAR = "cookieclear";

    public LogoutServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null || COOKIECLEAR.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<LoginInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // Reuses LoginServerRequest.parseLoginInfo, so a missing session object or missing keys
        // leave the returned LoginInfo fields unset.
        return new ServerRequestResponse<LoginInfo>(LoginServerRequest.parseLoginInfo(jsonObject), null);
    }

    public static ServerRequestParams createServerRequestParams() {
        // No URL, POST or extra parameters are needed.
        return new ServerRequestParams(null, null, null);
    }
}
