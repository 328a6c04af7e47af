/*
 * Holds process-wide static references to the services that requests use: authenticator, request
 * signer, URI manager, scheduler, error interceptor and HTTP request factory. ServerRequest reads
 * them through these getters while it runs: the scheduler to enqueue, the authenticator for
 * signing data, the URI manager to build URLs, the factory to create the HTTP request, and the
 * signer to check response signatures. Each getter returns null until init or the matching setter
 * has run, so one of these must happen before any request is sent.
 */
package com.ixvetec.server.requests;

import com.ixvetec.authentication.Authenticator;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.client.httprequest.URIManager;

public class RequestServicesManager {

    private static IAuthenticator authenticator;
    private static IServerRequestSigner serverRequestSigner;
    private static URIManager uriManager;
    private static IServerRequestScheduler serverRequestScheduler;
    private static IErrorInterceptor errorInterceptor;
    private static IHTTPRequestFactory httpRequestFactory;

    public static void setAuthenticator(IAuthenticator authenticator) {
        RequestServicesManager.authenticator = authenticator;
    }

    public static IAuthenticator getAuthenticator() {
        return authenticator;
    }

    public static void setServerRequestSigner(IServerRequestSigner serverRequestSigner) {
        RequestServicesManager.serverRequestSigner = serverRequestSigner;
    }

    public static IServerRequestSigner getServerRequestSigner() {
        return serverRequestSigner;
    }

    public static void setURIManager(URIManager uriManager) {
        RequestServicesManager.uriManager = uriManager;
    }

    public static URIManager getURIManager() {
        return uriManager;
    }

    public static void setServerRequestScheduler(
            IServerRequestScheduler serverRequestScheduler) {
        RequestServicesManager.serverRequestScheduler = serverRequestScheduler;
    }

    public static IServerRequestScheduler getServerRequestScheduler() {
        return serverRequestScheduler;
    }

    public static void setErrorInterceptor(IErrorInterceptor errorInterceptor) {
        RequestServicesManager.errorInterceptor = errorInterceptor;
    }

    public static IErrorInterceptor getErrorInterceptor() {
        return errorInterceptor;
    }

    public static void setHttpRequestFactory(IHTTPRequestFactory httpRequestFactory) {
        RequestServicesManager.httpRequestFactory = httpRequestFactory;
    }

    public static IHTTPRequestFactory getHttpRequestFactory() {
        return httpRequestFactory;
    }


    /**
     * Replaces all six services at once, overwriting anything set earlier through the setters. The
     * signer is assigned before the URI manager is built because the URI manager takes that new
     * signer; reversing those two lines would pass the previous, possibly null, signer instead.
     */
    public static void init(Authenticator authenticator, String baseServerUrl, String apiKey, String apiVersion) {
        errorInterceptor = new InvalidAccessTokenErrorInterceptor();
        httpRequestFactory = new HTTPRequestFactory();
        RequestServicesManager.authenticator = authenticator;
        RequestServicesManager.serverRequestSigner = new ServerRequestSigner(apiKey);
        RequestServicesManager.uriManager = new URIManager(baseServerUrl, apiVersion, serverRequestSigner);
        RequestServicesManager.serverRequestScheduler = new ServerRequestScheduler();
    }


}
