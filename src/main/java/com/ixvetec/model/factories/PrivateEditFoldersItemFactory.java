/*
 * Copies the folder id, name and total from one JSON object into a PrivateEditFoldersItem. Each
 * field is set only when its key is present and not JSON null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateEditFoldersItem;

import org.json.JSONObject;

public class PrivateEditFoldersItemFactory implements ModelFactory<PrivateEditFoldersItem> {
	
	private static PrivateEditFoldersItemFactory factory = new PrivateEditFoldersItemFactory();
	
	public static PrivateEditFoldersItemFactory getFactory(){
		return factory;
	}
	
	private static final String FOLDERNAME_JSON_FIELD = "foldername";
	private static final String FOLDERTOTAL_JSON_FIELD = "foldertotal";
	private static final String FOLDERID_JSON_FIELD = "folderid";

	@Override
	public PrivateEditFoldersItem create(JSONObject jsonObject) {
		PrivateEditFoldersItem response = new PrivateEditFoldersItem();
		
		// Skipping missing keys keeps the bean's defaults, where a bare optInt would force them to
		// 0.
		if (!jsonObject.isNull(FOLDERID_JSON_FIELD)) {
			response.setFolderid(jsonObject.optInt(FOLDERID_JSON_FIELD));
		}
		
		if (!jsonObject.isNull(FOLDERNAME_JSON_FIELD)) {
			response.setFoldername(jsonObject.optString(FOLDERNAME_JSON_FIELD));
		}
		
		if (!jsonObject.isNull(FOLDERTOTAL_JSON_FIELD)) {
			response.setFoldertotal(jsonObject.optInt(FOLDERTOTAL_JSON_FIELD));
		}
		
		return response;
	}

}
