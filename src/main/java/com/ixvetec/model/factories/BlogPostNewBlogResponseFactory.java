/*
 * Builds a BlogPostNewBlogResponse from a JSON reply. Fields are set only when "response" holds a
 * non-null "content". The title and post length limits come from "response" itself, with class
 * defaults. The categories, post hash and start time come from "content". The top-level "show"
 * object is copied into that "content" object, which changes the caller's JSON. A null input gives
 * null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogPostNewBlogResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogPostNewBlogResponseFactory implements ModelFactory<BlogPostNewBlogResponse> {

	private static BlogPostNewBlogResponseFactory factory = new BlogPostNewBlogResponseFactory();
	
	public static BlogPostNewBlogResponseFactory getFactory(){
		return factory;
	}
	
    /**
     * JSON Fields
     */
	private static final String SHOW_JSON_FIELD = "show";
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String CONTENT_JSON_FIELD = "content";
	private static final String TITLEMAXCHARS_JSON_FIELD = "titlemaxchars";
	private static final String POSTMINCHARS_JSON_FIELD = "postminchars";
	private static final String POSTHASH_JSON_FIELD = "posthash";
	private static final String POSTSTARTTIME_JSON_FIELD = "poststarttime";

	private static String CATEGORIES_JSON_FIELD = "globalcategorybits";
	
	/**
	 * Default Content Values
	 */
	private static final int DEFAULT_TITLEMAXCHARS = 85;
	private static final int DEFAULT_POSTMINCHARS = 3;
	
	
	@Override
	public BlogPostNewBlogResponse create(JSONObject jsonObject) {
		BlogPostNewBlogResponse blogPostNewBlogResponse = null;
		if ( jsonObject != null ) {
			blogPostNewBlogResponse = new BlogPostNewBlogResponse();
			JSONObject show = null;
			if ( !jsonObject.isNull(SHOW_JSON_FIELD) ) {
				show = jsonObject.optJSONObject(SHOW_JSON_FIELD);
			}
			if ( !jsonObject.isNull(RESPONSE_JSON_FIELD) ) {
				JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        		if ( responseJSONObject != null && !responseJSONObject.isNull(CONTENT_JSON_FIELD)) {
        			// The default applies when the key is missing or not numeric, so no
        			// "titlemaxchars" gives 85 and no "postminchars" gives 3. Unlike the edit
        			// factory, "vboptions" is never consulted.
        			int maxTitle = responseJSONObject.optInt(TITLEMAXCHARS_JSON_FIELD,DEFAULT_TITLEMAXCHARS);
        			blogPostNewBlogResponse.setMaxTitleLength(maxTitle);
        			int minPost = responseJSONObject.optInt(POSTMINCHARS_JSON_FIELD,DEFAULT_POSTMINCHARS);
        			blogPostNewBlogResponse.setMinPostLength(minPost);
        			
        			JSONObject contentJSONObject = responseJSONObject.optJSONObject(CONTENT_JSON_FIELD);
	        		if ( contentJSONObject != null ) {
	        			try {
							// A null show, from a missing "show" key, removes any "show" key from
							// content, because that is what org.json's put does with null.
							contentJSONObject.put(SHOW_JSON_FIELD, show);
						} catch (JSONException e) { }
						// Next, pull in the Categories
	        			if ( !contentJSONObject.isNull(CATEGORIES_JSON_FIELD) ) {
							// opt returns the raw value, whatever its JSON type.
							// JsonUtil.optModelObjectList converts it into a list using
							// BlogCategoryFactory.
							Object categories = contentJSONObject.opt(CATEGORIES_JSON_FIELD);
							blogPostNewBlogResponse.setCategories(JsonUtil.optModelObjectList(categories, BlogCategoryFactory.getFactory()));
						}
	        			// These two fields are read without an isNull check, so a missing
	        			// "posthash" gives an empty string and a missing "poststarttime" gives 0.
	        			blogPostNewBlogResponse.setPosthash(contentJSONObject.optString(POSTHASH_JSON_FIELD));
	        			blogPostNewBlogResponse.setPoststarttime(contentJSONObject.optInt(POSTSTARTTIME_JSON_FIELD));
	        		}
        		}
			}
		}
		return blogPostNewBlogResponse;
	}

}
