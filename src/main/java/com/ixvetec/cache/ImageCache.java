package com.ixvetec.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ixvetec.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The image cache contains methods to download images from a URL and then manage the downloaded images in memory
 *
 * Android low on memory will consider the images in memory eligible for cache so the app may be configure to
 * use a secondary cache (disk) to speed up the retrieval of images
 *
 */
public class ImageCache {

	private static final String USER_AGENT_TO_USE = null;

	private static final String TAG = ImageCache.class.getSimpleName();

	//TimeOuts
	private static final int CONNECTION_TIMEOUT_MILLIS = 30000;
	private static final int READ_TIMEOUT_MILLIS = 60000;

	//Expiration timeouts
	private static final long MINUTE_IN_MILLIS = 60 * 1000;
	private static final long IMAGE_WITH_ETAG_EXPIRATION_IN_MILLIS = 15 * MINUTE_IN_MILLIS;
	private static final long IMAGE_WITHOUT_ETAG_EXPIRATION_IN_MILLIS = 7 * 24 * 60 * MINUTE_IN_MILLIS; 
	private static final long ON_REFRESH_ERROR_EXPIRATION_IN_MILLIS = 2 * MINUTE_IN_MILLIS;

	private static final int NUMBER_OF_HINTS_TO_CLEANUP_REFERENCE_QUEUE = 10;
	
	private static final int MAX_CONCURRENT_DOWNLOAD_THREADS = 4;
	private static final int NUMBER_OF_REQUEST_PER_TASK = 2;
	
	//So we can optimize buffer size
	private static final int BUFFER_SIZE = 256;
	
	//Protocol prefix
	public static final String HTTP_PROTOCOL_PREFIX = "http://";

	private Map<String, SoftCachedImage> imageCacheMap;
	private LinkedList<DownloadRequest> downloadURLQueue;
	private Map<String, DownloadRequest> pendingRequests; //Keys are image urls

	private int activeDownloadThreads;
	private int totalHintsCount;

	private ReferenceQueue<Bitmap> softCacheImageReferenceQueue;

	//Image cache singleton instance
	private static ImageCache imageCacheInstance = new ImageCache();

	private static Context context;
	private static BasicDiskImageCache basicDiskImageCache;

	//Used by images that are stored in the app
	private static Map<String, Integer> localImageURLResourceMapping;

	private static String baseImageUrl; //Used to prepend to every image url if set.

	public static void init(Context appContext, BasicDiskImageCache diskImageCache)
	{
		context = appContext;
		basicDiskImageCache = diskImageCache;

		localImageURLResourceMapping = new HashMap<String, Integer>();
		fillLocalImageURLResourceMapping();
	}

	/** 
	 * Used to fill the mapping between image url and local resources if used.
	 * For example app logo
	 */
	private static void fillLocalImageURLResourceMapping() 
	{
	}

	public static void init(Context appContext, BasicDiskImageCache diskImageCache, String defaultBaseImageUrl)
	{
		init(appContext, diskImageCache);

		if(defaultBaseImageUrl != null && !defaultBaseImageUrl.endsWith("/"))
		{
			defaultBaseImageUrl += "/";
		}
		baseImageUrl = defaultBaseImageUrl;

	}

	public static void init(Context appContext, BasicDiskImageCache diskImageCache, String defaultBaseImageUrl, Map<String, Integer> imageURLResourceMapping)
	{
		init(appContext, diskImageCache, defaultBaseImageUrl);

		addAllLocalImageURLResourceMapping(imageURLResourceMapping);

	}


	public static void addLocalImageURLResourceMapping(String imageURL, int resourceID)
	{
		localImageURLResourceMapping.put(imageURL, resourceID);
	}

	public static void addAllLocalImageURLResourceMapping(Map<String, Integer> imageURLResourceMapping)
	{
		localImageURLResourceMapping.putAll(imageURLResourceMapping);
	}


	public static ImageCache getInstance() {

		return imageCacheInstance;
	}

