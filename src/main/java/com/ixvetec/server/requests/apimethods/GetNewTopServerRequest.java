/*
 * Requests the new-top data. An object reply is mapped to a NewTopResponse through its factory. An
 * array reply is not parsed and yields a result whose value and error are both null, so callers
 * must handle a null value.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.NewTopResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.NewtopResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewTopServerRequest extends ServerRequest<NewTopResponse>
{
    private static final String API_METHOD = "api_getnewtop";

    public GetNewTopServerRequest()
    {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        // Only a null code counts as success.
        return (errorCode == null);
    }

    @Override
    protected ServerRequestResponse<NewTopResponse> parseOutput(
            JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException
    {
        ServerRequestResponse<NewTopResponse> serverResponse =
                new ServerRequestResponse<NewTopResponse>(JsonUtil.optModelObject(jsonObject, NewtopResponseFactory.getFactory()),
                                                          null);
        return serverResponse;
    }

    @Override
    protected ServerRequestResponse<NewTopResponse> parseOutput(
            JSONArray jsonObject, IHTTPRequest httpRequest)
            throws JSONException
    {
        // Both value and error are null here, so an array reply reads as success with no data.
        ServerRequestResponse<NewTopResponse> serverResponse =
                new ServerRequestResponse<NewTopResponse>(null,
                                                          null);
        return serverResponse;
    }
}
