/*
 * Loads one CMS article page with a GET request whose method name holds both the content id and
 * the page number. When the reply has a non-null "response", the article is parsed from the whole
 * reply. Comment-page navigation is then read from
 * response.layout.content.comment_block.node_comments, if every level exists. Otherwise the
 * article and the navigation are both null.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.CmsViewResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsViewServerRequest extends PaginableServerRequest<CmsViewResponse> {

    /**
     * %s takes the content id and %d the page. For example, id "12" and page 3 give
     * "cms.content_12_view_3".
     */
    private static final String API_METHOD = "cms.content_%s_view_%d";

    private static final String CONTENT_JSON_FIELD = "content";

    private static final String LAYOUT_JSON_FIELD = "layout";

    private static final String COMMENT_BLOCK_JSON_FIELD = "comment_block";

    private static final String NODE_COMMENTS_JSON_FIELD = "node_comments";

    private static final String PARAM_PAGE = "page";

    public CmsViewServerRequest(String contentId, int page) {
        super(String.format(API_METHOD, contentId, page), HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Success means the reply has no error code.
        return errorCode == null;
    }

    @Override
    protected String getPageRequestParameter() {
        // Gives the base class the parameter name used for paging.
        return PARAM_PAGE;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<CmsViewResponse>> parseOutput(JSONObject jsonObject,
                                                                                          IHTTPRequest httpRequest)
            throws JSONException {
        CmsViewResponse response = null;
        PageNav pageNav = null;

        // isNull is true both for a missing "response" key and for an explicit JSON null. In
        // either case no parsing is done and the result holds two nulls.
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            // The factory receives the top-level object, not the "response" node.
            response = CmsViewResponseFactory.getFactory().create(jsonObject);
            JSONObject node = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
            if (node != null) {
                node = node.optJSONObject(LAYOUT_JSON_FIELD);
                if (node != null) {
                    node = node.optJSONObject(CONTENT_JSON_FIELD);
                    if (node != null) {
                        node = node.optJSONObject(COMMENT_BLOCK_JSON_FIELD);
                        if (node != null) {
                            node = node.optJSONObject(NODE_COMMENTS_JSON_FIELD);
                            if (node != null) {
                                // Navigation is taken from the comment block, so it pages through
                                // the article's comments.
                                pageNav = super.parsePageNav(node);
                            }
                        }
                    }
                }
            }
        }
        PaginableServerResponse<CmsViewResponse> paginableResponse = new PaginableServerResponse<CmsViewResponse>(
                response, pageNav);
        ServerRequestResponse<PaginableServerResponse<CmsViewResponse>> res = new ServerRequestResponse<PaginableServerResponse<CmsViewResponse>>(
                paginableResponse, null);
        return res;
    }

    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
