/*
 * Fetches a member's profile with a GET, builds the MemberResponse from the whole JSON reply, and
 * pairs it with page navigation. The constructor's page type picks the block whose page info is
 * parsed, while createMemberRequestParams puts the same kind of name in the URL as the tab.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.MemberResponseFactory;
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
 * Requests the profile of a member; the page type ("friends", "visitor_messaging" or "") names
 * the block of the profile that is paged.
 */
public class MemberServerRequest extends PaginableServerRequest<MemberResponse> {

    private static final String METHOD_NAME = "member";

    private static final String PARAM_USERID = "userid";
    private static final String PARAM_TAB = "tab";

    private static final String BLOCKS_JSON_FIELD = "blocks";
    private static final String BLOCK_DATA_JSON_FIELD = "block_data";

    /**
     * Null or empty means no block lookup, so page info comes from the response object itself.
     */
    private String pageType;

    public MemberServerRequest(String pageType) {
        super(METHOD_NAME, ServerRequest.HTTPMethod.GET);
        this.pageType = pageType;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<MemberResponse>> parseOutput(
            JSONObject jsonResponse, IHTTPRequest request) throws JSONException {

        // The factory reads the full reply, whatever the page type.
        MemberResponse memberResponse = MemberResponseFactory.getFactory().create(jsonResponse);

        // the page info is in the block of the page type, or else in the response
        JSONObject pageJsonObject = jsonResponse.optJSONObject(RESPONSE_JSON_FIELD);
        // Example: with "friends", page info comes from response.blocks.friends.block_data; if
        // blocks, friends or block_data is absent or not an object, the response object is used
        // instead.
        if (pageJsonObject != null && pageType != null && pageType.length() > 0) {
            JSONObject blocks = pageJsonObject.optJSONObject(BLOCKS_JSON_FIELD);
            JSONObject block = (blocks != null) ? blocks.optJSONObject(pageType) : null;
            JSONObject blockData = (block != null) ? block.optJSONObject(BLOCK_DATA_JSON_FIELD) : null;
            if (blockData != null) {
                pageJsonObject = blockData;
            }
        }
        // pageJsonObject can still be null here when the reply has no response object;
        // parsePageNav receives it as is.
        PageNav pageNav = super.parsePageNav(pageJsonObject);
        // A page number below 1, such as 0 or -1, is raised to 1, so the result never reports a
        // page before the first.
        if (pageNav.getPagenumber() < 1) {
            pageNav.setPagenumber(1);
        }

        PaginableServerResponse<MemberResponse> paginableServerResponse = new PaginableServerResponse<MemberResponse>(memberResponse, pageNav);
        return new ServerRequestResponse<PaginableServerResponse<MemberResponse>>(paginableServerResponse, null);
    }

    public static ServerRequestParams createMemberRequestParams(String userId, String pageType) {
        List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
        urlParams.add(new BasicNameValuePair(PARAM_USERID, userId));
        // For a null or empty page type the tab parameter is left out, so only userid is sent.
        if (pageType != null && pageType.length() > 0) {
            urlParams.add(new BasicNameValuePair(PARAM_TAB, pageType));
        }
        return new ServerRequestParams(urlParams, null, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only a missing error code counts as success; any code the server returns is not accepted
        // here.
        return errorCode == null;
    }

}
