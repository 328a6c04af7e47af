/*
 * Maps one category JSON object to a CmsCategory, taking the id from "categoryid" and the title
 * from "category". Each setter runs only when its key is present and not JSON null, so absent keys
 * leave the bean's defaults. A null input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsCategory;

import org.json.JSONObject;

public class CmsCategoryFactory implements ModelFactory<CmsCategory> {

	private static CmsCategoryFactory factory = new CmsCategoryFactory();
	
	public static CmsCategoryFactory getFactory(){
		return factory;
	}
	
    /**
     * JSON Fields
     */
    private static final String CMSCATEGORYID_JSON_FIELD = "categoryid";
    private static final String CATEGORY_JSON_FIELD = "category";
    
	@Override
	public CmsCategory create(JSONObject jsonObject) {
		CmsCategory cmsCategory = null;
		if( jsonObject != null ){
			cmsCategory = new CmsCategory();
			if( !jsonObject.isNull(CMSCATEGORYID_JSON_FIELD) ) {
				// optString returns the text form of a numeric id, so the id is stored as a string
				// whatever JSON type it arrives in.
				String cmscategoryid = jsonObject.optString(CMSCATEGORYID_JSON_FIELD);
				cmsCategory.setCmscategoryid(cmscategoryid);
			}
			if( !jsonObject.isNull(CATEGORY_JSON_FIELD) ) {
				String title = jsonObject.optString(CATEGORY_JSON_FIELD);
				cmsCategory.setTitle(title);
			}
		}
		return cmsCategory;
	}

}
