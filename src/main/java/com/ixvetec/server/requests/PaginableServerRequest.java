package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PageNavFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Auxiliary class to be used each time the server request implies to pagination
 * of the contents.
 */
public abstract class PaginableServerRequest<U> extends
        ServerRequest<PaginableServerResponse<U>> {

    private static final String TAG = PaginableServerRequest.class
            .getSimpleName();
    // FIELDS in the JSON associated with the pagination

    private static final String PAGE_NAV_JSON_FIELD = "pagenav";

    /**
     * @deprecated Use {@link #KEY_PAGE_NUMBER} instead.
     */
    @Deprecated
    private static final String PARAM_PAGE = "pagenumber";

    private static final String KEY_PAGE_NUMBER = "pagenumber";
    private static final String KEY_TOTAL_PAGES = "totalpages";
    private static final String KEY_TOTAL_ITEMS = "total";
    private static final String KEY_LIMIT_UPPER = "limitupper";

    public PaginableServerRequest(final String apiMethodTemplate,
            final HTTPMethod httpRequestMethod) {
        super(apiMethodTemplate, httpRequestMethod);
    }

    public PaginableServerRequest(final String apiMethodTemplate,
            final HTTPMethod httpRequestMethod, final int requestType,
            final boolean signatureRequired,
            final boolean responseSignatureRequired,
            final IServerRequestScheduler.Priority defaultPriority, final int maxRetries) {
        super(apiMethodTemplate, httpRequestMethod, requestType,
                signatureRequired, responseSignatureRequired, defaultPriority,
                maxRetries);
    }

    /**
     * This method serve to obtain the param that should be used as parameter
     * for pagination when the GET or POST method is obtained. This is intended
     * to be overrode for all Server request that needs other parameter to
     * represent the actual page of the contents. Example: pagenumber, page,...
     *
     * @return The param to be used as parameter for pagination.
     */
    protected String getPageParameter() {
        return KEY_PAGE_NUMBER;
    }

    /**
     * Specifies the HTTPMethod used to send the page parameter. By default it
     * is the same as in {@link #getHTTPRequestMethod()}.
     *
     * @return HTTPMethod used to send the page parameter.
     */
    protected HTTPMethod getPageMethod() {
        return getHTTPRequestMethod();
    }

    /**
     * Retrieves a given page of the contents with the current listener.
     *
     * @param pageNumber Page of the contents that is going to be retrieved.
     */
    public void asyncExecuteForPage(final int pageNumber) {
        asyncExecuteForPage(pageNumber, getServerRequestListener());
    }

    /**
     * Retrieves a given page of the contents, reusing the current request
     * parameters when there are any.
     *
     * @param pageNumber            Page of the contents that is going to be retrieved.
     * @param serverRequestListener Listener to be used during this request.
     */
    public void asyncExecuteForPage(
            final int pageNumber,
            final IServerRequest.ServerRequestListener<PaginableServerResponse<U>> serverRequestListener) {

        final ServerRequest.HTTPMethod pageMethod = getPageMethod();

        final BasicNameValuePair pageValuePain = new BasicNameValuePair(
                getPageRequestParameter(), "" + pageNumber);

        if (this.getServerRequestParams() != null) {

            final ServerRequestParams serverRequestParamsNewPage = getServerRequestParams()
                    .safeClone();
            if (pageMethod == HTTPMethod.GET) {
                serverRequestParamsNewPage
                        .replaceInsideGetParameters(pageValuePain);
            } else {
                serverRequestParamsNewPage
                        .replaceInsidePostParameters(pageValuePain);
            }
            super.asyncExecute(serverRequestParamsNewPage, serverRequestListener);

        } else {

            final List<BasicNameValuePair> pageParam = new ArrayList<BasicNameValuePair>();
            pageParam.add(pageValuePain);

            ServerRequestParams serverRequestParamsNewPage;
            if (pageMethod == HTTPMethod.GET) {
                serverRequestParamsNewPage = new ServerRequestParams(pageParam,
                        null, null);
            } else {
                serverRequestParamsNewPage = new ServerRequestParams(null,
                        pageParam, null);
            }
            super.asyncExecute(serverRequestParamsNewPage, serverRequestListener);
        }

    }

    /**
     * Parses the pagination info of the JSONObject into a PageNav.
     *
     * @param jsonObject the JSON response
     * @return the parsed PageNav
     */
    public PageNav parsePageNav(final JSONObject jsonObject) {

        PageNav pageNav = new PageNav();

        if (jsonObject == null) {
            return pageNav;
        }

        if (!jsonObject.isNull(PAGE_NAV_JSON_FIELD)) {
            final PageNavFactory pageNavFactory = PageNavFactory.getFactory();
            pageNav = pageNavFactory.create(jsonObject
                    .optJSONObject(PAGE_NAV_JSON_FIELD));
        } else { // In this case, page number appears as JSON integer.

            pageNav.setPagenumber(jsonObject.optInt(KEY_PAGE_NUMBER, 1));
            // In this case, however, we are assuming just one page.
            pageNav.setTotalpages(1);
        }

        // We do second checks to see if total items was 0 or not specified.
        if (pageNav.getTotal() <= 0) {
            pageNav.setTotal(jsonObject.optInt(
                    getSecondaryTotalItemsJSONFieldName(), 0));
        }
        if (pageNav.getTotal() <= 0) {
            pageNav.setTotal(jsonObject.optInt(KEY_TOTAL_ITEMS, 0));
        }

        return pageNav; // We return the PageNav parsed.
    }

    /**
     * Parses the pagination info of the JSONObject into a PageInfo.
     *
     * @param jsonObject the JSON response
     * @return The page info contained in the response.
     * @deprecated Use {@link #parsePageNav(JSONObject)} instead.
     */
    @Deprecated
    public PageInfo parsePageInfo(final JSONObject jsonObject) {

        final PageInfo pageInfo = new PageInfo();

        if (jsonObject == null) {
            return pageInfo;
        }

        final List<JSONObject> pageNavs = JsonUtil.optJSONArray(jsonObject
                .opt(PAGE_NAV_JSON_FIELD));

        if (pageNavs.size() == 1) {
            final JSONObject pagenavJSONObject = pageNavs.get(0);
            pageInfo.setPageNumber(pagenavJSONObject
                    .optInt(KEY_PAGE_NUMBER));
            pageInfo.setTotalPages(pagenavJSONObject
                    .optInt(KEY_TOTAL_PAGES));
            pageInfo.setTotalItems(pagenavJSONObject
                    .optInt(KEY_TOTAL_ITEMS));
        } else if (pageNavs.size() > 1) {
            final JSONObject pagenavJSONObject = pageNavs.get(0);
            pageInfo.setPageNumber(pagenavJSONObject
                    .optInt(KEY_PAGE_NUMBER));
            pageInfo.setTotalPages(pagenavJSONObject
                    .optInt(KEY_TOTAL_PAGES));
            pageInfo.setTotalItems(pagenavJSONObject
                    .optInt(KEY_TOTAL_ITEMS));
        } else {
            pageInfo.setPageNumber(jsonObject
                    .optInt(KEY_PAGE_NUMBER));
            pageInfo.setTotalPages(1);
            pageInfo.setTotalItems(jsonObject
                    .optInt(getSecondaryTotalItemsJSONFieldName()));
        }

        // In any case if the page number is 0, we force it be 1.

        if (pageInfo.getPageNumber() == 0) {
            pageInfo.setPageNumber(1);
        }

        return pageInfo;
    }

    /**
     * Helper method to obtain the name of the secondary JSON field with the
     * total of items.
     *
     * @return The name of the field with the total of items of the whole
     * list, 'limitupper' by default.
     */
    protected String getSecondaryTotalItemsJSONFieldName() {
        return KEY_LIMIT_UPPER;
    }

    protected String getPageRequestParameter() {
        return getPageParameter();
    }


}
