/*
 * Sends a new or edited blog entry to blog.post_updateblog over POST and maps the reply through
 * the edit-blog factory. Three builders set the form: title and message only; the same plus
 * blogid; or the full publish form from BlogPublishOptions with post hash, start time, schedule,
 * comment switch and category. Besides a null code, the entry-thanks, moderated entry-thanks and
 * edit-thanks redirect codes count as success, compared without regard to case. Parsing adds no
 * error of its own.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.model.factories.BlogPostEditBlogResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogPostUpdateBlog extends
		ServerRequest<BlogPostEditBlogResponse> {
	private static final String API_METHOD = "blog.post_updateblog";
	private static final String PARAM_BLOG_ID = "blogid";
	private static final String PARAM_TITLE = "title";
	private static final String PARAM_MESSAGE = "message";
	private static final String PARAM_WYSIWYG = "wysiwyg";
	private static final String PARAM_POSTHASH = "posthash";
	private static final String PARAM_POSTSTARTTIME = "poststarttime";
	private static final String PARAM_PUBLISH_STATUS = "status";
	private static final String PARAM_COMMENTS = "allowcomments";
	/**
	 * The full builder sends this bracketed name with a single category value.
	 */
	private static final String ARRAY_CATEGORIES = "categories[]";

	/**
	 * Format for the scheduled-date keys. String.format with year gives publish[year], and the
	 * same holds for month, day, hour and minute.
	 */
	private static final String ARRAY_PUBLISH = "publish[%s]";
	private static final String PARAM_YEAR = "year";
	private static final String PARAM_MONTH = "month";
	private static final String PARAM_DAY = "day";
	private static final String PARAM_HOUR = "hour";
	private static final String PARAM_MINUTE = "minute";

	private static final String PARAM_DRAFT = "draft";

	public BlogPostUpdateBlog() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return (errorCode == null
				|| (ErrorCodes.REDIRECT_BLOG_ENTRYTHANKS_ERROR_CODE
						.equalsIgnoreCase(errorCode)) || (ErrorCodes.REDIRECT_BLOG_ENTRYTHANKS_MODERATE_ERROR_CODE
				.equalsIgnoreCase(errorCode)) || (ErrorCodes.REDIRECT_BLOG_EDITTHANKS_ERROR_CODE
				.equalsIgnoreCase(errorCode)));
	}

	@Override
	protected ServerRequestResponse<BlogPostEditBlogResponse> parseOutput(
			JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		BlogPostEditBlogResponse editBlogResponse;
		editBlogResponse = JsonUtil.optModelObject(jsonObject,
				BlogPostEditBlogResponseFactory.getFactory());
		// A null model from the factory is passed on as the value, with no error attached.
		return new ServerRequestResponse<BlogPostEditBlogResponse>(
				editBlogResponse, null);
	}
	/**
	 * wysiwyg is fixed at 0 here, as in the other two builders. This form sends no blogid and no
	 * post hash.
	 */
	public static ServerRequestParams createServerRequestParams(String title,
			String message) {
		ServerRequestParams serverRequestParams;
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

		postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));
		serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}

	/**
	 * Same as the two-argument form, with blogid added between message and wysiwyg.
	 */
	public static ServerRequestParams createServerRequestParams(String title,
			String message, String blogId) {
		ServerRequestParams serverRequestParams;
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParams.add(new BasicNameValuePair(PARAM_BLOG_ID, blogId));
		postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));
		serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}

	/**
	 * blogPublishOptions must not be null, because every field below reads from it. This builder
	 * sends no blogid.
	 */
	public static ServerRequestParams createServerRequestParams(String title,
			String message, BlogPublishOptions blogPublishOptions) {
		ServerRequestParams serverRequestParams;
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		// We always use wysiwyg=0
		postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));
		// The start time is held as an int and sent as decimal text, so 1234 becomes "1234".
		postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, Integer
				.toString(blogPublishOptions.getPoststarttime())));
		postParams.add(new BasicNameValuePair(PARAM_POSTHASH, blogPublishOptions
				.getPosthash()));
		// Position 0 sends only status publish_now. Position 1 adds the five publish[...] date
		// fields. Position 2 sends status draft plus draft=Save Draft. Any other position sends no
		// status at all.
		switch (blogPublishOptions.getPublishStatusPos()) {
		case 0: // publish now
			postParams.add(new BasicNameValuePair(PARAM_PUBLISH_STATUS,
					"publish_now"));
			break;
		case 1: // publish on the given date
			postParams.add(new BasicNameValuePair(PARAM_PUBLISH_STATUS,
					"publish_on"));
			postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH,
					PARAM_YEAR), Integer.toString(blogPublishOptions.getYear())));
			// The stored month is sent plus one, so a month of 0 goes out as 1 and 11 as 12. The
			// other date parts are sent unchanged.
			postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH,
					PARAM_MONTH), Integer.toString(blogPublishOptions.getMonth() + 1)));
			postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH,
					PARAM_DAY), Integer.toString(blogPublishOptions.getDay())));
			postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH,
					PARAM_HOUR), Integer.toString(blogPublishOptions.getHour())));
			postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH,
					PARAM_MINUTE), Integer.toString(blogPublishOptions.getMinute())));
			break;
		case 2: // save as draft
			postParams.add(new BasicNameValuePair(PARAM_PUBLISH_STATUS, "draft"));
			postParams.add(new BasicNameValuePair(PARAM_DRAFT, "Save Draft"));
			break;
		}

		// The comment switch is sent as 1 or 0 whatever the status. The category id is added last,
		// under categories[].
		postParams.add(new BasicNameValuePair(PARAM_COMMENTS, blogPublishOptions
				.getAllowComments() ? "1" : "0"));
		postParams.add(new BasicNameValuePair(ARRAY_CATEGORIES, blogPublishOptions
				.getCategoryId()));
		serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}

}
