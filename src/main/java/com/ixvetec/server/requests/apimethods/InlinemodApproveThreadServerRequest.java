package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This server request approves some threads
 */
public class InlinemodApproveThreadServerRequest extends InlinemodThreadServerRequest {

  private static final String API_METHOD = "inlinemod_approvethread";

  /**
   * Creates a new instance of {@link InlinemodApproveThreadServerRequest}
   */
  public InlinemodApproveThreadServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return ErrorCodes.REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE.equalsIgnoreCase(errorCode);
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
