package com.ixvetec.model.beans;

/**
 * The result of a login or logout: the user id and the session hash the forum gives back.
 */
public class LoginInfo {
    private String userId;
    private String session;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
