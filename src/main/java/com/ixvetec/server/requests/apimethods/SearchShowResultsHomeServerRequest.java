/*
 * Parses a page of home search results into a GlobalSearchResponse. The whole reply is handed to
 * GlobalSearchResponseFactory through JsonUtil.optModelObject, and the paging data comes from the
 * inherited SearchShowResultsServerRequest.parseOutput.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.factories.GlobalSearchResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchShowResultsHomeServerRequest extends SearchShowResultsServerRequest<GlobalSearchResponse>{
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<GlobalSearchResponse>> parseOutput(JSONObject jsonObject,IHTTPRequest httpRequest) throws JSONException {
		ServerRequestResponse<GlobalSearchResponse> serverResponse = new ServerRequestResponse<GlobalSearchResponse>(JsonUtil.optModelObject(jsonObject, GlobalSearchResponseFactory.getFactory()), null);
		// The parent result holds page navigation with null content, so the factory-built object
		// is set into it afterwards. The wrapper on the line above exists only to carry that
		// value.
		ServerRequestResponse<PaginableServerResponse<GlobalSearchResponse>> pageResponse = super.parseOutput(jsonObject,httpRequest);
		pageResponse.getContent().setResponseContent(serverResponse.getContent());
		return pageResponse;
	}
}
