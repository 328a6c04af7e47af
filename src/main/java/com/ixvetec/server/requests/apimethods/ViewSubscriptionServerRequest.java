/*
 * Requests the user's subscriptions as a POST and turns the JSON reply into a
 * ViewSubscriptionResponse through its model factory. createRequestParams always asks for the
 * first page of 20 items, newest activity first. It narrows the folder and search type only for
 * forum or blog and falls back to "all" otherwise. Only a null error code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ViewSubscriptionResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewSubscriptionServerRequest extends ServerRequest<ViewSubscriptionResponse> {

    private static final String API_METHOD = "subscription_viewsubscription";

    private static final String PARAM_FOLDERID = "folderid";
    private static final String PARAM_PERPAGE = "perpage";
    /**
     * Together with the page, sort field and order values, these fix the request to page 1 with 20
     * items, sorted by lastpost in descending order; callers cannot change them.
     */
    private static final String PARAM_PERPAGE_VALUE = "20";
    private static final String PARAM_PAGENUMBER = "pagenumber";
    private static final String PARAM_PAGENUMBER_VALUE = "1";
    private static final String PARAM_SORTFIELD = "sortfield";
    private static final String PARAM_SORTFIELD_VALUE = "lastpost";
    private static final String PARAM_SORTORDER = "sortorder";
    private static final String PARAM_SORTORDER_VALUE = "desc";
    private static final String PARAM_SEARCHTYPE = "searchType";

    /**
     * These three values are the search types that createRequestParams understands; callers pass
     * one of them.
     */
    public static final String PARAM_SEARCHALL_VALUE = "all";
    public static final String PARAM_SEARCHBLOG_VALUE = "blog";
    public static final String PARAM_SEARCHFORUM_VALUE = "forum";


    public ViewSubscriptionServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    /**
     * Any non-null error code, including ones other requests treat as thank-you redirects, counts
     * as a failure here.
     */
    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<ViewSubscriptionResponse> parseOutput(
            JSONObject jsonResponse, IHTTPRequest request)
            throws JSONException {
        // The whole JSON object is handed to JsonUtil with the subscription factory, which builds
        // the response bean; no message is attached.
        ServerRequestResponse<ViewSubscriptionResponse> serverResponse =
                new ServerRequestResponse<ViewSubscriptionResponse>(JsonUtil.optModelObject(jsonResponse, ViewSubscriptionResponseFactory.getFactory()), null);

        return serverResponse;
    }

    /**
     * The four paging and sorting pairs are added first, then the folder and search-type pairs,
     * which always carry the same value.
     */
    public static ServerRequestParams createRequestParams(String searchType) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

        postParameters.add( new BasicNameValuePair(
                PARAM_PERPAGE, PARAM_PERPAGE_VALUE ) );
        postParameters.add( new BasicNameValuePair(
                PARAM_PAGENUMBER, PARAM_PAGENUMBER_VALUE ) );
        postParameters.add( new BasicNameValuePair(
                PARAM_SORTFIELD, PARAM_SORTFIELD_VALUE ) );
        postParameters.add( new BasicNameValuePair(
                PARAM_SORTORDER, PARAM_SORTORDER_VALUE ) );

        // The comparison runs on the constant, so a null searchType reaches the else branch. For
        // example, "blog" sends folderid=blog and searchType=blog, while "xyz" or null sends "all"
        // for both.
        if(PARAM_SEARCHFORUM_VALUE.equals(searchType) || PARAM_SEARCHBLOG_VALUE.equals(searchType)) {
            postParameters.add(new BasicNameValuePair(
                    PARAM_FOLDERID, searchType));
            postParameters.add(new BasicNameValuePair(
                    PARAM_SEARCHTYPE, searchType));
        } else {
            postParameters.add(new BasicNameValuePair(
                    PARAM_FOLDERID, PARAM_SEARCHALL_VALUE));
            postParameters.add(new BasicNameValuePair(
                    PARAM_SEARCHTYPE, PARAM_SEARCHALL_VALUE));
        }

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
        return serverRequestParams;
    }
}
