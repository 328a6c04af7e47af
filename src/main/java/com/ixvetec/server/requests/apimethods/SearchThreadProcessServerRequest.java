/*
 * Prepares the POST parameters for a search_process call that searches threads within chosen
 * forums. Parsing the returned search id is inherited from SearchProcessServerRequest.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchThreadProcessServerRequest extends SearchProcessServerRequest{

	private static final String FORUMCHOICE_ARRAY_PARAM = "forumchoice[]";
	private static final String KEY_SEARCH_TYPE_PARAM = "search_type";
	private static final String VALUE_SEARCH_TYPE_PARAM = "1";
	private static final String KEY_SHOWPOSTS_PARAM = "showposts";
	private static final String VALUE_SHOWPOSTS_PARAM = "0";
	private static final String KEY_CONTENTTYPEID_PARAM = "contenttypeid";
	private static final String VALUE_CONTENTTYPEID_PARAM = "1";
	private static final String KEY_QUERY_PARAM = "query";
	
	/**
	 * Posts search_type=1, showposts=0 and contenttypeid=1, then the query, then one forumchoice[]
	 * pair per forum. With two forums whose ids are 4 and 9, the tail is forumchoice[]=4,
	 * forumchoice[]=9.
	 */
	public static ServerRequestParams createSearchThreadRequestParams(List<Forum> forums, String searchQuery) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(KEY_SEARCH_TYPE_PARAM,VALUE_SEARCH_TYPE_PARAM));
		postParameters.add(new BasicNameValuePair(KEY_SHOWPOSTS_PARAM,VALUE_SHOWPOSTS_PARAM));
		postParameters.add(new BasicNameValuePair(KEY_CONTENTTYPEID_PARAM,VALUE_CONTENTTYPEID_PARAM));
		postParameters.add(new BasicNameValuePair(KEY_QUERY_PARAM,searchQuery));
		// An empty list adds no forum pair. A null list or a null element throws
		// NullPointerException.
		for (Forum forum : forums) {
			postParameters.add(new BasicNameValuePair(FORUMCHOICE_ARRAY_PARAM,forum.getForumid()));
		}
		ServerRequestParams requestParams = new ServerRequestParams(null, postParameters, null);
		return requestParams;
	}
}
