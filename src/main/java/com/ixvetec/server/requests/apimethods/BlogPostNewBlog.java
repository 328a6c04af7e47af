/*
 * Requests the form data for writing a new blog entry: blog.post_newblog is called over GET with
 * the user id, and the reply is mapped through the new-blog factory. Only a null error code counts
 * as success. Parsing adds no error of its own, so a missing model reaches the caller as a null
 * value.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.model.factories.BlogPostNewBlogResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogPostNewBlog extends
		ServerRequest<BlogPostNewBlogResponse> {
	private static final String API_METHOD = "blog.post_newblog";
	private static final String PARAM_USERID = "userid";

	public BlogPostNewBlog() {
		super(API_METHOD, HTTPMethod.GET);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<BlogPostNewBlogResponse> parseOutput(
			JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		BlogPostNewBlogResponse newBlogResponse;
		ServerRequestResponse<BlogPostNewBlogResponse> serverResponse;
		// Whatever the factory returns, null included, becomes the value, with no error attached.
		newBlogResponse = JsonUtil.optModelObject(jsonObject,
				BlogPostNewBlogResponseFactory.getFactory());
		serverResponse = new ServerRequestResponse<BlogPostNewBlogResponse>(
				newBlogResponse, null);
		return serverResponse;
	}

	/**
	 * userid is the only query parameter. The list fills the first argument of
	 * ServerRequestParams, and the other two stay null.
	 */
	public static ServerRequestParams createServerRequestParams(String userId) {
		ServerRequestParams serverRequestParams;
		List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
		uriParams.add(new BasicNameValuePair(PARAM_USERID, userId));
		serverRequestParams = new ServerRequestParams(uriParams, null, null);
		return serverRequestParams;
	}

}
