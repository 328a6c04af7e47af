/*
 * Parses a page of search_showresults output into a list of Post objects plus paging data. The
 * post list is read from response.searchbits through PostFactory. The paging information comes
 * from the inherited SearchShowResultsServerRequest.parseOutput, and the list is then placed into
 * that parent result.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PostFactory;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPostShowResultsServerRequest extends SearchShowResultsServerRequest<List<Post>>{
	
	private final static String TAG = SearchPostShowResultsServerRequest.class.getSimpleName();
	private static final String SEARCHBITS_JSON_FIELD = "searchbits";
	private static final String RESPONSE_JSON_FIELD = "response";
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<List<Post>>> parseOutput(JSONObject jsonObject,IHTTPRequest httpRequest) throws JSONException {
		List<Post> posts = null;
		// A missing or null response or searchbits leaves posts null rather than empty, so callers
		// must handle a null list.
		if(jsonObject != null && !jsonObject.isNull(RESPONSE_JSON_FIELD)){
			JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if(responseJSONObject != null && !responseJSONObject.isNull(SEARCHBITS_JSON_FIELD)){
				Log.d(TAG, "parseOutput searchbits is not null");
				posts = JsonUtil.optModelObjectList(responseJSONObject.opt(SEARCHBITS_JSON_FIELD),PostFactory.getFactory());
			}
		}
		ServerRequestResponse<List<Post>> serverResponse = new ServerRequestResponse<List<Post>>(posts, null);
		
		// The parent call builds the PaginableServerResponse with page navigation but null
		// content. The next line replaces that content with the parsed posts, so the two steps
		// must stay in this order.
		ServerRequestResponse<PaginableServerResponse<List<Post>>> pageResponse = super.parseOutput(jsonObject,httpRequest);
		pageResponse.getContent().setResponseContent(serverResponse.getContent());
		return pageResponse;
	}
	
}
