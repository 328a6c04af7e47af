/*
 * Builds a CmsViewResponse for one article from the object nested as "response", then "layout",
 * then "content". From that object it reads the published flag, an optional page list and the
 * article itself via ArticleFactory. From "comment_block" it reads the thread id, whether comments
 * are enabled and the comment list. The article is built before the comment block is read, because
 * the comment setting is written onto it; it is stored on the response last. A null input gives
 * null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePageInfo;
import com.ixvetec.model.beans.CmsViewResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class CmsViewResponseFactory implements ModelFactory<CmsViewResponse> {

	private static CmsViewResponseFactory factory = new CmsViewResponseFactory();
	
	public static CmsViewResponseFactory getFactory(){
		return factory;
	}

	/**
     * JSON Fields
     */
	private static final String SHOW_JSON_FIELD = "show";
    private static final String LAYOUT_JSON_FIELD = "layout";
    private static final String CONTENT_JSON_FIELD = "content";
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String PUBLISHED_JSON_FIELD = "published";
    private static final String COMMNENTS_JSON_FIELD = "cms_comments";
    private static final String NODE_COMMENTS_JSON_FIELD = "node_comments";

    private static final String SHOW_COMMENT_EDITOR_JSON_FIELD = "show_comment_editor";
    private static final String THREADID_JSON_FIELD = "threadid";
    private static final String CANPOSTITEMS_JSON_FIELD = "canpostitems";
    
    private static final String COMMENT_BLOCK_JSON_FIELD = "comment_block";


	
	@Override
	public CmsViewResponse create(JSONObject jsonObject) {
		CmsViewResponse cmsViewResponse = null;
		if( jsonObject != null ){
			cmsViewResponse = new CmsViewResponse();
			if( !jsonObject.isNull(RESPONSE_JSON_FIELD) ) {
				JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
				if( responseJSONObject != null && !responseJSONObject.isNull(LAYOUT_JSON_FIELD)) {
					JSONObject layoutJSONObject = responseJSONObject.optJSONObject(LAYOUT_JSON_FIELD);
					if( layoutJSONObject != null && !layoutJSONObject.isNull(CONTENT_JSON_FIELD)) {
						JSONObject contentJSONObject = layoutJSONObject.optJSONObject(CONTENT_JSON_FIELD);
				    	if( contentJSONObject != null ) {
				    		boolean published = JsonUtil.optBoolean(contentJSONObject, PUBLISHED_JSON_FIELD);
				    		cmsViewResponse.setPublished(published);
				    		
				    		// Set the paginated pages list on Article
				    		JSONObject pagelistJsonObject = contentJSONObject.optJSONObject("pagelist");
				    		if (pagelistJsonObject != null) {
				    			ArrayList<ArticlePageInfo> articlePageInfos = new ArrayList<ArticlePageInfo>();
				    			Iterator<?> it = pagelistJsonObject.keys();
				    			while(it.hasNext()) {
				    				String pageKey = (String) it.next(); // Number of Page
				    				
				    				ArticlePageInfo articlePageInfo = new ArticlePageInfo();
				    				JSONObject object = pagelistJsonObject.optJSONObject(pageKey);
				    				// Each key goes through Integer.parseInt, so it must be a
				    				// decimal page number; key "2" gives page 2. Pages are added
				    				// in the order keys() returns them.
				    				articlePageInfo.setNumber(Integer.parseInt(pageKey));
				    				articlePageInfo.setTitle(object.optString("title"));
				    				// Any positive "selected" value marks the page as selected; 0,
				    				// a missing value or a non-numeric value does not.
				    				articlePageInfo.setSelected(object.optInt("selected") > 0);
				    				articlePageInfos.add(articlePageInfo);
				    			}
				    			cmsViewResponse.setArticlePages(articlePageInfos);
				    		}

				    		Article content = ArticleFactory.getFactory().create(contentJSONObject);
				    		if( !contentJSONObject.isNull(COMMENT_BLOCK_JSON_FIELD) ) {
				    			JSONObject comment_block = contentJSONObject.optJSONObject(COMMENT_BLOCK_JSON_FIELD);
				    			
				    			if ( comment_block != null ) {
				    				cmsViewResponse.setThreadId(comment_block.optString(THREADID_JSON_FIELD));
				    				// A missing or non-numeric value defaults to 1, so comments
				    				// stay enabled unless the key holds some other number; for
				    				// example, 0 disables them.
				    				int canpost = comment_block.optInt(SHOW_COMMENT_EDITOR_JSON_FIELD, 1);
				    				content.setCommentsEnabled(canpost == 1);
				    				if( !comment_block.isNull(NODE_COMMENTS_JSON_FIELD)) {
										JSONObject node_comments = comment_block.optJSONObject(NODE_COMMENTS_JSON_FIELD);
										// The list sits two levels below the comment block, under
										// "node_comments" and then "cms_comments", and
										// CommentFactory converts each entry.
										if( node_comments != null && !node_comments.isNull(COMMNENTS_JSON_FIELD)){
											Object comments = node_comments.opt(COMMNENTS_JSON_FIELD);
											cmsViewResponse.setComments(JsonUtil.optModelObjectList(comments,CommentFactory.getFactory()));
										}
				    				}
				    			}
				    		}
				    		cmsViewResponse.setContent(content);
				    	}
					}
				}
			}
		}
		return cmsViewResponse;
	}

}
