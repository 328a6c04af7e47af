package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixvetec.services.YoutubeUploadService;
import com.ixvetec.util.YoutubeHelper;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * Signs the user in to the video upload service (OAuth 1.0a): gets a request token, opens the
 * authorization page in the browser, and when the browser comes back to the callback URL
 * exchanges the request token for an access token. The access token is stored in the default
 * preferences, where AttachVideoActivity and YoutubeUploadService read it, and the upload of the
 * file in the intent is started.
 */
public class RequestTokenActivity extends Activity {

	private static final String TAG = RequestTokenActivity.class.getSimpleName();

	private static final String REQUEST_TOKEN_URL = "https://www.google.com/accounts/OAuthGetRequestToken?scope=http%3A%2F%2Fgdata.youtube.com";
	private static final String ACCESS_TOKEN_URL = "https://www.google.com/accounts/OAuthGetAccessToken";
	private static final String AUTHORIZE_URL = "https://www.google.com/accounts/OAuthAuthorizeToken";

	/**
	 * The browser opens this URL when the user has answered; the manifest routes it here.
	 */
	private static final String CALLBACK_URL = "ixvetec-youtube://oauth";

	private static final int NO_ERROR = -1;
	private static final int OTHER_ERROR = 0;

	private OAuthConsumer consumer;
	private OAuthProvider provider;
	private String fileToUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fileToUpload = getIntent().getStringExtra(YoutubeHelper.EXTRA_FILE_TO_UPLOAD);

		consumer = new CommonsHttpOAuthConsumer("", "");
		provider = new CommonsHttpOAuthProvider(REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, AUTHORIZE_URL);

		new RequestTokenTask().execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
			String verifier = uri.getQueryParameter(OAuth.OAUTH_VERIFIER);
			if (verifier == null) {
				// the user did not grant the access
				onFailed(YoutubeHelper.ResumableUploadResponse.ERROR_ACCESS_GRANT_DENIED);
			} else {
				new AccessTokenTask().execute(verifier);
			}
		}
	}

	private void onAuthorized() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putString("oauth_token", consumer.getToken())
				.putString("oauth_token_secret", consumer.getTokenSecret()).commit();

		Intent intent = new Intent(getApplicationContext(), YoutubeUploadService.class);
		intent.putExtra(YoutubeHelper.EXTRA_FILE_TO_UPLOAD, fileToUpload);
		startService(intent);

		setResult(RESULT_OK);
		finish();
	}

	private void onFailed(int errorCode) {
		sendBroadcast(YoutubeHelper.createYoutubeUploadBroadcastIntent(this, null, fileToUpload, false, errorCode));
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Gets the request token and opens the authorization page.
	 */
	private class RequestTokenTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				return provider.retrieveRequestToken(consumer, CALLBACK_URL);
			} catch (OAuthException e) {
				Log.e(TAG, "Unable to get the request token", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String authorizationUrl) {
			if (authorizationUrl == null) {
				onFailed(OTHER_ERROR);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
				startActivity(intent);
			}
		}
	}

	/**
	 * Exchanges the authorized request token for the access token.
	 */
	private class AccessTokenTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... verifier) {
			try {
				provider.retrieveAccessToken(consumer, verifier[0]);
				return NO_ERROR;
			} catch (OAuthNotAuthorizedException e) {
				return YoutubeHelper.ResumableUploadResponse.ERROR_ACCESS_GRANT_DENIED;
			} catch (OAuthException e) {
				Log.e(TAG, "Unable to get the access token", e);
				return OTHER_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			if (errorCode == NO_ERROR) {
				onAuthorized();
			} else {
				onFailed(errorCode);
			}
		}
	}
}
