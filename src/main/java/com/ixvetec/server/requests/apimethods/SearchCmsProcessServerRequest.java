/*
 * Builds POST parameter sets for searches of one fixed content type. createRequestParams sends the
 * search type, the content type id and the query text. createPopularRequestParams sends no query;
 * it asks for results sorted by views in descending order. Both leave the URI parameters and third
 * part null.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchCmsProcessServerRequest extends SearchProcessServerRequest{

	private static final String KEY_SEARCH_TYPE_PARAM = "search_type";
	private static final String VALUE_SEARCH_TYPE_PARAM = "1";
	private static final String KEY_CONTENTTYPEID_PARAM = "contenttypeid";
	private static final String VALUE_CONTENTTYPEID_PARAM = "18";
	private static final String KEY_QUERY_PARAM = "query";
	/**
	 * The sort and order keys are used only by the popular set.
	 */
	private static final String KEY_SORTBY_PARAM = "sortby";
	private static final String VALUE_SORTBY_POPULAR_PARAM = "views";
	private static final String KEY_ORDER_PARAM = "order";
	private static final String VALUE_ORDER_PARAM = "descending";
	
	public static ServerRequestParams createRequestParams(String searchQuery) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(KEY_SEARCH_TYPE_PARAM,VALUE_SEARCH_TYPE_PARAM));
		postParameters.add(new BasicNameValuePair(KEY_CONTENTTYPEID_PARAM,VALUE_CONTENTTYPEID_PARAM));
		// The query is sent as given, with no null or empty check.
		postParameters.add(new BasicNameValuePair(KEY_QUERY_PARAM,searchQuery));
		ServerRequestParams requestParams = new ServerRequestParams(null, postParameters, null);
		return requestParams;
	}
	
	/**
	 * With no query, the results are ordered by view count, highest first.
	 */
	public static ServerRequestParams createPopularRequestParams() {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(KEY_SEARCH_TYPE_PARAM,VALUE_SEARCH_TYPE_PARAM));
		postParameters.add(new BasicNameValuePair(KEY_CONTENTTYPEID_PARAM,VALUE_CONTENTTYPEID_PARAM));
		postParameters.add(new BasicNameValuePair(KEY_SORTBY_PARAM,VALUE_SORTBY_POPULAR_PARAM));
		postParameters.add(new BasicNameValuePair(KEY_ORDER_PARAM,VALUE_ORDER_PARAM));
		ServerRequestParams requestParams = new ServerRequestParams(null, postParameters, null);
		return requestParams;
	}
}
