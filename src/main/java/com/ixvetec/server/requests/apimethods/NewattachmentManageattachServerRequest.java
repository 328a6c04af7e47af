/*
 * Builds the parameters for the multipart newattachment_manageattach upload that attaches files to
 * a post, album, blog or article, and counts any reply without an error code as success with a
 * null result. The album, blog and article builders each return a ready request with a content
 * type, the upload flag, the target id and one attachment[] entry per file. Posts take two steps:
 * addParamsForPostAsExtraInfo stores the ids and file list as extra data on another request's
 * params, and the extraData overload later turns that map plus a fresh poststarttime and posthash
 * into this request. hasAttachments reads the same map.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to upload attachments for a post, album, blog or article
 *
 */
public class NewattachmentManageattachServerRequest extends UploadServerRequest<Boolean> {

	private static final String API_METHOD = "newattachment_manageattach";
	// Parameters for http request
	private static final String PARAM_ATTACHMENT = "attachment[]";
	private static final String PARAM_CONTENTTYPEID = "contenttypeid";
	/**
	 * The three content type values below are sent as contenttypeid by the album, article and post
	 * paths respectively; blog callers pass their own value instead.
	 */
	private static final String PARAM_CONTENTTYPEID_ALBUM_VALUE = "8";
	private static final String PARAM_CONTENTTYPEID_ARTICLE_VALUE = "18";
	private static final String PARAM_CONTENTTYPEID_POST_VALUE = "1";
	private static final String PARAM_BLOGUSERID = "bloguserid";
	private static final String PARAM_ARTICLEID = "values[f]";
	/**
	 * Any extra data key starting with this prefix is copied into the post parameters by the
	 * extraData overload, so the values[...] keys below travel through that map unchanged.
	 */
	private static final String PARAM_VALUES_PREFIX = "values[";
	private static final String PARAM_ALBUMID = "values[albumid]";
	private static final String PARAM_POSTHASH = "posthash";
	private static final String PARAM_POSTSTARTTIME = "poststarttime";
	private static final String PARAM_UPLOAD = "upload";
	private static final String PARAM_UPLOAD_VALUE = "Upload";
	private static final String PARAM_FORUMID = "values[forumid]";
	private static final String PARAM_THREADID = "values[threadid]";
	private static final String PARAM_POSTID = "values[postid]";
	private static final String PARAM_EDITPOST = "values[editpost]";
	private static final String PARAM_EDITPOST_TRUE_VALUE = "1";

	public NewattachmentManageattachServerRequest() {
		super(API_METHOD, HTTPMethod.POST_WITH_FILES);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Only a missing error code counts as success; any code the server returns is a failure.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		// The upload's reply carries no data, so the response holds a null result and a null
		// error.
		return new ServerRequestResponse<Boolean>(null, null);
	}

