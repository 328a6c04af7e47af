/*
 * Builds a PrivateShowPMResponse from a reply by walking response, then HTML, and reading two
 * optional objects under it. The postbit object is handed to PostFactory and becomes the message
 * body. The pm object supplies pmid, title, recipients and fromusername. A missing level only
 * leaves the matching setters uncalled.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateShowPMResponse;

import org.json.JSONObject;

public class PrivateShowPMResponseFactory implements ModelFactory<PrivateShowPMResponse> {

	
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String POSTBIT_JSON_FIELD = "postbit";
	private static final String PM_JSON_FIELD = "pm";
	private static final String PMID_JSON_FIELD = "pmid";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String RECIPIENTS_JSON_FIELD = "recipients";
	private static final String FROMUSERNAME_JSON_FIELD = "fromusername";
	

	/**
	 * One shared instance serves every caller, since create keeps no state between calls.
	 */
	private static PrivateShowPMResponseFactory factory = new PrivateShowPMResponseFactory();

	public static PrivateShowPMResponseFactory getFactory() {
		return factory;
	}

	@Override
	public PrivateShowPMResponse create(JSONObject jsonObject) {
		PrivateShowPMResponse response = new PrivateShowPMResponse();
		JSONObject html = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		// Each step becomes null when its key is absent or not an object, so the lookups below
		// test html once instead of nesting.
		html = html == null ? null : html.optJSONObject(HTML_JSON_FIELD);
		JSONObject obj = html == null ? null : html.optJSONObject(POSTBIT_JSON_FIELD);
		if (obj != null){
			response.setBody(PostFactory.getFactory().create(obj));
		}
		// obj is reused for the pm block because the postbit object was already used above.
		obj = html == null ? null : html.optJSONObject(PM_JSON_FIELD);
		if (obj != null){
			// optInt gives 0 for an absent or non-numeric pmid, and optString gives empty strings,
			// so an empty pm object still sets every property.
			response.setPmid(obj.optInt(PMID_JSON_FIELD));
			response.setTitle(obj.optString(TITLE_JSON_FIELD));
			response.setRecipients(obj.optString(RECIPIENTS_JSON_FIELD));
			response.setFromusername(obj.optString(FROMUSERNAME_JSON_FIELD));
		}
		return response;
	}

}
