/*
 * Builds a Friend from a friend-list entry: the "friendcheck_checked" flag is read from the entry
 * itself, and avatar, id, name and title come from its nested "user" object. A null argument
 * returns null, and keys that are missing or JSON null leave the bean's values untouched.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Friend;

import org.json.JSONObject;

public class FriendFactory implements
	ModelFactory<Friend> {

    private static FriendFactory factory = new FriendFactory();

    public static FriendFactory getFactory() {
	return factory;
    }

    // friendcheck_checked field
    private static final String FRIENDCHECK_CHECKED_JSON_FIELD = "friendcheck_checked";

    // user
    private static final String USER_JSON_FIELD = "user";

    // avatarurl
    private static final String AVATARURL_JSON_FIELD = "avatarurl";

    // userid
    private static final String USERID_JSON_FIELD = "userid";

    // username
    private static final String USERNAME_JSON_FIELD = "username";

    // usertitle
    private static final String USERTITLE_JSON_FIELD = "usertitle";

    public Friend create(JSONObject jsonObject) {
	Friend friend = null;
	if (jsonObject != null) {
	    friend = new Friend();

	    if (!jsonObject.isNull(FRIENDCHECK_CHECKED_JSON_FIELD)) {
		friend.setAlreadyFriend(JsonUtil.optBoolean(jsonObject,
			FRIENDCHECK_CHECKED_JSON_FIELD));
	    }

	    if (!jsonObject.isNull(USER_JSON_FIELD)) {
		JSONObject userJSONObject = jsonObject
			.optJSONObject(USER_JSON_FIELD);

		// optJSONObject returns null when "user" holds something other than an object, so in that
		// case this check skips the user details.
		if (userJSONObject != null) {
		    if (!userJSONObject.isNull(AVATARURL_JSON_FIELD)) {
			friend.setAvatarurl(userJSONObject
				.optString(AVATARURL_JSON_FIELD));
		    }
		    if (!userJSONObject.isNull(USERID_JSON_FIELD)) {
			// The user id is stored as the string optString gives.
			friend.setUserid(userJSONObject
				.optString(USERID_JSON_FIELD));
		    }
		    if (!userJSONObject.isNull(USERNAME_JSON_FIELD)) {
			friend.setUsername(userJSONObject
				.optString(USERNAME_JSON_FIELD));
		    }
		    if (!userJSONObject.isNull(USERTITLE_JSON_FIELD)) {
			friend.setUsertitle(userJSONObject
				.optString(USERTITLE_JSON_FIELD));
		    }
		}
	    }
	}
	return friend;
    }
}
