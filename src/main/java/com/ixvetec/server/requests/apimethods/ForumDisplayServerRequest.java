/*
 * Loads one page of a forum's listing. createForumDisplayRequestParams builds the GET query from
 * the forum id, an optional hashed forum password and a fixed page size. parseOutput builds a
 * ForumDisplayResponse from the reply and reads page navigation through the base class. Both are
 * then paired in a PaginableServerResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.ForumDisplayResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDisplayServerRequest extends PaginableServerRequest<ForumDisplayResponse>
{
    private static final String TAG = ForumDisplayServerRequest.class.getSimpleName();

    private static final String METHOD_NAME = "forumdisplay";
    private static final String PARAM_FORUM_ID = "forumid";
    private static final String PARAM_PER_PAGE = "perpage";
    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";
    /**
     * Sent as the perpage parameter, giving "10".
     */
    private static final int ITEMS_PER_PAGE = 10;
    private static final String RESPONSE_JSON_FIELD = "response";


    public ForumDisplayServerRequest()
    {
        super(METHOD_NAME, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        // Only a null code counts as success.
        return (errorCode == null);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>> parseOutput(
            JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException
    {
        ForumDisplayResponse forumDisplayResponse = null;
        PageNav pageNav = null;

        // If "response" is missing or null, the response and page nav both stay null, and a result
        // is still returned with no error.
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD))
        {
            JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
            // The factory receives the whole top-level object, while page navigation is read from
            // the inner response object.
            forumDisplayResponse = ForumDisplayResponseFactory.getFactory().create(jsonObject);

            pageNav = super.parsePageNav(jsonResponse);
        }

        PaginableServerResponse<ForumDisplayResponse> paginableServerResponse =
                new PaginableServerResponse<ForumDisplayResponse>(forumDisplayResponse, pageNav);

        ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>> serverRequestResponse =
                new ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>>(paginableServerResponse, null);
        return serverRequestResponse;
    }

    /**
     * forumid is added first. forumpwdmd5 is added only for a non-empty password, as the MD5 of
     * the user id followed by the password. perpage is added last.
     */
    public static ServerRequestParams createForumDisplayRequestParams(String forumId, String forumPass)
    {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        uriParams.add(new BasicNameValuePair(PARAM_FORUM_ID, forumId));

        if(!StringUtils.isEmpty(forumPass))
        {
            String userId = ServicesManager.getAuthenticator().getUserId();
            uriParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(userId + forumPass)));
        }

        uriParams.add(new BasicNameValuePair(PARAM_PER_PAGE, Integer.toString(ITEMS_PER_PAGE)));


        ServerRequestParams serverRequestParams = new ServerRequestParams(uriParams, null, null);
        return serverRequestParams;

    }
}
