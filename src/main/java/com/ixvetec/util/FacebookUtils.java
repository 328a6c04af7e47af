package com.ixvetec.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.SessionEvents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Facebook session of the app and the details of the Facebook user signed in.
 */
public class FacebookUtils {

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Permissions asked when the user signs in to Facebook: his email and birth date fill the
	 * registration form.
	 */
	public static final String[] PERMISSIONS = new String[] { "email", "user_birthday" };

	private static final String SIGNED_REQUEST = "signed_request";
	private static final String ME_GRAPH_PATH = "me";
	private static final String ID_JSON_FIELD = "id";
	private static final String NAME_JSON_FIELD = "name";
	private static final String EMAIL_JSON_FIELD = "email";
	private static final String BIRTHDAY_JSON_FIELD = "birthday";
	private static final String BIRTHDAY_FORMAT_PATTERN = "MM/dd/yyyy";

	private static FacebookUtils instance;

	private Facebook facebook;
	private AsyncFacebookRunner asyncRunner;
	private String signedRequest;
	private String userid;
	private String username;
	private String email;
	private Date birthdate;

	public static synchronized FacebookUtils getInstance() {
		if (instance == null) {
			instance = new FacebookUtils();
		}
		return instance;
	}

	private FacebookUtils() {
		facebook = new Facebook(APP_ID);
		asyncRunner = new AsyncFacebookRunner(facebook);
		// the signed request comes with the values of the sign-in
		SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
			@Override
			public void onAuthSucceed(Bundle values) {
				signedRequest = (values != null) ? values.getString(SIGNED_REQUEST) : null;
			}

			@Override
			public void onAuthFail(String error) {
			}
		});
	}

	public Facebook get() {
		return facebook;
	}

	/**
	 * Requests the details of the signed-in Facebook user, keeps them, then calls the listener on
	 * the main thread.
	 */
	public void getFbUserDetails(final BaseRequestListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		asyncRunner.request(ME_GRAPH_PATH, new BaseRequestListener() {
			@Override
			public void onComplete(final String response, final Object state) {
				try {
					JSONObject json = new JSONObject(response);
					userid = json.optString(ID_JSON_FIELD, null);
					username = json.optString(NAME_JSON_FIELD, null);
					email = json.optString(EMAIL_JSON_FIELD, null);
					birthdate = null;
					if (!json.isNull(BIRTHDAY_JSON_FIELD)) {
						birthdate = new SimpleDateFormat(BIRTHDAY_FORMAT_PATTERN).parse(json.optString(BIRTHDAY_JSON_FIELD));
					}
				} catch (JSONException e) {
					// no details
				} catch (ParseException e) {
					// no birth date
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(response, state);
					}
				});
			}
		});
	}

	public String getSignedRequest() {
		return signedRequest;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public Date getBirthdate() {
		return birthdate;
	}
}
