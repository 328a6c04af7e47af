/*
 * Builds a BlogPostEditBlogResponse from a JSON reply. The blog id comes from "show", and the
 * title and post length limits come from "vboptions" and "response". When "response" holds a
 * "content" object, the limits are written twice: the "vboptions" values are set first, then
 * replaced by values read from "response", which fall back to "vboptions" and then to the class
 * defaults. The top-level "show" object is also copied into that "content" object, so the caller's
 * JSON is changed. A null input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogPostEditBlogResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogPostEditBlogResponseFactory implements ModelFactory<BlogPostEditBlogResponse> {

	private static BlogPostEditBlogResponseFactory factory = new BlogPostEditBlogResponseFactory();
	
	public static BlogPostEditBlogResponseFactory getFactory(){
		return factory;
	}
	
    /**
     * JSON Fields
     */
	private static final String SHOW_JSON_FIELD = "show";
	private static final String VBOPTIONS_JSON_FIELD = "vboptions";
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String CONTENT_JSON_FIELD = "content";
	
	private static final String BLOG_ID_JSON_FIELD = "blogid";
	private static final String TITLEMAXCHARS_JSON_FIELD = "titlemaxchars";
	private static final String POSTMINCHARS_JSON_FIELD = "postminchars";
	
	/**
	 * Default Content Values
	 */
	private static final int DEFAULT_TITLEMAXCHARS = 85;
	private static final int DEFAULT_POSTMINCHARS = 3;
	
	@Override
	public BlogPostEditBlogResponse create(JSONObject jsonObject) {
		BlogPostEditBlogResponse blogPostEditBlogResponse = null;
		if ( jsonObject != null ) {
			blogPostEditBlogResponse = new BlogPostEditBlogResponse();
			JSONObject show = null;
			// isNull is true both for a missing key and for JSON null. A "show" value that is not
			// an object leaves show null, and then no blog id is set.
			if ( !jsonObject.isNull(SHOW_JSON_FIELD) ) {
				show = jsonObject.optJSONObject(SHOW_JSON_FIELD);
				if( show != null && !show.isNull(BLOG_ID_JSON_FIELD) ){
					// Blogid
					String blogid = show.optString(BLOG_ID_JSON_FIELD);
					blogPostEditBlogResponse.setBlogid(blogid);
				}
			}
			
			if( !jsonObject.isNull(VBOPTIONS_JSON_FIELD) ){
				JSONObject vboptions = jsonObject.optJSONObject(VBOPTIONS_JSON_FIELD);
				if( vboptions != null && !vboptions.isNull(TITLEMAXCHARS_JSON_FIELD) ){
					// Max post title length
					int maxTitle = vboptions.optInt(TITLEMAXCHARS_JSON_FIELD);
					blogPostEditBlogResponse.setMaxTitleLength(maxTitle);
				}
				if( vboptions != null && !vboptions.isNull(POSTMINCHARS_JSON_FIELD) ){
					// Min post length
					int minPost = vboptions.optInt(POSTMINCHARS_JSON_FIELD);
					blogPostEditBlogResponse.setMinPostLength(minPost);
				}
			}
			if( !jsonObject.isNull(RESPONSE_JSON_FIELD) ){
				JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
				if( responseJSONObject != null && !responseJSONObject.isNull(CONTENT_JSON_FIELD) ){
					JSONObject contentJSONObject = responseJSONObject.optJSONObject(CONTENT_JSON_FIELD);
	        		if ( contentJSONObject != null ) {
	        			try {
							// When show is null, org.json's put removes any existing "show" key
							// from content instead of storing null.
							contentJSONObject.put(SHOW_JSON_FIELD, show);
						} catch (JSONException e) { }
	        			// The limit is looked up in "response", then "vboptions", then the
	        			// default. For example, no "titlemaxchars" in "response" and 100 in
	        			// "vboptions" gives 100; if neither has it, the result is 85.
	        			int maxTitle = responseJSONObject.optInt(TITLEMAXCHARS_JSON_FIELD,optVbOption(jsonObject,TITLEMAXCHARS_JSON_FIELD,DEFAULT_TITLEMAXCHARS));
	        			blogPostEditBlogResponse.setMaxTitleLength(maxTitle);
	        			int minPost = responseJSONObject.optInt(POSTMINCHARS_JSON_FIELD,optVbOption(jsonObject,POSTMINCHARS_JSON_FIELD,DEFAULT_POSTMINCHARS));
	        			blogPostEditBlogResponse.setMinPostLength(minPost);
	        		}
				}
			}
		}
		return blogPostEditBlogResponse;
	}

	/**
	 * Returns fallback when "vboptions" is missing or not an object, or when the field is missing
	 * or not numeric.
	 */
	private static int optVbOption(JSONObject jsonObject, String field, int fallback) {
		JSONObject vboptions = jsonObject.optJSONObject(VBOPTIONS_JSON_FIELD);
		return vboptions != null ? vboptions.optInt(field, fallback) : fallback;
	}

}
