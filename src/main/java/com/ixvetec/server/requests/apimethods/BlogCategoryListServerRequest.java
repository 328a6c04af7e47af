package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.factories.BlogCategoryFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for the request to get a list of Blog categories from the server.
 */
public class BlogCategoryListServerRequest extends ServerRequest<List<BlogCategory>> {

    /**
     * The name of the request.
     */
    private static final String API_METHOD = "api_blogcategorylist";

    /**
     * The name of the param used to set the user ID.
     */
    private static final String PARAM_USER_ID = "userid";

    /**
     * The name of the JSON field with global categories bits.
     */
    private static final String GLOBALCATEGORYBITS_JSON_FIELD = "globalcategorybits";

    /**
     * The name of the JSON field with local categories bits.
     */
    private static final String LOCALCATEGORYBITS_JSON_FIELD = "localcategorybits";

    /**
     * BlogCategoryListServerRequest constructor with default params.
     */
    public BlogCategoryListServerRequest() {
        super(API_METHOD, ServerRequest.HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        boolean result = (errorCode == null);
        return result;
    }

    @Override
    protected ServerRequestResponse<List<BlogCategory>> parseOutput(JSONObject jsonResponse, IHTTPRequest request)
            throws JSONException {

        List<BlogCategory> sections = null;
        if (jsonResponse != null) {
            if (!jsonResponse.isNull(GLOBALCATEGORYBITS_JSON_FIELD)) {
                sections = JsonUtil.optModelObjectList(jsonResponse.opt(GLOBALCATEGORYBITS_JSON_FIELD), BlogCategoryFactory.getFactory());
            }
            if (!jsonResponse.isNull(LOCALCATEGORYBITS_JSON_FIELD)) {
                List<BlogCategory> localCategories = JsonUtil.optModelObjectList(jsonResponse.opt(LOCALCATEGORYBITS_JSON_FIELD),
                        BlogCategoryFactory.getFactory());
                if ((localCategories != null) && !localCategories.isEmpty()) {
                    if (sections == null) {
                        sections = localCategories;
                    } else {
                        sections.addAll(localCategories);
                    }
                }
            }
        }

        ServerRequestResponse<List<BlogCategory>> serverResponse = new ServerRequestResponse<List<BlogCategory>>(sections, null);
        return serverResponse;
    }

    /**
     * Method overriden to process the output if the server sent an empty array instead of a JSON for
     * the response.
     * 
     * @param jsonResponse the JSON array that represents the output.
     * @param request the HTTP request associated to this request.
     * @return the ServerRequestResponse with the output sent by the server.
     * @throws JSONException if there is any problem while parsing the output.
     */
    @Override
    protected ServerRequestResponse<List<BlogCategory>> parseOutput(JSONArray jsonResponse, IHTTPRequest request)
            throws JSONException {

        List<BlogCategory> sections = new ArrayList<BlogCategory>();
        ServerRequestResponse<List<BlogCategory>> serverResponse = new ServerRequestResponse<List<BlogCategory>>(sections, null);
        return serverResponse;
    }

    /**
     * Creates the params for this request.
     * 
     * @param userId the userId from which we want to obtain their blogs categories. We can set the user
     *        Id to null to return the global categories bits.
     * @return the params for this request
     */
    public static ServerRequestParams createRequestParams(String userId) {

        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        if (userId != null) {
            uriParameters.add(new BasicNameValuePair(PARAM_USER_ID, userId));
        }
        ServerRequestParams serverRequestParams = new ServerRequestParams(uriParameters, null, null);

        return serverRequestParams;
    }

}
