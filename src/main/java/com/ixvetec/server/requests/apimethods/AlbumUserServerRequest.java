package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.AlbumUserResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for the request to get the albums of a user from the server.
 */
public class AlbumUserServerRequest extends PaginableServerRequest<AlbumUserResponse> {

    private static final int ITEMS_PER_PAGE = 10;

    private static final String TAG = AlbumUserServerRequest.class.getSimpleName();

    /**
     * The name of the request.
     */
    private static final String METHOD_NAME = "album_user";

    /**
     * The name of the param used to set the user ID.
     */
    private static final String PARAM_USERID = "userid";
    private static final String PARAM_PER_PAGE = "perpage";

    /**
     * AlbumUserServerRequest constructor with default params.
     */
    public AlbumUserServerRequest() {
        super(METHOD_NAME, ServerRequest.HTTPMethod.GET);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<AlbumUserResponse>> parseOutput(
            JSONObject jsonResponse, IHTTPRequest request) throws JSONException {

        // The response field may be missing; then nothing is parsed
        AlbumUserResponse AlbumUserResponse = null;
        PageNav pageNav = null;
        if (!jsonResponse.isNull(RESPONSE_JSON_FIELD)) {
            JSONObject responseObj = jsonResponse.optJSONObject(RESPONSE_JSON_FIELD);
            AlbumUserResponse = AlbumUserResponseFactory.getFactory().create(jsonResponse);
            // Get the response's data
            pageNav = super.parsePageNav(responseObj);
            if (pageNav.getPagenumber() < 1) {
                pageNav.setPagenumber(1);
            }
        }

        PaginableServerResponse<AlbumUserResponse> paginableServerResponse = new PaginableServerResponse<AlbumUserResponse>(AlbumUserResponse, pageNav);
        ServerRequestResponse<PaginableServerResponse<AlbumUserResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<AlbumUserResponse>>(paginableServerResponse, null);
        return serverRequestResponse;
    }

    /**
     * Creates the params for this request.
     * 
     * @param userId the userId from which the albums will be shown.
     * @return the params for this request
     */
    public static ServerRequestParams createAlbumUserRequestParams(int userId) {

        List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
        if (userId > 0) {
            urlParams.add(new BasicNameValuePair(PARAM_USERID, Integer.toString(userId)));
        }

        urlParams.add(new BasicNameValuePair(PARAM_PER_PAGE, Integer.toString(ITEMS_PER_PAGE)));

        ServerRequestParams serverRequestParams = new ServerRequestParams(urlParams, null, null);
        return serverRequestParams;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        boolean result = (errorCode == null);
        return result;
    }

}
