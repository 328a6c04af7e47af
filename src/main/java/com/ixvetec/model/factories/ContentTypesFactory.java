/*
 * Maps the "contenttypes" object of a configuration reply to a ContentTypes bean, with one string
 * field per content type key. Keys are matched case-sensitively against capitalised names such as
 * "Album" and "BlogEntry", so a lowercase key is not picked up. Each setter runs only for a key
 * that is present and not JSON null, and keys not listed here are ignored.
 * ConfigurationInfoFactory calls it with the nested object, which may be null; null input gives
 * null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ContentTypes;

import org.json.JSONObject;

public class ContentTypesFactory implements ModelFactory<ContentTypes> {

	/**
	 * The instance is created once, when the class loads, and getFactory returns that same
	 * instance to every caller.
	 */
	private static ContentTypesFactory factory = new ContentTypesFactory();

	/**
	 * ContentTypesFactory is a singleton.  This method will return the
	 * one and only instance of ContentTypesFactory.
	 * @return Singleton instance of ContentTypesFactory
	 */
	public static ContentTypesFactory getFactory() {
		return factory;
	}

    /**
     * ============================================
     * JSON ContentTypes objects are found here
     * ============================================
     */
    private static final String ALBUM_JSON_FIELD = "Album";
    private static final String ARTICLE_JSON_FIELD = "Article";
    private static final String BLOGCOMMENT_JSON_FIELD = "BlogComment";
    private static final String BLOGENTRY_JSON_FIELD = "BlogEntry";
    private static final String FORUM_JSON_FIELD = "Forum";
    private static final String PICTURE_JSON_FIELD = "Picture";
    private static final String POST_JSON_FIELD = "Post";
    private static final String VISITORMESSAGE_JSON_FIELD = "VisitorMessage";


	/**
	 * Creates a single ContentTypes from the provided JSON data
	 * @param jsonObject JSON representing a single ContentTypes object.
	 */
	@Override
	public ContentTypes create(JSONObject jsonObject) {
		ContentTypes contenttypes = null;
		if ( jsonObject != null ) {
			// The bean is created before any key is read, so an empty JSON object still gives a
			// non-null ContentTypes with every field unset.
			contenttypes = new ContentTypes();

            if ( !jsonObject.isNull(ALBUM_JSON_FIELD) ) {
                // optString turns any value into text, so a number such as 5 is stored as "5".
                String album = jsonObject.optString(ALBUM_JSON_FIELD);
                contenttypes.setAlbum(album);
            }

            if ( !jsonObject.isNull(ARTICLE_JSON_FIELD) ) {
                String article = jsonObject.optString(ARTICLE_JSON_FIELD);
                contenttypes.setArticle(article);
            }

            if ( !jsonObject.isNull(BLOGCOMMENT_JSON_FIELD) ) {
                String blogcomment = jsonObject.optString(BLOGCOMMENT_JSON_FIELD);
                contenttypes.setBlogComment(blogcomment);
            }

            if ( !jsonObject.isNull(BLOGENTRY_JSON_FIELD) ) {
                String blogentry = jsonObject.optString(BLOGENTRY_JSON_FIELD);
                contenttypes.setBlogEntry(blogentry);
            }

            if ( !jsonObject.isNull(FORUM_JSON_FIELD) ) {
                String forum = jsonObject.optString(FORUM_JSON_FIELD);
                contenttypes.setForum(forum);
            }

            if ( !jsonObject.isNull(PICTURE_JSON_FIELD) ) {
                String picture = jsonObject.optString(PICTURE_JSON_FIELD);
                contenttypes.setPicture(picture);
            }

            if ( !jsonObject.isNull(POST_JSON_FIELD) ) {
                String post = jsonObject.optString(POST_JSON_FIELD);
                contenttypes.setPost(post);
            }

            if ( !jsonObject.isNull(VISITORMESSAGE_JSON_FIELD) ) {
                String visitormessage = jsonObject.optString(VISITORMESSAGE_JSON_FIELD);
                contenttypes.setVisitorMessage(visitormessage);
            }

		}
		return contenttypes;
	}

}
