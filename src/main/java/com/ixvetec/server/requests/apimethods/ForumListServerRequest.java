/*
 * Fetches the forum list and maps it to a list of Forum objects. The server may reply with a JSON
 * array or a JSON object, and an overload of parseOutput handles each. Both pass the reply to
 * JsonUtil.optModelObjectList with the Forum factory and leave the error slot null.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.factories.ForumFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumListServerRequest extends ServerRequest<List<Forum>>
{
    /**
     * Public, unlike the method names in the sibling requests, so other code can refer to it.
     */
    public static final String METHOD_NAME = "api_forumlist";

    public ForumListServerRequest()
    {
        // Passes explicit settings and the base class's default priority instead of using the
        // two-argument constructor.
        super(METHOD_NAME, HTTPMethod.GET, 0, true, false, ServerRequest.DEFAULT_PRIORITY, 10);
    }

    /**
     * Checks if the response error code is an errorCode that is not actually an error.
     */
    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        return (errorCode == null);
    }

    @Override
    protected ServerRequestResponse<List<Forum>> parseOutput(JSONArray jsonArray,
            IHTTPRequest request) throws JSONException
    {
        // An array reply is mapped element by element through the Forum factory.
        ServerRequestResponse<List<Forum>> serverResponse =
                new ServerRequestResponse<List<Forum>>(
                        JsonUtil.optModelObjectList(jsonArray, ForumFactory.getFactory()),
                        null);

        return serverResponse;
    }

    @Override
    protected ServerRequestResponse<List<Forum>> parseOutput(JSONObject jsonObject,
            IHTTPRequest request) throws JSONException
    {
        // An object reply goes to the same list helper; how it extracts entries is decided inside
        // JsonUtil.
        ServerRequestResponse<List<Forum>> serverResponse =
                new ServerRequestResponse<List<Forum>>(
                        JsonUtil.optModelObjectList(jsonObject, ForumFactory.getFactory()),
                        null);
        return serverResponse;
    }
}
