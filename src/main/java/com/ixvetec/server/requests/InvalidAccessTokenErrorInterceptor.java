/*
 * Decides whether failed server requests retry or fail, and coordinates access-token renewal. The
 * first invalid-token error halts new requests, starts renewal with this object as listener and
 * flags all requests for retry. While renewal is pending, every error under the retry limit is
 * retried. Any renewal outcome (success, error or cancel) resumes the scheduler and clears the
 * flag.
 */
package com.ixvetec.server.requests;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;

public class InvalidAccessTokenErrorInterceptor implements IErrorInterceptor, IAuthenticator.AuthenticatorListener {

    /**
     * True from the first invalid-token error until an authenticator callback arrives; it keeps a
     * second renewal from starting.
     */
    private boolean renewingAccessToken = false;

    @Override
    public Action handleError(AppError error, final IServerRequest<?> iServerRequest, final ServerRequestParams serverRequestParams, int retryCount) {

        Action action = Action.FAIL;
        ServerRequest<?> serverRequest = (ServerRequest<?>) iServerRequest;

        int requestType = serverRequest.getRequestType();

        // The limit is checked first, so with retryCount 3 and a maximum of 3, even token errors
        // fail.
        if (retryCount >= serverRequest.getMaxRetries()) {

            action = Action.FAIL;

        } else if (requestType == 1) {

            action = Action.RETRY;

        } else if (ErrorCodes.isInvalidTokenErrorCode(error.getCode())) {

            if (!renewingAccessToken) {
                renewingAccessToken = true;
                RequestServicesManager.getServerRequestScheduler().haltNewRequests();
                RequestServicesManager.getAuthenticator().renewAccessToken(this);
                RequestServicesManager.getServerRequestScheduler().flagAllForRetry();
            }

            action = Action.RETRY;

        } else if (renewingAccessToken) {

            action = Action.RETRY;

        }

        return action;
    }


    @Override
    public void onSuccess() {
        RequestServicesManager.getServerRequestScheduler().resume();
        renewingAccessToken = false;
    }

    @Override
    public void onError(AppError error) {
        RequestServicesManager.getServerRequestScheduler().resume();
        renewingAccessToken = false;
    }

    @Override
    public void onCanceled() {
        RequestServicesManager.getServerRequestScheduler().resume();
        renewingAccessToken = false;
    }
}
