/*
 * Maps a site configuration JSON object to a ConfigurationInfo. Plain values are copied directly.
 * The "contenttypes", "features" and "show" objects are handed to ContentTypesFactory,
 * FeaturesFactory and ShowFactory, and their results are stored as nested beans. Every key is
 * optional: a missing or JSON null key skips its setter and leaves the bean's default. A null
 * input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ConfigurationInfo;

import org.json.JSONObject;

public class ConfigurationInfoFactory implements ModelFactory<ConfigurationInfo> {

	private static ConfigurationInfoFactory factory = new ConfigurationInfoFactory();

	/**
	 * ConfigurationInfoFactory is a singleton.  This method will return the
	 * one and only instance of ConfigurationInfoFactory.
	 * @return Singleton instance of ConfigurationInfoFactory
	 */
	public static ConfigurationInfoFactory getFactory() {
		return factory;
	}

    /**
     * ============================================
     * JSON Configuration objects are found here
     * ============================================
     */
    /** Simple values */
    private static final String APIVERSION_JSON_FIELD = "apiversion";
    private static final String BBACTIVE_JSON_FIELD = "bbactive";
    private static final String BBTITLE_JSON_FIELD = "bbtitle";
    private static final String BBURL_JSON_FIELD = "bburl";
    private static final String FORUMHOME_JSON_FIELD = "forumhome";
    private static final String VBULLETINVERSION_JSON_FIELD = "vbulletinversion";
    /** Objects */
    private static final String CONTENTTYPES_JSON_FIELD = "contenttypes";
    private static final String FEATURES_JSON_FIELD = "features";
    private static final String SHOW_JSON_FIELD = "show";

	/**
	 * Creates a single ConfigurationInfo from the provided JSON data
	 * @param jsonObject JSON representing a single ConfigurationInfo object.
	 */
	@Override
	public ConfigurationInfo create(JSONObject jsonObject) {
		ConfigurationInfo configurationInfo = null;
		if ( jsonObject != null ) {
			configurationInfo = new ConfigurationInfo();

            // optInt returns 0 for a value that is not numeric, so a value that is present but
            // unreadable is stored as 0 rather than skipped.
            if ( !jsonObject.isNull(APIVERSION_JSON_FIELD) ) {
                int apiVersion = jsonObject.optInt(APIVERSION_JSON_FIELD);
                configurationInfo.setApiversion(apiVersion);
            }

            // The value is kept as an int; no conversion to a boolean is made here.
            if ( !jsonObject.isNull(BBACTIVE_JSON_FIELD) ) {
                int bbactive = jsonObject.optInt(BBACTIVE_JSON_FIELD);
                configurationInfo.setBbactive(bbactive);
            }

            if ( !jsonObject.isNull(BBTITLE_JSON_FIELD) ) {
                String bbtitle = jsonObject.optString(BBTITLE_JSON_FIELD);
                configurationInfo.setBbtitle(bbtitle);
            }

            if ( !jsonObject.isNull(BBURL_JSON_FIELD) ) {
                String bburl= jsonObject.optString(BBURL_JSON_FIELD);
                configurationInfo.setBburl(bburl);
            }

            if ( !jsonObject.isNull(CONTENTTYPES_JSON_FIELD) ) {
                // optJSONObject returns null when the value is not an object, and
                // ContentTypesFactory returns null for null input. In that case the field is set
                // to null rather than skipped.
                configurationInfo.setContenttypes(ContentTypesFactory.getFactory().create( jsonObject.optJSONObject(CONTENTTYPES_JSON_FIELD) ));
            }

            if ( !jsonObject.isNull(FEATURES_JSON_FIELD) ) {
                // When "features" is not an object, null is passed to FeaturesFactory, so what is
                // stored then depends on that factory.
                configurationInfo.setFeatures(FeaturesFactory.getFactory().create( jsonObject.optJSONObject(FEATURES_JSON_FIELD) ));
            }

            if ( !jsonObject.isNull(FORUMHOME_JSON_FIELD) ) {
                String forumhome= jsonObject.optString(FORUMHOME_JSON_FIELD);
                configurationInfo.setForumhome(forumhome);
            }

            if ( !jsonObject.isNull(SHOW_JSON_FIELD) ) {
                configurationInfo.setShow(ShowFactory.getFactory().create( jsonObject.optJSONObject(SHOW_JSON_FIELD) ));
            }

            if ( !jsonObject.isNull(VBULLETINVERSION_JSON_FIELD) ) {
                // The version is read as a string, so its exact text is kept rather than parsed as
                // a number.
                String vversion = jsonObject.optString(VBULLETINVERSION_JSON_FIELD);
                configurationInfo.setVbulletinversion(vversion);
            }



		}
		return configurationInfo;
	}

}
