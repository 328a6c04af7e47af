/*
 * Loads the edit form of existing content with a GET on cms.content_<contentId>_edit and copies
 * its values into the caller's options. It follows response.content.content. From the editor
 * object it takes posthash and poststarttime. From the publisher object it adds every checked
 * category and sets the selected section. The same options object is returned with no error even
 * when none of these parts are present, so the caller sees only what was found.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsEditArticleGetOptionsServerRequest extends ServerRequest<ArticlePublishOptions> {


	private ArticlePublishOptions options;
	private static final String API_METHOD = "cms.content_%s_edit";
	private static final String CONTENT_JSON_FIELD = "content";
	private static final String EDITOR_JSON_FIELD = "editor";
	private static final String PUBLISHER_JSON_FIELD = "publisher";
	
	private static final String POSTHASH_JSON_FIELD = "posthash";
	private static final String POST_START_TIME_JSON_FIELD = "poststarttime";
	
	private static final String CATEGORIES_JSON_FIELD = "categories";
	private static final String NODELIST_JSON_FIELD = "nodelist";
	private static final String CHECKED_JSON_FIELD = "checked";
	private static final String SELECTED_JSON_FIELD = "selected";
	private static final String CATEGORYID_JSON_FIELD = "categoryid";
	private static final String NODEID_JSON_FIELD = "nodeid";
	private static final String TEXT_JSON_FIELD = "text";
	private static final String LEAF_JSON_FIELD = "leaf";


	public CmsEditArticleGetOptionsServerRequest(ArticlePublishOptions options) {

		// The content id is read once here, so it must be set on the options before construction.
		super(String.format(API_METHOD, options.getContentId()), HTTPMethod.GET);
		this.options = options;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<ArticlePublishOptions> parseOutput(final JSONObject jsonObject, final IHTTPRequest httpRequest) throws JSONException {

		// Each level is optional; a missing level skips everything beneath it and leaves the
		// options as they were.
		if (jsonObject != null) {

			JSONObject responseJSONObject = jsonObject
					.optJSONObject(RESPONSE_JSON_FIELD);
			if (responseJSONObject != null){
			
				JSONObject contentJSONObject = responseJSONObject.optJSONObject(CONTENT_JSON_FIELD);
				
				if (contentJSONObject != null) {
					// more details
					contentJSONObject = contentJSONObject.optJSONObject(CONTENT_JSON_FIELD);
					
					if (contentJSONObject != null){
						
						// editor details
						JSONObject editorJSONObject = contentJSONObject
							.optJSONObject(EDITOR_JSON_FIELD);
					
						if (editorJSONObject != null) {

							// optString yields an empty string when a key is missing, so these
							// setters may receive "" rather than null.
							options.setPosthash(editorJSONObject.optString(POSTHASH_JSON_FIELD));
							options.setPoststarttime(editorJSONObject.optString(POST_START_TIME_JSON_FIELD));
						}
						
						// categories & sections
						JSONObject publisherJSONObject = contentJSONObject
								.optJSONObject(PUBLISHER_JSON_FIELD);
						
						if (publisherJSONObject != null) {
							
							// categories
							Object obj = publisherJSONObject.opt(CATEGORIES_JSON_FIELD);
							
							if (obj != null) {

								// The raw value goes to JsonUtil.optJSONArray, whose list of
								// objects is iterated below.
								final List<JSONObject> jsonObjects = JsonUtil.optJSONArray(obj);
								
								for (JSONObject json : jsonObjects){
										
									// optInt gives 0 for a missing or non-numeric flag, so only
									// entries that explicitly carry 1 become categories.
									if (json.optInt(CHECKED_JSON_FIELD) == 1) {
										// set selected categories

										CmsCategory cat = new CmsCategory();
										cat.setCmscategoryid(json.optString(CATEGORYID_JSON_FIELD));
										cat.setTitle(json.optString(TEXT_JSON_FIELD));
										options.addCategory(cat);
									}
								}
								
							} // end categories
							
							// nodelist (section)
							obj = publisherJSONObject.opt(NODELIST_JSON_FIELD);
							
							if (obj != null) {

								final List<JSONObject> jsonObjects = JsonUtil.optJSONArray(obj);
								
								for (JSONObject json : jsonObjects){
										
									// setSection replaces any earlier value, so when several
									// entries are selected the last one in the list wins.
									if (json.optInt(SELECTED_JSON_FIELD) == 1) {
										// set selected section

										CmsSection sec = new CmsSection();
										sec.setId(json.optString(NODEID_JSON_FIELD));
										sec.setTitle(json.optString(LEAF_JSON_FIELD));
										options.setSection(sec);
									}
								}
								
							} // end nodelist
							
						}
					}						
				}
			}
		}

		// Always success with the mutated options; callers must check the fields themselves to see
		// what was filled.
		return new ServerRequestResponse<ArticlePublishOptions>(options, null);

	}
	

	public static ServerRequestParams createRequestParams() {

		return new ServerRequestParams(null, null, null);
	}

}
