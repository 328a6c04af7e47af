/*
 * Turns an edit-profile reply into an EditProfileResponse by walking "response" and then "HTML".
 * Each entry under "customfields", "required" first and "regular" second, is passed to
 * CustomProfileFieldFactory, and the "bbuserinfo" object supplies the parent email and COPPA flag.
 * A null argument returns null, and a reply without "response" or "HTML" returns a bean with none
 * of these set.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.EditProfileResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditProfileResponseFactory implements
	ModelFactory<EditProfileResponse> {

    private static EditProfileResponseFactory factory = new EditProfileResponseFactory();

    public static EditProfileResponseFactory getFactory() {
	return factory;
    }

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String HTML_JSON_FIELD = "HTML";
    private static final String CUSTOMFIELDS_PROFILE_JSON_FIELD = "customfields";
    private static final String REQUIRED_JSON_FIELD = "required";
    private static final String REGULAR_JSON_FIELD = "regular";
    private static final String BIRTHDAYBIT_JSON_FIELD = "birthdaybit";
    private static final String BBUSERINFO_JSON_FIELD = "bbuserinfo";
    private static final String COPPAUSER_JSON_FIELD = "coppauser";
    private static final String PARENTEMAIL_JSON_FIELD = "parentemail";

    public EditProfileResponse create(JSONObject jsonObject) {
	EditProfileResponse editProfileResponse = null;
	if (jsonObject != null) {
	    editProfileResponse = new EditProfileResponse();
	    JSONObject responseJSONObject = jsonObject
		    .optJSONObject(RESPONSE_JSON_FIELD);
	    if (responseJSONObject != null) {
		JSONObject htmlJSONObject = responseJSONObject
			.optJSONObject(HTML_JSON_FIELD);
		if (htmlJSONObject != null) {
		    // The list is set whenever "HTML" exists, so callers get an empty list rather than
		    // none when "customfields" is absent.
		    ArrayList<CustomProfileField> fields = new ArrayList<CustomProfileField>();
		    JSONObject customProfileFields = htmlJSONObject
			    .optJSONObject(CUSTOMFIELDS_PROFILE_JSON_FIELD);
		    if (customProfileFields != null) {
			Object requiredFields = customProfileFields
				.opt(REQUIRED_JSON_FIELD);
			if (requiredFields != null) {
			    // Required fields are added before regular ones, so the list keeps that order.
			    for (JSONObject obj : JsonUtil
				    .optJSONArray(requiredFields)) {
				fields.add(CustomProfileFieldFactory.getFactory()
					.create(obj));
			    }
			}
			Object regularFields = customProfileFields
				.opt(REGULAR_JSON_FIELD);
			if (regularFields != null) {
			    for (JSONObject obj : JsonUtil
				    .optJSONArray(regularFields)) {
				fields.add(CustomProfileFieldFactory.getFactory()
					.create(obj));
			    }
			}
		    }
		    editProfileResponse.setCustomProfileFields(fields);

		    // Birthday data is looked up but not used
		    htmlJSONObject.optJSONObject(BIRTHDAYBIT_JSON_FIELD);
		    JSONObject userInfoFields = htmlJSONObject
			    .optJSONObject(BBUSERINFO_JSON_FIELD);
		    if (userInfoFields != null) {
			// optString and optInt fall back to "" and 0 when these keys are missing.
			editProfileResponse
			    .setParentEmail(userInfoFields.optString(PARENTEMAIL_JSON_FIELD));
			editProfileResponse.setCoppaUser(userInfoFields
				.optInt(COPPAUSER_JSON_FIELD));
		    }
		}
	    }
	}
	return editProfileResponse;
    }
}
