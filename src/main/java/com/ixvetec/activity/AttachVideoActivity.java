/*
 * Lets the user attach a video either by typing a URL or by picking a local video and uploading it
 * through YoutubeUploadService, and returns that video's Uri as the result data. Picking a file
 * fills the path box from the media store. Uploading checks that the file exists, then starts
 * RequestTokenActivity when no OAuth token is stored, or otherwise starts the service with the
 * path. The activity binds to the service from onStart to onStop to learn whether an upload is
 * already running, and listens for its completion broadcast from onResume to onPause. onUpload
 * turns that broadcast into a finished result or an error dialog.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.services.YoutubeUploadService;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.YoutubeHelper;

import java.io.File;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * The AttachVideoActivity is responsible for the video selections.
 */
public class AttachVideoActivity extends BaseActivity {

	final String TAG = getClass().getName();
	static final public String DEFAULT_USER = "default";
	/**
	 * Request codes that tell the two kinds of result apart in onActivityResult.
	 */
	private final int REQUEST_SELECT_FILE = 1000;
	private final int REQUEST_AUTHENTICATE = 1001;
	/**
	 * Default shared preferences, where getConsumer reads the stored token and secret.
	 */
	private SharedPreferences prefs;
	private EditText filename;
	private View progressIndicator;
	private Button buttonUpload;
	private Button buttonInsert;
	private EditText videoUrl;
	
	// connect to video upload service
	private YoutubeUploadService mService;
	/**
	 * Set in onServiceConnected and cleared in onStop or onServiceDisconnected; onResume reads
	 * mService only while this is true.
	 */
	boolean isBound = false;
	static final String mimeType = "video/3gpp";

