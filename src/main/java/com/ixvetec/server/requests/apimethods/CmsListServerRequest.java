/*
 * Builds paginated GET requests for CMS content lists and parses their replies. Each request
 * targets either a section, through a "cms.content_<id>_view" method name, or a category, through
 * "cms.list_category_<id>"; the no-argument constructor uses section "1". For content templates
 * only, getApiMethod appends the requested page to the method name. parseOutput builds the list
 * model from the whole reply and reads page navigation from response.layout.content when that path
 * exists.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.CmsListResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsListServerRequest extends PaginableServerRequest<CmsListResponse> {

    /**
     * The %s takes the section id. The word "content" in this fixed text is what getApiMethod
     * checks before it appends a page number.
     */
    private static final String API_LIST_SECTION_METHOD = "cms.content_%s_view";

    private static final String CONTENT_JSON_FIELD = "content";

    private static final String LAYOUT_JSON_FIELD = "layout";

    private static final String PARAM_PAGE = "page";

    /**
     * The %s takes the category id. Its fixed text has no "content", so getApiMethod never adds a
     * page suffix to category requests.
     */
    private static final String API_LIST_CATEGORY_METHOD = "cms.list_category_%s";

    /**
     * Without a section or category, the request uses section id "1".
     */
    public CmsListServerRequest() {
        super(String.format(API_LIST_SECTION_METHOD, "1"), HTTPMethod.GET);
    }

    public CmsListServerRequest(CmsSection section) {
        super(String.format(API_LIST_SECTION_METHOD, section.getId()), HTTPMethod.GET);
    }

    public CmsListServerRequest(CmsCategory category) {
        super(String.format(API_LIST_CATEGORY_METHOD, category.getCmsCategoryid()), HTTPMethod.GET);
    }

    @Override
    protected String getApiMethod(ServerRequestParams params) {
        String apiMethod = apiMethodTemplate;
        // The page is added only when the template holds "content" and a page parameter is set.
        // For example, template "cms.content_5_view" with page 2 becomes "cms.content_5_view_2".
        // Without a page, the template is used unchanged.
        if (apiMethod.contains(CONTENT_JSON_FIELD) && params.getParameter(PARAM_PAGE) != null) {
            apiMethod = apiMethod + "_" + params.getParameter(PARAM_PAGE);
        }
        return apiMethod;

    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // A reply counts as successful only when it carries no error code at all.
        return errorCode == null;
    }

    @Override
    protected String getPageParameter() {
        // Gives the base class the parameter name under which page numbers are stored;
        // getApiMethod reads the same name.
        return PARAM_PAGE;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<CmsListResponse>> parseOutput(JSONObject jsonObject,
                                                                                          IHTTPRequest httpRequest)
            throws JSONException {
        // pageNav stays null when response, layout or content is missing or is not an object, so
        // the paginated result then has no navigation.
        PageNav pageNav = null;
        JSONObject node = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (node != null) {
            node = node.optJSONObject(LAYOUT_JSON_FIELD);
            if (node != null) {
                node = node.optJSONObject(CONTENT_JSON_FIELD);
                if (node != null) {
                    pageNav = super.parsePageNav(node);
                }
            }
        }

        // The list model is parsed from the top-level object, not from the content node used for
        // page navigation.
        PaginableServerResponse<CmsListResponse> paresedResponse = new PaginableServerResponse<CmsListResponse>(
                JsonUtil.optModelObject(jsonObject, CmsListResponseFactory.getFactory()), pageNav);
        ServerRequestResponse<PaginableServerResponse<CmsListResponse>> res = new ServerRequestResponse<PaginableServerResponse<CmsListResponse>>(
                paresedResponse, null);
        return res;
    }

    /**
     * List requests carry no URI, body or extra parameters; the target and the page come from the
     * constructor and getApiMethod.
     */
    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }

}
