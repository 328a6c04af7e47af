/*
 * Walks response → HTML → editfolderbits and builds one PrivateEditFoldersItem for each entry,
 * using the shared item factory. The resulting list is stored on a PrivateEditFoldersResponse.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrivateEditFoldersResponseFactory implements ModelFactory<PrivateEditFoldersResponse> {
	
	private static PrivateEditFoldersResponseFactory factory = new PrivateEditFoldersResponseFactory();
	
	public static PrivateEditFoldersResponseFactory getFactory() {
		return factory;
	}
	
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String EDITFOLDERBITS_JSON_FIELD = "editfolderbits";

	@Override
	public PrivateEditFoldersResponse create(JSONObject jsonObject) {
		PrivateEditFoldersResponse response = new PrivateEditFoldersResponse();
		
		if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if (!jsonResponse.isNull(HTML_JSON_FIELD)) {
				JSONObject jsonHTML = jsonResponse.optJSONObject(HTML_JSON_FIELD);
				// When HTML is present but has no editfolderbits, an empty list is still stored.
				// When "response" or "HTML" is missing, the list is never set at all.
				ArrayList<PrivateEditFoldersItem> items = new ArrayList<PrivateEditFoldersItem>();
				if (!jsonHTML.isNull(EDITFOLDERBITS_JSON_FIELD)) {
					for (JSONObject o : JsonUtil.optJSONArray(jsonHTML.opt(EDITFOLDERBITS_JSON_FIELD))) {
						items.add(PrivateEditFoldersItemFactory.getFactory().create(o));
					}
				}
				response.setEditfoldersitem(items);
			}
		}
		 
		return response;
	}

}
