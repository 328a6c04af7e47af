package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to upload a picture to the server.
 * 
 */
public class AlbumUploadPictureServerRequest extends UploadServerRequest<Integer> {

    private static final String API_METHOD = "newattachment_manageattach";

    private static final String PARAM_CONTENTTYPEID = "contenttypeid";
    private static final String PARAM_CONTENTTYPEID_ALBUM_VALUE = "8";
    private static final String PARAM_CONTENTTYPEID_POST_VALUE = "1";

    private static final String PARAM_VALUES_PREFIX = "values[";
    private static final String PARAM_POSTSTARTTIME = "poststarttime";
    private static final String PARAM_POSTHASH = "posthash";
    private static final String PARAM_UPLOAD = "upload";
    private static final String PARAM_UPLOAD_VALUE = "Upload";
    private static final String PARAM_ALBUMID = "values[albumid]";
    private static final String PARAM_ATTACHMENT = "attachment[]";
    private static final String PARAM_FORUMID = "values[forumid]";
    private static final String PARAM_THREADID = "values[threadid]";
    private static final String PARAM_POSTID = "values[postid]";
    private static final String PARAM_EDITPOST = "values[editpost]";
    private static final String PARAM_EDITPOST_TRUE_VALUE = "1";

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String ATTACHMENTS_JSON_FIELD = "attachments";
    private static final String ATTACH_JSON_FIELD = "attach";
    private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";

    public AlbumUploadPictureServerRequest() {
        super(API_METHOD, ServerRequest.HTTPMethod.POST_WITH_FILES);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        boolean result = (errorCode == null);
        return result;
    }

    @Override
    protected ServerRequestResponse<Integer> parseOutput(JSONObject jsonResponse, IHTTPRequest request)
            throws JSONException {
        int ret = 0;
        AppError error = null;

        JSONObject responseObj = jsonResponse.optJSONObject(RESPONSE_JSON_FIELD);
        if (responseObj != null) {
            Object itemsParent = responseObj.opt(ATTACHMENTS_JSON_FIELD);
            if (itemsParent != null) {
                List<JSONObject> items = JsonUtil.optJSONArray(itemsParent);
                for (JSONObject item : items) {
                    JSONObject attach = item.optJSONObject(ATTACH_JSON_FIELD);
                    if (attach != null) {
                        ret = attach.optInt(ATTACHMENTID_JSON_FIELD);;
                    } else {
                        error = new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE);
                    }
                }
            } else {
                error = new AppError("attachment_exceeds_the file size_limit_for_its_type");
            }
        } else {
            error = new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE);
        }

        ServerRequestResponse<Integer> serverResponse = new ServerRequestResponse<Integer>(ret, error);
        return serverResponse;
    }

    /**
     * Creates the params for this request. All params are sent in the post request.
     * 
     * @param albumId the ID of the album the picture is uploaded to
     * @param attachmentPath path to the image to upload
     * @param poststarttime the poststarttime parameter to use
     * @param posthash the posthash parameter to use
     * @return the params for this request
     */
    public static ServerRequestParams createServerRequestParams(int albumId, String attachmentPath,
            String poststarttime, String posthash) {

        // Create the generic attach params
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

        postParameters.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, PARAM_CONTENTTYPEID_ALBUM_VALUE));
        postParameters.add(new BasicNameValuePair(PARAM_UPLOAD, PARAM_UPLOAD_VALUE));
        postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
        // hash and time are only sent when a post hash is given
        if ((posthash != null) && (posthash.length() > 0)) {
            postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
            postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
        }

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);

        // Set the specific file attachment data for this request
        List<BasicNameValuePair> attachParameters = new ArrayList<BasicNameValuePair>();
        attachParameters.add(new BasicNameValuePair(PARAM_ATTACHMENT, attachmentPath));
        serverRequestParams.setAttachParameters(attachParameters);

        return serverRequestParams;
    }

    /**
     * Method used add the data that allows to identify the attachments of a post.
     * 
     * @param requestParams the request params that will be used to upload the attachment. This object
     *        is modified.
     * @param forumId the ID of the forum where the attachment is being uploaded.
     * @param threadId the thread ID where the attachment is being uploaded. Not added if null.
     * @param postId the ID of the post to which the new attachment is added. Not added if null.
     * @param editPost true if the post is already posted and it just has to be edited, false if it
     *        is a new post.
     * @param attachFiles a list of paths to the files to attach to the new attachment request
     */
    public static void addParamsForPostAsExtraInfo(ServerRequestParams requestParams, String forumId,
            String threadId, String postId, boolean editPost, List<String> attachFiles) {

        Map<String, Object> extraData = new HashMap<String, Object>();
        extraData.put(PARAM_CONTENTTYPEID, PARAM_CONTENTTYPEID_POST_VALUE);
        if (forumId != null) {
            extraData.put(PARAM_FORUMID, forumId);
        }
        if (threadId != null) {
            extraData.put(PARAM_THREADID, threadId);
        }
        if (postId != null) {
            extraData.put(PARAM_POSTID, postId);
        }
        if (editPost) {
            extraData.put(PARAM_EDITPOST, PARAM_EDITPOST_TRUE_VALUE);
        }
        if (attachFiles != null) {
            extraData.put(PARAM_ATTACHMENT, attachFiles);
        }

        requestParams.addExtraData(extraData);
    }
    
    
    /**
     * Method used to check if a server request comes with attached files.
     * 
     * @param extraData the extra data that will be sent to the server.
     * @return true if there are files to be attached, false otherwise.
     */
    public static boolean hasAttachments(Map<String, Object> extraData) {
        
        @SuppressWarnings("unchecked")
        List<String> attachFiles = (List<String>) extraData.get(PARAM_ATTACHMENT);
        boolean hasAttachments = (attachFiles != null) && !attachFiles.isEmpty();
        
        return hasAttachments;
    }

}
