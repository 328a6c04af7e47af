/*
 * Produces ProfileCategory models for profile data in three ways. create reads a wrapped category
 * with a title and a fields list parsed by ProfileFieldFactory. createStatisticsCategory builds a
 * fixed Statistics category from the album and picture counts under html.block_data.
 * createIMCategory turns every key of a flat object into a name/value field under IM. Each method
 * returns null only for null input; otherwise it returns a category that may have no fields.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.ProfileField;

import java.util.Iterator;

import org.json.JSONObject;

public class ProfileCategoryFactory implements ModelFactory<ProfileCategory> {

	private static final String TAG = ProfileCategoryFactory.class.getSimpleName();
	
	private static final String CATEGORY_JSON_FIELD = "category";
	private static final String FIELDS_JSON_FIELD = "fields";
	private static final String TITLE_JSON_FIELD = "title";
	
	private static final String HTML_JSON_FIELD = "html";
	private static final String BLOCK_DATA_JSON_FIELD = "block_data";
	private static final String ALBUMCOUNT_JSON_FIELD = "albumcount";
	private static final String ALBUMS_PROFILE_FIELD_NAME = "Albums";
	private static final String PICTURECOUNT_JSON_FIELD = "picturecount";
	private static final String PICTURES_PROFILE_FIELD_NAME = "Pictures";
	private static final String STATISTICS_CATEGORY_NAME = "Statistics";
	private static final String IM_CATEGORY_NAME = "IM";
	
	private static ProfileCategoryFactory factory = new ProfileCategoryFactory();

	public static ProfileCategoryFactory getFactory() {
		return factory;
	}

	@Override
	public ProfileCategory create(JSONObject jsonObject) {
		// Expects a wrapper holding a category key; fields and title are each optional and are
		// only set when present and not JSON null.
		ProfileCategory category = null;
		if (jsonObject != null) {
			category = new ProfileCategory();
			if (!jsonObject.isNull(CATEGORY_JSON_FIELD)) {
				JSONObject categoryJSONObject = jsonObject.optJSONObject(CATEGORY_JSON_FIELD);
				if(categoryJSONObject != null){
					if (!categoryJSONObject.isNull(FIELDS_JSON_FIELD)) {
						category.setFields(JsonUtil.optModelObjectList(
								categoryJSONObject.opt(FIELDS_JSON_FIELD),
								ProfileFieldFactory.getFactory()));
					}
					if (!categoryJSONObject.isNull(TITLE_JSON_FIELD)) {
						category.setTitle(categoryJSONObject.optString(TITLE_JSON_FIELD));
					}
				}
			}
		}
		return category;
	}
	
	/**
	 * Unlike create, the name is fixed and the fields are made from counts. For example,
	 * block_data {"albumcount":3,"picturecount":12} gives Albums="3" and then Pictures="12", in
	 * that order.
	 */
	public ProfileCategory createStatisticsCategory(JSONObject jsonObject){
		ProfileCategory category = null;
		if (jsonObject != null) {
			category = new ProfileCategory(STATISTICS_CATEGORY_NAME);
			if (!jsonObject.isNull(HTML_JSON_FIELD)) {
				JSONObject htmlJSONObject = jsonObject.optJSONObject(HTML_JSON_FIELD);
				// A JSON null block_data is skipped here, and a value that is not an object is
				// caught by the null check below.
				if(htmlJSONObject != null && !htmlJSONObject.isNull(BLOCK_DATA_JSON_FIELD)){
					JSONObject block_dataJSONObject = htmlJSONObject.optJSONObject(BLOCK_DATA_JSON_FIELD);

					if (block_dataJSONObject != null) {
						if (!block_dataJSONObject.isNull(ALBUMCOUNT_JSON_FIELD)) {
							category.addField(new ProfileField(ALBUMS_PROFILE_FIELD_NAME, block_dataJSONObject.optString(ALBUMCOUNT_JSON_FIELD)));
						}
						// Each count is checked separately, so a reply with only a picture count
						// yields a category holding just the Pictures field.
						if (!block_dataJSONObject.isNull(PICTURECOUNT_JSON_FIELD)) {
							category.addField(new ProfileField(PICTURES_PROFILE_FIELD_NAME, block_dataJSONObject.optString(PICTURECOUNT_JSON_FIELD)));
						}
					}
				}
			}
		}
		return category;
	}
	
	/**
	 * Every key becomes a field, with its value rendered by optString, so numbers and nested
	 * objects appear as their text. Field order follows the iteration order of the JSONObject's
	 * keys.
	 */
	public ProfileCategory createIMCategory(JSONObject jsonObject){
		ProfileCategory category = null;
		if (jsonObject != null) {
			category = new ProfileCategory(IM_CATEGORY_NAME);
			// The suppression covers treating the result of keys() as an Iterator of String.
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = (jsonObject.keys());
			while(iterator.hasNext()){
				String key = iterator.next();
				category.addField(new ProfileField(key, jsonObject.optString(key)));
			}
		}
		return category;
	}

}
