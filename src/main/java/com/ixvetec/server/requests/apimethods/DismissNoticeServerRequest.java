/*
 * Dismisses a notice by POSTing its id to "ajax_dismissnotice". Any reply that passes the no-error
 * check is reported as TRUE, and the reply body is not read.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DismissNoticeServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "ajax_dismissnotice";

    private static final String PARAM_NOTICE_ID = "noticeid";

    public DismissNoticeServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Success means the reply has no error code.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        // The result is always TRUE once parsing is reached; nothing in jsonObject is read.
        ServerRequestResponse<Boolean> response = new ServerRequestResponse<Boolean>(Boolean.TRUE, null);

        return response;
    }

    public static ServerRequestParams createServerRequestParams(int noticeId) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        // The id is sent as decimal text in the POST body, for example 42 becomes "42".
        postParams.add(new BasicNameValuePair(PARAM_NOTICE_ID, Integer.toString(noticeId)));
        ServerRequestParams serverReqeustParams = new ServerRequestParams(null, postParams, null);

        return serverReqeustParams;
    }

}
