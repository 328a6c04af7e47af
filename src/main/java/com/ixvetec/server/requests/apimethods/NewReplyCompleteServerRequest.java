package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.Map;

public class NewReplyCompleteServerRequest extends ServerRequest<Boolean> {

	private static final String TAG = NewReplyCompleteServerRequest.class.getName();
	
	public NewReplyCompleteServerRequest() {
		super(null, null);
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Upload Photo and Post Reply execute separately and return individual error codes 
		return false;
	}

	@Override
	public ServerRequestResponse<Boolean> execute(ServerRequestParams serverRequestParams) throws Exception {
		// Get the new reply hash information first (posthash and poststarttime)
		NewReplyServerRequest newReplyServerRequest = new NewReplyServerRequest();
		ServerRequestResponse<HashInfo> newReplyServerResponse = newReplyServerRequest.execute(serverRequestParams);
		ServerRequestResponse<Boolean> serverRequestResponse = null;
		if (newReplyServerResponse.getError() == null)
		{
			Map<String, Object> extraData = serverRequestParams.getExtraData();
			
			// If we get the new reply hash info successfully upload the photos (if any) and then post the reply
			HashInfo hashInfo = newReplyServerResponse.getContent();
			// Upload uploaded attachments if any
			if (NewattachmentManageattachServerRequest.hasAttachments(extraData))
			{
				ServerRequestParams manageattachRequestParams = NewattachmentManageattachServerRequest.createServerRequestParams(
						extraData, hashInfo.getTime(), hashInfo.getHash());
				NewattachmentManageattachServerRequest manageattachServerRequest = new NewattachmentManageattachServerRequest();
				serverRequestResponse = manageattachServerRequest.execute(manageattachRequestParams);
			}
			if( ( serverRequestResponse == null ) || ( serverRequestResponse.getError() == null ) )
			{
				ServerRequestParams newReplyPostReplyRequestParams = NewReplyPostReplyServerRequest.createServerRequestParams(
						extraData, hashInfo.getTime(), hashInfo.getHash());
				NewReplyPostReplyServerRequest postReplyServerRequest = new NewReplyPostReplyServerRequest();
				serverRequestResponse = postReplyServerRequest.execute(newReplyPostReplyRequestParams);
			}
		} else {
			serverRequestResponse = new ServerRequestResponse<Boolean>(false, newReplyServerResponse.getError());
		}
		return serverRequestResponse;
	}

}
