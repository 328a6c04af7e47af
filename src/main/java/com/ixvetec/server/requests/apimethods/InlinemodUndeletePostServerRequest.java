package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class undeletes some posts from a specific thread
 */
public class InlinemodUndeletePostServerRequest extends InlinemodPostServerRequest {

  private static final String API_METHOD = "inlinemod_undeleteposts";

  /**
   * Creates a new instance of {@link InlinemodUndeletePostServerRequest}
   */
  public InlinemodUndeletePostServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return ErrorCodes.REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE.equalsIgnoreCase(errorCode);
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
