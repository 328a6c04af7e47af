/*
 * Turns a buddy-list reply into a ProfileBuddylistResponse by descending response, then HTML. It
 * parses the buddylist and incominglist entries into lists through JsonUtil.optModelObjectList
 * with the shared FriendFactory. Every level is checked for JSON null and for a non-object value,
 * so a partial reply only leaves the lists unset.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ProfileBuddylistResponse;

import org.json.JSONObject;

public class ProfileBuddylistResponseFactory implements ModelFactory<ProfileBuddylistResponse> {

	
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String BUDDYLIST_JSON_FIELD = "buddylist";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String INCOMINGLIST_JSON_FIELD = "incominglist";

	private static ProfileBuddylistResponseFactory factory = new ProfileBuddylistResponseFactory();

	public static ProfileBuddylistResponseFactory getFactory() {
		return factory;
	}

	@Override
	public ProfileBuddylistResponse create(JSONObject jsonObject) {
		// Stays null only for null input; any other input gets an object, even when none of the
		// nested keys exist.
		ProfileBuddylistResponse profile_buddylist = null;
		if (jsonObject != null) {
			profile_buddylist = new ProfileBuddylistResponse();
			// isNull is true both for a missing key and for an explicit JSON null; optJSONObject
			// then screens out values that are present but are not objects.
			if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
				JSONObject responseJSONObject = jsonObject
						.optJSONObject(RESPONSE_JSON_FIELD);
				if (responseJSONObject != null) {
					if (!responseJSONObject.isNull(HTML_JSON_FIELD)) {
						JSONObject hTMLJSONObject = responseJSONObject
								.optJSONObject(HTML_JSON_FIELD);
						if (hTMLJSONObject != null) {
							if (!hTMLJSONObject.isNull(BUDDYLIST_JSON_FIELD)) {
								// The raw value from opt is passed as is, so converting it into a
								// list is left to JsonUtil.
								profile_buddylist.setBuddylist(JsonUtil.optModelObjectList(
										hTMLJSONObject.opt(BUDDYLIST_JSON_FIELD),
										FriendFactory.getFactory()));
							}
							// Read independently of buddylist, so either list may be set without
							// the other.
							if (!hTMLJSONObject.isNull(INCOMINGLIST_JSON_FIELD)) {
								profile_buddylist.setIncominglist(JsonUtil.optModelObjectList(
										hTMLJSONObject.opt(INCOMINGLIST_JSON_FIELD),
										FriendFactory.getFactory()));
							}
						}
					}
				}
			}
		}
		return profile_buddylist;
	}

}
