/*
 * Parses one page of search results into a list of Article beans. The parent's parseOutput builds
 * the paginable response from the same JSON, and this class sets the article list as its content.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.factories.ArticleFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCmsShowResultsServerRequest extends SearchShowResultsServerRequest<List<Article>>{
	
	private final static String TAG = SearchCmsShowResultsServerRequest.class.getSimpleName();
	private static final String SEARCHBITS_JSON_FIELD = "searchbits";
	private static final String RESPONSE_JSON_FIELD = "response";
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<List<Article>>> parseOutput(JSONObject jsonObject,IHTTPRequest httpRequest) throws JSONException {
		List<Article> articles = null;
		// The list stays null when there is no "response" object or it lacks "searchbits". The
		// page is still returned, with null content.
		if(jsonObject != null && !jsonObject.isNull(RESPONSE_JSON_FIELD)){
			JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if(responseJSONObject != null && !responseJSONObject.isNull(SEARCHBITS_JSON_FIELD)){
				Log.d(TAG, "parseOutput searchbits is not null");
				// The raw searchbits value goes to JsonUtil, which builds each bean with
				// ArticleFactory.
				articles = JsonUtil.optModelObjectList(responseJSONObject.opt(SEARCHBITS_JSON_FIELD),ArticleFactory.getFactory());
			}
		}
		ServerRequestResponse<List<Article>> serverResponse = new ServerRequestResponse<List<Article>>(articles, null);
		
		// The paging details come from the parent's parsing of the same jsonObject. The list is
		// then stored in that response's content, which must be non-null here.
		ServerRequestResponse<PaginableServerResponse<List<Article>>> pageResponse = super.parseOutput(jsonObject,httpRequest);
		pageResponse.getContent().setResponseContent(serverResponse.getContent());
		return pageResponse;
	}
	
}
