/*
 * Fetches the CMS section list with a GET request. An object reply is treated as a map whose
 * values are section objects, and each value is turned into a CmsSection by the factory. An array
 * reply always yields an empty list.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.factories.CmsSectionFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsSectionListServerRequest extends ServerRequest<List<CmsSection>> {

    private static final String API_METHOD = "api_cmssectionlist";

    public CmsSectionListServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Success means the reply has no error code.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<List<CmsSection>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The key names are collected so that toJSONArray can gather the value for each key, in
        // the order of the names array.
        JSONArray jsonArray = jsonObject.names();

        // Each value of the object is parsed as one section. For example, an object with keys "a"
        // and "b" gives a list built from those two values, and the keys themselves are dropped.
        List<CmsSection> list = JsonUtil.optModelObjectList(jsonObject.toJSONArray(jsonArray), CmsSectionFactory
                .getFactory());
        ServerRequestResponse<List<CmsSection>> res = new ServerRequestResponse<List<CmsSection>>(list, null);
        return res;
    }

    @Override
    protected ServerRequestResponse<List<CmsSection>> parseOutput(JSONArray jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        // A top-level array reply is not parsed; the caller gets an empty list with no error.
        List<CmsSection> list = new ArrayList<CmsSection>();

        ServerRequestResponse<List<CmsSection>> res = new ServerRequestResponse<List<CmsSection>>(list, null);
        return res;
    }


    public static ServerRequestParams createRequestParams() {
        // The request needs no parameters.
        return new ServerRequestParams(null, null, null);
    }

}
