package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;

/**
 * This class will move some posts to a specific destination. The posts will be identified by their
 * ids
 */
public class InlinemodDoMovePostServerRequest extends InlinemodDoPostserverRequest {

  private static final String API_METHOD = "inlinemod_domoveposts";

  /**
   * Creates a new instance of {@link InlinemodDoMovePostServerRequest}
   */
  public InlinemodDoMovePostServerRequest() {
    super(API_METHOD, HTTPMethod.POST);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSuccessErrorCode(String errorCode) {
    return ErrorCodes.REDIRECT_INLINE_MOVEDPOSTS_ERROR_CODE.equalsIgnoreCase(errorCode);
  }
}
