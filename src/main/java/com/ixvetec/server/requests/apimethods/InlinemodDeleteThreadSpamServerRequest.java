package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

/**
 * This server request will delete some spam threads, will perform first the spam thread task 
 * and after that the delete task
 */
public class InlinemodDeleteThreadSpamServerRequest extends ServerRequest<Boolean>{

  /**
   * Creates a new instance of {@link InlinemodDeleteThreadSpamServerRequest}
   */
  public InlinemodDeleteThreadSpamServerRequest() {
    super("", HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ServerRequestResponse<Boolean> execute(ServerRequestParams genericServerRequestParams) throws Exception {
    InlinemodSpamThreadServerRequest spamThreadServerRequest = new InlinemodSpamThreadServerRequest();
    
    ServerRequestResponse<Boolean> response = spamThreadServerRequest.execute(genericServerRequestParams);
    Boolean content = response.getContent();
    if (content != null && content) {
      InlinemodDoDeleteSpamServerRequest deleteSpamServerRequest = new InlinemodDoDeleteSpamServerRequest();
      
      //build the request params from the extra data of the previous request
      ServerRequestParams params = InlinemodDoDeleteSpamServerRequest.createServerRequestParams(genericServerRequestParams.getExtraData(), "thread");
      response = deleteSpamServerRequest.execute(params);
    }
    
    return response;
  }

}
