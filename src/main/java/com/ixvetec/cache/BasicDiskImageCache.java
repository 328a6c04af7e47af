package com.ixvetec.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An image cache that keeps the images on disk and the images information in a database AND NOT in memory. It has a
 * max number of images, after which the old images are automatically removed. The cache directory can be specified in
 * the constructor. If it can not be created (because the sdcard isn't writable) then the enable() call of the image
 * cache will fail
 * 
 * Most operations are synchronized
 */
public class BasicDiskImageCache {
	private static final String TAG = BasicDiskImageCache.class.getSimpleName();
	private static final String DB_IMAGE_CACHE_NAME = "imageCacheDatabase";
	private static final String DB_IMAGE_CACHE_TABLE = "imageCache";
	private static final String DB_IMAGE_URL_COLUMN = "imageURL";
	private static final String DB_CACHED_IMAGE_PATH_COLUMN = "cachedImagePath";
	private static final String DB_LAST_ACCESSED_TIME_COLUMN = "lastAccessedTime";
	private static final String DB_EXTRA_INFO_COLUMN = "extraInfo";
	private static final String IMAGE_FILE_PREFIX = "cachedImage";
	private static final String IMAGE_FILE_SUFFIX = ".png";
	private static final String NO_MEDIA_FILE_NAME = ".nomedia";
	private String imageCacheDirPath;
	private File imageCacheDir;
	private boolean cacheEnabled;
	private Context context;
	private CacheDbSQLiteHelper cacheDbSQLiteHelper;
	private int maxImagesOnCache;
	private int imagesCount;
	private int successiveSaveErrorsCount;

	private static final int MAX_SUCCESSIVE_SAVE_ERRORS = 5;
	private static final int MAX_IMAGES_ON_CACHE = 300;
	private static final double REMOVE_FACTOR_ON_MAX_SIZE_REACHED = 0.05;
	private static final int CACHE_DATABASE_VERSION = 1;
	private static final int IMAGE_SAVE_QUALITY = 0;
	private static final Bitmap.CompressFormat IMAGE_SAVE_FORMAT = Bitmap.CompressFormat.PNG;
	private int IMAGE_MAX_SIZE = 960;

	public BasicDiskImageCache(Context context, String imageCacheDirPath, int maxImagesOnCache) {
		this.imageCacheDirPath = imageCacheDirPath;
		this.maxImagesOnCache = maxImagesOnCache;
		this.context = context;
		cacheEnabled = false;
	}

	public BasicDiskImageCache(Context context, String imageCacheDirPath) {
		this(context, imageCacheDirPath, MAX_IMAGES_ON_CACHE);
	}

	/**
	 * Enables the image cache. It must be called before any other operation that uses the image cache. Doesn't do
	 * anything if the image cache is enabled
	 * 
	 * @return the enabled status of the image cache
	 */
	synchronized public boolean enable() {
		if (!cacheEnabled && (imageCacheDirPath != null)) {
			cacheDbSQLiteHelper = new CacheDbSQLiteHelper(context, DB_IMAGE_CACHE_NAME, null);
			File imageCacheDirFile = new File(imageCacheDirPath);
			boolean imageCacheDirExists = imageCacheDirFile.exists();
			if (!imageCacheDirExists) {
				imageCacheDirFile.mkdirs();
				imageCacheDirExists = imageCacheDirFile.exists();
			}

			if (imageCacheDirExists) {
				try {
					imagesCount = cacheDbSQLiteHelper.getImagesCount();
					imageCacheDir = imageCacheDirFile;
					successiveSaveErrorsCount = 0;
					cacheEnabled = true;

					// we make a 'dummy' .nomedia file in our directory to hide images
					File momediaFile = new File(imageCacheDirFile, NO_MEDIA_FILE_NAME);
					momediaFile.createNewFile();

				} catch (Exception e) {
					Log.w(TAG, "Exception initializing image cache", e);
				}
			} else {
				Log.w(TAG, "Error initializing image cache, the image cache directory can not be accessed path="+imageCacheDirPath);
			}
		}

		return cacheEnabled;
	}

	/**
	 * Disables the image cache Doesn't do anything if the image cache is NOT enabled
	 */
	synchronized public void disable() {
		if (cacheEnabled) {
			cacheDbSQLiteHelper.close();
			cacheEnabled = false;
		}
	}

	/**
	 * Gets the corresponding Bitmap to the imageURL provided or null if not in cache
	 * 
	 * @param imageURL
	 * @return
	 */
	synchronized public Bitmap getImage(String imageURL) {
		Bitmap bitmap = null;
		if (cacheEnabled && (imageURL != null)) {
			String imagePath = getImageFilePath(imageURL);
			if (imagePath != null) {
				bitmap = decodeBitmap(imagePath);
			}
			if (bitmap != null) {
				updateLastAccessedImageTime(imageURL);
			}
		}
		return bitmap;
	}

	/**
	 * Calling this retrieves the cached image entry for the given image URL
	 * 
	 * Returns null if not in cache
	 * 
	 * @param imageURL
	 * 
	 * @return CachedImageEntry
	 */
	synchronized public CachedImageEntry getCachedImageEntry(String imageURL) {
		CachedImageEntry cachedImageEntry = null;
		if (cacheEnabled && (imageURL != null)) {
			CachedImageInfo cachedImageInfo = getCachedImageInfo(imageURL);
			if (cachedImageInfo != null) {
				Bitmap bitmap = decodeBitmap(cachedImageInfo.cachedImagePath);
				if (bitmap != null) {
					cachedImageEntry = new CachedImageEntry(bitmap, cachedImageInfo);
					updateLastAccessedImageTime(imageURL);
				}
			}
		}

		return cachedImageEntry;
	}

	/**
	 * Updates the extra info related to an image already in the cache
	 * 
	 * @param imageURL
	 * @param extraInfo
	 * 
	 * @return true if the update was successful
	 */
	synchronized public boolean updateExtraInfo(String imageURL, Serializable extraInfo) {
		boolean success = false;
		if (cacheEnabled && (imageURL != null)) {
			success = false;
			try {
				int updatedRows = cacheDbSQLiteHelper.updateImageExtraInfo(imageURL, extraInfo);
				if (updatedRows == 1) {
					success = true;
				} else {
					success = false;
				}
			} catch (SQLException sqle) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * If the image was in cache then it is replaced properly
	 * 
	 * @param bitmap
	 */
	synchronized public void addImage(String imageURL, Bitmap bitmap, Serializable extraInfo) {
		if (cacheEnabled && (imageURL != null)) {
			// if we're at the max size we remove some images before adding more
			if (imagesCount >= getMaxImagesOnCache()) {
				removeOldImages(quantityToRemoveOnMaxSizeReached());
			}

			// we retrieve previous image info in case we were overwriting the cache
			// so the old image path can be reused; otherwise a new image path is created
			CachedImageInfo cachedImageInfo = getCachedImageInfo(imageURL);

			String imagePath;
			if (cachedImageInfo != null) {
				imagePath = cachedImageInfo.cachedImagePath;
				// remove the previous image file and its database entry, the same path is reused for the new file
				removeImage(imageURL);
			} else {
				imagePath = createNewImagePath(imageURL);
			}

			// we save the image to disk
			boolean success = false;
			if (imagePath != null) {
				success = saveImageFile(imagePath, bitmap);
			}

			// we store the cached image info in the database if the file was successfully created
			if (success) {
				cachedImageInfo = new CachedImageInfo(imageURL, imagePath, System.currentTimeMillis(), extraInfo);
				success = addCachedImageInfo(cachedImageInfo);
			}

			if (success) {
				successiveSaveErrorsCount = 0;
				imagesCount++;
			} else {
				// we remove the image file if it was generated but something was not right
				if (imagePath != null) {
					new File(imagePath).delete();
				}
				successiveSaveErrorsCount++;
				// if we have too many successive failed saves we probably have no place to save the images,
				// so we just delete the complete database and image directory and just ignore images on cache
				// until the situation is fixed
				if (successiveSaveErrorsCount > MAX_SUCCESSIVE_SAVE_ERRORS) {
					delete();
				} else {
					// otherwise we just remove some old images so we can save some space
					removeOldImages(quantityToRemoveOnMaxSizeReached());
				}
			}
		}
	}

	/**
	 * Removes the image related to the imageURL provided from the disk and the database
	 * 
	 * @param imageURL
	 */
	synchronized public void removeImage(String imageURL) {
		if (cacheEnabled && (imageURL != null)) {
			CachedImageInfo cachedImageInfo = getCachedImageInfo(imageURL);
			if (cachedImageInfo != null) {
				removeImage(cachedImageInfo);
			}
		}
	}

	/**
	 * Deletes the image cache information database and all the images from this cache stored in the image cache
	 * directory
	 */
	synchronized public void delete() {
		if (cacheEnabled) {
			deleteImageFiles();
			deleteDatabaseFile();
			cacheEnabled = false;
		}
	}

	/**
	 * Decodes a bitmap size by resampling it using powers of 2 so that the bitmap size is limited
	 * 
	 * @param imagePath
	 * @return
	 */
	private Bitmap decodeBitmap(final String imagePath) {
		Bitmap b = null;
		try {
			File f = new File(imagePath);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream fis2 = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis2, null, o2);
			fis2.close();

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return b;
	}

	/**
	 * Creates a new file path for the image file to be saved
	 * 
	 * @param imageURL
	 * @return
	 */
	private String createNewImagePath(String imageURL) {
		String imagePath = null;
		try {
			File cachedImageFile = File.createTempFile(IMAGE_FILE_PREFIX, IMAGE_FILE_SUFFIX, getImageCacheDir());
			imagePath = cachedImageFile.getAbsolutePath();
		} catch (IOException e) {
			imagePath = null;
		}

		return imagePath;
	}

	/**
	 * Saves the bitmap provided to a file in disk
	 * 
	 * @param imagePath
	 * @param bitmap
	 */
	private boolean saveImageFile(String imagePath, Bitmap bitmap) {
		FileOutputStream ostream = null;
		boolean success;
		try {
			ostream = new FileOutputStream(imagePath);
			success = bitmap.compress(IMAGE_SAVE_FORMAT, IMAGE_SAVE_QUALITY, ostream);

		} catch (FileNotFoundException e) {
			success = false;
		} finally {
			if (ostream != null) {
				try {
					ostream.flush();
					ostream.close();
				} catch (IOException e) {
					// catch the exception and let it be the exception in the initial try
				}
			}
		}

		return success;
	}

	/**
	 * Removes a particular image and its associated cache information
	 * 
	 * @param cachedImageInfo
	 * 
	 */
	private void removeImage(BasicImageInfo cachedImageInfo) {
		deleteImageFile(cachedImageInfo.cachedImagePath);
		removeCachedImageInfo(cachedImageInfo.imageURL);
		imagesCount--;
	}

	/**
	 * Updates the last accessed time of an image, the next time removeOldImages is called this image won't be one of
	 * the first to be removed.
	 * 
	 * @param imageURL
	 * @return true if the time was properly updated
	 */
	private boolean updateLastAccessedImageTime(String imageURL) {
		boolean success = false;
		try {
			long currentTime = System.currentTimeMillis();
			int updatedRows = cacheDbSQLiteHelper.updateLastAccessedImageTime(imageURL, currentTime);
			if (updatedRows == 1) {
				success = true;
			} else {
				success = false;
			}
		} catch (SQLException sqle) {
			success = false;
		}
		return success;
	}

	/**
	 * Adds a new Cached Image Info in the database
	 * 
	 * @param cachedImageInfo
	 * @return
	 */
	private boolean addCachedImageInfo(CachedImageInfo cachedImageInfo) {
		boolean success = false;
		try {
			if (cacheDbSQLiteHelper.insertCachedImageInfo(cachedImageInfo) != -1) {
				success = true;
			} else {
				success = false;
			}
		} catch (SQLException sqle) {
			success = false;
		}

		return success;
	}

	/**
	 * Removes a cached image info from the database
	 * 
	 * @param imageURL
	 * @return
	 */
	private boolean removeCachedImageInfo(String imageURL) {
		boolean success = false;
		try {
			int deleteRows = cacheDbSQLiteHelper.deleteCachedImageInfo(imageURL);
			if (deleteRows == 1) {
				success = true;
			} else {
				success = false;
			}
		} catch (SQLException sqle) {
			success = false;
		}
		return success;
	}

	/**
	 * Returns the cached image info if any for the given imageURL or null
	 * 
	 * @param imageURL
	 * @return
	 */
	private CachedImageInfo getCachedImageInfo(String imageURL) {
		CachedImageInfo cachedImageInfo = null;
		if (imageURL != null) {
			try {
				cachedImageInfo = cacheDbSQLiteHelper.getCachedImageInfo(imageURL);
			} catch (SQLException sqle) {
				cachedImageInfo = null;
			}
		}
		return cachedImageInfo;
	}

	/**
	 * Deletes an image file
	 * 
	 * @param imagePath
	 * @return true if the image was deleted
	 */
	private boolean deleteImageFile(String imagePath) {
		boolean deleted = false;
		if (imagePath != null) {
			File imageFile = new File(imagePath);
			deleted = imageFile.delete();
		}
		return deleted;
	}

	/**
	 * Returns the quantity of images to remove when the max number of images is reached
	 * 
	 * @return
	 */
	private int quantityToRemoveOnMaxSizeReached() {
		int removeQuantity = (int) (getMaxImagesOnCache() * REMOVE_FACTOR_ON_MAX_SIZE_REACHED);
		if (removeQuantity == 0) {
			removeQuantity = 1;
		}
		return removeQuantity;
	}

	/**
	 * Removes the given quantity of least recently accessed images
	 * 
	 * @param removeQuantity
	 */
	private void removeOldImages(int removeQuantity) {
		List<BasicImageInfo> imageInfoList = cacheDbSQLiteHelper.getOldCachedImagesInfo(removeQuantity);
		for (BasicImageInfo basicImageInfo : imageInfoList) {
			removeImage(basicImageInfo);
		}
	}

	/**
	 * Returns the image path corresponding to an imageURL or null if there is no such image
	 * 
	 * @param imageURL
	 * @return
	 */
	private String getImageFilePath(String imageURL) {
		String imagePath = null;
		CachedImageInfo cachedImageInfo = getCachedImageInfo(imageURL);
		if (cachedImageInfo != null) {
			imagePath = cachedImageInfo.cachedImagePath;
		}
		return imagePath;
	}

	/**
	 * @return the maxImagesOnCache
	 */
	private int getMaxImagesOnCache() {
		return maxImagesOnCache;
	}

	/**
	 * Returns the cache directory where images must be dumped
	 * 
	 * @return
	 */
	private File getImageCacheDir() {
		return imageCacheDir;
	}

	/**
	 * Deletes the Image Cache Database in disk
	 */
	private void deleteDatabaseFile() {
		cacheDbSQLiteHelper.close();

		// we delete the database
		try {
			String databasePath = cacheDbSQLiteHelper.getReadableDatabase().getPath();
			cacheDbSQLiteHelper.close();
			File databaseFile = new File(databasePath);
			databaseFile.delete();
		} catch (SQLException sqle) {
			Log.w(TAG, "Exception trying to delete image cache database file ", sqle);
		}
	}

	/**
	 * Deletes all the image files in the image cache directory, this are the files in the directory that have
	 * 'cachedImage' as starting name and '.png' as ending
	 */
	private void deleteImageFiles() {
		File[] files = getAllImageFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Gets all the image files stored in the image cache directory
	 * 
	 * @return
	 */
	private File[] getAllImageFiles() {
		File dir = getImageCacheDir();
		FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return (filename.startsWith(IMAGE_FILE_PREFIX) && filename.endsWith(IMAGE_FILE_SUFFIX));
			}
		};
		return dir.listFiles(filenameFilter);

	}

	/**
	 * A simple helper class that stores the basic image information
	 * 
	 */
	private static class BasicImageInfo {
		protected String imageURL;
		protected String cachedImagePath;

		public BasicImageInfo(String imageURL, String cachedImagePath) {
			this.imageURL = imageURL;
			this.cachedImagePath = cachedImagePath;
		}
	}

	/**
	 * A simple helper class that stores all the information related to a cached image
	 * 
	 */
	private static class CachedImageInfo extends BasicImageInfo {
		private long lastAccessedTime;
		private Serializable extraInfo;

		public CachedImageInfo(String imageURL, String cachedImagePath, long lastAccessedTime, Serializable extraInfo) {
			super(imageURL, cachedImagePath);
			this.lastAccessedTime = lastAccessedTime;
			this.extraInfo = extraInfo;
		}
	}

	/**
	 * This class receives all the needed parameters to construct a database helper to handle the image cache
	 * information
	 * 
	 * It stores the imageURL as KEY of the entry and the cachedImagePath and other info
	 * 
	 */
	private class CacheDbSQLiteHelper extends SQLiteOpenHelper {

		public CacheDbSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, null, CACHE_DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTableIfNotExists(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DB_IMAGE_CACHE_TABLE);

			// we delete also all the previous saved images
			deleteImageFiles();

			createTableIfNotExists(db);
		}

		private void createTableIfNotExists(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
			// table
					+ DB_IMAGE_CACHE_TABLE
					// columns
					+ " ( "
					+ DB_IMAGE_URL_COLUMN + " VARCHAR PRIMARY KEY ASC, "
					+ DB_CACHED_IMAGE_PATH_COLUMN + " VARCHAR NULL, "
					+ DB_LAST_ACCESSED_TIME_COLUMN +" INT DEFAULT (0) NOT NULL, " 
					+ DB_EXTRA_INFO_COLUMN + " BLOB NULL)");
		}

		/**
		 * Inserts the provided CachedImageInfo in the databse
		 * 
		 * @param cachedImageInfo
		 */
		private long insertCachedImageInfo(CachedImageInfo cachedImageInfo) {
			SQLiteDatabase db = getWritableDatabase();

			byte[] extraInfoBlob = buildExtraInfoBlob(cachedImageInfo.extraInfo);

			ContentValues values = new ContentValues();
			values.put(DB_IMAGE_URL_COLUMN, cachedImageInfo.imageURL);
			values.put(DB_CACHED_IMAGE_PATH_COLUMN, cachedImageInfo.cachedImagePath);
			values.put(DB_LAST_ACCESSED_TIME_COLUMN, cachedImageInfo.lastAccessedTime);
			values.put(DB_EXTRA_INFO_COLUMN, extraInfoBlob);

			long rows = db.insert(DB_IMAGE_CACHE_TABLE, null, values);

			return rows;
		}

		/**
		 * Builds the extra info blob from an object
		 * 
		 * @param extraInfo
		 * @return
		 */
		private byte[] buildExtraInfoBlob(Serializable extraInfo) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream;
			try {
				objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
				objectOutputStream.writeObject(extraInfo);
			} catch (IOException e) {
				// should never happen
				throw new RuntimeException("Unexpected exception", e);
			}

			byte[] extraInfoBlob = byteArrayOutputStream.toByteArray();
			return extraInfoBlob;
		}

		/**
		 * Updates the last accessed image time in the database
		 * 
		 * @param imageURL
		 * @param currentTime
		 * @return the number of affected rows
		 */
		public int updateLastAccessedImageTime(String imageURL, long currentTime) {
			SQLiteDatabase db = getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(DB_LAST_ACCESSED_TIME_COLUMN, currentTime);

			String whereClause = DB_IMAGE_URL_COLUMN + "=?";
			String[] whereArgs = { imageURL };

			int affectedRows = db.update(DB_IMAGE_CACHE_TABLE, values, whereClause, whereArgs);

			return affectedRows;
		}

		/**
		 * Updates the extra image info in the database
		 * 
		 * @param imageURL
		 * @param extraInfo
		 * @return the number of affected rows
		 */
		public int updateImageExtraInfo(String imageURL, Serializable extraInfo) {
			SQLiteDatabase db = getWritableDatabase();

			byte[] extraInfoBlob = buildExtraInfoBlob(extraInfo);

			ContentValues values = new ContentValues();
			values.put(DB_EXTRA_INFO_COLUMN, extraInfoBlob);

			String whereClause = DB_IMAGE_URL_COLUMN + "=?";
			String[] whereArgs = { imageURL };

			int affectedRows = db.update(DB_IMAGE_CACHE_TABLE, values, whereClause, whereArgs);

			return affectedRows;
		}

		/**
		 * Deletes the cachedImageInfo info from the database that corresponds to the given imageURL
		 * 
		 * @param imageURL
		 * @return The number of deleted rows
		 */
		private int deleteCachedImageInfo(String imageURL) {
			SQLiteDatabase db = getWritableDatabase();

			return db.delete(DB_IMAGE_CACHE_TABLE, DB_IMAGE_URL_COLUMN + "=?", new String[] { imageURL });
		}

		/**
		 * Returns the cached image info related to the given imageURL or null if not in the database
		 * 
		 * @param imageURL
		 * @return
		 */
		private CachedImageInfo getCachedImageInfo(String imageURL) {
			CachedImageInfo cachedImageInfo = null;
			SQLiteDatabase db = getReadableDatabase();

			String[] columns = { DB_IMAGE_URL_COLUMN, DB_CACHED_IMAGE_PATH_COLUMN, DB_LAST_ACCESSED_TIME_COLUMN, DB_EXTRA_INFO_COLUMN };
			String selection = DB_IMAGE_URL_COLUMN + "=?";
			String[] selectionArgs = { imageURL };

			Cursor rows = db.query(DB_IMAGE_CACHE_TABLE, columns, selection, selectionArgs, null, null, null);

			try {
				if (rows.moveToFirst()) {
					String cachedImagePath = rows.getString(rows.getColumnIndex(DB_CACHED_IMAGE_PATH_COLUMN));
					long lastAccessedTime = rows.getLong(rows.getColumnIndex(DB_LAST_ACCESSED_TIME_COLUMN));
					byte[] extraInfoBlob = rows.getBlob(rows.getColumnIndex(DB_EXTRA_INFO_COLUMN));

					// we rebuild the extra info object from the blob
					Serializable extraInfo = null;
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(extraInfoBlob);
					ObjectInputStream objectInputStream;
					try {
						objectInputStream = new ObjectInputStream(byteArrayInputStream);
						extraInfo = (Serializable) objectInputStream.readObject();
					} catch (IOException e) {
						// should never happen
						new RuntimeException("Unexpected exception", e);
					} catch (ClassNotFoundException e) {
						// should never happen
						new RuntimeException("Unexpected exception", e);
					}

					cachedImageInfo = new CachedImageInfo(imageURL, cachedImagePath, lastAccessedTime, extraInfo);
				}
			} finally {
				rows.close();
			}

			return cachedImageInfo;
		}

		/**
		 * Returns a list of the images info to be removed ordered by older accessed time first limited in quantity to
		 * the receive parameter
		 * 
		 * @param removeQuantity
		 * @return
		 */
		public List<BasicImageInfo> getOldCachedImagesInfo(int removeQuantity) {
			SQLiteDatabase db = getWritableDatabase();

			List<BasicImageInfo> imageInfoList = new ArrayList<BasicImageInfo>();

			String[] columns = { DB_IMAGE_URL_COLUMN, DB_CACHED_IMAGE_PATH_COLUMN };
			String orderBy = DB_LAST_ACCESSED_TIME_COLUMN + " ASC";
			Cursor rows = db.query(DB_IMAGE_CACHE_TABLE, columns, null, null, null, null, orderBy, String.valueOf(removeQuantity));
			int imageURLColumnIndex = rows.getColumnIndexOrThrow(DB_IMAGE_URL_COLUMN);
			int imagePathColumnIndex = rows.getColumnIndexOrThrow(DB_CACHED_IMAGE_PATH_COLUMN);

			if (rows.moveToFirst()) {
				do {
					String imageURL = rows.getString(imageURLColumnIndex);
					String imagePath = rows.getString(imagePathColumnIndex);
					imageInfoList.add(new BasicImageInfo(imageURL, imagePath));
				} while (rows.moveToNext());
			}
			rows.close();

			return imageInfoList;
		}

		/**
		 * Returns the number of images in cache
		 * 
		 * @return
		 */
		private int getImagesCount() {
			return getCount(DB_IMAGE_CACHE_TABLE);
		}

		/**
		 * Returns the number of elements in the table provided
		 * 
		 * @param tableName
		 * @return
		 */
		private int getCount(String tableName) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor rows = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
			rows.moveToFirst();
			int count = rows.getInt(0);
			rows.close();
			return count;
		}

	}

	/**
	 * A CachedImageEntry holds all information about a specific image in cache
	 *
	 */
	public static class CachedImageEntry {
		private Bitmap bitmap;
		private CachedImageInfo cachedImageInfo;
		protected CachedImageEntry(Bitmap bitmap, CachedImageInfo cachedImageInfo) {
			this.bitmap = bitmap;
			this.cachedImageInfo = cachedImageInfo;
		}
		/**
		 * @return the bitmap associated with the image
		 */
		public Bitmap getBitmap() {
			return bitmap;
		}
		/**
		 * @return the extraInfo associated with the image
		 */
		public Serializable getExtraInfo() {
			return cachedImageInfo.extraInfo;
		}
	}

}
