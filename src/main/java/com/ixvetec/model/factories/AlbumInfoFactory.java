/*
 * Builds an AlbumInfo bean from the album object nested under the album key of a reply. If that
 * object is missing or not an object, an empty bean is returned; otherwise every field is copied,
 * with library defaults standing in for absent keys.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumInfo;

import org.json.JSONObject;

public class AlbumInfoFactory implements ModelFactory<AlbumInfo> {

	/** Constant(s) 
	 * ===========================================================================================*/
	private static final String ALBUM_JSON_FIELD = "album";

	private static final String ALBUMID_JSON_FIELD = "albumid";

	private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";

	private static final String DESCRIPTION_HTML_JSON_FIELD = "description_html";

	private static final String HASTHUMBNAIL_JSON_FIELD = "hasthumbnail";

	private static final String LASTPICTUREDATE_JSON_FIELD = "lastpicturedate";

	private static final String PICTURECOUNT_JSON_FIELD = "picturecount";

	private static final String PICTUREDATE_JSON_FIELD = "picturedate";

	private static final String PICTURETIME_JSON_FIELD = "picturetime";

	private static final String THUMBNAIL_DATELINE_JSON_FIELD = "thumbnail_dateline";

	private static final String TITLE_HTML_JSON_FIELD = "title_html";
	
	private static final String PICTUREURL_JSON_FIELD = "pictureurl";

	/** Singleton
	 * ===========================================================================================*/

	private static AlbumInfoFactory factory = new AlbumInfoFactory();

	/**
	 * 
	 * @return An instance of the AlbumInfoFactory
	 */
	public static AlbumInfoFactory getFactory() {
		return factory;
	}

	/** Implement ModelFactory Methods
	 * ===========================================================================================*/
	@Override
	public AlbumInfo create(JSONObject jsonObject) {
		// A non-null bean is always returned, so callers cannot tell a missing album from an empty
		// one by a null check.
		final AlbumInfo response = new AlbumInfo();

		// The fields sit one level down, under album, not on the object passed in.
		final JSONObject object = jsonObject.optJSONObject(ALBUM_JSON_FIELD);
		if (object != null) {
			// Unlike the other factories, fields are copied without isNull checks, so a missing
			// key sets 0 for numbers and an empty string for text rather than leaving a default.
			response.setAlbumId(object.optInt(ALBUMID_JSON_FIELD));
			response.setAttachmentId(object.optInt(ATTACHMENTID_JSON_FIELD));
			response.setDescriptionHtml(object.optString(DESCRIPTION_HTML_JSON_FIELD));
			// Any positive value means a thumbnail exists: 1 or 3 gives true, while 0, a negative
			// value or a missing key gives false.
			response.setHasThumbnail(object.optInt(HASTHUMBNAIL_JSON_FIELD) > 0);
			// The last picture date is read as an int, while picturedate and picturetime are kept
			// as strings.
			response.setLastPictureDate(object.optInt(LASTPICTUREDATE_JSON_FIELD));
			response.setPictureCount(object.optInt(PICTURECOUNT_JSON_FIELD));
			response.setPictureDate(object.optString(PICTUREDATE_JSON_FIELD));
			response.setPictureTime(object.optString(PICTURETIME_JSON_FIELD));
			response.setThumbnailDateline(object.optInt(THUMBNAIL_DATELINE_JSON_FIELD));
			response.setTitleHtml(object.optString(TITLE_HTML_JSON_FIELD));
			response.setPictureurl(object.optString(PICTUREURL_JSON_FIELD));
		}

		return response;
	}

}
