/*
 * Parses a page of search_showresults output into a list of Thread objects plus paging data.
 * Threads are read from response.searchbits through ThreadFactory. The inherited
 * SearchShowResultsServerRequest.parseOutput supplies the page navigation, and the list is then
 * placed into its result.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ThreadFactory;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchThreadShowResultsServerRequest extends SearchShowResultsServerRequest<List<Thread>>{
	
	private final static String TAG = SearchThreadShowResultsServerRequest.class.getSimpleName();
	private static final String SEARCHBITS_JSON_FIELD = "searchbits";
	private static final String RESPONSE_JSON_FIELD = "response";
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<List<Thread>>> parseOutput(JSONObject jsonObject,IHTTPRequest httpRequest) throws JSONException {
		Log.d(TAG, "parseOutput called -----------------------------------------------");
		List<Thread> threads = null;
		// A missing or null response or searchbits leaves threads null, not an empty list.
		if(jsonObject != null && !jsonObject.isNull(RESPONSE_JSON_FIELD)){
			JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if(responseJSONObject != null && !responseJSONObject.isNull(SEARCHBITS_JSON_FIELD)){
				Log.d(TAG, "parseOutput searchbits is not null");
				threads = JsonUtil.optModelObjectList(responseJSONObject.opt(SEARCHBITS_JSON_FIELD),ThreadFactory.getFactory());
			}
		}
		ServerRequestResponse<List<Thread>> serverResponse = new ServerRequestResponse<List<Thread>>(threads, null);
		
		// The parent builds the paged wrapper with navigation and null content. Setting the thread
		// list must follow that call, since the wrapper does not exist before it.
		ServerRequestResponse<PaginableServerResponse<List<Thread>>> pageResponse = super.parseOutput(jsonObject,httpRequest);
		pageResponse.getContent().setResponseContent(serverResponse.getContent());
		return pageResponse;
	}
	
}