	/**
	 * Common base for the post path: only contenttypeid, poststarttime and posthash, plus
	 * upload=Upload when the flag is set. Unlike the other builders, it adds poststarttime and
	 * posthash even when they are null or empty, and it sets no attachment parameters itself.
	 */
	public static ServerRequestParams createServerRequestParams(String contenttypeid, boolean upload,
			String poststarttime, String posthash) {

		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, contenttypeid));
		if (upload) {
			postParameters.add(new BasicNameValuePair(PARAM_UPLOAD, PARAM_UPLOAD_VALUE));
		}
		postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
		postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
		return serverRequestParams;
	}

	/**
	 * Album upload of a single file: content type 8, upload always on, and the album id as
	 * values[albumid], so albumId 42 is sent as "42".
	 */
	public static ServerRequestParams createServerRequestParams(final int albumId, final String filePath,
			final String poststarttime, final String posthash) {

		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, PARAM_CONTENTTYPEID_ALBUM_VALUE));
		postParameters.add(new BasicNameValuePair(PARAM_UPLOAD, PARAM_UPLOAD_VALUE));
		postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
		// The post start time and hash are sent only as a pair, and only when a non-empty hash is
		// given. A null or empty hash drops both, even if a start time was supplied.
		if (posthash != null && posthash.length() > 0) {
			postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
			postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		}

		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);

		List<BasicNameValuePair> attachParameters = new ArrayList<BasicNameValuePair>();
		// The file path goes into the attachment parameters, kept apart from the ordinary post
		// parameters.
		attachParameters.add(new BasicNameValuePair(PARAM_ATTACHMENT, filePath));
		serverRequestParams.setAttachParameters(attachParameters);

		return serverRequestParams;
	}

	/**
	 * Creates the server request params to make attachments for a blog.
	 */
	public static ServerRequestParams
			createBlogServerRequestParams(String contenttypeid, String userid, List<String> attachments,
					String poststarttime, String posthash) {

		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, contenttypeid));
		postParameters.add(new BasicNameValuePair(PARAM_UPLOAD, PARAM_UPLOAD_VALUE));
		if (userid != null) {
			// A null user id leaves bloguserid out entirely rather than sending an empty value.
			postParameters.add(new BasicNameValuePair(PARAM_BLOGUSERID, userid));
		}
		if (posthash != null && posthash.length() > 0) {
			postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
			postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		}

		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);

		List<BasicNameValuePair> attachParameters = new ArrayList<BasicNameValuePair>();
		// One attachment[] entry per file, in list order. An empty list gives an empty attachment
		// list, and a null list throws NullPointerException.
		for (String attach : attachments) {
			attachParameters.add(new BasicNameValuePair(PARAM_ATTACHMENT, attach));
		}
		serverRequestParams.setAttachParameters(attachParameters);

		return serverRequestParams;
	}

	/**
	 * Creates the server request params to make attachments for an article.
	 */
	public static ServerRequestParams
			createArticleServerRequestParams(String articleid, List<String> attachments, String poststarttime,
					String posthash) {

		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, PARAM_CONTENTTYPEID_ARTICLE_VALUE));
		postParameters.add(new BasicNameValuePair(PARAM_UPLOAD, PARAM_UPLOAD_VALUE));
		// The article id goes under the values[f] key.
		postParameters.add(new BasicNameValuePair(PARAM_ARTICLEID, articleid));
		if (posthash != null && posthash.length() > 0) {
			postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
			postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		}

		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);

		List<BasicNameValuePair> attachParameters = new ArrayList<BasicNameValuePair>();
		for (String attach : attachments) {
			attachParameters.add(new BasicNameValuePair(PARAM_ATTACHMENT, attach));
		}
		serverRequestParams.setAttachParameters(attachParameters);

		return serverRequestParams;
	}

	/**
	 * Creates the necessary server request parameters to perform an attachment request given extraData from a previous
	 * callback.
	 */
	public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData, String poststarttime,
			String posthash) {
		boolean upload = false;
		List<BasicNameValuePair> attachParameters = null;
		// Reads the file list that addParamsForPostAsExtraInfo stored under the attachment[] key;
		// the map must hold a List of Strings there or the loop fails with ClassCastException.
		@SuppressWarnings("unchecked")
		List<String> attachFiles = (List<String>) extraData.get(PARAM_ATTACHMENT);
		// Upload is switched on only when at least one file is listed. With no files,
		// attachParameters stays null and no upload flag is sent.
		if (attachFiles != null && !attachFiles.isEmpty()) {
			attachParameters = new ArrayList<BasicNameValuePair>();
			upload = true;
			for (String fileName : attachFiles) {
				attachParameters.add(new BasicNameValuePair(PARAM_ATTACHMENT, fileName));
			}
		}
		// contenttypeid comes from the map, so a map not filled by addParamsForPostAsExtraInfo may
		// yield null here.
		ServerRequestParams serverRequestParams = createServerRequestParams(
				(String) extraData.get(PARAM_CONTENTTYPEID), upload, poststarttime, posthash);
		List<BasicNameValuePair> postParameters = serverRequestParams.getPostParameters();
		// Copies every values[...] entry as a string parameter. The attachment[] key does not
		// match the prefix, so the file list is never duplicated here. HashMap order is
		// unspecified, so these parameters can come in any order. For example, forumId "3", postId
		// "7" and editPost true add values[forumid]=3, values[postid]=7 and values[editpost]=1.
		for (String key : extraData.keySet()) {
			if (key.startsWith(PARAM_VALUES_PREFIX)) {
				postParameters.add(new BasicNameValuePair(key, (String) extraData.get(key)));
			}
		}
		// Set even when null, so a post with no files carries no attachment parameters.
		serverRequestParams.setAttachParameters(attachParameters);
		return serverRequestParams;
	}

	/**
	 * Add the necessary parameters to the first param, so that the request and callback contain the appropriate
	 * information
	 */
	public static void addParamsForPostAsExtraInfo(ServerRequestParams requestParams, String forumId, String threadId,
			String postId, boolean editPost, List<String> attachments) {
		Map<String, Object> extraData = new HashMap<String, Object>();
		// Content type 1 marks the upload as a post attachment when the map is turned back into a
		// request.
		extraData.put(PARAM_CONTENTTYPEID, PARAM_CONTENTTYPEID_POST_VALUE);
		// Null ids are left out of the map, so the later rebuild sends no key for them at all.
		if (forumId != null) {
			extraData.put(PARAM_FORUMID, forumId);
		}
		if (threadId != null) {
			extraData.put(PARAM_THREADID, threadId);
		}
		if (postId != null) {
			extraData.put(PARAM_POSTID, postId);
		}
		if (editPost) {
			extraData.put(PARAM_EDITPOST, PARAM_EDITPOST_TRUE_VALUE);

		}
		// The list is stored as given and not copied, so later changes to it by the caller show up
		// when the request is built.
		if (attachments != null) {
			extraData.put(PARAM_ATTACHMENT, attachments);
		}

		// Adds the map to requestParams' extra data, which the extraData overload and
		// hasAttachments later read.
		requestParams.addExtraData(extraData);
	}

	/**
	 * Use in conjunction with extraData stored in addParamsForPostAsExtraInfo
	 */
	public static boolean hasAttachments(Map<String, Object> extraData) {
		@SuppressWarnings("unchecked")
		List<String> attachFiles = (List<String>) extraData.get(PARAM_ATTACHMENT);
		// A missing list and an empty list both mean there is nothing to upload.
		if (attachFiles != null && !attachFiles.isEmpty()) {
			return true;
		}
		return false;
	}
}
