package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.Map;

public class NewThreadCompleteServerRequest extends ServerRequest<Boolean> {

	private static final String TAG = NewThreadCompleteServerRequest.class.getName();
	
	public NewThreadCompleteServerRequest() {
		super(null, null);
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Upload Photo and Post Thread execute separately and return individual error codes 
		return false;
	}

	@Override
	public ServerRequestResponse<Boolean> execute(ServerRequestParams serverRequestParams) throws Exception {
		// Get the new thread hash information first (posthash and poststarttime)
		NewThreadServerRequest newThreadServerRequest = new NewThreadServerRequest();
		ServerRequestResponse<HashInfo> newThreadServerResponse = newThreadServerRequest.execute(serverRequestParams);
		ServerRequestResponse<Boolean> serverRequestResponse = null;
		if (newThreadServerResponse.getError() == null)
		{
			Map<String, Object> extraData = serverRequestParams.getExtraData();
			
			// If we get the new thread hash info successfully upload the photos (if any) and then post the thread
			HashInfo hashInfo = newThreadServerResponse.getContent();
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
				ServerRequestParams postThreadRequestParams = PostThreadServerRequest.createServerRequestParams(
						extraData, hashInfo.getTime(), hashInfo.getHash());
				PostThreadServerRequest postThreadServerRequest = new PostThreadServerRequest();
				serverRequestResponse = postThreadServerRequest.execute(postThreadRequestParams);
			}
		} else {
			serverRequestResponse = new ServerRequestResponse<Boolean>(false, newThreadServerResponse.getError());
		}
		return serverRequestResponse;
	}

}
