/*
 * Applies the comments setting to a content view with a GET on
 * cms.content_<contentId>_view_<nodeId>. The query carries do=apply and comments_enabled as 1 or 0
 * taken from the options. The body of the reply is not read, so every reply the base class treats
 * as successful yields true.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsEditArticleOptionsServerRequest extends ServerRequest<Boolean>{

	private ArticlePublishOptions options;
	private static final String API_METHOD = "cms.content_%s_view_%s";
	private static final String COMMENTS_ENABLED_JSON_FIELD = "comments_enabled";
	private static final String PARAM_APPLY = "apply";
	private static final String DO_JSON_FIELD = "do";
	
	public CmsEditArticleOptionsServerRequest(String contentId, ArticlePublishOptions options) {
		// The node id is taken from the options at construction, so it must be known before this
		// request is built.
		super(String.format(API_METHOD, contentId, options.getNodeId()), HTTPMethod.GET);
		this.options = options;
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {

		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(final JSONObject jsonObject, final IHTTPRequest httpRequest) throws JSONException {
		
		// options set success
		ServerRequestResponse<Boolean> serverRequestResponse = new ServerRequestResponse<Boolean>(true, null);

		return serverRequestResponse;
	}

	/**
	 * An instance method, unlike its siblings, because it reads the comments flag from the
	 * options.
	 */
	public ServerRequestParams createRequestParams() {

		List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

		uriParams.add(new BasicNameValuePair(DO_JSON_FIELD, PARAM_APPLY));
		// For example, enableComments true gives comments_enabled=1 and false gives 0.
		uriParams.add(new BasicNameValuePair(COMMENTS_ENABLED_JSON_FIELD, options.isEnableComments() ? 1 + "" : 0 + ""));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(uriParams, null,
				null);

		return serverRequestParams;
		
	}

	
}
