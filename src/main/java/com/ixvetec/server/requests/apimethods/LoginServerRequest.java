package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user in to the forum with his user name and the MD5 hash of his password.
 */
public class LoginServerRequest extends ServerRequest<LoginInfo> {

    private static final String API_METHOD = "login_login";

    private static final String PARAM_USERNAME = "vb_login_username";
    private static final String PARAM_MD5_PASSWORD_UTF = "vb_login_md5password_utf";

    private static final String REDIRECT_LOGIN = "redirect_login";

    static final String SESSION_JSON_FIELD = "session";
    static final String DBSESSIONHASH_JSON_FIELD = "dbsessionhash";
    static final String USERID_JSON_FIELD = "userid";

    /**
     * Name of the EXTRA_DATA key to store the authentication info used to sign the request.
     */
    private static final String AUTHENTICATION_INFO_EXTRA = "authenticationInfo";

    public LoginServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null || REDIRECT_LOGIN.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<LoginInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<LoginInfo>(parseLoginInfo(jsonObject), null);
    }

    /**
     * Reads the user id and the session hash of the "session" object of a response.
     */
    static LoginInfo parseLoginInfo(JSONObject jsonObject) {
        LoginInfo loginInfo = new LoginInfo();
        JSONObject session = jsonObject.optJSONObject(SESSION_JSON_FIELD);
        if (session != null) {
            if (!session.isNull(USERID_JSON_FIELD)) {
                loginInfo.setUserId(session.optString(USERID_JSON_FIELD));
            }
            if (!session.isNull(DBSESSIONHASH_JSON_FIELD)) {
                loginInfo.setSession(session.optString(DBSESSIONHASH_JSON_FIELD));
            }
        }
        return loginInfo;
    }

    /**
     * Signs the request with the authentication info stored in the request params, when there is
     * one, instead of the authenticator's.
     */
    @Override
    protected AuthenticationInfo getAuthenticationInfo(ServerRequestParams serverRequestParams) {
        Map<String, Object> extraData = serverRequestParams.getExtraData();
        if (extraData != null && extraData.get(AUTHENTICATION_INFO_EXTRA) != null) {
            return (AuthenticationInfo) extraData.get(AUTHENTICATION_INFO_EXTRA);
        }
        return super.getAuthenticationInfo(serverRequestParams);
    }

    public static ServerRequestParams createServerRequestParams(String userName, String md5PasswordUtf) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_USERNAME, userName));
        postParams.add(new BasicNameValuePair(PARAM_MD5_PASSWORD_UTF, md5PasswordUtf));
        return new ServerRequestParams(null, postParams, null);
    }

    /**
     * Stores in the request params the authentication info used to sign the request.
     */
    public static void addExtraAuthenticationInfo(ServerRequestParams serverRequestParams, AuthenticationInfo authenticationInfo) {
        serverRequestParams.replaceInsideExtraDataParameters(AUTHENTICATION_INFO_EXTRA, authenticationInfo);
    }
}
