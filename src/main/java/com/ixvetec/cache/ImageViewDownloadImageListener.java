/*
 * Shows the progress of an image download on the target view: a loading drawable while it runs,
 * the bitmap when it arrives, and an error or default drawable when it fails. onPreDownload and
 * onDownloadNotNeeded store the requested URL in the view's tag under a dedicated key. The later
 * callbacks change the view only while that tag still matches their URL, so a view that was reused
 * for another URL keeps its newer content. Drawables can be passed directly or as resource ids,
 * which are turned into drawables through the global context's resources.
 */
package com.ixvetec.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixvetec.build_506.R;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ZoomableImageView;

public class ImageViewDownloadImageListener implements DownloadImageListener {

	private static final String TAG = ImageViewDownloadImageListener.class.getSimpleName();

	private Drawable defaultDrawable;

	private Drawable errorDrawable;

	private Drawable downloadingDrawable;

	public ImageViewDownloadImageListener() {
	}

	public ImageViewDownloadImageListener(Drawable defaultDrawable) {
		// One drawable instance serves all three states: default, downloading and error.
		this(defaultDrawable, defaultDrawable, defaultDrawable);
	}

	public ImageViewDownloadImageListener(int defaultDrawable) {
		// The resource is loaded three times, so each state gets its own Drawable object rather
		// than sharing one.
		this(decodeDrawable(defaultDrawable), decodeDrawable(defaultDrawable),
				decodeDrawable(defaultDrawable));
	}

	public ImageViewDownloadImageListener(Drawable defaultDrawable, Drawable downloadingDrawable,
			Drawable errorDrawable) {
		this.defaultDrawable = defaultDrawable;
		this.downloadingDrawable = downloadingDrawable;
		this.errorDrawable = errorDrawable;
	}

	public ImageViewDownloadImageListener(int defaultDrawable, int downloadingResourceId) {
		// The error state falls back to the default image.
		this(decodeDrawable(defaultDrawable), decodeDrawable(downloadingResourceId),
				decodeDrawable(defaultDrawable));
	}

	public ImageViewDownloadImageListener(int defaultDrawable, int downloadingResourceId, int errorResourceId) {
		this(decodeDrawable(defaultDrawable), decodeDrawable(downloadingResourceId),
				decodeDrawable(errorResourceId));
	}

	public Drawable getdefaultDrawable() {
		return defaultDrawable;
	}

	public void setdefaultDrawable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	public void setdefaultDrawable(int defaultDrawable) {
		this.defaultDrawable = decodeDrawable(defaultDrawable);
	}

	public Drawable getErrorDrawable() {
		return errorDrawable;
	}

	public void setErrorDrawable(Drawable errorDrawable) {
		this.errorDrawable = errorDrawable;
	}

	public void setErrorDrawable(int errorDrawable) {
		this.errorDrawable = decodeDrawable(errorDrawable);
	}

	public Drawable getDownloadingDrawable() {
		return downloadingDrawable;
	}

	public void setDownloadingDrawable(Drawable downloadingDrawable) {
		this.downloadingDrawable = downloadingDrawable;
	}

	public void setDownloadingDrawable(int downloadingDrawable) {
		this.downloadingDrawable = decodeDrawable(downloadingDrawable);
	}

	@Override
	public void onDownloadNotNeeded(String url, Object objectToApplyTo) {
		if (objectToApplyTo instanceof ImageView) {
			((ImageView) objectToApplyTo).setTag(R.id.image_view_download_image, url);
		}
	}

	@Override
	public void onPreDownload(String url, Object objectToApplyTo) {
		if (objectToApplyTo instanceof ImageView) {
			ImageView imageView = (ImageView) objectToApplyTo;
			imageView.setTag(R.id.image_view_download_image, url);
			imageView.setImageDrawable(downloadingDrawable);
			// An animated loading drawable is started here; onError and onImageAvailable stop it
			// before they replace it.
			if (imageView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) imageView.getDrawable()).start();
			}
		}
	}

	@Override
	public void onError(String url, Object objectToApplyTo, Exception error) {
		if (objectToApplyTo instanceof ImageView) {
			ImageView imageView = (ImageView) objectToApplyTo;
			if (imageView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) imageView.getDrawable()).stop();
			}
			// A null URL shows the default drawable instead of the error drawable. The tag check
			// in safeSetImageDrawable still applies, so this only takes effect when the stored tag
			// is also null.
			if (url == null) {
				safeSetImageDrawable(url, imageView, defaultDrawable);
			} else {
				safeSetImageDrawable(url, imageView, errorDrawable);
			}
		} else if (objectToApplyTo instanceof ZoomableImageView) {
		}
	}

	@Override
	public void onImageAvailable(String url, Object objectToApplyTo, Bitmap bitmap) {
		if (objectToApplyTo instanceof ImageView) {
			ImageView imageView = (ImageView) objectToApplyTo;
			// The loading animation is stopped before the drawable is replaced, so it does not
			// keep running in the background.
			if (imageView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) imageView.getDrawable()).stop();
			}
			safeSetImageBitmap(url, imageView, bitmap);
		} else if (objectToApplyTo instanceof ZoomableImageView) {
			ZoomableImageView zoomableImageView = (ZoomableImageView) objectToApplyTo;
			// This branch applies the bitmap with no tag check.
			zoomableImageView.setImageBitmap(bitmap);
		}
	}

	private static Drawable decodeDrawable(int resourceId) {
		// Called once per state, so each call produces a separate Drawable from the resources.
		Drawable drawable = ServicesManager.getGlobalContext().getResources().getDrawable(resourceId);
		return drawable;
	}

	protected void safeSetImageBitmap(String url, ImageView imageView, Bitmap bitmap) {
		Object tag = imageView.getTag(R.id.image_view_download_image);
		// The identity test matches when both url and tag are null, and equals matches distinct
		// strings with the same text. For example, if the tag was set to "b.png" after a download
		// for "a.png" began, the late "a.png" result is dropped.
		if (url == tag || (tag instanceof String && ((String) tag).equals(url))) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private void safeSetImageDrawable(String url, ImageView imageView, Drawable drawable) {
		Object tag = imageView.getTag(R.id.image_view_download_image);
		if (url == tag || (tag instanceof String && ((String) tag).equals(url))) {
			imageView.setImageDrawable(drawable);
		}
	}

}
