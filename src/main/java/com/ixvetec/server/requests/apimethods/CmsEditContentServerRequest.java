/*
 * Runs the same three-step edit as the article editor, but keyed by the node id that the
 * add-content request stores in the options. super.execute fetches cms.content_<nodeId>_edit, and
 * parseOutput keeps the posthash and start time in fields. When both are present and no error
 * occurred, execute uploads any attachments with them. It then posts the content fields through
 * CmsViewPostServerRequest. The publish flag is derived from Article.PUBLISH_STATUS_DRAFT instead
 * of a literal.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsEditContentServerRequest extends ServerRequest<CmsViewResponse> {

	private static final String API_METHOD = "cms.content_%s_edit";
	private static final String CONTENT_JSON_FIELD = "content";
	private static final String EDITOR_JSON_FIELD = "editor";
	
	/**
	 * 0 means no start time came back, and execute then skips attachments and posting.
	 */
	private int poststarttime = 0;
	private static final String POSTHASH_JSON_FIELD = "posthash";
	private static final String POST_START_TIME_JSON_FIELD = "poststarttime";
	/**
	 * Filled only by parseEditData and read by execute, so the edit form must be fetched first.
	 */
	private String postHash;

	private List<String> attachments = null;
	private ArticlePublishOptions options;


	public CmsEditContentServerRequest(ArticlePublishOptions options, List<String> attachments) {

		// The node id must already be in the options, as CmsAddContentServerRequest sets it before
		// building this request.
		super(String.format(API_METHOD,
				options.getNodeId()), HTTPMethod.GET);

		this.options = options;
		this.attachments = attachments;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {

		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<CmsViewResponse> parseOutput(final JSONObject jsonObject, final IHTTPRequest httpRequest) throws JSONException{

		parseEditData(jsonObject);

		return new ServerRequestResponse<CmsViewResponse>(null,
				null);
	}

	private String parseEditData(JSONObject jsonObject){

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
						
						// editor details
						JSONObject editorJSONObject = contentJSONObject
							.optJSONObject(EDITOR_JSON_FIELD);
					
						if (editorJSONObject != null) {

							postHash = editorJSONObject.optString(POSTHASH_JSON_FIELD);
							// A missing or non-numeric start time becomes 0, which blocks the
							// follow-up post.
							poststarttime = editorJSONObject.optInt(POST_START_TIME_JSON_FIELD);
						}					
					}						
				}

			}

		}

		return postHash;
	}


	@Override
    public ServerRequestResponse<CmsViewResponse> execute(
    		ServerRequestParams genericServerRequestParams) throws Exception{
		
		ServerRequestResponse<CmsViewResponse> response = super.execute(genericServerRequestParams);
		
		AppError error = response.getError();
		
		// Needs no error, a non-empty posthash and a positive start time; otherwise the edit-form
		// response is returned as is.
		if (error == null && !StringUtils.isEmpty(postHash) && poststarttime > 0) {

			// have response with posthash
			CmsViewPostServerRequest serverPostRequest = new CmsViewPostServerRequest(options.getNodeId());
			serverPostRequest.setServerRequestListener(getServerRequestListener());

			// first process attachments (if any)
			if (attachments.size() > 0){
				
				NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();
				ServerRequestParams serverRequestParams = NewattachmentManageattachServerRequest
						.createArticleServerRequestParams(options.getNodeId(),
								attachments,
								Integer.toString(poststarttime), postHash);
	
				ServerRequestResponse<Boolean> response2 = request.execute(serverRequestParams);
				
				if (response2.getError() != null) {
					// problem with attachments, abort
					return new ServerRequestResponse<CmsViewResponse>(null,
							 response2.getError());  
				}
			}
			
			// collect the selected category ids
			ArrayList<String> categoryIds = null;
			
			int size = options.getCategories().size();
			if (size > 0){
				
				categoryIds = new ArrayList<String>(size);
				
				for (CmsCategory c : options.getCategories()){
					
					categoryIds.add(c.getCmsCategoryid());
				}
			}
			
			// The last argument is false only for a draft: a mode equal to PUBLISH_STATUS_DRAFT
			// gives false and every other mode gives true.
			response = serverPostRequest.execute(CmsViewPostServerRequest.createRequestParams(options.getTitle(),
								options.getMessage(),
								options.getNodeId(),
								postHash,
								categoryIds,
								poststarttime,
								options.getPublishDate(),
								options.canComment(),
								options.getPublishMode() != Article.PUBLISH_STATUS_DRAFT));
			
			error = response.getError();
			
			// On a post error, a new response holding only that error is returned; otherwise the
			// post response is passed back.
			if (error != null) {
				
				return new ServerRequestResponse<CmsViewResponse>(null, error);
			}
		}
		
		return response;
	}

	public static ServerRequestParams createRequestParams() {


		// No parameters are needed because the node id is part of the method name.
		return new ServerRequestParams(null, null, null);
	}
}
