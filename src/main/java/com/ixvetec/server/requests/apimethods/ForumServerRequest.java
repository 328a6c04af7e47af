/*
 * Requests forum data and maps the whole top-level JSON reply to an ApiForumResponse through its
 * factory, with no error reported. createForumRequestParams supplies empty params, and the
 * constructor passes the same explicit settings and NORMAL priority as the profile request.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.factories.ApiForumResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumServerRequest extends ServerRequest<ApiForumResponse>
{
    private static final String FORUM_API_METHOD = "forum";

    public ForumServerRequest()
    {
        super(FORUM_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 10);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        return (errorCode == null);
    }

    @Override
    protected ServerRequestResponse<ApiForumResponse> parseOutput(
            JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException
    {
        // The whole object is handed to the factory without a field check; the error slot is
        // always null.
        ServerRequestResponse<ApiForumResponse> requestResponse =
                new ServerRequestResponse<ApiForumResponse>(
                JsonUtil.optModelObject(jsonObject, ApiForumResponseFactory.getFactory()),
                null);

        return requestResponse;
    }

    public static ServerRequestParams createForumRequestParams()
    {
        // Query, body and third part are all null.
        ServerRequestParams serverRequestParams = new ServerRequestParams(null, null, null);
        return serverRequestParams;
    }
}
