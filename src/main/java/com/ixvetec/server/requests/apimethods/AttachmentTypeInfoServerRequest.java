package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.factories.AttachmentTypeInfoResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to get the attachment type info from the server.
 * 
 */
public class AttachmentTypeInfoServerRequest extends ServerRequest<AttachmentTypeInfoResponse> {

    private static final String API_METHOD = "newattachment_manageattach";

    private static final String PARAM_CONTENTTYPEID = "contenttypeid";

    private static final String PARAM_VALUES_PREFIX = "values[";

    private static final String PARAM_POSTSTARTTIME = "poststarttime";

    private static final String PARAM_POSTHASH = "posthash";

    private static final String PARAM_ALBUMID = "values[albumid]";

    public AttachmentTypeInfoServerRequest() {
        super(API_METHOD, ServerRequest.HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL,
                10);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        boolean result = (errorCode == null);
        return result;
    }
    
    @Override
    protected ServerRequestResponse<AttachmentTypeInfoResponse> parseOutput(JSONObject jsonResponse, IHTTPRequest request)
            throws JSONException {

        ServerRequestResponse<AttachmentTypeInfoResponse> requestResponse =
                new ServerRequestResponse<AttachmentTypeInfoResponse>(JsonUtil.optModelObject(jsonResponse,
                        AttachmentTypeInfoResponseFactory.getFactory()), null);
        return requestResponse;
    }

    /**
     * Creates the params for this request. All params are sent in the post request.
     * 
     * @param albumId the album id of the picture
     * @param poststarttime the poststarttime parameter to use
     * @param posthash the posthash parameter to use
     * @return the params for this request
     */
    public static ServerRequestParams createServerRequestParams(int albumId, String poststarttime,
            String posthash) {

        // Create attachmentinfo param
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, "8"));
        postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
        // hash and time are only sent when a post hash is given
        if ((posthash != null) && (posthash.length() > 0)) {
            postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
            postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
        }

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);

        return serverRequestParams;
    }

}
