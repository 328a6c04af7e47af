package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic class that handles thread operations for the threads inline mod on the server side
 */
public abstract class InlinemodThreadServerRequest extends ServerRequest<Boolean> {

  /**
   * @param apiMethodTemplate the API method name to run
   * @param httpRequestMethod the HTTP method to run the request
   */
  public InlinemodThreadServerRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod) {
    super(apiMethodTemplate, httpRequestMethod);
  }

  /**
   * This server request needs a String with the ids as param
   * @param ids the ids of the threads
   * @return an object pack the server request params needed
   */
  public static ServerRequestParams createServerRequestParams(List<String> ids){
    List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

    for (String id : ids) {
      String key = "tlist[" + id + "]";
      postParams.add(new BasicNameValuePair(key, "1"));
    }

    ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
    return serverRequestParams;
  }
}
