/*
 * Asks the blog.post_comment method, over GET, for the token pair and form limits needed before
 * posting a blog comment, and returns them as a HashInfo. parseOutput needs the response node to
 * hold both poststarttime and posthash. The tag option and the title and post length limits come
 * from two other top-level nodes and fall back to defaults. Anything less yields an AppError with
 * the unexpected-response code instead of a value, so the caller gets exactly one of the two.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogPostCommentServerRequest extends ServerRequest<HashInfo> {

	private static final String JSONFIELD_POSTHASH = "posthash";
	private static final String JSONFIELD_POSTSTARTTIME = "poststarttime";
	private static final String TAG_OPTION_JSON_FIELD = "tag_option";
	private static final String VBOPTIONS_JSON_FIELD = "vboptions";
	private static final String TITLEMAXCHARS_JSON_FIELD = "titlemaxchars";
	private static final String POSTMINCHARS_JSON_FIELD = "postminchars";

	/**
	 * These fallbacks are used when vboptions is absent or lacks the matching key.
	 */
	private static final int DEFAULT_TITLEMAXCHARS = 85;
	private static final int DEFAULT_POSTMINCHARS = 3;

	private static final String API_METHOD = "blog.post_comment";

	private static final String PARAM_BLOGID = "blogid";

	public BlogPostCommentServerRequest() {
		super(API_METHOD, HTTPMethod.GET);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return (errorCode == null);
	}

	@Override
	protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {

		// Stays null unless both tokens are found; the success flag below then puts the error
		// response in its place.
		ServerRequestResponse<HashInfo> serverRequestResponse = null;
		boolean success = false;
		int titleMaxChars;
		int postMinChars;

		if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject responseJsonObject = jsonObject
					.optJSONObject(RESPONSE_JSON_FIELD);
			// The show and vboptions nodes are read from the top-level object, as siblings of the
			// response node, not from inside it.
			JSONObject showJsonObject = jsonObject
					.optJSONObject(SHOW_JSON_FIELD);
			JSONObject vbOptions = jsonObject.optJSONObject(VBOPTIONS_JSON_FIELD);
			if (responseJsonObject != null) {
				// optString with a null default returns null for a missing key, and the check
				// below relies on that.
				String postStartTime = responseJsonObject
						.optString(JSONFIELD_POSTSTARTTIME, null);
				String postHash = responseJsonObject.optString(JSONFIELD_POSTHASH, null);
				boolean tagOption = false; // By default
				titleMaxChars = DEFAULT_TITLEMAXCHARS;
				postMinChars = DEFAULT_POSTMINCHARS;
				// Without a show node the tag option stays false.
				if (showJsonObject != null)
					tagOption = JsonUtil.optBoolean(showJsonObject,
							TAG_OPTION_JSON_FIELD);
				if (vbOptions != null) {
					titleMaxChars = vbOptions.optInt(TITLEMAXCHARS_JSON_FIELD,
							DEFAULT_TITLEMAXCHARS);
					postMinChars = vbOptions.optInt(POSTMINCHARS_JSON_FIELD,
							DEFAULT_POSTMINCHARS);
				}
				// Both values are required. If either is missing, for example a reply with
				// posthash but no poststarttime, no HashInfo is built and the error path runs.
				if (postStartTime != null && postHash != null) {
					HashInfo hashInfo = new HashInfo(postStartTime, postHash,
							tagOption, titleMaxChars, postMinChars);
					serverRequestResponse = new ServerRequestResponse<HashInfo>(
							hashInfo, null);
					success = true;
				}
			}
		}

		if (!success) {
			AppError appError = new AppError(
					ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE);
			serverRequestResponse = new ServerRequestResponse<HashInfo>(null,
					appError);
		}
		return serverRequestResponse;
	}

	/**
	 * blogid is the only query parameter. The list fills the first argument of
	 * ServerRequestParams, and the other two stay null.
	 */
	public static ServerRequestParams createServerRequestParams(String blogId) {
		ServerRequestParams serverRequestParams;
		List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
		uriParams.add(new BasicNameValuePair(PARAM_BLOGID, blogId));
		serverRequestParams = new ServerRequestParams(uriParams, null, null);
		return serverRequestParams;

	}
}
