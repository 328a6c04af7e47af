/*
 * Moves private messages into another folder through a POST call. createPrivateMovePMRequestParams
 * packs the message ids and the target folder as post parameters. parseOutput ignores the body and
 * reports true, so the outcome rests on isSuccessErrorCode, which accepts a null code or
 * pm_messagesmoved.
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

/*
 * PARAMETERS:
 *   messageids: IDs of the messages to move
 *   folderid: ID of the folder to move them to
 */

public class PrivateMovePMServerRequest extends ServerRequest<Boolean> {

    private static final String METHOD_NAME = "private_movepm";

    private static final String PARAM_MESSAGEIDS = "messageids";
    private static final String PARAM_FOLDERID = "folderid";

    public PrivateMovePMServerRequest() {
        super(METHOD_NAME, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The JSON body is not read; any response that reaches this point is reported as true with
        // no error.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * messageids is passed through unchanged as one string, so joining several ids is left to the
     * caller; folderid becomes decimal text, e.g. 12 becomes "12".
     */
    public static ServerRequestParams createPrivateMovePMRequestParams(String messageids, int folderid) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_MESSAGEIDS, messageids));
        postParams.add(new BasicNameValuePair(PARAM_FOLDERID, Integer.toString(folderid)));
        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
        return serverRequestParams;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // The null check comes first so equals is never called on null; the comparison is exact
        // and case-sensitive.
        return errorCode == null || errorCode.equals("pm_messagesmoved");
    }

}
