/*
 * Requests the profile-editing data and maps the whole top-level JSON reply to an
 * EditProfileResponse through its factory. createEditProfileRequestParams supplies empty params,
 * since this method takes no arguments.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.model.factories.EditProfileResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileServerRequest extends ServerRequest<EditProfileResponse>
{
    private static final String API_METHOD = "profile_editprofile";

    public EditProfileServerRequest()
    {
        // Unlike the two-argument constructor used by other requests, this one passes explicit
        // settings and NORMAL scheduler priority to the base class.
        super(API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 10);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        return (errorCode == null);
    }

    @Override
    protected ServerRequestResponse<EditProfileResponse> parseOutput(
            JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException
    {
        // No field is checked first. The whole object goes to the factory and the error slot is
        // always null, so any mapping problem shows only in the value returned.
        ServerRequestResponse<EditProfileResponse> requestResponse =
                new ServerRequestResponse<EditProfileResponse>(
                JsonUtil.optModelObject(jsonObject, EditProfileResponseFactory.getFactory()),
                null);

        return requestResponse;
    }

    public static ServerRequestParams createEditProfileRequestParams()
    {
        // All three parts are null, so no query, body or third argument is sent.
        ServerRequestParams serverRequestParams = new ServerRequestParams(null, null, null);
        return serverRequestParams;
    }
}
