package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the class in charge of the user login (also do couple of others requests in background).
 * 
 *
 */
public class AccessTokenRenewalServerRequest extends ServerRequest <InitData>{
    
    /**
     * Name of the EXTRA_DATA key to store the user name.
     */
    private static final String USER_NAME_EXTRA = "userName";
    /**
     * Name of the EXTRA_DATA key to store the MD5 UTF password.
     */
    private static final String MD5_UTF_PASSWORD_EXTRA = "password";

    private final static String TAG = AccessTokenRenewalServerRequest.class.getName();
    
    public AccessTokenRenewalServerRequest() {
	    super(null, 
              ServerRequest.HTTPMethod.POST, 
              1,
              false,
              false,
              IServerRequestScheduler.Priority.VERY_URGENT,
              10);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return false;
	}
    
    @Override
    protected ServerRequestResponse<InitData> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException{
    	//Note: this method is never used.
    	return null;
    }

    /**
     * Execute this request as a group of requests: 
     * <ol>
     * 	<li>Get initialization data.</li>
     *  <li>(Optionally) Get the new access token (the user must be logged) using the uri and user name/password 
     *                  got from the init data and extra data.</li>
     * </ol>
     */
    @Override
    public ServerRequestResponse<InitData> execute(ServerRequestParams genericServerRequestParams) throws Exception {
    	
    	ApiInitServerRequest initServerRequest=new ApiInitServerRequest();
    	
    	// Execute the API INIT request and get the init data
        ServerRequestResponse<InitData> initDataResponse= initServerRequest.execute(genericServerRequestParams);
        
        if(initDataResponse.getError()==null){
        	Map<String,Object> extraData=genericServerRequestParams.getExtraData();
        	String userName=(String)extraData.get(USER_NAME_EXTRA);
        	String password=(String)extraData.get(MD5_UTF_PASSWORD_EXTRA);
            if(userName!=null && password!=null){
        		// If there is enough information create the login params
            	LoginServerRequest loginServerRequest=new LoginServerRequest();
        		ServerRequestParams loginRequestParams=LoginServerRequest.createServerRequestParams(userName, password);
        		AuthenticationInfo authenticationInfo=initDataResponse.getContent().getAuthenticationInfo();
        		LoginServerRequest.addExtraAuthenticationInfo(loginRequestParams, authenticationInfo);
    			ServerRequestResponse<LoginInfo> loginResponse = loginServerRequest.execute(loginRequestParams);
                AppError loginError=loginResponse.getError();
                if(loginError!= null){
                	// Report the login error through the init data response.
                	initDataResponse.setError(loginError);
                }else{
                	// Update the session ID in authenticationInfo
                	initDataResponse.getContent().getAuthenticationInfo().setSession(loginResponse.getContent().getSession());
                }
            }
        }
        return initDataResponse;
    }

	/**
	 * Store the user name and password into the request params' extra data.
	 */
	public static void addExtraLoginInfo(ServerRequestParams requestParams, String userName,String md5PasswordUtf) {
		Map<String,Object> extraData= new HashMap<>();
		extraData.put(USER_NAME_EXTRA, userName);
		extraData.put(MD5_UTF_PASSWORD_EXTRA, md5PasswordUtf);
		requestParams.setExtraData(extraData);		
	}
    
	/**
	 * Gets initialization parameters for server and attach extra information to the request params 
	 * object: user name and password.
	 */
    public static ServerRequestParams createServerRequestParams(String clientName,
    		String clientVersion, String platformName,String platformVersion, 
    		String uniqueId, String userName,String md5PasswordUtf){
    	ServerRequestParams apiInitRequestParams=ApiInitServerRequest.createServerRequestParams(clientName,clientVersion,platformName,platformVersion,uniqueId);
    	//Set user name and password
    	addExtraLoginInfo(apiInitRequestParams,userName,md5PasswordUtf);
    	return apiInitRequestParams;
    }

}
