/*
 * Abstract base for the search_showresults POST call, which fetches one page of results for a
 * search id produced by search_process. It builds the searchid and pagenumber parameters. It
 * returns a PaginableServerResponse whose page navigation is filled here while its content stays
 * null. Each subclass parses its own content type T and sets it into that response after calling
 * this parseOutput.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchShowResultsServerRequest<T> extends PaginableServerRequest<T>{
	
	private static final String SEARCH_ID = "searchid";
	private static final String SHOW_RESULTS_METHOD_NAME = "search_showresults";
	private static final String PARAM_PAGENUMBER = "pagenumber";
	private static final String ERROR_CODE_NO_RESULTS = "searchnoresults";
	
	public SearchShowResultsServerRequest() {
		super(SHOW_RESULTS_METHOD_NAME, HTTPMethod.POST);
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Both a null error code and searchnoresults count as success, so a search with no hits is
		// handled as a normal page rather than as an error.
		if(errorCode == null || errorCode.equals(ERROR_CODE_NO_RESULTS)){
			return true;
		}
		return false;
	}
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<T>> parseOutput(JSONObject jsonObject,IHTTPRequest httpRequest) throws JSONException {
		T t = null;
		PageNav pageNav = null;
		// RESPONSE_JSON_FIELD is inherited. When that field is absent or null, pageNav stays null
		// and no paging data is parsed.
		if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			pageNav = super.parsePageNav(jsonResponse);
		}
		
		// t is always null here; the content is left for subclasses to set.
		PaginableServerResponse<T> paginableServerResponse = new PaginableServerResponse<T>(t, pageNav);
		ServerRequestResponse<PaginableServerResponse<T>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<T>>(paginableServerResponse, null); 
		return serverRequestResponse;
	}
	
	public static ServerRequestParams createSearchShowResultsParams(String searchId, int currentPage){
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(SEARCH_ID,searchId));
		// The page number is sent as decimal text, so currentPage 3 becomes "3". No range check is
		// made.
		postParameters.add(new BasicNameValuePair(PARAM_PAGENUMBER,currentPage+""));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
		return serverRequestParams;
	}
	
	/**
	 * Same as the paged variant, but it sends only searchid and omits pagenumber entirely.
	 */
	public static ServerRequestParams createSearchShowResultsParamsNoPage(String searchId){
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(SEARCH_ID,searchId));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
		return serverRequestParams;
	}
	
}
