package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.factories.PrivateManagePMResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateManagePMServerRequest extends ServerRequest<PrivateManagePMResponse> {

    private static final String METHOD_NAME = "private_managepm";
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String HTML_JSON_FIELD = "HTML";

    private static final String PM_MESSAGESDELETED_SUCCESS_CODE = "pm_messagesdeleted";
    private static final String PM_MESSAGESMARKEDAS_SUCCESS_CODE = "pm_messagesmarkedas";

    public static final String DOWHAT_MOVE = "move";
    public static final String DOWHAT_DELETE = "delete";
    public static final String DOWHAT_READ = "read";
    public static final String DOWHAT_UNREAD = "unread";

    private static final String PARAM_DOWHAT = "dowhat";
    private static final String PARAM_PM = "pm[%s]";
    private static final String PARAM_FOLDERID = "folderid";

    public PrivateManagePMServerRequest() {
        super(METHOD_NAME, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<PrivateManagePMResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        JSONObject obj = jsonObject.optJSONObject(RESPONSE_JSON_FIELD).optJSONObject(HTML_JSON_FIELD);
        PrivateManagePMResponse res =  new PrivateManagePMResponse();
        if(obj != null) {
            res = PrivateManagePMResponseFactory.getFactory().create(obj);
        }
        return new ServerRequestResponse<PrivateManagePMResponse>(res, null);
    }

    public static ServerRequestParams createPrivateManagePMRequestParams(String dowhat, List<Integer> pmids, int folderid) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_DOWHAT, dowhat));
        for(Integer pmid : pmids) {
            postParams.add(new BasicNameValuePair(String.format(PARAM_PM, Integer.toString(pmid)), Integer.toString(1)));
        }
        if(folderid > -2) {
            postParams.add(new BasicNameValuePair(PARAM_FOLDERID, Integer.toString(folderid)));
        }
        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
        return serverRequestParams;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null || errorCode.equals(PM_MESSAGESDELETED_SUCCESS_CODE) ||
                errorCode.equals(PM_MESSAGESMARKEDAS_SUCCESS_CODE);
    }

}
