package com.ixvetec.cache;

import android.graphics.Bitmap;

/**
 * Listener that receives notifications once an image download has finished its job
 * 
 */
public interface DownloadImageListener {
	/**
	 * Called immediately before a new image is downloaded
	 * 
	 * @param imageURL
	 * @param data
	 */
	public void onPreDownload(String imageURL, Object data);
	/**
	 * Called when there was no need to download the image because an up to date copy was in the cache
	 * 
	 * @param imageURL
	 * @param data
	 */
	public void onDownloadNotNeeded(String imageURL, Object data);
	/**
	 * Called when the image was successfully obtained, data is the data AND imageURL is the image URL
	 * 
	 * @param imageURL
	 * @param data
	 * @param bitmap
	 */
	public void onImageAvailable(String imageURL, Object data, Bitmap bitmap);
	/**
	 * Called when the image download failed
	 * 
	 * @param imageURL
	 * @param data The data instance provided
	 * @param exception The exception raised
	 */
	public void onError(String imageURL, Object data, Exception exception);
}
