/*
 * Fetches the registration settings with a GET to "register" that carries no parameters, and
 * parses the answer into a RegisterResponse; only a null error code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.factories.RegisterResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the registration settings of the forum: rules, COPPA option and custom profile fields.
 */
public class RegisterServerRequest extends ServerRequest<RegisterResponse> {

    private static final String METHOD_NAME = "register";

    public RegisterServerRequest() {
        super(METHOD_NAME, HTTPMethod.GET);
    }

    @Override
    protected ServerRequestResponse<RegisterResponse> parseOutput(JSONObject jsonResponse, IHTTPRequest request) throws JSONException {
        // The factory reads the whole JSON answer into the bean, and the error slot stays null.
        RegisterResponse registerResponse = RegisterResponseFactory.getFactory().create(jsonResponse);
        return new ServerRequestResponse<RegisterResponse>(registerResponse, null);
    }

    public static ServerRequestParams createRegisterRequestParams() {
        // All three parts are null, so the call carries nothing beyond its method name.
        return new ServerRequestParams(null, null, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }
}