	private static interface DownloaderTaskListener
	{
		void onDownloadtaskComplete(DownloadInfo[] downloads);
	}
	
	//Executes downloads in a background thread
	private static class BackgroundImageDownloader extends AsyncTask<DownloadInfo, Void, DownloadInfo[]>
	{
		private static class CachedImageExtraInfo implements Serializable
		{
			private static final long serialVersionUID = 1L;

			private CachedImageExtraInfo(String etag, long expirationTime)
			{
				this.etag = etag;
				this.expirationTime = expirationTime;
			}

			private String etag;
			private long expirationTime;
		}

		private DownloaderTaskListener downloaderListener;


		public BackgroundImageDownloader(DownloaderTaskListener downloaderListener) {
			super();
			this.downloaderListener = downloaderListener;
		}


		@Override
		protected DownloadInfo[] doInBackground(DownloadInfo... downloads) {

			int len = downloads.length;

			for (int i = 0;  i < len && downloads[i] != null; i++) {

				DownloadInfo downloadInfo = downloads[i];
				boolean imageIsAlreadyInCache = downloadInfo.alreadyInCache;
				boolean downloadImage = true;
				boolean imageInSecondaryCache = false;
				if(!imageIsAlreadyInCache && (basicDiskImageCache != null))
				{
					BasicDiskImageCache.CachedImageEntry cachedImageEntry = basicDiskImageCache.getCachedImageEntry(downloadInfo.imageURL);

					if(cachedImageEntry != null)
					{
						imageInSecondaryCache = true;
						CachedImageExtraInfo extraInfo = (CachedImageExtraInfo) cachedImageEntry.getExtraInfo();
						long expirationTime = extraInfo.expirationTime;
						downloadInfo.expirationTime = expirationTime;
						downloadInfo.etag = extraInfo.etag;
						downloadInfo.bitmap = cachedImageEntry.getBitmap();
						if(!isTimeExpired(expirationTime))
						{
							downloadImage = false;
						}
					}
				}


				if(downloadImage)
				{
					boolean imageActuallyDownloaded = downloadImage(downloadInfo);

					String etag;
					Bitmap bitmaps;
					long expirationTime = System.currentTimeMillis();
					etag = downloadInfo.etag;

					bitmaps = downloadInfo.bitmap;

					//Set expiration time if there is an image in the cache (normally it was downloaded) or the image was downloaded just now.
					if(imageIsAlreadyInCache || bitmaps != null )
					{
						if(downloadInfo.exception != null)
						{
							expirationTime += ON_REFRESH_ERROR_EXPIRATION_IN_MILLIS; 
						}
						else if(etag != null)
						{
							expirationTime += IMAGE_WITH_ETAG_EXPIRATION_IN_MILLIS;
						}
						else
						{
							expirationTime += IMAGE_WITHOUT_ETAG_EXPIRATION_IN_MILLIS;
						}
						downloadInfo.expirationTime = expirationTime;
					}


					if(basicDiskImageCache != null)
					{
						if(imageActuallyDownloaded) //Image actually donwnloaded
						{
							CachedImageExtraInfo extraInfo = new CachedImageExtraInfo(etag, expirationTime);
							basicDiskImageCache.addImage(downloadInfo.imageURL, bitmaps, extraInfo);
						}
						else if(imageInSecondaryCache) //Images was in the secondary cache but expired, so extra info is updated
						{
							CachedImageExtraInfo extraInfo = new CachedImageExtraInfo(etag, expirationTime);
							basicDiskImageCache.updateExtraInfo(downloadInfo.imageURL, extraInfo);
						}
					}
				}
			}

			return downloads;
		}

		@Override
		protected void onPostExecute(DownloadInfo[] downloads) {
			downloaderListener.onDownloadtaskComplete(downloads);
		}

