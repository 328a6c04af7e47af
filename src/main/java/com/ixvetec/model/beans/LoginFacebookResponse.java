/*
 * Result of a Facebook login: whether the account is linked, plus a session hash, a user id and a
 * user name, all kept as plain fields with getters and setters.
 */
package com.ixvetec.model.beans;

public class LoginFacebookResponse {
    /**
     * Accessed as isLinked and setLinked; userid is held as a String, not a number.
     */
    private boolean isLinked;
    private String sessionhash;
    private String userid;
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean isLinked) {
        this.isLinked = isLinked;
    }

    public String getSessionhash() {
        return sessionhash;
    }

    public void setSessionhash(String sessionhash) {
        this.sessionhash = sessionhash;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
