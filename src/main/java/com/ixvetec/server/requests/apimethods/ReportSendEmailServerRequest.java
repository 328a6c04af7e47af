/*
 * Reports a post by POSTing its id and a reason to "report_sendemail". Success is one redirect
 * code, compared ignoring case. parseOutput then returns TRUE without reading the body.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSendEmailServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "report_sendemail";

    private static final String PARAM_POSTID = "postid";
    private static final String PARAM_REASON = "reason";

    public ReportSendEmailServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // equalsIgnoreCase on the constant makes a null code a failure, and a code in other letter
        // case still matches.
        return ErrorCodes.REDIRECT_REPORTTHANKS_ERROR_CODE.equalsIgnoreCase(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {
        // The answer is not read, so the content is always TRUE.
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    public static ServerRequestParams createServerRequestParams(String postId, String reason) {

        // Both values are sent as given, with no null or empty check, and no URI parameters are
        // set.
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_POSTID, postId));
        postParameters.add(new BasicNameValuePair(PARAM_REASON, reason));

        ServerRequestParams serverReqeustParams = new ServerRequestParams(null,
                postParameters, null);
        return serverReqeustParams;
    }

}
