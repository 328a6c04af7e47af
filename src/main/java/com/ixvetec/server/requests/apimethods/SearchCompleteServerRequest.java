/*
 * Runs a search in two steps behind one paginable request. A process request yields a search id,
 * then a show-results request fetches one page for that id. setSearchApiMethods must be called
 * before execute. The search id is kept in the instance between calls, so later pages reuse the
 * same search.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

public class SearchCompleteServerRequest<T> extends PaginableServerRequest<T> {

	private SearchProcessServerRequest searchProcessServerRequest;
	private SearchShowResultsServerRequest<T> searchShowResultsServerRequest;
	/**
	 * Id from the last successful process call; null until the first one.
	 */
	private String searchId;

	public SearchCompleteServerRequest() {
		// Has no API method of its own; execute hands the work to the two requests.
		super(null, HTTPMethod.POST);
	}

	public void setSearchApiMethods(SearchProcessServerRequest searchProcessServerRequest,
			SearchShowResultsServerRequest<T> searchShowResultsServerRequest) {
		this.searchProcessServerRequest = searchProcessServerRequest;
		this.searchShowResultsServerRequest = searchShowResultsServerRequest;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// search_process and search_showresults execute separately and check their own error codes
		return false;
	}

	@Override
	public ServerRequestResponse<PaginableServerResponse<T>> execute(ServerRequestParams serverRequestParams) throws Exception {
		// The page number is read from the page parameter. Missing params or a missing parameter
		// mean page 1, and a non-numeric value makes parseInt throw NumberFormatException.
		String page = serverRequestParams != null ? serverRequestParams.getParameter(getPageParameter()) : null;
		int pageNumber = page != null ? Integer.parseInt(page) : 1;

		// A new search for the first page; the other pages are read from the search already made
		if (searchId == null || pageNumber == 1) {
			// The caller's params, query included, go to the process request. On error, the error
			// is returned with null content and searchId is left as it was.
			ServerRequestResponse<String> searchProcessResponse = searchProcessServerRequest.execute(serverRequestParams);
			if (searchProcessResponse.getError() != null) {
				return new ServerRequestResponse<PaginableServerResponse<T>>(null, searchProcessResponse.getError());
			}
			// Later pages reuse this id. For example, page 3 after page 1 skips the process call.
			searchId = searchProcessResponse.getContent();
		}

		// The results call gets only the search id and page number; none of the caller's other
		// parameters are passed on.
		return searchShowResultsServerRequest.execute(
				SearchShowResultsServerRequest.createSearchShowResultsParams(searchId, pageNumber));
	}

}
