package com.ixvetec.server.requests;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.ixvetec.BrandConstants;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.URIManager;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.util.ServicesManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerRequest<T> implements IServerRequest<T> {

    public enum HTTPMethod { GET, POST, POST_WITH_FILES }

    protected static final boolean DEFAULT_SIGNATURE_REQUIRED = true;
    protected static final boolean DEFAULT_RESPONSE_SIGNATURE_REQUIRED = false;
    protected static final IServerRequestScheduler.Priority DEFAULT_PRIORITY = IServerRequestScheduler.Priority.NORMAL;
    protected static final IServerRequestScheduler.Priority URGENT_PRIORITY = IServerRequestScheduler.Priority.URGENT;
    protected static final IServerRequestScheduler.Priority VERY_URGENT_PRIORITY = IServerRequestScheduler.Priority.VERY_URGENT;
    protected static final int DEFAULT_MAX_NUMBER_OF_RETRIES = 10;

    public static final int REQUEST_TYPE_NORMAL = 0;  
    public static final int REQUEST_TYPE_INIT = 1;
    
    protected static final String RESPONSE_FORMAT = "application/json";
    protected static final String HEADER_ACCEPT = "Accept";
    protected static final String HEADER_AUTHORIZATION = "Authorization";
    protected static final String HEADER_USER_AGENT = "User-Agent";
    protected static final String HEADER_USER_AGENT_VALUE = "Android";
    protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    protected static final String HEADER_ACCEPT_ENCODING_VALUE = "gzip, deflate";

    protected static String RESPONSE_JSON_FIELD = "response";
    protected static String SHOW_JSON_FIELD = "show";
    protected static String ERROR_MESSAGE_JSON_FIELD = "errormessage";
    protected static String ERROR_LIST_JSON_FIELD = "errorlist";
    protected static String POST_PREVIEW_JSON_FIELD = "postpreview";


    private static final String TAG = ServerRequest.class.getSimpleName();

    protected String apiMethodTemplate;
    private HTTPMethod httpRequestMethod;
    private boolean signatureRequired;
    private boolean responseSignatureRequired;
    private IServerRequestScheduler.Priority defaultPriority;
    private int maxRetries;
    private int requestType;
    private ServerRequestParams serverRequestParams;
    private IServerRequest.ServerRequestListener<T> listener;

    /**
     * Creates a {@link ServerRequest} object.
     *
     * @param apiMethodTemplate template used to generate the api method name of this type of request
     * @param httpRequestMethod http method used for this type of request
     */
    public ServerRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod) {
        this(apiMethodTemplate, httpRequestMethod, REQUEST_TYPE_NORMAL, DEFAULT_SIGNATURE_REQUIRED, DEFAULT_RESPONSE_SIGNATURE_REQUIRED, DEFAULT_PRIORITY, DEFAULT_MAX_NUMBER_OF_RETRIES);
    }

    public ServerRequest(String apiMethodTemplate, HTTPMethod httpRequestMethod, int requestType, boolean signatureRequired, boolean responseSignatureRequired, IServerRequestScheduler.Priority defaultPriority, int maxRetries) {
        this.apiMethodTemplate = apiMethodTemplate;
        this.httpRequestMethod = httpRequestMethod;
        this.requestType = requestType;
        this.signatureRequired = signatureRequired;
        this.responseSignatureRequired = responseSignatureRequired;
        this.defaultPriority = defaultPriority;
        this.maxRetries = maxRetries;
    }

    /**
     * Executes the request asynchronously with up to two parameters, sent in the URI for GET
     * requests and in the body for POST requests.
     */
    public void go(String akey, String aval, String bkey, String bval, ServerRequestListener<T> listener) {
        List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
        if (akey != null && aval != null){
            paramList.add(new BasicNameValuePair(akey, aval));
        }
        if (bkey != null && bval != null){
            paramList.add(new BasicNameValuePair(bkey, bval));
        }
        ServerRequestParams params = null;

        if (httpRequestMethod == HTTPMethod.GET){
            params = new ServerRequestParams(paramList, null, null);
        } else if (httpRequestMethod == HTTPMethod.POST){
            params = new ServerRequestParams(null, paramList, null);
        } else {
            throw new UnsupportedOperationException();
        }
        asyncExecute(params, listener);
    }

    public void go(String akey, String aval, ServerRequestListener<T> listener) {
        this.go(akey, aval, null, null, listener);
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequest#asyncExecute(com.ixvetec.server.requests.ServerRequestParams, com.ixvetec.server.requests.IServerRequest.ServerRequestListener)
     */
    @Override
    public void asyncExecute(ServerRequestParams serverRequestParams, IServerRequest.ServerRequestListener<T> listener){
        RequestServicesManager.getServerRequestScheduler().enqueueRequest(
                this, serverRequestParams, listener, listener, getDefaultPriority());
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequest#asyncExecute()
     */
    @Override
    public void asyncExecute(){
        this.asyncExecute(this.getServerRequestParams(), this.getServerRequestListener());
    }


    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequest#execute(com.ixvetec.server.requests.ServerRequestParams)
     */
    @Override
    public ServerRequestResponse<T> execute(ServerRequestParams serverRequestParams) throws Exception{
        AuthenticationInfo authenticationInfo = null;

        if(isSignatureRequired() || isResponseSignatureRequired()) {
            authenticationInfo = getAuthenticationInfo(serverRequestParams);
        }

        String fullUri = getFullRequestUrl(serverRequestParams, authenticationInfo);

        // send tracker data to google analytics
        GoogleAnalyticsTracker tracker = ServicesManager.getGoogleAnalyticsTracker();
        if (tracker != null){
            tracker.trackPageView(fullUri.replace(BrandConstants.BRAND_URL, ""));
        }

        List<BasicNameValuePair> headers = getRequestHeaders(serverRequestParams);
        IHTTPRequest httpRequest = sendRequestToServer(fullUri, headers, serverRequestParams);
        int responseCode = httpRequest.getResponseCode();
        if (HttpURLConnection.HTTP_OK != responseCode) {
            throw new IOException("Unexpected HTTP server response code (" + responseCode + ")");
        }
        String responseMessage = httpRequest.getResponseMessage();
        ServerRequestResponse<T> serverRequestResponse;
        if(isResponseSignatureRequired() && !isValidResponseSignature(responseMessage, httpRequest, authenticationInfo)){
            serverRequestResponse = new ServerRequestResponse<T>(null, new AppError(ErrorCodes.INVALID_API_SIGNATURE));
        }else{
            serverRequestResponse = this.processResponse(responseMessage, httpRequest);
        }

        return serverRequestResponse;
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequest#onSuccess(com.ixvetec.server.requests.ServerRequestParams, com.ixvetec.server.requests.IServerRequest.ServerRequestListener, java.lang.Object)
     */
    @Override
    public void onSuccess(ServerRequestParams serverRequestParams, ServerRequestListener<?> _listener, Object response){
        @SuppressWarnings("unchecked")
        ServerRequestListener<T> listener = (ServerRequestListener<T>) _listener;
        if (listener != null){
            listener.onServerRequestSuccess((T) response);
        }
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequest#onError(com.ixvetec.server.requests.ServerRequestParams, com.ixvetec.server.requests.IServerRequest.ServerRequestListener, com.ixvetec.error.AppError)
     */
    @Override
    public void onError(ServerRequestParams serverRequestParams, ServerRequestListener<?> listener, AppError error){
        if (listener != null){
            listener.onServerRequestError(error);
        }
    }

    /* (non-Javadoc)
     * @see com.ixvetec.server.requests.IServerRequest#onCanceled(com.ixvetec.server.requests.ServerRequestParams, com.ixvetec.server.requests.IServerRequest.ServerRequestListener)
     */
    @Override
    public void onCanceled(ServerRequestParams serverRequestParams, ServerRequestListener<?> listener){
        if (listener != null){
            listener.onServerRequestCanceled();
        }
    }


    /**
     * Parses the response of an api call when the server response is a JSONObject
     * @param jsonObject the JSONObject
     * @param httpRequest the executed HTTP request
     * @return the parsed response
     */
    protected ServerRequestResponse<T> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException{
        throw new UnsupportedOperationException(
                "The method parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) is not implemented for "+getClass().getName());
    }

    /**
     * Parses the response of an api call when the server response is a JSONArray
     * @param jsonArray the JSONArray
     * @param httpRequest the executed HTTP request
     * @return the parsed response
     */
    protected ServerRequestResponse<T> parseOutput(JSONArray jsonArray, IHTTPRequest httpRequest) throws JSONException{
        throw new UnsupportedOperationException(
                "The method parseOutput(JSONArray jsonArray, IHTTPRequest httpRequest) is not implemented for "+getClass().getName());
    }

    /**
     * @param serverRequestParams the server request params
     * @return the api method to be called
     */
    protected String getApiMethod(ServerRequestParams serverRequestParams){
        // by default we use the api method that was specified when creating the server request
        return apiMethodTemplate;
    }

    /**
     * @param serverRequestParams the server request params
     * @return the authentication info used to sign the request
     */
    protected AuthenticationInfo getAuthenticationInfo(ServerRequestParams serverRequestParams){
        // By default we use the AuthenticationInfo returned by the authenticator to sign
        // the server request
        AuthenticationInfo authenticationInfo = RequestServicesManager.getAuthenticator().getAuthenticationInfo();
        return authenticationInfo;
    }

    /**
     * @param serverRequestParams the server request params
     * @return the full url to call for this request
     */
    protected String getFullRequestUrl(ServerRequestParams serverRequestParams, AuthenticationInfo authenticationInfo){
        URIManager uriManager = RequestServicesManager.getURIManager();
        String apiMethod = getApiMethod(serverRequestParams);
        List<BasicNameValuePair> uriParams = null;
        if(serverRequestParams != null){
            uriParams = serverRequestParams.getUriParameters();
        }
        String fullUrl = null;
        if(isSignatureRequired()){
        	fullUrl = uriManager.buildFullURL(apiMethod, authenticationInfo, uriParams);
        }else{
        	fullUrl = uriManager.buildFullURL(apiMethod, uriParams);
        }
        return fullUrl;
    }

    /**
     * @param serverRequestParams the server request params
     * @return a list of the request HTTP headers
     */
    protected List<BasicNameValuePair> getRequestHeaders(ServerRequestParams serverRequestParams) throws Exception{
        List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair(HEADER_USER_AGENT, HEADER_USER_AGENT_VALUE));
        headers.add(new BasicNameValuePair(HEADER_ACCEPT, RESPONSE_FORMAT));
        headers.add(new BasicNameValuePair(HEADER_ACCEPT_ENCODING, HEADER_ACCEPT_ENCODING_VALUE));
        return headers;
    }

    /**
     * Creates an instance of {@link IHTTPRequest} and sends the request according to the
     * HTTP method of this server request
     *
     * @param fullUri the URL that is called
     * @param headers the headers that are sent with the request
     * @param serverRequestParams the {@link ServerRequestParams} used in this server request
     * @return a instance of {@link IHTTPRequest} that was used to execute the request
     * @throws IOException
     */
    protected IHTTPRequest sendRequestToServer(String fullUri, List<BasicNameValuePair> headers, ServerRequestParams serverRequestParams) throws IOException{

        // instantiate the request object
        IHTTPRequest httpRequest = RequestServicesManager.getHttpRequestFactory().newHTTPRequestInstance();
        List<BasicNameValuePair> postParams = null;
        switch(getHTTPRequestMethod()){
            case GET: 
            	httpRequest.sendGetRequest(fullUri, headers);
                break;                
            case POST: 
        		if (serverRequestParams != null){
                    postParams = serverRequestParams.getPostParameters();
            	}
                httpRequest.sendPostRequest(fullUri, postParams, headers);
                break;
            case POST_WITH_FILES:
            	postParams = serverRequestParams.getPostParameters();
                List<BasicNameValuePair> attachParameters = serverRequestParams.getAttachParameters();
                httpRequest.sendPostFileRequest(fullUri, attachParameters, postParams, headers);
        }
        return httpRequest;
    }


    /**
     * Checks the server response signature 
     * 
     * @param responseMessage the body of the server response (the message received)
     * @param httpRequest the executed HTTP request, whose Authorization header holds the server signature
     * @param authenticationInfo the {@link AuthenticationInfo} object in use
     * @return if the signature is valid
     */
    private boolean isValidResponseSignature(String responseMessage, IHTTPRequest httpRequest, AuthenticationInfo authenticationInfo){
        String serverSignature = httpRequest.getHeader(HEADER_AUTHORIZATION);
        boolean validSignature = RequestServicesManager.getServerRequestSigner().checkServerResponseSignature(responseMessage, serverSignature, authenticationInfo);
        return validSignature;
    }

    private ServerRequestResponse<T> processResponse(String responseMessage, IHTTPRequest httpRequest) throws JSONException {
        ServerRequestResponse<T> serverRequestResponse;
        String s = responseMessage.replace("&amp;", "&");
        if (s.startsWith("[")){
            JSONArray jsonArray = getJSONArray(s);
            serverRequestResponse = this.parseOutput(jsonArray, httpRequest);
        }else{
            try{
                JSONObject jsonObject = getJSONObject(s);
                // Interpret the vb server response
                AppError error = getAppErrorCode(jsonObject);
                if(error != null){
                    serverRequestResponse = new ServerRequestResponse<T>(null, error);
                }else{
                    serverRequestResponse = this.parseOutput(jsonObject, httpRequest);
                }
            }catch(JSONException e){
                // invalid json 
                serverRequestResponse = new ServerRequestResponse<T>(
                        null, new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE, e));
            }
        }
        return serverRequestResponse;
    }

    /**
     * @param jsonObject the parsed server response
     * @return the error reported in the server response, or null if there is none
     */
    protected AppError getAppErrorCode(JSONObject jsonObject){
        AppError error = null;

        String errorCode = null;
        String errorExtra = null;

        Map<String,String> errors = null;

        // first get the response part of the json
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);

        if(response != null){
            // If the response has an error message we only have 1 error code
            Object errorObject = response.opt(ERROR_MESSAGE_JSON_FIELD);
            if(errorObject != null){
                // The ERROR_MESSAGE_JSON_FIELD can be a string (only an error code, no message) or a json array
                if(errorObject instanceof JSONArray){
                    // If it's a json array it can have 2 objects({code, message}) or 1 object(code, with no message).
                    // We check its length
                    JSONArray temperror = (JSONArray)errorObject;
                    if(temperror.length() == 2){
                        // if it has code, message pair
                        String tempCode = temperror.optString(0); // get the code
                        String tempExtra = temperror.optString(1); // get the message
                        if (errorCode == null){
                            errorCode = tempCode;
                            errorExtra = tempExtra;
                        }
                    }else{
                        String tempCode = temperror.optString(0); // 0 it the code
                        if(errorCode == null){
                            errorCode = tempCode;
                        }
                    }
                }else if(errorObject instanceof String){
                    // If we get a string we only retrieve the code. There is no error message.
                    errorCode = (String)errorObject;
                }
            }else{
                // The response json object can also have an array of error messages under the field ERROR_LIST_JSON_FIELD ('errorlist').
                // Each error code can have a different error message
                errorObject = response.opt(ERROR_LIST_JSON_FIELD);
                // if we dont have the error codes inside the 'errorlist' ...
                if(errorObject == null){
                    // we look inside the "postpreview" json object.
                    // The actual error codes are inside the 'postpreview' object under the 'errorlist'
                    JSONObject auxJsonObject = response.optJSONObject(POST_PREVIEW_JSON_FIELD);
                    if(auxJsonObject != null){
                        // if we have a json object the 'postpreview' we read the 'errorlist' array
                        errorObject = auxJsonObject.opt(ERROR_LIST_JSON_FIELD);
                    }
                }
                if(errorObject != null){
                    if(errorObject instanceof JSONArray){
                        // initialize the map
                        errors = new HashMap<String, String>();
                        // Get the error codes. They are stored in the json array like the elements of a list
                        for(int i=0;i<((JSONArray)errorObject).length();i++){
                            // go through each error code
                            Object errorMessage = ((JSONArray)errorObject).opt(i);
                            // retrieve json arrays
                            if(errorMessage instanceof JSONArray){
                                // if the error has a code and message get the code and message. If only has 1 error code and no message then only get the code
                                JSONArray temperror = (JSONArray)errorMessage;
                                if(temperror.length() == 2){
                                    // if it has code, message pair
                                    String tempCode = temperror.optString(0); // get the code
                                    String tempExtra = temperror.optString(1); // get the message
                                    // we use the dummy message as the extras
                                    errors.put(tempCode, tempExtra);
                                    if (errorCode == null){
                                        errorCode = tempCode;
                                        errorExtra = tempExtra;
                                    }
                                }else{
                                    String tempCode = temperror.optString(0); // 0 it the code
                                    if(errorCode == null){
                                        errorCode = tempCode;
                                    }
                                }
                            }else if(errorMessage instanceof JSONObject){
                                // error object holding its own error message field
                                errorMessage = ((JSONObject) errorMessage).opt(ERROR_MESSAGE_JSON_FIELD);
                                if(errorMessage instanceof JSONArray){
                                    // if the error has a code and message get the code and message. If only has 1 error code and no message then only get the code
                                    JSONArray temperror = (JSONArray)errorMessage;
                                    if(temperror.length() == 2){
                                        // if it has code, message pair
                                        String tempCode = temperror.optString(0); // get the code
                                        String tempExtra = temperror.optString(1); // get the message
                                        // we use the dummy message as the extras
                                        errors.put(tempCode, tempExtra);
                                        if (errorCode == null){
                                            errorCode = tempCode;
                                            errorExtra = tempExtra;
                                        }
                                    }else{
                                        String tempCode = temperror.optString(0); // 0 it the code
                                        if(errorCode == null){
                                            errorCode = tempCode;
                                        }
                                    }
                                }else if(errorMessage instanceof String){
                                    // there is no error message only the code
                                    String tempCode = (String) errorMessage;
                                    // put null as the dummy message
                                    errors.put(tempCode, null);
                                    if(errorCode == null){
                                        errorCode = tempCode;
                                    }
                                }
                            }else if(errorMessage instanceof String){
                                // there is no error message only the code
                                String tempCode = (String) errorMessage;
                                // put null as the dummy message
                                errors.put(tempCode, null);
                                if(errorCode == null){
                                    errorCode = tempCode;
                                }
                            }
                        }
                    }else if(errorObject instanceof JSONObject){
                        Object errorMessage = ((JSONObject)errorObject).opt(ERROR_MESSAGE_JSON_FIELD);
                        if(errorMessage instanceof JSONArray){
                            // if the error has a code and message get the code and message. If only has 1 error code and no message then only get the code
                            JSONArray temperror = (JSONArray)errorMessage;
                            if(temperror.length() == 2){
                                // if it has code, message pair
                                String tempCode = temperror.optString(0); // get the code
                                String tempExtra = temperror.optString(1); // get the message
                                if (errorCode == null){
                                    errorCode = tempCode;
                                    errorExtra = tempExtra;
                                }
                            }else{
                                String tempCode = temperror.optString(0); // 0 it the code
                                if(errorCode == null){
                                    errorCode = tempCode;
                                }
                            }
                        }else if(errorMessage instanceof String){
                            // there is no error message only the code
                            String tempCode = (String) errorMessage;
                            if(errorCode == null){
                                errorCode = tempCode;
                            }
                        }
                    }
                    if(errorObject instanceof String){
                        // If we have just the code it means there was no error message. We dont need to iterate over any json array. We can just get the code
                        // directly
                        errorCode = (String)errorObject;
                    }
                }
            }
        }

        if(! isSuccessErrorCode(errorCode)){
            if(errorCode == null){
                errorCode = ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE;
            }
            if(errors != null){
                error = new AppError(errors, errorCode, errorExtra, null);
            }else{
                error = new AppError(errorCode, errorExtra, null);

            }
        }
        return error;
    }

    /**
     * @param jsonString the string to parse
     * @return a JSONArray resulting from parsing the jsonString
     */
    protected JSONArray getJSONArray(String jsonString) throws JSONException{
        return new JSONArray(jsonString);
    }

    /**
     * @param jsonString the string to parse
     * @return a JSONObject resulting from parsing the jsonString
     */
    protected JSONObject getJSONObject(String jsonString) throws JSONException{
        return new JSONObject(jsonString);
    }

    protected abstract boolean isSuccessErrorCode(String errorCode);


    protected HTTPMethod getHTTPRequestMethod(){
        return httpRequestMethod;
    }

    protected String getApiMethodTemplate() {
        return apiMethodTemplate;
    }

    protected IServerRequestScheduler.Priority getDefaultPriority() {
        return defaultPriority;
    }

    protected void setApiMethodTemplate(String apiMethodTemplate) {
        this.apiMethodTemplate = apiMethodTemplate;
    }

    protected void setDefaultPriority(IServerRequestScheduler.Priority defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    protected int getMaxRetries() {
        return maxRetries;
    }

    protected void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    protected void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    protected boolean isSignatureRequired(){
        return signatureRequired;
    }

    protected void setResponseSignatureRequired(boolean responseSignatureRequired){
        this.responseSignatureRequired = responseSignatureRequired;
    }

    protected boolean isResponseSignatureRequired(){
        return responseSignatureRequired;
    }

    protected int getRequestType() {
        return requestType;
    }

    protected void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    protected ServerRequestParams getServerRequestParams() {
        return serverRequestParams;
    }

    public void setServerRequestParams(ServerRequestParams serverRequestParams) {
        this.serverRequestParams = serverRequestParams;
    }

    protected ServerRequestListener<T> getServerRequestListener() {
        return listener;
    }

    public void setServerRequestListener(ServerRequestListener<T> listener) {
        this.listener = listener;
    }

    public static void cancelAllRequests(){
        RequestServicesManager.getServerRequestScheduler().cancelAllRequests();
    }

    public static void cancelRequestsForListener(Object owner){
        RequestServicesManager.getServerRequestScheduler().cancelRequestsFor(owner);
    }



}
