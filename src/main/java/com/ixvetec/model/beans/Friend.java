/*
 * Holds a user's id, name, title and avatar URL with an alreadyFriend flag. It is Serializable
 * with a fixed serialVersionUID, so stored objects stay readable while the fields are unchanged.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Friend implements Serializable {
	private static final long serialVersionUID = 2488829698653470105L;
	/**
	 * Primitive, so it reads false until setAlreadyFriend is called.
	 */
	private boolean alreadyFriend;
	private String avatarurl;
	private String userid;
	private String username;
	private String usertitle;

	public void setAlreadyFriend(boolean alreadyFriend) {
		this.alreadyFriend = alreadyFriend;
	}

	public boolean isAlreadyFriend() {
		return alreadyFriend;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsertitle(String usertitle) {
		this.usertitle = usertitle;
	}

	public String getUsertitle() {
		return usertitle;
	}
}
