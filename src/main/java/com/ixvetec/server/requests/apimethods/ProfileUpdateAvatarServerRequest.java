/*
 * Uploads a new profile picture using the POST_WITH_FILES method through UploadServerRequest.
 * createServerRequestParams attaches the given file path under the upload key, with an empty post
 * list and null URL parameters. The reply body is ignored and parseOutput returns true, while
 * isSuccessErrorCode accepts only the REDIRECT_UPDATETHANKS code from ErrorCodes.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for re uploading the profile picture.
 */

public class ProfileUpdateAvatarServerRequest extends UploadServerRequest<Boolean> {

    private static final String API_METHOD = "profile_updateavatar";
    
    private static final String PARAM_UPLOAD = "upload";

    public ProfileUpdateAvatarServerRequest() {
        super(API_METHOD, HTTPMethod.POST_WITH_FILES);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {         
        // Called on the constant, so a null error code yields false and a reply with no code does
        // not count as success.
        return ErrorCodes.REDIRECT_UPDATETHANKS.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<Boolean>(true, null);
    }
    
    public static ServerRequestParams createServerRequestParams(String filePath) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The post list is passed empty rather than null, and the file goes in through
        // setAttachParameters after the params object is built.
        ServerRequestParams serverRequestParams = new ServerRequestParams(null,
                postParameters, null);
        List<BasicNameValuePair> attachParameters = new ArrayList<BasicNameValuePair>();

        // The value is the file path itself, not the file contents; e.g. /tmp/a.jpg is stored as
        // the upload pair in the attach list.
        attachParameters.add(new BasicNameValuePair(PARAM_UPLOAD, filePath));
        serverRequestParams.setAttachParameters(attachParameters);
        return serverRequestParams;
    }

}
