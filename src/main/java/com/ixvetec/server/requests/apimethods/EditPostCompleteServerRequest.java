/*
 * Runs a post edit as a chain of up to three requests that share the same extraData. First,
 * editpost returns a time and a hash, and both later steps need these values. Next, manageattach
 * runs only when hasAttachments reports attachments in the extra data. Finally, the update request
 * runs if the earlier steps succeeded. An editpost error becomes a false result carrying that
 * error. A manageattach error is returned as-is, and the update is skipped.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.Map;

/**
 * Edits a post: runs the editpost request, then manageattach when there are attachments, then the update request.
 */
public class EditPostCompleteServerRequest extends ServerRequest<Boolean> {

    private static final String TAG = EditPostCompleteServerRequest.class.getName();

    public EditPostCompleteServerRequest() {
        // There is no API method or HTTP method of its own; the overridden execute sends all
        // traffic through the three sub-requests.
        super(null, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // not used since overriding execute
        return false;
    }

    @Override
    public ServerRequestResponse<Boolean> execute(ServerRequestParams serverRequestParams) throws Exception {
        EditPostServerRequest editPostServerRequest = new EditPostServerRequest();

        // first get the post hash info
        ServerRequestResponse<HashInfo> editPostServerResponse = editPostServerRequest.execute(serverRequestParams);
        ServerRequestResponse<Boolean> res = null;
        // The extra data and the returned hash info are read only after editpost succeeds, since
        // both later steps depend on them.
        if (editPostServerResponse.getError() == null) {
            Map<String, Object> extraData = serverRequestParams.getExtraData();

            HashInfo initAttachmentHashInfo = editPostServerResponse.getContent();

            // call manageattach if needed
            if (NewattachmentManageattachServerRequest.hasAttachments(extraData)) {
                ServerRequestParams manageattachRequestParams = NewattachmentManageattachServerRequest
                        .createServerRequestParams(
                                extraData, initAttachmentHashInfo.getTime(), initAttachmentHashInfo.getHash());

                NewattachmentManageattachServerRequest manageattachServerRequest = new NewattachmentManageattachServerRequest();
                res = manageattachServerRequest.execute(manageattachRequestParams);
            }

            // A null res means manageattach was skipped. In that case, or after a successful
            // manageattach, the update runs. A manageattach error leaves res unchanged, so that
            // error is returned.
            if (res == null || res.getError() == null) {
                // if there were attachments, this runs after a successful manageattach
                // if no attachments, it runs right after editpost
                ServerRequestParams editUpdatePostRequestParams = EditUpdatePostServerRequest.createServerRequestParams(extraData, initAttachmentHashInfo.getTime(),
                        initAttachmentHashInfo.getHash());

                EditUpdatePostServerRequest editUpdatePostServerRequest = new EditUpdatePostServerRequest();
                res = editUpdatePostServerRequest.execute(editUpdatePostRequestParams);
            }

        } else {
            // The editpost error is carried into a false Boolean result, because the hash info
            // type cannot be returned from this method.
            res = new ServerRequestResponse<Boolean>(false, editPostServerResponse.getError());
        }

        return res;
    }
}
