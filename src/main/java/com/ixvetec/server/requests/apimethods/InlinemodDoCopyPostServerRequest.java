package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * This class will copy some posts form a specific thread to an specific destination.
 * The posts will be identified by their ids
 */
public class InlinemodDoCopyPostServerRequest extends InlinemodDoPostserverRequest {

  private static final String API_METHOD = "inlinemod_docopyposts";

  /**
   * Creates a new instance of {@link InlinemodDoCopyPostServerRequest}
   */
  public InlinemodDoCopyPostServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return ErrorCodes.REDIRECT_INLINE_COPIEDPOSTS_ERROR_CODE.equalsIgnoreCase(errorCode);
  }
}
