/*
 * Holds the app's session with the forum in memory and runs the requests that change it. appInit
 * and both renewals fill authenticationInfo and configurationInfo from InitData. The three login
 * methods first run appInit while authenticationInfo is null, then call themselves again. A
 * successful login records the user and puts the new session on authenticationInfo, and logout
 * goes back to the guest user. Server callbacks reach the caller's AuthenticatorListener through
 * ForwardingRequestListener, which passes errors and cancels on unchanged.
 */
package com.ixvetec.authentication;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.android.Facebook;
import com.ixvetec.build_506.R;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ConfigurationInfo;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.apimethods.AccessTokenRenewalServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

import java.util.UUID;

/**
 * Keeps in memory the session of the app with the forum. The app init (api_init) gives the API
 * access and the forum configuration; a login then binds a user to the session. The user name
 * and the MD5 hash of the password are kept to sign the user in again when the access token is
 * renewed.
 */
public class Authenticator implements IAuthenticator {

    private static final String PLATFORM_NAME = "Android";
    private static final String KEY_UNIQUE_ID = "uniqueId";
    /**
     * The userId when nobody is signed in; logout sets it back.
     */
    private static final String GUEST_USER_ID = "0";

    private String clientName;
    private String clientVersion;
    private String platformVersion;
    private String uniqueId;

    private AuthenticationInfo authenticationInfo;
    private ConfigurationInfo configurationInfo;
    private String userId = GUEST_USER_ID;
    private String username;
    private String md5Password;
    private boolean userLogged;
    /**
     * Set only by loginAnonymous, which does not touch userLogged; setLoggedUser and logout clear
     * it.
     */
    private boolean anonymous;

