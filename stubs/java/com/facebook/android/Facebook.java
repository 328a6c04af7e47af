// Stand-in for the Facebook Android SDK's Facebook class (the SDK is not served by any registry). There is no
// Facebook sign-in service here: authorize() signs the device's one stand-in account in at once, and the Graph API
// answers only "me", with that account.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {
    public static final String TOKEN = "access_token";
    public static final String EXPIRES = "expires_in";

    /** The stand-in account that authorize() signs in. */
    public static final String ACCOUNT_ID = "100001";
    public static final String ACCOUNT_NAME = "Stand-in User";
    public static final String ACCOUNT_EMAIL = "standin.user@example.com";
    public static final String ACCOUNT_BIRTHDAY = "01/02/1990";

    private static final long SESSION_SECONDS = 3600;

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        setAccessToken(appId + "-" + ACCOUNT_ID + "-" + System.currentTimeMillis());
        setAccessExpiresIn(String.valueOf(SESSION_SECONDS));
        Bundle values = new Bundle();
        values.putString(TOKEN, accessToken);
        values.putString(EXPIRES, String.valueOf(SESSION_SECONDS));
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // authorize() completes at once, so no sign-in activity ever returns here
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String logout(Context context) throws MalformedURLException, IOException {
        setAccessToken(null);
        setAccessExpires(0);
        return "true";
    }

    public String request(String graphPath) throws MalformedURLException, IOException {
        if (!isSessionValid()) {
            return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"no session\"}}";
        }
        if (!"me".equals(graphPath)) {
            return "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"unknown path " + graphPath + "\"}}";
        }
        try {
            return new JSONObject().put("id", ACCOUNT_ID).put("name", ACCOUNT_NAME).put("email", ACCOUNT_EMAIL)
                    .put("birthday", ACCOUNT_BIRTHDAY).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public void setAccessExpiresIn(String expiresIn) {
        if (expiresIn != null && !expiresIn.equals("0")) {
            setAccessExpires(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
