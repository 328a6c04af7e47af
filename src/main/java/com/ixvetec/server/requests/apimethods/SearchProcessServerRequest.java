/*
 * Base class for the search_process POST call shared by the home, post and thread search builders;
 * those subclasses add only parameters. It treats the server code "search" as success and extracts
 * the search id from show.searchid. That id is what createSearchShowResultsParams takes to fetch
 * result pages.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchProcessServerRequest extends ServerRequest<String>{
	
	private static final String JSON_PROPERTY_SHOW = "show";
	private static final String SEARCH_ID = "searchid";
	private static final String SEARCH_PROCESS_METHOD_NAME = "search_process";
	private static final String SUCCESSFULL_CODE = "search";
	
	public SearchProcessServerRequest() {
		super(SEARCH_PROCESS_METHOD_NAME, HTTPMethod.POST);
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Only the exact code "search" counts as success; null or any other code does not.
		return SUCCESSFULL_CODE.equals(errorCode);
	}
	
	@Override
	protected ServerRequestResponse<String> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		JSONObject show = jsonObject.getJSONObject(JSON_PROPERTY_SHOW);
		String searchid = null;
		AppError appError = null;
		if(show!=null){
			searchid = show.getString(SEARCH_ID);
		}
		// If no search id was obtained, the response carries an AppError with
		// UNEXPECTED_SERVER_RESPONSE_ERROR_CODE alongside a null value.
		if(searchid == null){
			appError = new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE);
		}
		ServerRequestResponse<String> response = new ServerRequestResponse<String>(searchid, appError);
		return response;
	}
	
}
