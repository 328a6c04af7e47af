// Stand-in for the Facebook Android SDK's Facebook class (the SDK is not served by any registry): a plain sign-in
// service. authorize() signs the device's one stand-in account in at once and hands back a "signed_request":
// base64url(HMAC-SHA256 signature) "." base64url({"algorithm":"HMAC-SHA256","user_id":...,"issued_at":...}), signed
// with the app's Facebook app id as the app secret. The Graph API answers only "me", with that account.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs one fixed account in with no network or UI, then answers Graph requests locally; authorize
 * sets the token and expiry that isSessionValid checks before request answers.
 */
public class Facebook {
    private static final String ACCOUNT_ID = "100001";
    private static final String ACCOUNT_NAME = "Stand-in User";
    private static final String ACCOUNT_EMAIL = "standin.user@example.com";
    private static final String ACCOUNT_BIRTHDAY = "01/02/1990";

    private static final long SESSION_MILLIS = 3600 * 1000L;
    private static final int BASE64URL = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /**
     * Completes at once and ignores permissions and activityCode, where the SDK opens a login
     * dialog or the Facebook app.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        setAccessToken(appId + "-" + ACCOUNT_ID + "-" + System.currentTimeMillis());
        setAccessExpires(System.currentTimeMillis() + SESSION_MILLIS);
        Bundle values = new Bundle();
        try {
            String payload = Base64.encodeToString(new JSONObject().put("algorithm", "HMAC-SHA256")
                    .put("user_id", ACCOUNT_ID).put("issued_at", System.currentTimeMillis() / 1000)
                    .toString().getBytes("UTF-8"), BASE64URL);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appId.getBytes("UTF-8"), "HmacSHA256"));
            values.putString("signed_request",
                    Base64.encodeToString(mac.doFinal(payload.getBytes("UTF-8")), BASE64URL) + "." + payload);
        } catch (JSONException | GeneralSecurityException | IOException e) {
            listener.onError(new DialogError(String.valueOf(e)));
            return;
        }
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

    /**
     * Answers only "me", from fixed fields and without HTTP, unlike the SDK, which fetches any
     * Graph path.
     */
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

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
