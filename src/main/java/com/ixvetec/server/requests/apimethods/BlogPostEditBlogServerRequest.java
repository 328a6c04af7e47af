/*
 * Fetches the data for editing an existing blog entry by sending blogid over GET to the
 * blog.post_newblog method. BlogPostNewBlog uses the same method name but sends userid instead.
 * parseOutput maps the whole reply through the edit-blog factory, and only a null error code
 * counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.factories.BlogPostEditBlogResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogPostEditBlogServerRequest extends
		ServerRequest<BlogPostEditBlogResponse> {
	private static final String API_METHOD = "blog.post_newblog";
	private static final String PARAM_BLOG_ID = "blogid";

	public BlogPostEditBlogServerRequest() {
		super(API_METHOD, HTTPMethod.GET);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<BlogPostEditBlogResponse> parseOutput(
			JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		BlogPostEditBlogResponse editBlogResponse;
		ServerRequestResponse<BlogPostEditBlogResponse> serverResponse;
		// The factory result is passed on as it is, including null. No error is attached here, so
		// a reply without the expected fields reaches the caller as a null value rather than as an
		// AppError.
		editBlogResponse = JsonUtil.optModelObject(jsonObject,
				BlogPostEditBlogResponseFactory.getFactory());
		serverResponse = new ServerRequestResponse<BlogPostEditBlogResponse>(
				editBlogResponse, null);
		return serverResponse;
	}

	/**
	 * blogid is the only query parameter. The list fills the first argument of
	 * ServerRequestParams, and the other two stay null.
	 */
	public static ServerRequestParams createServerRequestParams(String blogId) {
		ServerRequestParams serverRequestParams;
		List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
		uriParams.add(new BasicNameValuePair(PARAM_BLOG_ID, blogId));
		serverRequestParams = new ServerRequestParams(uriParams, null, null);
		return serverRequestParams;
	}

}
