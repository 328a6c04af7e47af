/*
 * Holds app-wide services in static fields and builds them once in init from an Android Context,
 * an authenticator and a server base URL. The fields are the authenticator, the request builder,
 * the image cache, the Google Analytics tracker, two feature flags and the context. Any getter
 * called before init returns null or false. init decides the flags from brand string resources,
 * and only a non-blank analytics key starts a tracker.
 */
package com.ixvetec.util;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.BasicDiskImageCache;
import com.ixvetec.cache.ImageCache;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;

public class ServicesManager 
{
	private static IAuthenticator authenticator;
	private static ServerRequestBuilder serverRequestBuilder;
	private static ImageCache imageCache;
	private static GoogleAnalyticsTracker tracker;
	private static boolean adsEnabled;
	private static boolean gaEnabled;
	private static Context gcontext;
		
	public static void setAuthenticator(IAuthenticator authenticator) 
	{
		ServicesManager.authenticator = authenticator;
	}
	public static IAuthenticator getAuthenticator() 
	{
		return authenticator;
	}

	public static void setServerRequestBuilder(ServerRequestBuilder serverRequestBuilder) 
	{
		ServicesManager.serverRequestBuilder = serverRequestBuilder;
	}
	public static ServerRequestBuilder getServerRequestBuilder() 
	{
		return serverRequestBuilder;
	}

	public static void setImageCache(ImageCache imageCache) 
	{
		ServicesManager.imageCache = imageCache;
	}
	public static ImageCache getImageCache() 
	{
		return imageCache;
	}
	
	public static boolean isADSEnabled() 
	{
		return adsEnabled;
	}
	
	public static Context getGlobalContext() {
		return gcontext;
	}
	
	/**
	 * Must run before any getter is used. The disk cache lives in the app's private files
	 * directory and is enabled before ImageCache.init takes it. The stored cache is the shared
	 * instance read back with ImageCache.getInstance.
	 */
	public static void init(Context c, IAuthenticator authenticator, String baseServerUrl)
	{
		ServicesManager.setAuthenticator(authenticator);
		ServicesManager.setServerRequestBuilder(new ServerRequestBuilder());
		BasicDiskImageCache cache = new BasicDiskImageCache(c, c.getFilesDir().getAbsolutePath());
		cache.enable();
		ImageCache.init(c, cache, baseServerUrl);
		ServicesManager.setImageCache(ImageCache.getInstance());
		
		// Stored before the tracker is started because start is given gcontext.
		gcontext = c;
		
		
		final String ads_key = c.getResources().getString(R.string.brand_ads_key);
		// StringUtils.isEmpty treats whitespace-only as empty, so a key of "  " leaves ads
		// disabled.
		adsEnabled = !StringUtils.isEmpty(ads_key) ;		
		
	    //init GA
		final String ga_key = c.getResources().getString(R.string.ga_key);
		gaEnabled = !StringUtils.isEmpty(ga_key);		
        if (gaEnabled) {
        	tracker = GoogleAnalyticsTracker.getInstance();     
        	tracker.start(ga_key,gcontext);
        	// Sets the tracker's automatic dispatch period to 10.
        	tracker.setDispatchPeriod(10); 
        }

        if (adsEnabled) {
        	  

        } 
		
		
	}
	
	/**
	 * Null when the analytics key was blank or init has not run.
	 */
	public static GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
		return tracker;
	}
	
	public static boolean isFacebookLoginEnabled() {
		final String appId = "YOUR_FACEBOOK_APP_ID";
		// The id is a fixed non-blank literal, so isEmpty is false and this returns true.
		final boolean facebookEnabled = !StringUtils.isEmpty(appId);
		return facebookEnabled;
	}
}
