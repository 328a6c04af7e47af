package com.ixvetec.util;

import android.content.Context;

import com.facebook.android.Facebook;
import com.ixvetec.BrandConstants;
import com.ixvetec.authentication.Authenticator;
import com.ixvetec.error.ErrorMessageMapper;
import com.ixvetec.server.requests.RequestServicesManager;

import java.util.Date;

public class NetworkConfig {
	public static final int API_VERSION = 7;
	/**
	 * Time in millisecond to remove demo forum
	 */
	private static long DEMO_INTERVAL = (1000L * 60 * 60 * 24 * 3);
	/**
	 * Check if app is running in demo mode
	 */
	public static boolean isDemoMode() {
		return StringUtils.isEmpty(BrandConstants.API_KEY);
	}

    /**
     * Check if need get custom forum info
     */
    public static boolean isMissingForumInfo(Context context) {
        return StringUtils.isEmpty(NetworkConfig.getSafeApiKey(context));
    }

	/**
	 * Check if demo period expired
	 */
	public static boolean isDemoExpired(Context context) {
        if (!isDemoMode() || context == null) {
            return false;
        }

		Date date = new Date();
		long curTime = date.getTime();
		long lastDemoTime = SharedPreferencesHelper.getLongPreference(
				context.getApplicationContext(),
				"demoTimestamp", curTime);
		
		return ((curTime - lastDemoTime) > DEMO_INTERVAL);
	}
	
	/**
	 * Get brand url if app in default mode
	 * Get demo account url if selected or brand url otherwise
	 */
	public static String getSafeForumURL(Context context) {
		if (!isDemoMode() || context == null)
			return BrandConstants.BRAND_URL;
		else
			return SharedPreferencesHelper.getStringPreference(
					context.getApplicationContext(),
					"demoForumUrl", 
					BrandConstants.BRAND_URL);
	}
	
	/**
	 * Get brand api key if app in default mode
	 * Get demo account api key if selected or brand api key otherwise
	 */
	public static String getSafeApiKey(Context context) {
		if (!isDemoMode() || context == null)
			return BrandConstants.API_KEY;
		else
			return SharedPreferencesHelper.getStringPreference(
					context.getApplicationContext(), 
					"demoApiKey", 
					BrandConstants.API_KEY);
	}
	
	public static void configure(Context context) {
		String forumUrl = getSafeForumURL(context);
		String apiKey = getSafeApiKey(context);
		configure(context, forumUrl, apiKey);
	}
	
	public static void setDemoForumInfo(Context context, String url, String apiKey) {
		SharedPreferencesHelper.setPreference(context.getApplicationContext(), "demoForumUrl", url);
		SharedPreferencesHelper.setPreference(context.getApplicationContext(), "demoApiKey", apiKey);
		SharedPreferencesHelper.setPreference(context.getApplicationContext(), "demoTimestamp", new Date().getTime());
		configure(context, url, apiKey);
	}
	
	public static void configure(Context context, String url, String apiKey) {
		ErrorMessageMapper.init(context);
		Facebook fb = FacebookUtils.getInstance().get();
		Authenticator authenticator = new Authenticator(context, fb);
		RequestServicesManager.init(authenticator, url, apiKey, String.valueOf(API_VERSION));
		ServicesManager.init(context, authenticator, url);
	}
}
