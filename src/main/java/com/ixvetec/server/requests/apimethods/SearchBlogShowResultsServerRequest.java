/*
 * Parses one page of search results into a list of Blog beans. The parent's parseOutput builds the
 * paginable response from the same JSON. This class then sets the blog list as that response's
 * content.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.factories.BlogFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBlogShowResultsServerRequest extends SearchShowResultsServerRequest<List<Blog>>{
	
	private final static String TAG = SearchBlogShowResultsServerRequest.class.getSimpleName();
	private static final String SEARCHBITS_JSON_FIELD = "searchbits";
	private static final String RESPONSE_JSON_FIELD = "response";
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<List<Blog>>> parseOutput(JSONObject jsonObject,IHTTPRequest httpRequest) throws JSONException {
		List<Blog> blogs = null;
		// The list stays null when there is no "response" object or it lacks "searchbits". The
		// page is still returned, with null content.
		if(jsonObject != null && !jsonObject.isNull(RESPONSE_JSON_FIELD)){
			JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if(responseJSONObject != null && !responseJSONObject.isNull(SEARCHBITS_JSON_FIELD)){
				Log.d(TAG, "parseOutput searchbits is not null");
				// The raw searchbits value goes to JsonUtil, which builds each bean with
				// BlogFactory.
				blogs = JsonUtil.optModelObjectList(responseJSONObject.opt(SEARCHBITS_JSON_FIELD),BlogFactory.getFactory());
			}
		}
		ServerRequestResponse<List<Blog>> serverResponse = new ServerRequestResponse<List<Blog>>(blogs, null);
		
		// The paging details come from the parent's parsing of the same jsonObject. The list is
		// then stored in that response's content, which must be non-null here.
		ServerRequestResponse<PaginableServerResponse<List<Blog>>> pageResponse = super.parseOutput(jsonObject,httpRequest);
		pageResponse.getContent().setResponseContent(serverResponse.getContent());
		return pageResponse;
	}
	
}
