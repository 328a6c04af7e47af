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
 * This class will move some threads to delete. The threads will be identified by their ids
 */
public class InlinemodDoDeleteThreadsServerRequest extends ServerRequest<Boolean> {

  private static final String API_METHOD = "inlinemod_dodeletethreads";

  /**
   * Creates a new instance of {@link InlinemodDoDeleteThreadsServerRequest}
   */
  public InlinemodDoDeleteThreadsServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE.equalsIgnoreCase(errorCode);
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
   * This server request needs a String with the ids as param
   * @param ids the ids of the threads to move to delete
   * @return an object pack the server request params needed
   */
  public static ServerRequestParams createServerRequestParams(List<String> ids){
    List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

    String strIds = "";
    for(int x = 0; x < ids.size(); x++){
      strIds += ids.get(x);
      if (x != ids.size()-1) {
        strIds += ", ";
      }
    }
    
    // add all the values
    postParams.add(new BasicNameValuePair("threadids", strIds));
    postParams.add(new BasicNameValuePair("deletetype", "1"));
    
    ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
    return serverRequestParams;
  }
}
