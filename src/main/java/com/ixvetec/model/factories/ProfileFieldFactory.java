/*
 * Maps one profile field entry, an object wrapping a profilefield object, onto a ProfileField. Its
 * id, title and value are copied as strings. ProfileCategoryFactory uses the shared instance to
 * parse a category's fields list.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ProfileField;

import org.json.JSONObject;

public class ProfileFieldFactory implements ModelFactory<ProfileField> {

	
	private static final String PROFILEFIELD_JSON_FIELD = "profilefield";
	private static final String VALUE_JSON_FIELD = "value";
	private static final String PROFILEFIELDID_JSON_FIELD = "profilefieldid";
	private static final String TITLE_JSON_FIELD = "title";

	private static ProfileFieldFactory factory = new ProfileFieldFactory();

	public static ProfileFieldFactory getFactory() {
		return factory;
	}

	@Override
	public ProfileField create(JSONObject jsonObject) {
		// Null only for null input; a wrapper lacking profilefield still yields an empty
		// ProfileField.
		ProfileField profileField = null;
		if (jsonObject != null){
			profileField = new ProfileField();
			if (!jsonObject.isNull(PROFILEFIELD_JSON_FIELD)){
				JSONObject profilefieldJSONObject = jsonObject.optJSONObject(PROFILEFIELD_JSON_FIELD);
				if (profilefieldJSONObject != null){
					if (!profilefieldJSONObject.isNull(PROFILEFIELDID_JSON_FIELD)){
						// optString stores the id as text, so a numeric 5 becomes "5".
						profileField.setProfilefieldid(profilefieldJSONObject.optString(PROFILEFIELDID_JSON_FIELD));
					}
					if (!profilefieldJSONObject.isNull(TITLE_JSON_FIELD)){
						profileField.setTitle(profilefieldJSONObject.optString(TITLE_JSON_FIELD));
					}
					// Each key is checked on its own, so a JSON null value leaves that property as
					// the ProfileField constructor set it.
					if (!profilefieldJSONObject.isNull(VALUE_JSON_FIELD)){
						profileField.setValue(profilefieldJSONObject.optString(VALUE_JSON_FIELD));
					}
				}
			}
		}
		return profileField;
	}

}
