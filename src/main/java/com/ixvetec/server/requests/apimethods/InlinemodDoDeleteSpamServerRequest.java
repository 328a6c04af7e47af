package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will delete some threads/posts as spam
 */
public class InlinemodDoDeleteSpamServerRequest extends ServerRequest<Boolean> {

  private static final String API_METHOD = "inlinemod_dodeletespam";

  /**
   * Creates a new instance of {@link InlinemodDoDeleteSpamServerRequest}
   */
  public InlinemodDoDeleteSpamServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE.equalsIgnoreCase(errorCode) || 
        ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE.equalsIgnoreCase(errorCode);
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
   * This server request needs a String with the ids and the type of the threads as params
   * @param ids the ids of the threads to delete as span
   * @param type the type of the tread to be deleted
   * @return an object pack the server request params needed
   */
  public static ServerRequestParams createServerRequestParams(List<String> ids, String type){
    List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

    String strIds = "";
    for(int x = 0; x < ids.size(); x++){
      strIds += ids.get(x);
      if (x != ids.size()-1) {
        strIds += ", ";
      }
    }

    // add all the values
    postParams.add(new BasicNameValuePair("type", type));
    postParams.add(new BasicNameValuePair("threadids", strIds));
    postParams.add(new BasicNameValuePair("deletetype", "1"));
    postParams.add(new BasicNameValuePair("useraction", ""));

    ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
    return serverRequestParams;
  }
  
  /**
   * This server request needs a String with the ids and the type of the threads as params
   * @param extraData the extra data holding the ids of the threads to delete as span
   * @param type the type of the tread to be deleted
   * @return an object pack the server request params needed
   */
  public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData, String type){
    @SuppressWarnings("unchecked")
    List<String> ids = (List<String>) extraData.get("ids");
    return createServerRequestParams(ids, type);
  }
  
  /**
   * Adds all the params needed for doing this server request to the extra data from the {@link ServerRequestParams}
   * @param requestParams the given request params
   * @param ids the list of ids to be places as an extra information
   */
  public static void addParamsAsExtraInfo(ServerRequestParams requestParams, List<String> ids) {
    Map<String, Object> extraData = new HashMap<String, Object>();
    extraData.put("ids", ids);
    
    requestParams.addExtraData(extraData);
  }
}
