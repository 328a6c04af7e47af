/*
 * Maps one section JSON object to a CmsSection, reading its id from "nodeid" plus its title and
 * indent. Keys that are missing or JSON null are skipped and leave the bean's defaults, and a null
 * input gives null. CmsListResponseFactory uses it to parse the section of a listing.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsSection;

import org.json.JSONObject;

public class CmsSectionFactory implements ModelFactory<CmsSection> {

	private static CmsSectionFactory factory = new CmsSectionFactory();
	
	public static CmsSectionFactory getFactory(){
		return factory;
	}

	/**
     * JSON Fields
     */
    private static final String NODEID_JSON_FIELD = "nodeid";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String INDENT_JSON_FIELD = "indent";
    
	@Override
	public CmsSection create(JSONObject jsonObject) {
		CmsSection cmsSection = null;
		if( jsonObject != null ){
			cmsSection = new CmsSection();
			if( !jsonObject.isNull(NODEID_JSON_FIELD) ) {
				cmsSection.setId(jsonObject.optString(NODEID_JSON_FIELD));
			}
			if( !jsonObject.isNull(TITLE_JSON_FIELD) ) {
				cmsSection.setTitle(jsonObject.optString(TITLE_JSON_FIELD));
			}
			if( !jsonObject.isNull(INDENT_JSON_FIELD) ) {
				// optInt gives 0 when the value cannot be read as a number, such as a non-numeric
				// string.
				cmsSection.setIndent(jsonObject.optInt(INDENT_JSON_FIELD));
			}
		}
		return cmsSection;
	}

}
