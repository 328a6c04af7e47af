package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;

/**
 * Basic contract that each server request must comply. As each server request is going to be request the web
 * server with an asynchronous request, at the end the success or error of the server request must notify to
 * the corresponding listener
 * @param <T> the type of the server request.
 */
public interface IServerRequest<T> {

	/**
	 * Interface which must be implemented for each class that want to be a listener of the response of
	 * a server request. When the server request performed by the corresponding {@link IServerRequest}
	 *  gets the response from the server, one of these callback methods must be call depending on the
	 *   result.
	 */
	public static interface ServerRequestListener<T> {
		/**
		 * This callback is called if some error happens during the server request or during the
		 *  transformation to model object of the server response.
		 * @param error
		 */
		void onServerRequestError(AppError error);

		/**
		 * This callback is called if the server request was successfully done.
		 * @param data Data which was obtained from the request.
		 */
		void onServerRequestSuccess(T data);

		/**
		 * This callback is called when the server request was canceled.
		 */
        void onServerRequestCanceled();
	}

    public static interface UploadServerRequestListener<T> extends ServerRequestListener<T>, IHTTPRequest.PostFileListener {}

    public void setServerRequestListener(ServerRequestListener<T> serverRequestListener);

    /**
     * Performs the server request synchronously with the given parameters and returns its response.
     */
    ServerRequestResponse<T> execute(final ServerRequestParams params) throws Exception;

    void asyncExecute();

    void setServerRequestParams(ServerRequestParams serverRequestParams);

    public void asyncExecute(ServerRequestParams serverRequestParams, ServerRequestListener<T> serverRequestListener);

    void onSuccess(ServerRequestParams serverRequestParams, ServerRequestListener<?> serverRequestListener, Object data);

    void onError(ServerRequestParams serverRequestParams, ServerRequestListener<?> serverRequestListener, AppError error);

    void onCanceled(ServerRequestParams serverRequestParams, ServerRequestListener<?> serverRequestListener);

}
