/*
 * Base for requests that can upload files. It picks how to send the HTTP request from the
 * request's HTTP method: a GET, a plain POST with form parameters, or an asynchronous POST that
 * also carries attachments. The upload branch passes the request's listener to the HTTP layer, so
 * the listener must implement IHTTPRequest.PostFileListener.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;

import java.io.IOException;
import java.util.List;

/**
 * A ServerRequest specialization that is able to
 * send files to server.
 * 
 *
 */
public abstract class UploadServerRequest<T> extends ServerRequest<T>{

    public UploadServerRequest(String apiMethodTemplate,
            HTTPMethod httpRequestMethod, int requestType,
            boolean signatureRequired, boolean responseSignatureRequired, IServerRequestScheduler.Priority defaultPriority, int maxRetries) {
        super(apiMethodTemplate, httpRequestMethod, requestType, signatureRequired, responseSignatureRequired, defaultPriority, maxRetries);
    }

    public UploadServerRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod) {
        super(apiMethodTemplate, httpRequestMethod);
    }

    @Override
    protected IHTTPRequest sendRequestToServer(String fullUri, List<BasicNameValuePair> headers, ServerRequestParams serverRequestParams) throws IOException{

        // A new HTTP request object from the shared factory is made on every call and returned, so
        // the caller reads the result from it.
        IHTTPRequest httpRequest = RequestServicesManager.getHttpRequestFactory().newHTTPRequestInstance();
        List<BasicNameValuePair> postParams = null;
        switch(getHTTPRequestMethod()){
            case GET:
                httpRequest.sendGetRequest(fullUri, headers);
                break;
            case POST:
                // For a plain POST the parameters are optional; when they are null, null post
                // parameters are sent.
                if( serverRequestParams != null ){
                    postParams = serverRequestParams.getPostParameters();
                }
                httpRequest.sendPostRequest(fullUri, postParams, headers);
                break;
            case POST_WITH_FILES:

                // This branch reads the parameters without a null check, so POST_WITH_FILES needs
                // non-null serverRequestParams or it throws NullPointerException.
                postParams = serverRequestParams.getPostParameters();
                List<BasicNameValuePair> attachParameters = serverRequestParams.getAttachParameters();
                // The cast throws ClassCastException unless the registered listener implements
                // PostFileListener.
                httpRequest.sendPostFileRequestAsync( fullUri, attachParameters, postParams, headers, (IHTTPRequest.PostFileListener) getServerRequestListener());
                break;
        }
        // For any other HTTP method, nothing is sent and an unused request object is returned.
        return  httpRequest;
    }
}
