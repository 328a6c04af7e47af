/*
 * Stores and reads typed values in one private SharedPreferences file through static methods.
 * Every method is static synchronized, so calls from different threads in the process take turns
 * on the class lock. Strings, booleans and longs map directly to the editor's typed puts.
 * Serializable objects are Java-serialized, Base64-encoded and saved as strings.
 * getObjectPreference reverses that encoding. The public KEY_ constants name the entries callers
 * use, many of them boolean flags.
 */
package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

public class SharedPreferencesHelper 
{
	private static final String TAG = SharedPreferencesHelper.class.getName();
	/**
	 * Every method reaches this one file through getSharedPreference, so all keys share a
	 * namespace.
	 */
	private static final String PREFS_NAME = "IXVETEC_PREFERENCES";
	private static final String UTF8 = "UTF8";

	public static final String KEY_ALBUMLIST_DIRTY = "albumListDirty";
	public static final String KEY_ALBUMGRIDVIEW_DIRTY = "albumGridViewDirty";
	public static final String KEY_ALBUMGALLERY_DIRTY = "albumGalleryDirty";
	public static final String KEY_THREADLIST_DIRTY = "threadListDirty";
	public static final String KEY_POSTLIST_DIRTY = "postListDirty";
	public static final String KEY_COMMENTLIST_DIRTY = "commentListDirty";
	public static final String KEY_POST_DIRTY = "postDirty";
	public static final String KEY_USER_REGISTRATION_ALLOWED = "userRegistrationAllowed";
	
	public static final String KEY_BLOGENTRYLIST_DIRTY = "blogEntryListDirty";
	public static final String KEY_BLOGENTRYITEM_DIRTY = "blogEntryItemDirty";
	
	public static final String KEY_ARTICLELIST_DIRTY = "articleListDirty";
	public static final String KEY_ARTICLESECTIONLIST_DIRTY = "articleSectionListDirty";
	public static final String KEY_ARTICLECATEGORIESLIST_DIRTY = "articleCategoriesListDirty";
	public static final String KEY_ARTICLE_DIRTY = "articleDirty";
	public static final String KEY_LAST_READ_POSTS = "lastReadPosts";
	
	public static final String KEY_FOLDERPMLIST_DIRTY = "pmFolderListDirty";
	public static final String KEY_PMLISTINBOX_DIRTY = "pmListInboxDirty";
	public static final String KEY_PMLISTSENT_DIRTY = "pmListSentDirty";
	
	public static final String KEY_VISITORMESSAGESLIST_DIRTY = "visitorMessagesListDirty";
	public static final String KEY_SHOWPM_FOLDER = "pmShowPMFolder";
	public static final String KEY_DEMO_FORUM_URL = "demoForumUrl";
	public static final String KEY_DEMO_API_KEY = "demoApiKey";
	public static final String KEY_DEMO_TIMESTAMP = "demoTimestamp" ;
	
	/**
	 * commit writes synchronously before returning, and its boolean result is not checked.
	 */
	public static synchronized void setPreference(final Context context, final String key, final String value) 
	{
		final SharedPreferences settings = getSharedPreference(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static synchronized void setPreference(final Context context, final String key, final boolean value) 
	{
		final SharedPreferences settings = getSharedPreference(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static synchronized void setPreference(final Context context, final String key, final long value) 
	{
		final SharedPreferences settings = getSharedPreference(context);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * A null value writes nothing and leaves any earlier value under the key in place. If
	 * serialization fails, the exception is logged and the key is left unchanged.
	 */
	public static synchronized void setPreference(final Context context, final String key, final Serializable value) 
	{
		if(value != null)
		{
			try 
			{
				ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
				ObjectOutputStream objOut = new ObjectOutputStream(byteArrayOut);
				objOut.writeObject(value);
		        
				// Base64 turns the binary serialized bytes into ASCII so they fit in a string
				// preference.
				byte[] base64Obj = Base64.encodeBase64(byteArrayOut.toByteArray());
				String strBase64Obj = new String(base64Obj, UTF8);			
				
				final SharedPreferences settings = getSharedPreference(context);        
				final SharedPreferences.Editor editor = settings.edit();
				// The object is stored as a string, so getStringPreference on the same key returns
				// the encoded text, not the object.
				editor.putString(key, strBase64Obj);
		
				editor.commit();
			}
			catch (Exception e) 
			{
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Returns defaultValue when the key is absent. SharedPreferences throws ClassCastException if
	 * the key holds a non-string type.
	 */
	public static synchronized String getStringPreference(final Context context, final String key, final String defaultValue) 
	{
		String value = defaultValue;
		final SharedPreferences settings = getSharedPreference(context);
		value = settings.getString(key, defaultValue);
		return value;
	}
	
	/**
	 * Returns defaultValue when the key is absent. Reading a key stored as a string or long this
	 * way fails with ClassCastException.
	 */
	public static synchronized boolean getBooleanPreference(final Context context, final String key, final boolean defaultValue) 
	{
		boolean value = defaultValue;
		final SharedPreferences settings = getSharedPreference(context);
		value = settings.getBoolean(key, defaultValue);
		return value;
	}
	
	public static synchronized long getLongPreference(final Context context, final String key, final long defaultValue) 
	{
		long value = defaultValue;
		final SharedPreferences settings = getSharedPreference(context);
		value = settings.getLong(key, defaultValue);
		return value;
	}
	
	/**
	 * Reads what the Serializable setter wrote. An absent key and an empty stored string both
	 * return defaultValue. The caller must cast the result to the expected class.
	 */
	public static synchronized Object getObjectPreference(final Context context, final String key, final Object defaultValue) 
	{	    
	    Object value = defaultValue;	    
		final SharedPreferences settings = getSharedPreference(context);
	    // "" is the absent marker, so the decode step runs only for a non-empty stored string.
	    final String base64SerObj = settings.getString(key, "");	    
		if(base64SerObj.length() > 0)
		{
			try 
			{
				byte[] objByteArray = org.apache.commons.codec.binary.Base64.decodeBase64(base64SerObj.getBytes(UTF8));
				InputStream is = new ByteArrayInputStream(objByteArray);
				ObjectInputStream objIn = new ObjectInputStream(is);
				// If decoding or deserialization throws, value keeps defaultValue and the error is
				// logged.
				value = objIn.readObject();
				objIn.close();
			} 	
			catch (Exception e) 
			{
				Log.e(TAG, e.getMessage());
			}
		}
	    return value; 
	}
	
	/**
	 * MODE_PRIVATE keeps the file private to the app.
	 */
	public static synchronized SharedPreferences getSharedPreference(final Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
