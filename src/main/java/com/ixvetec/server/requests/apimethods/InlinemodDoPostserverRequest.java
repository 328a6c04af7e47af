package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InlinemodDoPostserverRequest extends ServerRequest<Boolean> {

  private static final String PARAM_DESTINATION_FORUM_ID = "destforumid";
  private static final String PARAM_POSTIDS = "postids";
  private static final String PARAM_TITLE = "title";
  private static final String PARAM_TYPE="type";
  private static final String VALUE_TYPE="0";

  
  /**
   * This server request needs a String with the ids as param
   * @param ids the ids of the responses to move on separate ones
   * @return an object pack the server request params needed
   */
  public static ServerRequestParams createServerRequestParams(List<String> ids, String destForumId, String title){
    List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

    String strIds = StringUtils.listToString(ids);
    
    // add all the values
    postParams.add(new BasicNameValuePair(PARAM_DESTINATION_FORUM_ID, destForumId));
    postParams.add(new BasicNameValuePair(PARAM_POSTIDS, strIds));
    postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
    postParams.add(new BasicNameValuePair(PARAM_TYPE, VALUE_TYPE));
    
    
    ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
    return serverRequestParams;
  }

  /**
   * @param apiMethodTemplate the API method name to run
   * @param httpRequestMethod the HTTP method to run the request
   */
  public InlinemodDoPostserverRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod) {
    super(apiMethodTemplate, httpRequestMethod);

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

  

}
