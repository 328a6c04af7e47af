package com.ixvetec;

/**
 * Brand settings of the build. A blank API key runs the app in demo mode: the forum URL and
 * its API key are then asked for on the Demo screen (see util/NetworkConfig).
 */
public class BrandConstants {

	/**
	 * Base URL of the brand forum, without a trailing slash.
	 */
	public static final String BRAND_URL = "http://127.0.0.1";

	/**
	 * API key of the brand forum; blank means demo mode.
	 */
	public static final String API_KEY = "";

}
