/*
 * Flattens the message list from response → HTML → messagelist_periodgroups, where each group
 * holds its own messagelistbits. Every entry goes through PrivateMessageListItemFactory. Only
 * items that got a pmid are kept, and each is stamped with the folder id from the HTML object. The
 * items stay in group order, then entry order.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrivateMessageListResponseFactory implements ModelFactory<PrivateMessageListResponse> {
	
	private static PrivateMessageListResponseFactory factory = new PrivateMessageListResponseFactory();
	
	public static PrivateMessageListResponseFactory getFactory() {
		return factory;
	}
	
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String MESSAGELIST_PERIODGROUPS_JSON_FIELD = "messagelist_periodgroups";
	private static final String MESSAGELISTBITS_JSON_FIELD = "messagelistbits";
	private static final String FOLDERID_JSON_FIELD = "folderid";

	@Override
	public PrivateMessageListResponse create(JSONObject jsonObject) {
		PrivateMessageListResponse response = new PrivateMessageListResponse();
		
		if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if (!jsonResponse.isNull(HTML_JSON_FIELD)) {
				JSONObject jsonHTML = jsonResponse.optJSONObject(HTML_JSON_FIELD);
				// The folder id is read once and copied to every kept item. It is 0 when the key
				// is missing.
				int folderid = jsonHTML.optInt(FOLDERID_JSON_FIELD);
				ArrayList<PrivateMessageListItem> items = new ArrayList<PrivateMessageListItem>();
				for (JSONObject periodGroup :JsonUtil.optJSONArray(jsonHTML.opt(MESSAGELIST_PERIODGROUPS_JSON_FIELD))) {
					for (JSONObject o : JsonUtil.optJSONArray(periodGroup.opt(MESSAGELISTBITS_JSON_FIELD))) {
						PrivateMessageListItem item = PrivateMessageListItemFactory.getFactory().create(o);
						// The item factory sets pmid only from a "pm" object, using optString,
						// which yields a string and not null. So this check drops exactly the
						// entries that have no "pm" data.
						if (item.getPmid() != null) {
							item.setFolderid(folderid);
							items.add(item);
						}
					}
				}
				// When HTML is present, a list is always stored, possibly empty. When "response"
				// or "HTML" is missing, the list is left unset.
				response.setMesssagelistbits(items);
			}
		}
		
		return response;
	}

}
