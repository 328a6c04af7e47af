/*
 * Builds a VisitorMessage from JSON whose fields sit inside an object under "message". That inner
 * object holds its own "message" text field alongside avatar URL, time and author data.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.VisitorMessage;

import org.json.JSONObject;

public class VisitorMessageFactory implements ModelFactory<VisitorMessage> {

	private static VisitorMessageFactory factory = new VisitorMessageFactory();

	private static final String MESSAGE_JSON_FIELD = "message";
	private static final String AVATARURL_JSON_FIELD = "avatarurl";
	private static final String DATE_JSON_FIELD = "time";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String USERID_JSON_FIELD = "userid";

	public static VisitorMessageFactory getFactory() {
		return factory;
	}

	public VisitorMessage create(JSONObject json) {
		VisitorMessage m = null;

		// A null input yields null. Otherwise a message object is returned even if "message" is
		// missing or not an object, and in that case all of its fields keep their defaults.
		if (json != null) {
			m = new VisitorMessage();
			if (!json.isNull(MESSAGE_JSON_FIELD)) {
				final JSONObject messageJSON = json
						.optJSONObject(MESSAGE_JSON_FIELD);
				if (messageJSON != null) {
					if (!messageJSON.isNull(AVATARURL_JSON_FIELD)) {
						m.setAvatarurl(messageJSON
								.optString(AVATARURL_JSON_FIELD));
					}
					// The inner "message" key holds the text itself and reuses the same constant
					// as the outer key.
					if (!messageJSON.isNull(MESSAGE_JSON_FIELD)) {
						m.setMessage(messageJSON.optString(MESSAGE_JSON_FIELD));
					}
					if (!messageJSON.isNull(DATE_JSON_FIELD)) {
						// time is read with optLong, so a non-numeric value becomes 0 before
						// JsonUtil.optDate converts it.
						m.setDate(JsonUtil.optDate(messageJSON
								.optLong(DATE_JSON_FIELD)));
					}
					if (!messageJSON.isNull(USERID_JSON_FIELD)) {
						m.setUserid(messageJSON.optString(USERID_JSON_FIELD));
					}
					if (!messageJSON.isNull(USERNAME_JSON_FIELD)) {
						m.setUsername(messageJSON
								.optString(USERNAME_JSON_FIELD));
					}
				}
			}

		}

		return m;
	}
}
