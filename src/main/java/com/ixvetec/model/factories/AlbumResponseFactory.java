/*
 * Builds an AlbumResponse listing an album's pictures from a reply with a response object and a
 * show object. Each entry of response.picturebits is built by PictureFactory and then given the
 * album id from response.albuminfo; the post time and post hash are copied alongside. From show it
 * reads only whether adding a picture is allowed.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumResponseFactory implements ModelFactory<AlbumResponse> {

	/** Constant(s) 
	 * ===========================================================================================*/

	private static final String RESPONSE_JSON_FIELD = "response";

	private static final String PICTUREBITS_JSON_FIELD = "picturebits";

	private static final String POSTHASH_JSON_FIELD = "posthash";

	private static final String POSTSTARTTIME_JSON_FIELD = "poststarttime";

	private static final String SHOW_JSON_FIELD = "show";

	private static final String ADD_PICTURE_OPTION_JSON_FIELD = "add_picture_option";

	private static final String ALBUMINFO_JSON_FIELD = "albuminfo";

	private static final String ALBUMID_JSON_FIELD = "albumid";

	/** Singleton
	 * ===========================================================================================*/

	private static AlbumResponseFactory factory = new AlbumResponseFactory();

	/**
	 * 
	 * @return An instance of the AlbumResponseFactory
	 */
	public static AlbumResponseFactory getFactory() {
		return factory;
	}

	/** Implement ModelFactory Methods
	 * ===========================================================================================*/

	@Override
	public AlbumResponse create(JSONObject jsonObject) {
		// A response bean is always returned; blocks whose keys are missing leave its defaults.
		AlbumResponse response = new AlbumResponse();

		// Only null or absence is checked here; the response value is then read as an object.
		if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			final JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);

			final ArrayList<Picture> items = new ArrayList<Picture>();
			final JSONObject albumInfo = jsonResponse.optJSONObject(ALBUMINFO_JSON_FIELD);
			// When albuminfo is absent or not an object, the album id falls back to 0.
			int albumId = albumInfo != null ? albumInfo.optInt(ALBUMID_JSON_FIELD) : 0;
			// JsonUtil.optJSONArray converts the raw picturebits value into a list of objects.
			final List<JSONObject> jsonItems = JsonUtil.optJSONArray(jsonResponse
					.opt(PICTUREBITS_JSON_FIELD));

			for (JSONObject o : jsonItems) {
				Picture item = PictureFactory.getFactory().create(o);
				// The album id set here replaces whatever PictureFactory put on the picture, so
				// every picture in the list carries the same album id.
				item.setAlbumId(albumId);
				items.add(item);
			}

			// optString gives an empty string for a missing key, so these two fields are set even
			// when absent.
			response.setPoststarttime(jsonResponse.optString(POSTSTARTTIME_JSON_FIELD));
			response.setPosthash(jsonResponse.optString(POSTHASH_JSON_FIELD));
			response.setPictures(items);
		}

		// Only an integer value of exactly 1 grants adding pictures: 1 or "1" gives true, while 0
		// or 2 gives false. A missing show object leaves the bean's default.
		if (jsonObject.optJSONObject(SHOW_JSON_FIELD) != null) {
			response.setCanAddPicture(jsonObject.optJSONObject(SHOW_JSON_FIELD).optInt(
					ADD_PICTURE_OPTION_JSON_FIELD) == 1);
		}

		return response;
	}

}
