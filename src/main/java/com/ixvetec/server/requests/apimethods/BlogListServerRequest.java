/*
 * Builds the GET request for the blog_list API method and turns its JSON reply into a paged list
 * of blogs. Callers build the query with createRequestParams. parseOutput then reads the list and
 * the page navigation separately and stamps each blog with the page number. Only a null error code
 * counts as success, so any code the server sends counts as a failure.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.BlogListResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogListServerRequest extends PaginableServerRequest<BlogListResponse> {

	/**
	 * Values a caller can pass as the blogType argument of createRequestParams, which sends them
	 * as the blogtype parameter.
	 */
	public static final String BLOGTYPE_BEST = "best";

	public static final String BLOGTYPE_RECENT = "recent";

	private static final String API_METHOD = "blog_list";

	private static final String PARAM_BLOGTYPE = "blogtype";

	private static final String PARAM_BLOGCATEGORYID = "blogcategoryid";

	private static final String PARAM_USER_ID = "userid";

	private static final String PARAM_USERNAME = "username";

	private static final String PARAM_TAG = "tag";

	private static final String PARAM_NOHTML = "nohtml";

	private static final String PARAM_NOHTML_VALUE = "1";

	private static final String CONTENT_JSON_FIELD = "content";

	public BlogListServerRequest() {
		super(API_METHOD, HTTPMethod.GET);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<BlogListResponse>> parseOutput(
			JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		BlogListResponse listResponse;
		PageNav pageNav = null;
		ServerRequestResponse<PaginableServerResponse<BlogListResponse>> serverResponse;

		// The factory reads the list from the whole reply object, not from the response node. It
		// may come back null, and the later checks allow for that.
		listResponse = JsonUtil.optModelObject(jsonObject,
				BlogListResponseFactory.getFactory());

		// isNull is true both for a missing key and for a JSON null, so either case leaves pageNav
		// null. Page navigation sits two levels down, under the response node's content object.
		if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject jsonResponse = jsonObject
					.optJSONObject(RESPONSE_JSON_FIELD);
			if (jsonResponse != null) {
				jsonResponse = jsonResponse.optJSONObject(CONTENT_JSON_FIELD);
				if (jsonResponse != null) {
					pageNav = super.parsePageNav(jsonResponse);
				}
			}
		}

		// Set the page number of the pagenav on each blog object
		if (listResponse != null && listResponse.getBlogbits() != null
				&& listResponse.getBlogbits().size() > 0) {
			// Without page navigation the blogs keep whatever page value they already had. With a
			// pagenumber of 3, every blog in the list gets page 3.
			if (pageNav != null)
				for (Blog blog : listResponse.getBlogbits())
					blog.setPage(pageNav.getPagenumber());
		}

		// Either part may be null here. The error slot of the returned ServerRequestResponse is
		// null on every path of this method.
		PaginableServerResponse<BlogListResponse> response = new PaginableServerResponse<BlogListResponse>(
				listResponse, pageNav);

		serverResponse = new ServerRequestResponse<PaginableServerResponse<BlogListResponse>>(
				response, null);
		return serverResponse;
	}

	/**
	 * A null argument is left out of the query, not sent empty, and nohtml=1 is always appended
	 * last. For example, ("recent", null, null, null, "java") gives blogtype=recent, tag=java,
	 * nohtml=1. The list fills the first argument of ServerRequestParams, and the other two stay
	 * null.
	 */
	public static ServerRequestParams createRequestParams(String blogType,
			String categoryid, String userid, String username, String tag) {
		ServerRequestParams serverRequestParams;
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();

		if (blogType != null)
			uriParameters.add(new BasicNameValuePair(PARAM_BLOGTYPE, blogType));
		if (categoryid != null)
			uriParameters.add(new BasicNameValuePair(PARAM_BLOGCATEGORYID,
					categoryid));
		if (userid != null)
			uriParameters.add(new BasicNameValuePair(PARAM_USER_ID, userid));
		if (username != null)
			uriParameters.add(new BasicNameValuePair(PARAM_USERNAME, username));
		if (tag != null)
			uriParameters.add(new BasicNameValuePair(PARAM_TAG, tag));

		uriParameters
				.add(new BasicNameValuePair(PARAM_NOHTML, PARAM_NOHTML_VALUE));

		serverRequestParams = new ServerRequestParams(uriParameters, null, null);
		return serverRequestParams;
	}
}
