/*
 * Builds and parses the paged private-message list call, sent by GET as set in the constructor.
 * createPrivateMessageListRequestParams fills the query with a folder id plus a fixed page size,
 * sort field and order. parseOutput turns the returned JSON into a PrivateMessageListResponse plus
 * page navigation and wraps both as a paginable response with no error attached. Only a null error
 * code is accepted as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.factories.PrivateMessageListResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageListServerRequest extends PaginableServerRequest<PrivateMessageListResponse> {

    /**
     * Fixed page size sent as perpage on every request, so callers cannot choose a different page
     * size through this class.
     */
    private static final int ITEMS_PER_PAGE = 10;
    private static final String ORDER_TYPE = "desc";
    private static final String SORT_TYPE = "date";

    private static final String METHOD_NAME = "private_messagelist";
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String HTML_JSON_FIELD = "HTML";

    private static final String TAG = PrivateMessageListServerRequest.class.getSimpleName();

    private static final String PARAM_FOLDERID = "folderid";
    private static final String PARAM_PER_PAGE = "perpage";
    private static final String PARAM_SORT = "sort";
    private static final String PARAM_ORDER = "order";

    public PrivateMessageListServerRequest() {
        super(METHOD_NAME, HTTPMethod.GET);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {
        // Both stay null when the response field is absent or JSON null, so the wrapped result
        // then carries null content and null page navigation rather than an error.
        PrivateMessageListResponse PrivateMessageListResponse = null;
        PageNav pageNav = null;
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
            // The factory is handed the top-level object, while page navigation on the next line
            // comes from the HTML object nested under response.
            PrivateMessageListResponse = PrivateMessageListResponseFactory.getFactory().create(jsonObject);
            pageNav = super.parsePageNav(jsonResponse.optJSONObject(HTML_JSON_FIELD));
        } 
        
        // The error argument is null on every path, so a missing response field shows up only as
        // empty content inside a normal result.
        PaginableServerResponse<PrivateMessageListResponse> paginableServerResponse = new PaginableServerResponse<PrivateMessageListResponse>(
                PrivateMessageListResponse, pageNav);
        ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>>(
                paginableServerResponse, null);
        return serverRequestResponse;
    }

    /**
     * Example: folderid 7 yields folderid=7, perpage=10, sort=date, order=desc, in that order; the
     * list goes in the first of three constructor arguments and the other two stay null, matching
     * the GET method.
     */
    public static ServerRequestParams createPrivateMessageListRequestParams(int folderid) {
        
        List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
        urlParams.add(new BasicNameValuePair(PARAM_FOLDERID, Integer.toString(folderid)));
        urlParams.add(new BasicNameValuePair(PARAM_PER_PAGE, String.valueOf(ITEMS_PER_PAGE)));
        urlParams.add(new BasicNameValuePair(PARAM_SORT, SORT_TYPE));
        urlParams.add(new BasicNameValuePair(PARAM_ORDER, ORDER_TYPE));
        
        ServerRequestParams serverRequestParams = new ServerRequestParams(urlParams, null, null);
        return serverRequestParams;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any non-null error code, whatever its value, is rejected here.
        return (errorCode == null);
    }

}
