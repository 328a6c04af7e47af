package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This server request unapproves some threads
 */
public class InlinemodUnapproveThreadServerRequest extends InlinemodThreadServerRequest {

  private static final String API_METHOD = "inlinemod_unapprovethread";

  /**
   * Creates a new instance of {@link InlinemodUnapproveThreadServerRequest}
   */
  public InlinemodUnapproveThreadServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return ErrorCodes.REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE.equalsIgnoreCase(errorCode);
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