		public boolean downloadImage(DownloadInfo downloadInfo)
		{
			boolean imageDownloaded = false;
			String etag;
			URL url;
			BufferedInputStream bin = null;
			HttpURLConnection huc = null;
			String imageURL;

			imageURL = downloadInfo.imageURL;
			etag = downloadInfo.etag;

			if(imageURL != null && !"".equals(imageURL))
			{
				if(baseImageUrl != null && !imageURL.startsWith(HTTP_PROTOCOL_PREFIX) && !imageURL.startsWith("https://") && !imageURL.startsWith(baseImageUrl))
				{
					imageURL = baseImageUrl + imageURL;
				}

				try
				{
					imageURL = imageURL.replaceAll("&amp;", "&"); //Replace all &amp;
					url = new URL(imageURL);

					huc = (HttpURLConnection)url.openConnection();

					if(USER_AGENT_TO_USE != null)
					{
						huc.setRequestProperty("User-Agent", USER_AGENT_TO_USE);
					}


					addExtraHeaders(huc);

					if(etag != null)
					{
						huc.setRequestProperty("If-None-Match", etag);
					}

					huc.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
					huc.setReadTimeout(READ_TIMEOUT_MILLIS);

					huc.connect();

					int responseCode = huc.getResponseCode();

					if(responseCode != HttpURLConnection.HTTP_OK)
					{
						if(!(etag != null && responseCode == HttpURLConnection.HTTP_NOT_MODIFIED ))
						{
							//The image was not found or a non specific http error occurred
							throw new IOException("Unexpected HTTP status code: " + responseCode);
						}
					}
					else
					{
						//We got a new image
						etag = huc.getHeaderField("etag");

						bin = new BufferedInputStream(huc.getInputStream(), BUFFER_SIZE); 

						byte[] bytes = getByteArray(bin);
						bin.close();

						Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

						if(bitmap != null)
						{
							downloadInfo.bitmap = bitmap;
							downloadInfo.etag = etag;
							imageDownloaded = true;
						}

					}
				}
				catch(Exception e)
				{
					downloadInfo.exception = e;		
				}
				finally
				{
					if(bin != null)
					{
						try {
							bin.close();
						} catch (IOException e) {
						}
					}
					if(huc != null)
					{
						huc.disconnect();
					}
				}
			}

			return imageDownloaded;
		}

		protected byte[] getByteArray(InputStream inputStream) throws IOException {

			int len = 0;

			byte[] buf = new byte[BUFFER_SIZE];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (len != -1) {

				len = inputStream.read(buf, 0, BUFFER_SIZE);
				if (len > 0) {
					baos.write(buf, 0, len);
				}
			}

			byte[] bytes = baos.toByteArray();
			return bytes;
		}
	}

	//Hook to add extra headers to the http get request
	private static void addExtraHeaders(HttpURLConnection huc) 
	{
	}

	private static boolean isTimeExpired(long expirationTime) {
		long currentTime = System.currentTimeMillis();
		return expirationTime < currentTime;
	}


	private ImageCache() {

		imageCacheMap = new HashMap<String, ImageCache.SoftCachedImage>();
		downloadURLQueue = new LinkedList<DownloadRequest>();
		pendingRequests = new LinkedHashMap<String, DownloadRequest>();
		activeDownloadThreads = 0;
		totalHintsCount = 0;
		softCacheImageReferenceQueue = new ReferenceQueue<Bitmap>();

	}


	public void logDebugInfo() {
	}
	
	/**
	 * Removes an image from the cache
	 * @param imageURL the image url
	 */
	public void removeImageFromCache(String imageURL)
	{
		cleanImage(imageURL);
		
		if(basicDiskImageCache != null)
		{
			//Clean the secondary cache
			basicDiskImageCache.removeImage(imageURL);
		}
	}
	

