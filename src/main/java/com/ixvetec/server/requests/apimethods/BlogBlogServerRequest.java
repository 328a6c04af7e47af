package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.BlogBlogResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogBlogServerRequest extends PaginableServerRequest<BlogBlogResponse> {

    /**
     * The name of the API method used for this request.
     */
    private static final String API_METHOD = "blog_blog";

    /**
     * The param used in the request with the blog ID.
     */
    private static final String PARAM_BLOGID = "blogid";

    /**
     * The name of the JSON field which contains the paging info.
     */
    private static final String CONTENT_JSON_FIELD = "content";

    /**
     * BlogBlogServerRequest constructor with default params.
     */
    public BlogBlogServerRequest() {
        super(API_METHOD, ServerRequest.HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        boolean result = (errorCode == null);
        return result;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>> parseOutput(JSONObject jsonResponse,
            IHTTPRequest request) throws JSONException {

        // The response field may be missing; then nothing is parsed
        BlogBlogResponse blogBlogResponse = null;
        PageNav pageNav = null;
        if (!jsonResponse.isNull(RESPONSE_JSON_FIELD)) {
            JSONObject responseObj = jsonResponse.optJSONObject(RESPONSE_JSON_FIELD);
            JSONObject contentObj = responseObj.optJSONObject(CONTENT_JSON_FIELD);
            blogBlogResponse = BlogBlogResponseFactory.getFactory().create(jsonResponse);
            // Get the response's data
            pageNav = super.parsePageNav(contentObj);
        }

        PaginableServerResponse<BlogBlogResponse> paginableServerResponse = new PaginableServerResponse<BlogBlogResponse>(blogBlogResponse, pageNav);
        ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>>(
                paginableServerResponse, null);
        return serverRequestResponse;
    }

    /**
     * Creates the params for this request.
     * 
     * @param blogId the ID of the blog that will be shown.
     * @return the params for this request
     */
    public static ServerRequestParams createRequestParams(String blogId) {

        // We use the blog ID as a URI param
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        uriParameters.add(new BasicNameValuePair(PARAM_BLOGID, blogId));
        ServerRequestParams serverRequestParams = new ServerRequestParams(uriParameters, null, null);

        return serverRequestParams;
    }

}
