package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ConfigurationInfo;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.factories.ConfigurationInfoFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class that requests server data initialization (data, config, authentication).
 */
public class ApiInitServerRequest extends ServerRequest<InitData> {

    /**
     * Authentication related field names.
     */
    public static final String API_CLIENT_ID_JSON_FIELD = "apiclientid";
    public static final String API_ACCESSTOKEN_JSON_FIELD = "apiaccesstoken";
    public static final String SECRET_JSON_FIELD = "secret";
    private static final String DBSESSIONHASH_JSON_FIELD = "dbsessionhash";

    /**
     * Init api method name.
     */
    public static String INIT_API_METHOD = "api_init";

    /**
     * Parameter with app client name.
     */
    public static String CLIENT_NAME_PARAMETER = "clientname";

    /**
     * Parameter with app client version.
     */
    public static String CLIENT_VERSION_PARAMETER = "clientversion";

    /**
     * Parameter with platform name.
     */
    public static String PLATFORM_NAME_PARAMETER = "platformname";

    /**
     * Parameter with platform version.
     */
    public static String PLATFORM_VERSION_PARAMETER = "platformversion";

    /**
     * Parameter with device id.
     */
    public static String UNIQUE_ID_PARAMETER = "uniqueid";

    /**
     * Creates a new ApiInitServerRequest.
     */
    public ApiInitServerRequest() {
        super(INIT_API_METHOD, ServerRequest.HTTPMethod.POST, 1, false, false, URGENT_PRIORITY, 10);
    }

    /**
     * Creates the params for the request.
     * 
     * @param clientName the client name
     * @param clientVersion the client version
     * @param platformName the platform name
     * @param platformVersion the platform version
     * @param uniqueId the device-id
     * @return the params for this request
     */
    public static ServerRequestParams createServerRequestParams(String clientName, String clientVersion, String platformName, String platformVersion,
            String uniqueId) {

        ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(CLIENT_NAME_PARAMETER, clientName));
        postParameters.add(new BasicNameValuePair(CLIENT_VERSION_PARAMETER, clientVersion));
        postParameters.add(new BasicNameValuePair(PLATFORM_NAME_PARAMETER, platformName));
        postParameters.add(new BasicNameValuePair(PLATFORM_VERSION_PARAMETER, platformVersion));
        postParameters.add(new BasicNameValuePair(UNIQUE_ID_PARAMETER, uniqueId));

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
        return serverRequestParams;
    }

    @Override
    protected ServerRequestResponse<InitData> parseOutput(JSONObject jsonResponse, IHTTPRequest request) throws JSONException {
        // Parse authentication info
        String apiClientId = jsonResponse.optString(API_CLIENT_ID_JSON_FIELD, null);
        String apiAccessToken = jsonResponse.optString(API_ACCESSTOKEN_JSON_FIELD, null);
        String secret = jsonResponse.optString(SECRET_JSON_FIELD, null);
        String session = jsonResponse.optString(DBSESSIONHASH_JSON_FIELD, null);

        AuthenticationInfo authenticationInfo = new AuthenticationInfo(apiClientId, apiAccessToken, secret, session);

        // Parse configuration info
        ConfigurationInfo configurationInfo = ConfigurationInfoFactory.getFactory().create(jsonResponse);

        InitData initData = new InitData(authenticationInfo, configurationInfo);
        ServerRequestResponse<InitData> serverResponse = new ServerRequestResponse<InitData>(initData, null);
        return serverResponse;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        boolean success = (errorCode == null);
        return success;
    }

}
