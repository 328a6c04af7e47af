/*
 * Holds a sessionhash and a response string; the three public constants name string values for the
 * response field, which is stored without checking against them.
 */
package com.ixvetec.model.beans;

public class RegisterAddMemberResponse {

    public static final String RESPONSE_REGISTEREMAIL = "registeremail";

    public static final String RESPONSE_MODERATEUSER = "moderateuser";

    public static final String RESPONSE_REGISTRATION_COMPLETE = "registration_complete";

    private String sessionhash;

    private String response;

    public String getSessionhash() {
        return sessionhash;
    }

    public void setSessionhash(String sessionhash) {
        this.sessionhash = sessionhash;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
