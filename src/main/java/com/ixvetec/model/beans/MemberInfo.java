/*
 * Holds a member's id, name, title, avatar URL and profile picture URL with a canbefriend flag. It
 * is Serializable with a fixed serialVersionUID.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    private static final long serialVersionUID = -1875430259561731204L;

    private String avatarurl;
    /**
     * Read through isCanbefriend, and false until set.
     */
    private boolean canbefriend;
    /**
     * Written only through setProfilepicurl; avatarurl is a separate field and is never filled
     * from it.
     */
    private String profilepicurl;
    private String userid;
    private String username;
    private String usertitle;

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public boolean isCanbefriend() {
        return canbefriend;
    }

    public void setCanbefriend(boolean canbefriend) {
        this.canbefriend = canbefriend;
    }

    public void setProfilepicurl(String profilepicurl) {
        this.profilepicurl = profilepicurl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertitle() {
        return usertitle;
    }

    public void setUsertitle(String usertitle) {
        this.usertitle = usertitle;
    }
}
