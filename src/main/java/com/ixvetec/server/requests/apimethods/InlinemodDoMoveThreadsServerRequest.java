package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will move some threads to destination. The threads will be identified by their ids
 */
public class InlinemodDoMoveThreadsServerRequest extends ServerRequest<Boolean> {

  private static final String API_METHOD = "inlinemod_domovethreads";

  /**
   * Creates a new instance of {@link InlinemodDoMoveThreadsServerRequest}
   */
  public InlinemodDoMoveThreadsServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE.equalsIgnoreCase(errorCode);
  }

  /**
   * No data is available in case of success
   * {@inheritDoc}
   */
  @Override
  protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest iHTTPRequest) throws JSONException {
    ServerRequestResponse<Boolean> serverRequestResponse = new ServerRequestResponse<Boolean>(true, null);

    return serverRequestResponse;
  }
  
  /**
   * This server request needs a String with the ids and the destination as params
   * @param ids the ids of the threads to move to destination
   * @return an object pack the server request params needed
   */
  public static ServerRequestParams createServerRequestParams(List<String> ids, String destForumId){
    List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

    String strIds = "";
    for(int x = 0; x < ids.size(); x++){
      strIds += ids.get(x);
      if (x != ids.size()-1) {
        strIds += ", ";
      }
    }
    
    // add all the values
    postParams.add(new BasicNameValuePair("destforumid", destForumId));
    postParams.add(new BasicNameValuePair("threadids", strIds));
    postParams.add(new BasicNameValuePair("redirect", "none"));
    
    ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
    return serverRequestParams;
  }
}
