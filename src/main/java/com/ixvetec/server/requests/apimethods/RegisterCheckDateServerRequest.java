/*
 * Posts a birth date to "register_checkdate" and parses the answer into a RegisterResponse, using
 * the same factory as the plain register call. The caller builds the parameters with
 * createRegisterCheckDateRequestParams, and parseOutput wraps the bean with no error.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.factories.RegisterResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the birth date of the user who registers; the forum answers with the registration
 * settings that apply to that age.
 */
public class RegisterCheckDateServerRequest extends ServerRequest<RegisterResponse> {

    private static final String METHOD_NAME = "register_checkdate";

    private static final String PARAM_MONTH = "month";
    private static final String PARAM_DAY = "day";
    private static final String PARAM_YEAR = "year";

    public RegisterCheckDateServerRequest() {
        super(METHOD_NAME, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<RegisterResponse> parseOutput(JSONObject jsonResponse, IHTTPRequest request) throws JSONException {
        RegisterResponse registerResponse = RegisterResponseFactory.getFactory().create(jsonResponse);
        return new ServerRequestResponse<RegisterResponse>(registerResponse, null);
    }

    public static ServerRequestParams createRegisterCheckDateRequestParams(int month, int day, int year) {
        // A fresh list holds the three date parts as strings. For example, (2, 29, 2000) gives
        // "2", "29" and "2000". No URI parameters or third part are set.
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_MONTH, Integer.toString(month)));
        postParams.add(new BasicNameValuePair(PARAM_DAY, Integer.toString(day)));
        postParams.add(new BasicNameValuePair(PARAM_YEAR, Integer.toString(year)));
        return new ServerRequestParams(null, postParams, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Success only when no error code came back; any code at all, even an empty one, counts as
        // failure.
        return errorCode == null;
    }
}
