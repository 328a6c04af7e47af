/*
 * Creates new CMS content in a section and then fills it in through a chained edit request. The
 * POST goes to an API method built from the section id in the shared options. While the base
 * request runs, parseOutput reads the new node id from response.content.content.nodeid and writes
 * it into those options. execute then reads that id back. When one is present, it runs an edit
 * request built by the services manager with the same options and attachments, and returns that
 * request's result.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsAddContentServerRequest extends ServerRequest<CmsViewResponse> {

	/**
	 * The %s is filled with the section id, so the options must already hold a section when the
	 * constructor runs.
	 */
	private static final String API_METHOD = "cms.content_%s_addcontent";
	private static final String CONTENT_JSON_FIELD = "content";
	private static final String NODEID_JSON_FIELD = "nodeid";

	private static final String PARAM_CONTENT_TYPE_ID = "contenttypeid";
	private static final String PARAM_ITEM_CLASS = "item_class";
	private static final String PARAM_ITEM_ID = "item_id";
	private static final String PARAM_ITEM_TYPE = "item_type";
	
	private static final String ZERO_VALUE = "0";

	private ArticlePublishOptions options;
	private List<String> attachments;

	public CmsAddContentServerRequest(ArticlePublishOptions options, List<String> attachments) {
		super(String.format(API_METHOD,
				options.getSection().getId()),
				HTTPMethod.POST);
		this.options = options;
		this.attachments = attachments;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Success means the server sent no error code; any non-null code, even an empty one,
		// counts as a failure.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<CmsViewResponse> parseOutput(final JSONObject jsonObject, final IHTTPRequest httpRequest) throws JSONException {

		String nodeId = getNewContentId(jsonObject);
		// Stores the id in the shared options rather than in the response, because execute reads
		// it there after super.execute returns. A missing path leaves it null.
		options.setNodeId(nodeId);
		return new ServerRequestResponse<CmsViewResponse>(null, null);
	}

	/**
	 * Walks response, then content, then content again, then nodeid. It returns null as soon as a
	 * level is absent or JSON null, and an empty string when only the nodeid key is missing.
	 */
	private String getNewContentId(JSONObject jsonObject){

		String nodeId = null;

		if (jsonObject != null && !jsonObject.isNull(RESPONSE_JSON_FIELD)) {

			JSONObject responseJSONObject = jsonObject
					.optJSONObject(RESPONSE_JSON_FIELD);
			if (responseJSONObject != null && 
					!responseJSONObject.isNull(CONTENT_JSON_FIELD)) {

				JSONObject contentJSONObject = responseJSONObject.optJSONObject(CONTENT_JSON_FIELD);
				
				if (contentJSONObject != null
						&& !contentJSONObject
								.isNull(CONTENT_JSON_FIELD)) {
					// more details
					contentJSONObject = contentJSONObject.optJSONObject(CONTENT_JSON_FIELD);
					
					if (contentJSONObject != null){
						
						nodeId = contentJSONObject.optString(NODEID_JSON_FIELD);
					}
				}
			}
		}

		return nodeId;
	}

	@Override
    public ServerRequestResponse<CmsViewResponse> execute(
    		ServerRequestParams genericServerRequestParams) throws Exception{
		
		// The fixed POST form from createRequestParams is sent rather than the params passed in.
		ServerRequestResponse<CmsViewResponse> response = super.execute(createRequestParams());
		
		// A null or empty node id means no content id came back, so the add response is returned
		// without the edit step.
		if (!StringUtils.isEmpty(options.getNodeId())){
			// created
			CmsEditContentServerRequest serverEditRequest = ServicesManager
					.getServerRequestBuilder().buildCmsEditServerRequest(
							null, options, attachments);
			
			// The chained request reports to the same listener as this one.
			serverEditRequest.setServerRequestListener(getServerRequestListener());

			response = serverEditRequest.execute(CmsEditContentServerRequest.createRequestParams());

			AppError cmsEditError = response.getError();

			// On an edit error, a new response carrying only that error is returned; otherwise the
			// edit request's own response is returned.
			if (cmsEditError != null) {
				
				return new ServerRequestResponse<CmsViewResponse>(null,
						cmsEditError);
			}
		}
		
		return response;
	}
	
	public static ServerRequestParams createRequestParams() {


		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		
		// Constant form values; none depend on the options or attachments.
		postParams.add(new BasicNameValuePair(PARAM_CONTENT_TYPE_ID, "18"));
		postParams.add(new BasicNameValuePair(PARAM_ITEM_CLASS, "vBCms_Section"));
		postParams.add(new BasicNameValuePair(PARAM_ITEM_ID, "0"));
		postParams.add(new BasicNameValuePair(PARAM_ITEM_TYPE, "content"));
		
		return new ServerRequestParams(null, postParams, null);
	}
}
