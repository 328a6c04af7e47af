/*
 * Builds an ActivityResponse from a full activity-stream reply. The list of entries comes from
 * response.activitybits, each entry turned into an ActivityItem by ActivityItemFactory through
 * JsonUtil, and four display flags come from the top-level show object.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ActivityResponse;

import org.json.JSONObject;

public class ActivityResponseFactory implements ModelFactory<ActivityResponse> {

	/** Constant(s)
	 * ===========================================================================================*/

	private static final String ACTIVITYBITS_JSON_FIELD = "activitybits";

	private static final String RESPONSE_JSON_FIELD = "response";

	private static final String SHOW_JSON_FIELD = "show";

	private static final String AS_BLOG_JSON_FIELD = "as_blog";

	private static final String AS_CMS_JSON_FIELD = "as_cms";

	private static final String FILTERBAR_JSON_FIELD = "filterbar";

	private static final String AS_SOCIALGROUP_JSON_FIELD = "as_socialgroup";

	/** Singleton
	 * ===========================================================================================*/

	private static ActivityResponseFactory factory = new ActivityResponseFactory();

	/**
	 * 
	 * @return An instance of the ActivityResponseFactory
	 */
	public static ActivityResponseFactory getFactory() {
		return factory;
	}

	/** Implement ModelFactory Methods
	 * ===========================================================================================*/

	@Override
	public ActivityResponse create(JSONObject jsonObject) {
		// A null input yields a null result rather than an empty response.
		ActivityResponse activityResponse = null;

		if (jsonObject != null) {
			activityResponse = new ActivityResponse();

			if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
				JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);

				// optJSONObject returns null when response exists but is not an object, so that
				// case is skipped instead of failing.
				if (responseJSONObject != null) {

					if (!responseJSONObject.isNull(ACTIVITYBITS_JSON_FIELD)) {
						// The raw value is handed to JsonUtil.optModelObjectList, which builds the
						// entries with ActivityItemFactory, so entry parsing rules live in that
						// factory.
						activityResponse.setActivities(JsonUtil.optModelObjectList(
								responseJSONObject.opt(ACTIVITYBITS_JSON_FIELD), ActivityItemFactory.getFactory()));
					}
				}
			}

			// The show flags are read only when show is an object; otherwise every flag keeps the
			// bean's default.
			if (jsonObject.optJSONObject(SHOW_JSON_FIELD) != null) {
				JSONObject showJSONObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);

				if (!showJSONObject.isNull(AS_BLOG_JSON_FIELD)) {
					// Only an integer value of exactly 1 counts as true: 1 or "1" gives true,
					// while 0, 2 or a non-numeric value gives false.
					activityResponse.setAsBlog(showJSONObject.optInt(AS_BLOG_JSON_FIELD) == 1);
				}
				
				if (!showJSONObject.isNull(AS_CMS_JSON_FIELD)) {
					activityResponse.setAsCms(showJSONObject.optInt(AS_CMS_JSON_FIELD) == 1);
				}
				
				if (!showJSONObject.isNull(AS_SOCIALGROUP_JSON_FIELD)) {
					activityResponse.setAsSocialGroup(showJSONObject.optInt(AS_SOCIALGROUP_JSON_FIELD) == 1);
				}
				
				if (!showJSONObject.isNull(FILTERBAR_JSON_FIELD)) {
					activityResponse.setShowFilterBar(showJSONObject.optInt(FILTERBAR_JSON_FIELD) == 1);
				}
			}
		}

		return activityResponse;
	}

}
