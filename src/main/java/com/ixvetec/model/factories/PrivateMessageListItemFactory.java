/*
 * Builds one PrivateMessageListItem from a message-list entry. Title, id, send time and unread
 * state come from the nested "pm" object. Recipients come from the "userbit" array, one
 * RecipientInfo for each entry that has a "userinfo" object.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateMessageListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrivateMessageListItemFactory implements ModelFactory<PrivateMessageListItem> {
	
	private static PrivateMessageListItemFactory factory = new PrivateMessageListItemFactory();
	
	public static PrivateMessageListItemFactory getFactory() {
		return factory;
	}
	
	private static final String PM_JSON_FIELD = "pm";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String PMID_JSON_FIELD = "pmid";
	private static final String SENDTIME_JSON_FIELD = "sendtime";
	private static final String STATUSICON_JSON_FIELD = "statusicon";
	private static final String SHOW_JSON_FIELD = "show";
	private static final String USERBIT_JSON_FIELD = "userbit";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String USERINFO_JSON_FIELD = "userinfo";

	@Override
	public PrivateMessageListItem create(JSONObject jsonObject) {
		PrivateMessageListItem response = new PrivateMessageListItem();
		
		// pmid is set only inside this branch. The list factory relies on that, dropping any item
		// whose pmid is still null.
		if (!jsonObject.isNull(PM_JSON_FIELD)) {
			JSONObject jsonPM = jsonObject.optJSONObject(PM_JSON_FIELD);
			response.setTitle(jsonPM.optString(TITLE_JSON_FIELD));
			response.setPmid(jsonPM.optString(PMID_JSON_FIELD));
			response.setSendtime(jsonPM.optString(SENDTIME_JSON_FIELD));
			// optString returns "" for a missing key, so equals never sees null. The item is
			// unread only when statusicon is exactly "new".
			response.setUnread(jsonPM.optString(STATUSICON_JSON_FIELD).equals("new"));
		}
		
		if  (!jsonObject.isNull(SHOW_JSON_FIELD)) {
			JSONObject jsonSHOW = jsonObject.optJSONObject(SHOW_JSON_FIELD);
			if (jsonSHOW != null && !jsonSHOW.isNull(STATUSICON_JSON_FIELD)) {
				
			}
		}
		
		if (!jsonObject.isNull(USERBIT_JSON_FIELD)) {
			List<JSONObject> jsonUSERBIT = JsonUtil.optJSONArray(jsonObject.opt(USERBIT_JSON_FIELD));
			ArrayList<PrivateMessageListItem.RecipientInfo> recipients = new ArrayList<PrivateMessageListItem.RecipientInfo>();
			for (JSONObject o : jsonUSERBIT) {
				// Entries without userinfo are skipped, so the recipient list can be shorter than
				// the userbit array.
				if (!o.isNull(USERINFO_JSON_FIELD)) {
					JSONObject jsonUSERINFO = o.optJSONObject(USERINFO_JSON_FIELD);
					// RecipientInfo is an inner class, so each instance is created through, and
					// bound to, the item being built.
					PrivateMessageListItem.RecipientInfo info = response.new RecipientInfo();
					info.setUsername(jsonUSERINFO.optString(USERNAME_JSON_FIELD));
					// The user id is kept as a string, like pmid, even though the folder factories
					// read their ids as integers.
					info.setUserid(jsonUSERINFO.optString(USERID_JSON_FIELD));
					recipients.add((info));
				}
			}
			response.setRecipientinfos(recipients);
		}
		
		return response;
	}

}