	/**
	 * Load the image on memory in a soft referenced collection. 
	 * 
	 * @param imageURL
	 * @param downloadImageListener callback to get notifications on events of the downloading process
	 * @param target any object that identifies the target that originated this request. It will be sent as is when notifying the listener so it can be used to
	 * do something like adding the dowloaded image to a view.
	 * 
	 */
	public void asyncDownloadImage(String imageURL, DownloadImageListener downloadImageListener, Object target) {

		if(StringUtils.isEmpty(imageURL))
		{
			imageURL = null;
		}

		if(imageURL != null)
		{

			//Search on the cache and check if the image needs to be refreshed from the internet
			//If image is already referenced then it can be reused to update UI. 
			SoftCachedImage softCachedImage = imageCacheMap.get(imageURL);
			Bitmap bitmap = null;
			if(softCachedImage != null)
			{
				bitmap = softCachedImage.getBitmap();
				if(bitmap == null)
				{
					//Image was released by the garbage collector but still the enqueued entry may not have been processed yet. Clean the entry
					cleanImage(imageURL);
				}
			}

			if(bitmap != null && !softCachedImage.shouldRefreshImage())
			{
				notifyDownloadNotNeeded(imageURL, downloadImageListener, target);
				//URL was found on the map and it is still valid so we return the image to the caller.
				notifyImageAvailable(imageURL, downloadImageListener,target, bitmap);
			}
			else if(bitmap != null) //Image exists but it is expired
			{
				//Queue it for download so it gets refreshed
				queueDownloadRequest(imageURL, downloadImageListener, target, softCachedImage, bitmap);
			}
			else if(isLocalResource(imageURL))
			{
				//Set the local resource image to the cache and notify updates
				bitmap = getImageFromResources(imageURL);
				notifyDownloadNotNeeded(imageURL, downloadImageListener, target);
				notifyImageAvailable(imageURL, downloadImageListener, target, bitmap);
			}
			else
			{
				queueDownloadRequest(imageURL, downloadImageListener, target);
			}

			//Every X calls we remove old entries from the map
			totalHintsCount++;
			if(totalHintsCount % NUMBER_OF_HINTS_TO_CLEANUP_REFERENCE_QUEUE == 0)
			{
				cleanUpSoftReferenceQueue();
			}
		}
		else
		{
			notifyDownloadNotNeeded(imageURL, downloadImageListener, target);
			notifyError(imageURL, downloadImageListener, target, null);
		}

	}

	/**
	 * Cancel requests for a given DownloadImageListener. 
	 * 
	 * @param downloadImageListener
	 */
	public void cancelRequestsFor(DownloadImageListener downloadImageListener)
	{
		Collection<DownloadRequest> requests = pendingRequests.values();

		Iterator<DownloadRequest> requestsIterator = requests.iterator();
		while (requestsIterator.hasNext()) {

			DownloadRequest request = requestsIterator.next();
			Iterator<RequesterInfo> requesterInfoListIterator = request.requesterInfoList.iterator();
			while(requesterInfoListIterator.hasNext())
			{
				//Remove all download listeners
				RequesterInfo requesterInfo = requesterInfoListIterator.next();
				if(requesterInfo.downloadImageListener == downloadImageListener)
				{
					requesterInfoListIterator.remove();
				}
			}

			//No more listeners and the task is still pending, we can remove it safely from the queue
			if(request.requesterInfoList.isEmpty() && request.isPending())
			{
				//No longer pending, so it is skipped when dequeued
				request.markAsFinished();
				requestsIterator.remove();
			}
		}


	}


	private void cleanImage(String imageURL) {
		SoftCachedImage softCachedImage = imageCacheMap.remove(imageURL);
		if(softCachedImage != null)
		{
			softCachedImage.imageURL = null; //Will be marked as null if it was not enqueued (not behind a softreference)
		}
	}

	private boolean isLocalResource(String imageURL) {

		return context != null && localImageURLResourceMapping != null && localImageURLResourceMapping.containsKey(imageURL);
	}

	private void addImageToCache(String imageURL, Bitmap bitmap) {

		SoftCachedImage softCachedImage = createSoftCachedImage(imageURL, bitmap);
		imageCacheMap.put(imageURL, softCachedImage);
	}

