/*
 * Builds a CustomProfileField from one JSON entry by reading the "custom_field_holder" object
 * inside it. The nested "profilefield" object supplies type, optional flag, title, description and
 * current value, "selectbits" or "radiobits" supply the option list, and "profilefieldname"
 * supplies the field name. create keeps no state between calls, so the one shared instance from
 * getFactory serves every caller.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CustomProfileField;

import java.util.ArrayList;

import org.json.JSONObject;

public class CustomProfileFieldFactory
    implements
    ModelFactory<CustomProfileField> {
    
    public static CustomProfileFieldFactory getFactory() {
        return factory;
    }

    private static final String TYPE_JSON_FIELD = "type";
    private static final String OPTIONAL_JSON_FIELD = "optional";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String DESCRIPTION_JSON_FIELD = "description";
    private static final String CURRENTVALUE_JSON_FIELD = "currentvalue";
    private static final String SELECTBITS_JSON_FIELD = "selectbits";
    private static final String RADIOBITS_JSON_FIELD = "radiobits";
    private static final String HEADER_JSON_FIELD = "custom_field_holder";
    private static final String PROFILEFIELDNAME_JSON_FIELD = "profilefieldname";
    private static final String KEY_JSON_FIELD = "key";
    private static final String SELECTED_JSON_FIELD = "selected";
    private static final String SELECTED_VALUE = "selected";
    private static final String VAL_JSON_FIELD = "val";
    private static final String PROFILEFIELD_JSON_FIELD = "profilefield";
    private static final String CHECKED_JSON_FIELD = "checked";
    private static final String CHECKED_VALUE = "checked";
    
    /**
     * Set during class initialisation, so getFactory never returns null even though it is declared
     * above this field.
     */
    private static CustomProfileFieldFactory factory = new CustomProfileFieldFactory();

    /**
     * Returns null only for a null argument; a non-null object without "custom_field_holder"
     * yields a bean with nothing set.
     */
    public CustomProfileField create(JSONObject jsonObject) {
        CustomProfileField customProfileField = null;
        if (jsonObject != null) {
            customProfileField = new CustomProfileField();
            JSONObject responseJSONObject = jsonObject.optJSONObject(HEADER_JSON_FIELD);
            if (responseJSONObject != null) {
                JSONObject profileFieldJSONObject = responseJSONObject.optJSONObject(PROFILEFIELD_JSON_FIELD);
                if (profileFieldJSONObject != null) {
                    customProfileField.setType(profileFieldJSONObject.optString(TYPE_JSON_FIELD));
                    // optInt falls back to 0 for a missing or non-numeric value, so the field
                    // counts as optional only for a positive number: 1 gives true, while 0 or an
                    // absent key gives false.
                    customProfileField.setOptional(profileFieldJSONObject.optInt(OPTIONAL_JSON_FIELD) > 0);
                    customProfileField.setTitle(profileFieldJSONObject.optString(TITLE_JSON_FIELD));
                    customProfileField.setDescription(profileFieldJSONObject.optString(DESCRIPTION_JSON_FIELD));
                    customProfileField.setCurrentvalue(profileFieldJSONObject.optString(CURRENTVALUE_JSON_FIELD));
                }
                // opt is used rather than optJSONArray so that whatever value is stored is handed
                // to JsonUtil.optJSONArray, which yields the option objects to iterate.
                Object selectbits = responseJSONObject.opt(SELECTBITS_JSON_FIELD);
                if (selectbits != null) {
                    ArrayList<CustomProfileField.OptionData> options = new ArrayList<CustomProfileField.OptionData>();
                    for (JSONObject obj : JsonUtil.optJSONArray(selectbits)) {
                        // OptionData is an inner class, so each option needs the enclosing
                        // CustomProfileField instance to be constructed.
                        CustomProfileField.OptionData data = customProfileField.new OptionData();
                        data.setKey(obj.optInt(KEY_JSON_FIELD));
                        String selected = obj.optString(SELECTED_JSON_FIELD);
                        // Either marker form counts as selected: a value containing "selected",
                        // such as selected="selected", or exactly "1". A missing key gives "" from
                        // optString and so false.
                        data.setSelected(selected.contains(SELECTED_VALUE) || "1".equals(selected));
                        data.setValue(obj.optString(VAL_JSON_FIELD));
                        options.add(data);
                    }
                    customProfileField.setOptions(options);
                    
                }
                // Radio options are parsed the same way but flagged by "checked". Because this
                // setOptions call runs after the select one, a holder carrying both keys passes
                // the radio list last.
                Object radiobits = responseJSONObject.opt(RADIOBITS_JSON_FIELD);
                if (radiobits != null) {
                    ArrayList<CustomProfileField.OptionData> options = new ArrayList<CustomProfileField.OptionData>();
                    for (JSONObject obj : JsonUtil.optJSONArray(radiobits)) {
                        CustomProfileField.OptionData data = customProfileField.new OptionData();
                        data.setKey(obj.optInt(KEY_JSON_FIELD));
                        String checked = obj.optString(CHECKED_JSON_FIELD);
                        data.setSelected(checked.contains(CHECKED_VALUE) || "1".equals(checked));
                        data.setValue(obj.optString(VAL_JSON_FIELD));
                        options.add(data);
                    }
                    customProfileField.setOptions(options);
                }
                // Read from the holder rather than from "profilefield"; a missing key gives an
                // empty string.
                customProfileField.setProfilefieldname(responseJSONObject.optString(PROFILEFIELDNAME_JSON_FIELD));
            }
        }
        return customProfileField;
    }
}
