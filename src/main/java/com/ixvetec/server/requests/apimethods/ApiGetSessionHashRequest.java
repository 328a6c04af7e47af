package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that obtains the current logged-in session hash from server.
 * 
 */
public class ApiGetSessionHashRequest extends ServerRequest<String> {

    /**
     * Method name.
     */
    private static final String API_METHOD = "api_getsessionhash";

    /**
     * ApiGetSessionHashRequest constructor.
     */
    public ApiGetSessionHashRequest() {
        super(API_METHOD, ServerRequest.HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        boolean result = (errorCode == null);
        return result;
    }

    @Override
    protected ServerRequestResponse<String> parseOutput(JSONObject jsonResponse, IHTTPRequest request)
            throws JSONException {
        // The body is ignored; an empty string is returned
        ServerRequestResponse<String> serverResponse = new ServerRequestResponse<String>("", null);
        return serverResponse;
    }

}
