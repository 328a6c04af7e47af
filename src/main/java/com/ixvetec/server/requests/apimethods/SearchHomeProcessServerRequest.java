/*
 * Builds the POST parameters for the search_process call made from the home search screen. The
 * request itself, including reading the returned search id, comes from SearchProcessServerRequest;
 * the static builder here only prepares the parameters.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeProcessServerRequest extends SearchProcessServerRequest{
	
	private static final String KEY_BEFOREAFTER_PARAM = "beforeafter";
	private static final String KEY_SEARCHDATE_PARAM = "searchdate";
	private static final String KEY_TYPE_PARAM = "type[]";
	private static final String KEY_SEARCH_TYPE_PARAM = "search_type";
	private static final String VALUE_SEARCH_TYPE_PARAM = "0";
	private static final String KEY_SORTBY_PARAM = "sortby";
	private static final String PARAM_ORDER = "order";
	private static final String PARAM_QUERY = "query";
	private static final String PARAM_SEARCHUSER = "searchuser";
	private static final String PARAM_TAG = "tag";
	
	/**
	 * Always sends search_type=0 first, then one type[] pair per non-null entry of types, then the
	 * same query under up to three keys chosen by the flags. For example, keyword=true and
	 * tag=true with query "abc" adds query=abc and tag=abc but no searchuser. sortby, searchdate,
	 * beforeafter and order are added unconditionally, even when their values are null. A null
	 * types list throws NullPointerException in the loop.
	 */
	public static ServerRequestParams createSearchHomeRequestParams(List<String> types, String query, boolean keyword, boolean username, boolean tag, String sortBy, String searchDate, String order, String beforeAfter){
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(KEY_SEARCH_TYPE_PARAM,VALUE_SEARCH_TYPE_PARAM));
		// Null entries are skipped, so no empty type[] value is posted. An empty list adds no type
		// pair at all.
		for (String type : types) {
			if(type!=null){
				postParameters.add(new BasicNameValuePair(KEY_TYPE_PARAM,type));
			}
		}
		
		if(keyword){
			postParameters.add(new BasicNameValuePair(PARAM_QUERY,query));
		}
		
		if(username){
			postParameters.add(new BasicNameValuePair(PARAM_SEARCHUSER,query));
		}
		
		if(tag){
			postParameters.add(new BasicNameValuePair(PARAM_TAG,query));
		}
		
		postParameters.add(new BasicNameValuePair(KEY_SORTBY_PARAM,sortBy));
		postParameters.add(new BasicNameValuePair(KEY_SEARCHDATE_PARAM,searchDate));
		postParameters.add(new BasicNameValuePair(KEY_BEFOREAFTER_PARAM,beforeAfter));
		postParameters.add(new BasicNameValuePair(PARAM_ORDER,order));
		// Only the POST slot of ServerRequestParams is filled; the other two constructor arguments
		// are passed as null.
		ServerRequestParams requestParams = new ServerRequestParams(null, postParameters, null);
		return requestParams;
	}
}
