/*
 * Builds a PictureComment from the object nested under the "message" key of its input. That inner
 * object has its own "message" field, which holds the comment text. If the wrapper has no such
 * object, the comment comes back blank.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PictureComment;

import org.json.JSONObject;

public class PictureCommentFactory implements ModelFactory<PictureComment> {

	private static PictureCommentFactory factory = new PictureCommentFactory();

	public static PictureCommentFactory getFactory() {
		return factory;
	}

	private static final String MESSAGE_JSON_FIELD = "message";
	private static final String COMMENTID_JSON_FIELD = "commentid";
	private static final String DATE_JSON_FIELD = "date";
	private static final String TIME_JSON_FIELD = "time";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String AVATARURL_JSON_FIELD = "avatarurl";

	@Override
	public PictureComment create(JSONObject jsonObject) {
		PictureComment response = new PictureComment();

		// optJSONObject gives null when the key is missing or holds something other than an
		// object, so this branch is skipped in both cases.
		JSONObject object = jsonObject.optJSONObject(MESSAGE_JSON_FIELD);
		if (object != null) {
			// Missing strings become "" and missing integers become 0 through optString and
			// optInt.
			response.setAvatarUrl(object.optString(AVATARURL_JSON_FIELD));
			response.setCommentId(object.optInt(COMMENTID_JSON_FIELD));
			response.setDate(object.optString(DATE_JSON_FIELD));
			response.setTime(object.optString(TIME_JSON_FIELD));
			response.setMessage(object.optString(MESSAGE_JSON_FIELD));
			response.setUserId(object.optInt(USERID_JSON_FIELD));
			response.setUsername(object.optString(USERNAME_JSON_FIELD));
		}
		return response;
	}

}
