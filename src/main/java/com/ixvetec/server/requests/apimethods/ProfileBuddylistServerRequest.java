/*
 * Requests the buddy list by GET and parses it into a ProfileBuddylistResponse with page
 * navigation, wrapped as a paginable response with no error. The model is built by
 * JsonUtil.optModelObject from the top-level object, while page navigation comes from the HTML
 * object inside the response field. No request parameters are built in this class, and only a null
 * error code is treated as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ProfileBuddylistResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileBuddylistServerRequest extends
        PaginableServerRequest<ProfileBuddylistResponse> {

    private static final String HTML_JSON_FIELD = "HTML";

    private static final String API_METHOD = "profile_buddylist";

    public ProfileBuddylistServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<ProfileBuddylistResponse>> parseOutput(
            JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {

        ProfileBuddylistResponse buddyListResponse = null;
        // Starts as an empty PageNav rather than null, so the result always holds a navigation
        // object even when response or its HTML object is missing.
        PageNav pageNav = new PageNav();

        // When response is absent or JSON null, buddyListResponse stays null while pageNav keeps
        // the empty default.
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
            buddyListResponse = JsonUtil.optModelObject(jsonObject,ProfileBuddylistResponseFactory.getFactory());

            // jsonResponse is reused to hold the nested HTML object; optJSONObject returns null
            // when HTML is absent or not an object, and the guard then keeps the empty PageNav.
            jsonResponse = jsonResponse.optJSONObject(HTML_JSON_FIELD);
            if (jsonResponse != null) {
                pageNav = super.parsePageNav(jsonResponse);
            }

        }
        PaginableServerResponse<ProfileBuddylistResponse> paginableServerResponse = 
                new PaginableServerResponse<ProfileBuddylistResponse>(
                buddyListResponse, pageNav);

        ServerRequestResponse<PaginableServerResponse<ProfileBuddylistResponse>> serverRequestResponse
            = new ServerRequestResponse<PaginableServerResponse<ProfileBuddylistResponse>>(
                paginableServerResponse, null);
        return serverRequestResponse;

    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

}
