/*
 * Sends the "register_addmember" call as a POST and turns the JSON answer into a
 * RegisterAddMemberResponse. The caller first builds the parameters with
 * createRegisterAddMemberRequestParams. That method starts from the parameters
 * UpdateProfileServerRequest builds for the parent email and custom fields, then appends the
 * account, birth date and optional Facebook fields to the same list. parseOutput wraps the bean
 * from the factory with no error. isSuccessErrorCode marks three of the bean's response codes as
 * success codes.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.RegisterAddMemberResponse;
import com.ixvetec.model.factories.RegisterAddMemberResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new member.
 */
public class RegisterAddMemberServerRequest extends ServerRequest<RegisterAddMemberResponse> {

    private static final String METHOD_NAME = "register_addmember";

    /**
     * POST parameter names for the account, the birth date and the Facebook link.
     */
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_MONTH = "month";
    private static final String PARAM_DAY = "day";
    private static final String PARAM_YEAR = "year";
    private static final String PARAM_FBUSERID = "fbuserid";
    private static final String PARAM_FBNAME = "fbname";
    private static final String PARAM_SIGNED_REQUEST = "signed_request";

    public RegisterAddMemberServerRequest() {
        super(METHOD_NAME, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<RegisterAddMemberResponse> parseOutput(JSONObject jsonResponse, IHTTPRequest request) throws JSONException {
        // The factory reads the whole JSON answer, and the error slot of the wrapper is left null.
        RegisterAddMemberResponse registerAddMemberResponse = RegisterAddMemberResponseFactory.getFactory().create(jsonResponse);
        return new ServerRequestResponse<RegisterAddMemberResponse>(registerAddMemberResponse, null);
    }

    /**
     * The parent email and the custom fields are sent as the profile update sends them.
     */
    public static ServerRequestParams createRegisterAddMemberRequestParams(String username, String email, String password,
            int month, int day, int year, String parentEmail, String fbUserId, String fbUsername, String signedRequest,
            List<CustomProfileField> fields) {
        // This starts from the update-profile parameters instead of a fresh list, so the parent
        // email and custom field entries come first. The method returns serverRequestParams, not
        // postParams, so the additions below reach the request only if getPostParameters hands
        // back the list held inside it.
        ServerRequestParams serverRequestParams = UpdateProfileServerRequest.createUpdateProfileRequestParams(parentEmail, fields);
        List<BasicNameValuePair> postParams = serverRequestParams.getPostParameters();
        postParams.add(new BasicNameValuePair(PARAM_USERNAME, username));
        postParams.add(new BasicNameValuePair(PARAM_EMAIL, email));
        postParams.add(new BasicNameValuePair(PARAM_PASSWORD, password));
        // Each part of the date is sent as a decimal string with no range check; for example 7, 4
        // and 1990 become "7", "4" and "1990".
        postParams.add(new BasicNameValuePair(PARAM_MONTH, Integer.toString(month)));
        postParams.add(new BasicNameValuePair(PARAM_DAY, Integer.toString(day)));
        postParams.add(new BasicNameValuePair(PARAM_YEAR, Integer.toString(year)));
        // The Facebook fields are added only when fbUserId is non-null. fbUsername and
        // signedRequest are then sent as given, even when null.
        if (fbUserId != null) {
            postParams.add(new BasicNameValuePair(PARAM_FBUSERID, fbUserId));
            postParams.add(new BasicNameValuePair(PARAM_FBNAME, fbUsername));
            postParams.add(new BasicNameValuePair(PARAM_SIGNED_REQUEST, signedRequest));
        }
        return serverRequestParams;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Exactly these three codes count as success. Any other code, including null, does not,
        // because equals is called on the constant.
        return RegisterAddMemberResponse.RESPONSE_MODERATEUSER.equals(errorCode)
                || RegisterAddMemberResponse.RESPONSE_REGISTEREMAIL.equals(errorCode)
                || RegisterAddMemberResponse.RESPONSE_REGISTRATION_COMPLETE.equals(errorCode);
    }
}
