/*
 * Fetches the CMS category list with a parameterless GET and turns the reply into CmsCategory
 * objects. An object reply is read as a map whose values are the categories, each built by the
 * category factory. An array reply yields an empty list.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.factories.CmsCategoryFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsCategoryListServerRequest extends ServerRequest<List<CmsCategory>> {

	private final static String API_METHOD = "api_cmscategorylist";


	public CmsCategoryListServerRequest() {
		super(API_METHOD, HTTPMethod.GET);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Success only when the server sent no error code.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<List<CmsCategory>> parseOutput(final JSONObject jsonObject, final IHTTPRequest httpRequest) throws JSONException {

		// names() gives the keys and toJSONArray collects their values in that order, so
		// {"3":{...},"7":{...}} becomes an array of the two inner objects.
		final List<CmsCategory> affectedContent = JsonUtil.optModelObjectList(jsonObject.toJSONArray(jsonObject.names()),
				CmsCategoryFactory.getFactory());

		ServerRequestResponse<List<CmsCategory>> serverResponse = new ServerRequestResponse<List<CmsCategory>>(
				affectedContent, null);

		return serverResponse;
	}
	
	@Override
	protected ServerRequestResponse<List<CmsCategory>> parseOutput(final JSONArray jsonObject, final IHTTPRequest httpRequest) throws JSONException {

		// An array reply is not read; callers get an empty list rather than null.
		final List<CmsCategory> affectedContent = new ArrayList<CmsCategory>();

		ServerRequestResponse<List<CmsCategory>> serverResponse = new ServerRequestResponse<List<CmsCategory>>(
				affectedContent, null);

		return serverResponse;
	}


	public static ServerRequestParams createRequestParams() {

		// No query, body or other parameters are needed.
		return new ServerRequestParams(null, null, null); 
	}
}