    /**
     * @param context the context of the app
     * @param facebook the Facebook session of the app; the forum session does not depend on it
     */
    public Authenticator(Context context, Facebook facebook) {
        Context appContext = context.getApplicationContext();
        clientName = appContext.getString(R.string.app_name);
        try {
            // When the package info cannot be read, the version is left empty instead of failing
            // construction.
            clientVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            clientVersion = "";
        }
        platformVersion = Build.VERSION.RELEASE;
        // Created once and stored in shared preferences, so every api_init and renewal from this
        // install sends the same id.
        uniqueId = SharedPreferencesHelper.getStringPreference(appContext, KEY_UNIQUE_ID, null);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            SharedPreferencesHelper.setPreference(appContext, KEY_UNIQUE_ID, uniqueId);
        }
    }

    @Override
    public AuthenticationInfo getAuthenticationInfo() {
        return authenticationInfo;
    }

    @Override
    public ConfigurationInfo getConfigurationInfo() {
        return configurationInfo;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isUserLogged() {
        return userLogged;
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public void appInit(final AuthenticatorListener listener) {
        // InitDataListener stores the init data before it tells the caller.
        ServicesManager.getServerRequestBuilder().buildApiInitServerRequest(new InitDataListener(listener),
                clientName, clientVersion, PLATFORM_NAME, platformVersion, uniqueId).asyncExecute();
    }

    @Override
    public void login(final AuthenticatorListener listener, final String username, final String password) {
        // Without API access the login waits: appInit runs first and its success repeats this call
        // with the same arguments, while an init error or cancel goes straight to the caller.
        if (authenticationInfo == null) {
            appInit(new ForwardingListener(listener) {
                @Override
                public void onSuccess() {
                    login(listener, username, password);
                }
            });
            return;
        }
        // The MD5 hash, not the password, is sent, and setLoggedUser keeps that hash for renewals.
        final String md5PasswordUtf = Util.md5(password);
        ServicesManager.getServerRequestBuilder().buildLoginServerRequest(new ForwardingRequestListener<LoginInfo>(listener) {
            @Override
            public void onServerRequestSuccess(LoginInfo loginInfo) {
                setLoggedUser(loginInfo.getUserId(), username, md5PasswordUtf, loginInfo.getSession());
                listener.onSuccess();
            }
        }, username, md5PasswordUtf).asyncExecute();
    }

    @Override
    public void loginAnonymous(final AuthenticatorListener listener) {
        if (authenticationInfo == null) {
            appInit(new ForwardingListener(listener) {
                @Override
                public void onSuccess() {
                    loginAnonymous(listener);
                }
            });
            return;
        }
        // Anonymous login makes no server call; once API access exists it only sets the flag.
        anonymous = true;
        listener.onSuccess();
    }

    @Override
    public void loginFacebook(final AuthenticatorListener listener, final String signedRequest) {
        if (authenticationInfo == null) {
            appInit(new ForwardingListener(listener) {
                @Override
                public void onSuccess() {
                    loginFacebook(listener, signedRequest);
                }
            });
            return;
        }
        ServicesManager.getServerRequestBuilder().buildLoginFacebookServerRequest(signedRequest,
                new ForwardingRequestListener<LoginFacebookResponse>(listener) {
                    @Override
                    public void onServerRequestSuccess(LoginFacebookResponse response) {
                        // there are no credentials to sign in again with on a renewal
                        setLoggedUser(response.getUserid(), response.getUsername(), null, response.getSessionhash());
                        listener.onSuccess();
                    }
                }).asyncExecute();
    }

    @Override
    public void logout(final AuthenticatorListener listener) {
        // On success the user fields go back to the guest state; the session in the response
        // replaces the current one only when it is non-null.
        ServicesManager.getServerRequestBuilder().buildLogoutServerRequest(new ForwardingRequestListener<LoginInfo>(listener) {
            @Override
            public void onServerRequestSuccess(LoginInfo loginInfo) {
                userId = GUEST_USER_ID;
                username = null;
                md5Password = null;
                userLogged = false;
                anonymous = false;
                if (loginInfo.getSession() != null) {
                    authenticationInfo.setSession(loginInfo.getSession());
                }
                listener.onSuccess();
            }
        }).asyncExecute();
    }

    @Override
    public void renewAccessToken(final AuthenticatorListener listener) {
        // Credentials are sent only while a user is signed in, so the renewal can sign them in
        // again. After a Facebook login md5Password is null, so only the user name goes with it.
        ServicesManager.getServerRequestBuilder().buildAccessTokenRenewalServerRequest(new InitDataListener(listener),
                clientName, clientVersion, PLATFORM_NAME, platformVersion, uniqueId,
                userLogged ? username : null, userLogged ? md5Password : null).asyncExecute();
    }

    /**
     * Runs on the calling thread, so it only renews when there is no API access or configuration
     * yet; errors leave the state as it was.
     */
    @Override
    public void renewAccessTokenSync() {
        // Example: after a successful appInit both fields are set, and this returns at once
        // without a request.
        if (authenticationInfo != null && configurationInfo != null) {
            return;
        }
        try {
            ServerRequestResponse<InitData> response = new AccessTokenRenewalServerRequest().execute(
                    AccessTokenRenewalServerRequest.createServerRequestParams(clientName, clientVersion, PLATFORM_NAME,
                            platformVersion, uniqueId, userLogged ? username : null, userLogged ? md5Password : null));
            if (response.getError() == null) {
                setInitData(response.getContent());
            }
        } catch (Exception e) {
            // no renewal
        }
    }

    private void setInitData(InitData initData) {
        authenticationInfo = initData.getAuthenticationInfo();
        configurationInfo = initData.getConfigurationInfo();
    }

    /**
     * Called only after a login method found authenticationInfo set, because the session is stored
     * on it.
     */
    private void setLoggedUser(String userId, String username, String md5Password, String session) {
        this.userId = userId;
        this.username = username;
        this.md5Password = md5Password;
        userLogged = true;
        anonymous = false;
        authenticationInfo.setSession(session);
    }

    /**
     * Stores the init data of a response and tells the listener.
     */
    private class InitDataListener extends ForwardingRequestListener<InitData> {
        InitDataListener(AuthenticatorListener listener) {
            super(listener);
        }

        @Override
        public void onServerRequestSuccess(InitData initData) {
            setInitData(initData);
            listener.onSuccess();
        }
    }

    /**
     * Passes a request's errors and cancels on to an authenticator listener.
     */
    private abstract static class ForwardingRequestListener<T> implements ServerRequestListener<T> {
        /**
         * Package-visible, so InitDataListener and the anonymous subclasses in the login methods
         * can call the caller's listener on success.
         */
        final AuthenticatorListener listener;

        ForwardingRequestListener(AuthenticatorListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServerRequestError(AppError error) {
            listener.onError(error);
        }

        @Override
        public void onServerRequestCanceled() {
            listener.onCanceled();
        }
    }

    /**
     * Passes errors and cancels on to another listener.
     */
    private abstract static class ForwardingListener implements AuthenticatorListener {
        /**
         * Private: subclasses supply only onSuccess, usually by calling the enclosing login method
         * again.
         */
        private final AuthenticatorListener listener;

        ForwardingListener(AuthenticatorListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(AppError error) {
            listener.onError(error);
        }

        @Override
        public void onCanceled() {
            listener.onCanceled();
        }
    }
}