	// on create method
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attach_video);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// set title
		((TextView) findViewById(R.id.title_text)).setText(R.string.publish_add_video_title);
		progressIndicator = findViewById(R.id.progress_indicator);
		filename = (EditText) findViewById(R.id.text_filename);
		buttonUpload = (Button) findViewById(R.id.button_upload);
		buttonInsert = (Button) findViewById(R.id.button_insert_video_url);
		videoUrl = (EditText) findViewById(R.id.text_video_url);
		// Sets the initial button states from the text boxes before the watcher is attached.
		enableControls();
		
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Only a non-empty edit of the URL box clears the picked path and disables upload,
				// which leaves the URL as the only source; emptying the box just reruns
				// enableControls.
				if(s == videoUrl.getText() && !TextUtils.isEmpty(s.toString())) {
					// reset the file upload text box
					filename.setText("");
					// also since user has modified the video url text box disable the upload button
					buttonUpload.setEnabled(false);
				}
				enableControls();
			}
			
		};
		videoUrl.addTextChangedListener(textWatcher);
		
		// Default result, so leaving by back or onClickCancel reports RESULT_CANCELED; only
		// onClickSetUrl and a successful upload replace it.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// register receiver so that we are notified when upload is complete
		registerReceiver(uploadDoneReceiver, new IntentFilter(
				YoutubeHelper.getYoutubeUploadAction(this)));
		
		// enable or disable upload button
		if(isBound && mService.isUploading()) {
			// The binding from onStart completes asynchronously, so isBound can still be false
			// here; onServiceConnected repeats this check when it does arrive.
			showInderterminateProgressBar();
			buttonUpload.setEnabled(false);
			filename.setText(mService.getCurrentFile()) ;
		} else {
			// Upload is enabled here even when the path box is empty; onClickUpload then reports
			// the empty path.
			buttonUpload.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so completion broadcasts sent while paused are
		// not delivered; the next onResume or bind recovers state from the service.
		unregisterReceiver(uploadDoneReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bind to the upload service
		Intent intent = new Intent(this, YoutubeUploadService.class);
		// BIND_AUTO_CREATE creates the service if needed, so the binding succeeds even when no
		// upload is running.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE );
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbind from the service
		if (isBound) {
			unbindService(mConnection);
			// Cleared here because onServiceDisconnected is not called for an explicit unbind.
			isBound = false;
		}
	}

	/**
	 * Build consumer with stored tokens...
	 * 
	 * @param prefs
	 * @return
	 */
	private OAuthConsumer getConsumer(SharedPreferences prefs) {
		// Missing entries come back as empty strings; doUpload treats an empty token as not yet
		// authenticated.
		String token = prefs.getString(
				"oauth_token", "");
		String secret = prefs.getString("oauth_token_secret",
				"");
		OAuthConsumer consumer = new CommonsHttpOAuthConsumer("",
				"");
		consumer.setTokenWithSecret(token, secret);
		return consumer;
	}

	private void enableControls() {
		// Upload follows whether the path box has text, and insert follows checkVideoUrl; for
		// example, a picked path with an empty URL box enables upload and disables insert.
		String _filepath = filename.getText().toString();
		if (!TextUtils.isEmpty(_filepath)) {
			buttonUpload.setEnabled(true);
		} else {
			buttonUpload.setEnabled(false);
		}
		
		buttonInsert.setEnabled(checkVideoUrl());
	}

	private void doAuthetication() {
		// launch request token activity...
		Intent intent = new Intent().setClass(AttachVideoActivity.this,
				RequestTokenActivity.class);
		// The path travels with the request-token screen; its result returns as
		// REQUEST_AUTHENTICATE, where only the progress state is synced with the service.
		intent.putExtra("file_to_upload", filename.getText().toString());
		startActivityForResult(intent, REQUEST_AUTHENTICATE);
	}

	public void onClickCancel(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	public void onClickSelectFile(View v) {
		// The picked item returns in onActivityResult under REQUEST_SELECT_FILE.
		startActivityForResult(
				new Intent(Intent.ACTION_PICK).setType("video/*"),
				REQUEST_SELECT_FILE);
	}

	public void onClickSetUrl(View v) {
		if(checkVideoUrl()) {
			// The launching intent is reused as the result, carrying the typed URL as its data.
			setResult(Activity.RESULT_OK, getIntent().setData(Uri.parse(videoUrl.getText().toString())));
			finish();
		}
	}
	
	private boolean checkVideoUrl() {
		boolean enable = false;
		try {
			Uri uri = Uri.parse(videoUrl.getText().toString());
			// Text is accepted only if Uri.parse finds a host, so text with a scheme and host
			// passes, while a bare word has no host and is rejected.
			if(!TextUtils.isEmpty(uri.getHost())) {
				enable = true;
			}
		} catch(ParseException e) {
		}
		return enable;
	}

	public void onClickUpload(View v) { 
		// An empty box gives a File whose name is empty, which hits the first branch.
		File _filepath = new File(filename.getText().toString());

		// First check to see if filename to upload is empty...
		if (StringUtils.isEmpty(_filepath.getName())) {
			// The string resource id doubles as the dialog id: Activity.showDialog(int) calls
			// onCreateDialog, which BaseActivity passes to DialogHelper.
			showDialog(R.string.file_empty);
		} else if (!_filepath.exists()) {
			// check if file exists
			showDialog(getString(R.string.cant_access_file,  _filepath.getName()));
		} else {
			doUpload();
		}
	}

	private void doUpload() {
		// Both paths below start in the busy state; the progress is hidden by the completion
		// broadcast or, after authentication, in onActivityResult.
		showInderterminateProgressBar();
		buttonUpload.setEnabled(false);

		// get default consumer from internal storage...
		OAuthConsumer consumer = getConsumer(prefs);
		String filepath = filename.getText().toString();

		// If consumer is not set then start authentication first.
		if (TextUtils.isEmpty(consumer.getToken())) {
			doAuthetication();
		} else {
			doYoutubeUpload(consumer, filepath);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_FILE) {
			// A cancelled pick, or a result without a data Uri, leaves the path box unchanged.
			if ((resultCode == Activity.RESULT_OK)
					&& (data.getData() != null)) {
				setSelectedFile(data.getData());
				enableControls();
			}

		} else if(requestCode == REQUEST_AUTHENTICATE) {
			// mService is null until the first binding completes, and in that case the bar is
			// hidden.
			if(mService != null && mService.isUploading()) {
				showInderterminateProgressBar();
			} else {
				hideInderterminateProgressBar();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setSelectedFile(Uri uri) {
		// The DATA column holds the picked item's file path on disk.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		// When no row is found, the path box keeps its old text.
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}
		// Index 0, because the projection has a single column.
		String filepath = cursor.getString(0);
		filename.setText(filepath);
	}

	/**
	 * Starts the YouTube upload service for the given file
	 * 
	 * @param consumer
	 * @param filepath
	 */
	private void doYoutubeUpload(OAuthConsumer consumer, String filepath) {
		// The service receives only the path as an extra; its outcome returns through
		// uploadDoneReceiver.
		Intent intent = new Intent(getApplicationContext(), YoutubeUploadService.class);
		intent.putExtra("file_to_upload", filepath);
		startService(intent);
	}
	
	@Override
	protected void showInderterminateProgressBar() {
		super.showInderterminateProgressBar();
		// The layout's own indicator is shown on every call, unlike the inherited bar, which
		// appears only when its counter leaves zero.
		progressIndicator.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void hideInderterminateProgressBar() {
		super.hideInderterminateProgressBar();
		// The local indicator is hidden on every call, whatever the inherited counter still holds.
		progressIndicator.setVisibility(View.GONE);
	}

	/**
	 * Receiver of service requests from YoutubeUploadService
	 */
	private BroadcastReceiver uploadDoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			hideInderterminateProgressBar();
			boolean success = intent.getBooleanExtra(
					"success", false);
			String videoUrl = intent
					.getStringExtra("video_url");
			String fileToUpload = intent
					.getStringExtra("file_to_upload");
			// Missing extras default to failure with code 0, which onUpload answers with the
			// generic unable-to-upload dialog.
			int errorCode = intent.getIntExtra("error_code", 0);
			onUpload(success, fileToUpload, videoUrl, errorCode);
			
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// We've bound to the upload service, cast the IBinder and get
			// the service instance
			YoutubeUploadService.LocalBinder binder = (YoutubeUploadService.LocalBinder) service;
			// The local binder hands out the service instance itself, allowing direct calls such
			// as isUploading and getCurrentFile.
			mService = binder.getService();
			isBound = true;

			// check if we are uploading, if yes show inderterminate bar...
			if (mService.isUploading()) {
				// Puts the screen into the busy state when the service is already uploading at
				// bind time.
				showInderterminateProgressBar();
				buttonUpload.setEnabled(false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared; mService still references the old instance.
			isBound = false;
		}
	};

	private void onUpload(boolean success, String fileToUpload, String videoUrl, int errorCode) {
		if (success) {
			setResult(Activity.RESULT_OK, getIntent().setData(Uri.parse(videoUrl)));
			finish();
		} else {
			// Codes 1000 and 1001 get their own dialogs, 1002 gets none, and any other code, 0
			// included, gets the generic one.
			if (errorCode == 1000) {
				// remove all the old tokens
				YoutubeHelper.clearYoutubeTokens(PreferenceManager.getDefaultSharedPreferences(this));
				
				// and tell the user there is no linked account
				showDialog(R.string.no_linked_youtube_account);
			} else if (errorCode == 1001) {
				showDialog(getString(R.string.cant_access_file, fileToUpload));
			} else if(errorCode != 1002) {
				showDialog(R.string.unable_to_upload_video);
			}
			// Re-enabled after every failure, so the user can retry.
			buttonUpload.setEnabled(true);
		}
	}
}
