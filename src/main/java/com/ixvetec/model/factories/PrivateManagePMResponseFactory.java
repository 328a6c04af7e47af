/*
 * Reads the "messageids" value as a string into a PrivateManagePMResponse. A missing key gives "",
 * because optString is used.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateManagePMResponse;

import org.json.JSONObject;

public class PrivateManagePMResponseFactory implements ModelFactory<PrivateManagePMResponse> {
	
	private static PrivateManagePMResponseFactory factory = new PrivateManagePMResponseFactory();
	
	public static PrivateManagePMResponseFactory getFactory() {
		return factory;
	}
	
	private static final String MESSAGEIDS_JSON_FIELD = "messageids";

	@Override
	public PrivateManagePMResponse create(JSONObject jsonObject) {
		PrivateManagePMResponse response = new PrivateManagePMResponse();
		response.setMessageids(jsonObject.optString(MESSAGEIDS_JSON_FIELD));
		return response;
	}

}
