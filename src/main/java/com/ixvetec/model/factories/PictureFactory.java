/*
 * Fills a Picture bean from the object nested under the "picture" key. If that object is missing,
 * the Picture is returned unfilled.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Picture;

import org.json.JSONObject;

public class PictureFactory implements ModelFactory<Picture> {

	private static PictureFactory factory = new PictureFactory();

	public static PictureFactory getFactory() {
		return factory;
	}

	private static final String PICTURE_JSON_FIELD = "picture";

	@Override
	public Picture create(JSONObject jsonObject) {
		Picture response = new Picture();

		JSONObject object = jsonObject.optJSONObject(PICTURE_JSON_FIELD);
		if (object != null) {
			response.setAttachmentId(object.optInt("attachmentid"));
			response.setCaptionPreview(object.optString("caption_preview"));
			// Any positive number counts as having a thumbnail. Zero, a negative value or a
			// missing key counts as none.
			response.setHasThumbnail(object.optInt("hasthumbnail") > 0);
			response.setPictureUrl(object.optString("pictureurl"));
			response.setThumbnailDateline(object.optInt("thumbnail_dateline"));
		}

		return response;
	}

}