	//Called when a download task completes
	private void addImageToCache(String imageURL, Bitmap bitmap, String etag, long expirationTime) {

		SoftCachedImage softCachedImage = createSoftCachedImage(imageURL, bitmap, etag, expirationTime);
		imageCacheMap.put(imageURL, softCachedImage);
	}

	//Loads the image from the application resources
	private Bitmap getImageFromResources(String imageURL) {
		Integer resourceID = localImageURLResourceMapping.get(imageURL);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceID);
		addImageToCache(imageURL, bitmap);
		return bitmap;
	}


	private void queueDownloadRequest(String imageURL, DownloadImageListener downloadImageListener, Object target) {
		queueDownloadRequest(imageURL, downloadImageListener, target, null, null);

	}

	private void queueDownloadRequest(String imageURL,
			DownloadImageListener downloadImageListener, Object target,
			SoftCachedImage softCachedImage, Bitmap bitmap) {

		//Reuse an existing download request for the same URL
		DownloadRequest downloadRequest = pendingRequests.get(imageURL);
		if(downloadRequest != null)
		{
			//If it exists than we can just add a listener
			downloadRequest.add(new RequesterInfo(downloadImageListener, target));
		}
		else
		{
			downloadRequest = new DownloadRequest(imageURL, downloadImageListener, target, softCachedImage, bitmap);
			pendingRequests.put(imageURL, downloadRequest);

		}
		//Always add it to the front of the queue
		//Just add it to the queue if it exists so the last request for a URL takes preference
		downloadURLQueue.addFirst(downloadRequest);



		//Now see if we can start the process
		notifyPreDownload(imageURL, downloadImageListener, target); //Notify that we're going to download

		if(activeDownloadThreads < MAX_CONCURRENT_DOWNLOAD_THREADS)
		{
			processPendingDownloadRequests();
		}
	}


	private DownloadRequest dequeueDownloadRequest() {
		DownloadRequest downloadRequest;

		downloadRequest = downloadURLQueue.poll();
		while(downloadRequest != null && !downloadRequest.isPending())
		{
			//Requests are removed from the queue only here. Requests that are no longer pending are discarded.
			downloadRequest = downloadURLQueue.poll();
		}

		return downloadRequest;
	}

	private void processPendingDownloadRequests() {

		DownloadRequest downloadRequest = dequeueDownloadRequest();

		if(downloadRequest != null)
		{
			int len = NUMBER_OF_REQUEST_PER_TASK;

			DownloadInfo[] downloads = new DownloadInfo[len];
			int i = 0;
			while (downloadRequest != null) {

				String imageURL = downloadRequest.imageURL;
				//Image will be in the cache when the resource does not exist in the server anymore or the resource
				//has expired
				boolean alreadyInCache = (downloadRequest.bitmap != null);
				DownloadInfo downloadInfo = new DownloadInfo(imageURL, downloadRequest.etag, alreadyInCache);
				downloadRequest.markAsRunning();
				downloads[i] = downloadInfo;
				i++;

				if(i >= len)
				{
					break;
				}
				downloadRequest = dequeueDownloadRequest();


			}


			activeDownloadThreads++;
			BackgroundImageDownloader backgroundImageDownloader = new BackgroundImageDownloader(downloadTaskListener);
			backgroundImageDownloader.execute(downloads);
		}

	}

	private DownloaderTaskListener downloadTaskListener = new DownloaderTaskListener() {

		@Override
		public void onDownloadtaskComplete(DownloadInfo[] downloads) {

			onDownloadTaskComplete(downloads);
		}
	};

	private void onDownloadTaskComplete(DownloadInfo[] downloads) {

		activeDownloadThreads--;

		int len = downloads.length;

		for (int i = 0; i < len && downloads[i] != null; i++) {

			DownloadInfo downloadInfo = downloads[i];

			String imageURL = downloadInfo.imageURL;

			DownloadRequest downloadRequest;

			//Once a request is finished it is removed
			downloadRequest = pendingRequests.remove(imageURL);

			downloadRequest.markAsFinished();

			//If image was already in cache, we reuse the image reference but just update the expiration time before notifying
			//In this case either some error ocurred or the image is not present in the server anymore. 

			if(downloadRequest.bitmap == null)
			{

				Bitmap bitmap = downloadInfo.bitmap;
				Exception exception = downloadInfo.exception;

				if(bitmap == null)
				{
					if(exception == null)
					{
						//Oops. We now have a problem, bitmap is null but no exception. Should not happen
						//But lets show an informative exception.
						exception = new NullPointerException("Unexpected exception: Bitmap is null");
					}
					downloadRequest.downloadException = exception;

					//If download failed (not just image not available or error in disk cache) then show the exception
					notifyError(downloadRequest); //This will be always executed in the UI thread
				}
				else
				{
					addImageToCache(imageURL, bitmap, downloadInfo.etag, downloadInfo.expirationTime);
					downloadRequest.bitmap = bitmap;
					notifyImageAvailable(downloadRequest); //This will always be executed in the UI thread

				}
			}
			else
			{

				Bitmap bitmaps = downloadInfo.bitmap;
				SoftCachedImage softCachedImage = downloadRequest.softCachedImage;
				if(bitmaps != null)
				{
					//Image was downloaded again, so the bitmap was set into the downloadInfo
					softCachedImage.imageURL = null; //Will not be added from the enqueued list 
					addImageToCache(imageURL, bitmaps, downloadInfo.etag, downloadInfo.expirationTime);
					downloadRequest.bitmap = bitmaps;

				}
				else
				{
					//Image was not reloaded, so we need to update the softcached image with the new expiration time
					softCachedImage.expirationTime = downloadInfo.expirationTime;
				}

				notifyImageAvailable(downloadRequest);
			}
		}

		//Keep on dispatching download requests.
		processPendingDownloadRequests();

	}

	private void notifyError(DownloadRequest downloadRequest) {

		String imageURL = downloadRequest.imageURL;
		Exception exception = downloadRequest.downloadException;

		Iterator<RequesterInfo> iterator = downloadRequest.requesterInfoList.iterator();
		while(iterator.hasNext())
		{
			RequesterInfo requesterInfo = iterator.next();
			requesterInfo.downloadImageListener.onError(imageURL, requesterInfo.target, exception);

		}

	}
	
	//The error was detected not on the cache but on arguments validation
	private void notifyError(String imageURL, DownloadImageListener downloadImageListener, Object target, Exception exception)
	{
		 downloadImageListener.onError(imageURL, target, exception);
	}


	private void notifyImageAvailable(DownloadRequest downloadRequest) {
		String imageURL = downloadRequest.imageURL;
		Bitmap bitmap = downloadRequest.bitmap;

		//Image was downloaded
		Iterator<RequesterInfo> iterator = downloadRequest.requesterInfoList.iterator();

		while(iterator.hasNext())
		{
			RequesterInfo requesterInfo = iterator.next();
			notifyImageAvailable(imageURL, requesterInfo.downloadImageListener ,requesterInfo.target, bitmap);
		}

	} 

	private void notifyImageAvailable(String imageURL, DownloadImageListener downloadImageListener, Object target, Bitmap bitmap)
	{
		downloadImageListener.onImageAvailable(imageURL, target, bitmap);
	}

	private void notifyDownloadNotNeeded(String imageURL, DownloadImageListener downloadImageListener, Object target) {
		downloadImageListener.onDownloadNotNeeded(imageURL, target);
	}

	private void notifyPreDownload(String imageURL, DownloadImageListener downloadImageListener, Object target) {
		downloadImageListener.onPreDownload(imageURL, target);
	}

	private SoftCachedImage createSoftCachedImage(String imageURL, Bitmap bitmap) {

		return new SoftCachedImage(imageURL, bitmap, true, softCacheImageReferenceQueue);
	}

	private SoftCachedImage createSoftCachedImage(String imageURL, Bitmap bitmap, String etag, long expirationTime) {

		return new SoftCachedImage(imageURL, bitmap, etag, expirationTime, softCacheImageReferenceQueue);
	}


	private void cleanUpSoftReferenceQueue() {

		SoftCachedImage softCachedImage = (SoftCachedImage)softCacheImageReferenceQueue.poll();


		while(softCachedImage != null)
		{
			String imageURL = softCachedImage.imageURL;
			if(imageURL != null) //This will be not null if the entry was originally what was cleared and the imageURL not cleared during cleanImage method
			{
				cleanImage(imageURL);
			}
			softCachedImage = (SoftCachedImage)softCacheImageReferenceQueue.poll();
		}
	}

	private static class RequesterInfo 
	{
		private DownloadImageListener downloadImageListener;
		private Object target;

		public RequesterInfo(DownloadImageListener downloadImageListener, Object target) {
			this.downloadImageListener = downloadImageListener;
			this.target = target;
		}

	}

	private static class DownloadRequest {

		private static enum Status
		{
			PENDING,
			RUNNING,
			FINISHED
		}

		private String imageURL;
		private SoftCachedImage softCachedImage;
		private Bitmap bitmap;
		private Status status;
		private String etag;


		private LinkedList<RequesterInfo> requesterInfoList;

		public Exception downloadException;

		private DownloadRequest(String imageURL, DownloadImageListener downloadImageListener, Object target, SoftCachedImage softCachedImage, Bitmap bitmap) {

			this.imageURL = imageURL;
			this.softCachedImage = softCachedImage;
			this.bitmap = bitmap;
			this.status = Status.PENDING;
			if(softCachedImage != null)
			{
				this.etag = softCachedImage.etag;
			}


			this.requesterInfoList = new LinkedList<ImageCache.RequesterInfo>();
			//A request is created when a listener wants the bitmap so here needs to be at least one.
			this.add(new RequesterInfo(downloadImageListener, target));
		}

		private boolean isPending()
		{
			return status == Status.PENDING;
		}

		private boolean add(RequesterInfo requesterInfo) {

			return requesterInfoList.add(requesterInfo);
		}

		private void markAsRunning() {
			status = Status.RUNNING;
		}

		private void markAsFinished() {
			status = Status.FINISHED;
		}


	}

	private static class DownloadInfo
	{
		private String imageURL;
		private String etag; //Only when current bitmap exists
		private Bitmap bitmap; 
		private Exception exception; //Needed to show proper error
		private boolean alreadyInCache;
		private long expirationTime; //So do not need to check the disk cache again


		public DownloadInfo(String imageURL, String etag, boolean alreadyInCache)
		{
			this.imageURL = imageURL;
			this.etag = etag;
			this.alreadyInCache = alreadyInCache;
		}

	}

	private static class SoftCachedImage extends SoftReference<Bitmap>
	{

		private long expirationTime;
		private String etag;
		private boolean localResource;
		private String imageURL;

		private SoftCachedImage(String imageURL, Bitmap bitmap, boolean localResourde, ReferenceQueue<? super Bitmap> q) {
			super(bitmap, q);
			this.imageURL = imageURL;
			this.localResource = localResourde;
		}

		private SoftCachedImage(String imageURL, Bitmap bitmap, String etag, long expirationTime, ReferenceQueue<? super Bitmap> q) {
			this(imageURL, bitmap, false, q);

			this.etag = etag;
			this.expirationTime = expirationTime;
		}

		private boolean shouldRefreshImage() {

			//Local resources should not be downloaded again so we return false.
			//If content was not locale then it is necessary to evaluate the expiration time 
			return !this.localResource && isTimeExpired(expirationTime);
		}

		private Bitmap getBitmap()
		{
			return get();
		}


	}



}
