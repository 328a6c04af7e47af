/*
 * Shows one picture full screen, taking its URL from an intent extra. If the URL is missing or
 * empty, the activity finishes at once. Otherwise it shows the progress bar and starts an
 * asynchronous image-cache download into a zoomable view. The progress bar is hidden when the
 * image becomes available.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ZoomableImageView;

public class FullScreenPictureActivity extends BaseActivity {
	private static final String TAG = FullScreenPictureActivity.class.getName();

	/**
	 * Callers put the picture URL under this extra key.
	 */
	public static final String INTENT_EXTRA_PICTURE_URL = TAG + "INTENT_EXTRA_PICTURE_ID";

	private ZoomableImageView image;
	protected DownloadImageListener downloadImageListener;

	private String pictureURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the window dialog-style open and close animations.
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		setContentView(R.layout.fullscreen_picture);
		Intent i = getIntent();
		pictureURL = i.getStringExtra(INTENT_EXTRA_PICTURE_URL);

		if (StringUtils.isEmpty(pictureURL)) {
			finish();
		}
		else {
			image = (ZoomableImageView) findViewById(R.id.picture);
			// Only onImageAvailable is overridden. It keeps the base behaviour, then hides the
			// progress bar shown just below.
			downloadImageListener = new ImageViewDownloadImageListener() {
				@Override
				public void onImageAvailable(String imageURL, Object target, Bitmap image) {
					super.onImageAvailable(imageURL, target, image);
					hideInderterminateProgressBar();
				}
			};
			showInderterminateProgressBar();
			// The zoomable view is passed as the download target.
			ServicesManager.getImageCache().asyncDownloadImage(pictureURL, downloadImageListener, image);
		}
	}

}
