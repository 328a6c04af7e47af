package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This server request will do the threads as of type SPAM in order to be deleted after that
 */
public class InlinemodSpamThreadServerRequest extends InlinemodThreadServerRequest {

  private static final String API_METHOD = "inlinemod_spamthread";

  /**
   * Creates a new instance of {@link InlinemodSpamThreadServerRequest}
   */
  public InlinemodSpamThreadServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return errorCode == null;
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
