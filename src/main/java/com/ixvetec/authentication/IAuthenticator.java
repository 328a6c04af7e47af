package com.ixvetec.authentication;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ConfigurationInfo;

/**
 * Keeps the session of the app with the forum: the API access (client id, access token, secret,
 * session hash), the forum configuration and the user who is signed in.
 */
public interface IAuthenticator {

    /**
     * Listener of the end of an authentication operation.
     */
    public static interface AuthenticatorListener {
        void onSuccess();

        void onError(AppError error);

        void onCanceled();
    }

    /**
     * @return the authentication info used to sign the requests, or null before the app init
     */
    AuthenticationInfo getAuthenticationInfo();

    /**
     * @return the configuration of the forum, or null before the app init
     */
    ConfigurationInfo getConfigurationInfo();

    /**
     * @return the id of the signed-in user, "0" when no user is signed in
     */
    String getUserId();

    String getUsername();

    boolean isUserLogged();

    /**
     * @return true if the user chose to go on without signing in
     */
    boolean isAnonymous();

    /**
     * Gets a new API access and the forum configuration.
     */
    void appInit(AuthenticatorListener listener);

    void login(AuthenticatorListener listener, String username, String password);

    void loginAnonymous(AuthenticatorListener listener);

    void loginFacebook(AuthenticatorListener listener, String signedRequest);

    void logout(AuthenticatorListener listener);

    /**
     * Gets a new API access and signs the user in again, if one is signed in.
     */
    void renewAccessToken(AuthenticatorListener listener);

    /**
     * Gets a new API access synchronously when there is none yet.
     */
    void renewAccessTokenSync();
}
