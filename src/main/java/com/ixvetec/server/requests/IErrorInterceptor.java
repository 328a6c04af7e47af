/*
 * Contract for deciding, from a failed request, its parameters and its retry count, whether to
 * retry, cancel or fail it.
 */
package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

public interface IErrorInterceptor {

    static enum Action {
        RETRY,CANCEL,FAIL
    }

    Action handleError(final AppError error, final IServerRequest<?> serverRequest,
                       final ServerRequestParams requestParams, int retryCount);

}
