/*
 * Runs a YouTube upload as an IntentService: each start intent carries a file path under
 * "file_to_upload", and the file is uploaded on the service's worker thread. The upload is signed
 * with an OAuth token read from default shared preferences. The outcome is sent out as a broadcast
 * built by YoutubeHelper. Clients that bind through LocalBinder get the service instance, which
 * lets them ask whether an upload is running and which file it is.
 */
package com.ixvetec.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.ixvetec.util.YoutubeHelper;

import java.io.File;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class YoutubeUploadService extends IntentService {
	private String filepath;
	private static final int NOTIFICAION_ID = 100000;
	private NotificationManager notificationManager;
	/**
	 * This is true only while uploadVideo is blocking in doUpload, and it is read by bound clients
	 * through isUploading().
	 */
	private boolean isUploading;
	
	/**
	 * Returned from onBind, so bound components can call getService() and reach this instance
	 * directly.
	 */
	private final LocalBinder mBinder = new LocalBinder();
	
	public class LocalBinder extends Binder {
        public YoutubeUploadService getService() {
            return YoutubeUploadService.this;
        }
    }

	public YoutubeUploadService() {
		super("YoutubeUploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The path stays stored after the upload ends, so getCurrentFile returns the last file
		// handled until the next intent arrives.
		filepath = intent.getStringExtra("file_to_upload");
		
		showUploadStartNotification();
		doUpload(filepath);
	}
	
	private void showUploadStartNotification() {
		
	}
	
	private void showUploadSuccessNotification() {
		
	}
	
	private void showUploadFailedNotification() {
		
	}
	
	/**
	 * The success flag in the broadcast is the negation of hasError, and it goes out together with
	 * the video URL, the local path and the error code.
	 */
	private void onUpload(YoutubeHelper.ResumableUploadResponse response) {
		if(response.hasError) {
			showUploadFailedNotification();
		} else {
			showUploadSuccessNotification();
		}
		
		Intent intent = YoutubeHelper.createYoutubeUploadBroadcastIntent(
				this,
				response.getVideoUrl(),
				filepath,
				!response.hasError,
				response.errorCode
				);
		sendBroadcast(intent);
	}

	/**
	 * Uploads the given file to YouTube with the stored OAuth token
	 * and broadcasts the result.
	 */
	private YoutubeHelper.ResumableUploadResponse doUpload(String path) {
		// The flag is cleared before onUpload, so listeners that get the broadcast and then query
		// the service see that no upload is running.
		isUploading = true;

		YoutubeHelper ytubeHelper = new YoutubeHelper("");
		File videoFile = new File(path);
		String atomXml = YoutubeHelper.createAtomXml("", "", "", "");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		YoutubeHelper.ResumableUploadResponse res = ytubeHelper.uploadVideo(videoFile, getConsumer(prefs), atomXml);
		isUploading = false;
		onUpload(res);
		
		return res;
	}
	
	/**
	 * If the token or secret is missing, the empty-string default from getString is used.
	 */
	private OAuthConsumer getConsumer(SharedPreferences prefs) {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
				"",
				""
				);
		consumer.setTokenWithSecret(token, secret);
		return consumer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	public boolean isUploading() {
		return isUploading;
	}
	
	public String getCurrentFile() {
		return filepath;
	}

}
