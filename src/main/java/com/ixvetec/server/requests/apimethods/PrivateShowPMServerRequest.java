/*
 * Fetches one private message by id over GET and turns the reply into a PrivateShowPMResponse.
 * createPrivateShowPMRequestParams puts apitextformat, fixed at 0, and the pmid in the query.
 * parseOutput builds the model when a response field exists and returns an AppError instead when
 * it does not. Only a null error code passes isSuccessErrorCode.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.factories.PrivateShowPMResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateShowPMServerRequest extends ServerRequest<PrivateShowPMResponse> {

    private static final String TAG = PrivateShowPMServerRequest.class.getSimpleName();
    
    private static final String METHOD_NAME = "private_showpm";
    private static final String RESPONSE_JSON_FIELD = "response";

    private static final String PARAM_PMID = "pmid";
    private static final String PARAM_APITEXTFORMAT = "apitextformat";

    public PrivateShowPMServerRequest() {
        super(METHOD_NAME, HTTPMethod.GET);
    }

    @Override
    protected ServerRequestResponse<PrivateShowPMResponse> parseOutput(JSONObject jsonObject,
                                                                                   IHTTPRequest httpRequest) throws JSONException {
        // Exactly one of the two ends up non-null: the model when response is present, the error
        // when it is absent or JSON null.
        PrivateShowPMResponse privateShowPMResponse = null;
        AppError err = null;
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            // The factory is given the top-level object rather than the value stored under
            // response.
            privateShowPMResponse = PrivateShowPMResponseFactory.getFactory().create(jsonObject);
        } else {
            // isNull is true both when the key is absent and when its value is JSON null, so both
            // cases land here with the same error.
            err = new AppError("invalidjson");
        }

        ServerRequestResponse<PrivateShowPMResponse> serverRequestResponse = new ServerRequestResponse<PrivateShowPMResponse>(
                privateShowPMResponse, err);
        return serverRequestResponse;
    }

    public static ServerRequestParams createPrivateShowPMRequestParams(int pmid) {
        List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
        // apitextformat is always the literal 0 and is added before the pmid; e.g. pmid 88 gives
        // apitextformat=0 then pmid=88.
        urlParams.add(new BasicNameValuePair(PARAM_APITEXTFORMAT, "0"));
        urlParams.add(new BasicNameValuePair(PARAM_PMID, Integer.toString(pmid)));

        ServerRequestParams serverRequestParams = new ServerRequestParams(urlParams, null, null);
        return serverRequestParams;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

}
