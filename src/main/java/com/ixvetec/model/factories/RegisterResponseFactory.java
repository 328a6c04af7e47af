/*
 * Assembles a registration form description from a reply. Custom profile fields from three
 * response groups are merged into one list through CustomProfileFieldFactory. The forum and COPPA
 * rule texts come from vbphrase, and the COPPA switch comes from vboptions. The three top-level
 * blocks are read independently, so any of them may be absent.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.RegisterResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisterResponseFactory implements ModelFactory<RegisterResponse> {

	
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String CUSTOMFIELDS_PROFILE_JSON_FIELD = "customfields_profile";
	private static final String CUSTOMFIELDS_OTHER_JSON_FIELD = "customfields_other";
	private static final String CUSTOMFIELDS_OPTION_JSON_FIELD = "customfields_option";
	private static final String VBOPTIONS_JSON_FIELD = "vboptions";
	private static final String USECOPPA_JSON_FIELD = "usecoppa";
	private static final String VBPHRASE_JSON_FIELD = "vbphrase";
	private static final String FORUM_RULES_DESCRIPTION_JSON_FIELD = "forum_rules_description";
	private static final String COPPA_RULES_DESCRIPTION_JSON_FIELD = "coppa_rules_description";

	private static RegisterResponseFactory factory = new RegisterResponseFactory();

	public static RegisterResponseFactory getFactory() {
		return factory;
	}

	@Override
	public RegisterResponse create(JSONObject jsonObject) {
		// Null only for null input; otherwise a RegisterResponse is returned with whichever blocks
		// were present filled in.
		RegisterResponse registerResponse = null;
		if (jsonObject != null){
			registerResponse = new RegisterResponse();
			JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if(responseJSONObject != null){
				// One list collects the groups in a fixed order: profile, then other, then option.
				// For example, 2 profile, 0 other and 1 option entries give a list of 3 with the
				// option field last.
				ArrayList<CustomProfileField> fields = new ArrayList<CustomProfileField>();
				Object customProfileFields = responseJSONObject.opt(CUSTOMFIELDS_PROFILE_JSON_FIELD);
				if(customProfileFields != null){
					// JsonUtil.optJSONArray takes the raw value and yields the JSONObjects to
					// iterate; each one is converted by the shared factory and appended in order.
					for(JSONObject obj : JsonUtil.optJSONArray(customProfileFields)){
						fields.add(CustomProfileFieldFactory.getFactory().create(obj));
					}
				}
				// The variable is reused for the second group; each group has its own null guard,
				// so a missing group adds nothing.
				customProfileFields = responseJSONObject.opt(CUSTOMFIELDS_OTHER_JSON_FIELD);
				if(customProfileFields != null){
					for(JSONObject obj : JsonUtil.optJSONArray(customProfileFields)){
						fields.add(CustomProfileFieldFactory.getFactory().create(obj));
					}
				}
				customProfileFields = responseJSONObject.opt(CUSTOMFIELDS_OPTION_JSON_FIELD);
				if(customProfileFields != null){
					for(JSONObject obj : JsonUtil.optJSONArray(customProfileFields)){
						fields.add(CustomProfileFieldFactory.getFactory().create(obj));
					}
				}
				// Set whenever response is an object, even when all three groups are missing,
				// which gives an empty list instead of an unset property.
				registerResponse.setCustomProfileFields(fields);
			}
			JSONObject vbphraseJSONObject = jsonObject.optJSONObject(VBPHRASE_JSON_FIELD);
			if (vbphraseJSONObject != null){
				// optString gives an empty string for a missing description, so both rule texts
				// are set once vbphrase is present.
				registerResponse.setForumRules(vbphraseJSONObject.optString(FORUM_RULES_DESCRIPTION_JSON_FIELD));
				registerResponse.setCoppaRules(vbphraseJSONObject.optString(COPPA_RULES_DESCRIPTION_JSON_FIELD));
			}
			JSONObject vbOptionsJSONObject = jsonObject.optJSONObject(VBOPTIONS_JSON_FIELD);
			if (vbOptionsJSONObject != null){
				// optInt gives 0 when usecoppa is absent or not numeric.
				registerResponse.setUseCoppa(vbOptionsJSONObject.optInt(USECOPPA_JSON_FIELD));
			}
		}
		return registerResponse;
	}

}
