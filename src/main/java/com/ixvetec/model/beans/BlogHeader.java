/*
 * Holds a blog's title and description together with a userid, username and avatarurl, all as
 * strings. It is Serializable with a fixed serialVersionUID, so a serialized header stays readable
 * as long as the fields stay the same.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class BlogHeader implements Serializable {
	private static final long serialVersionUID = 4191727081686852439L;
	private String description;
	private String title;
	private String userid;
	private String username;
	private String avatarurl;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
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

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getAvatarurl() {
		return avatarurl;
	}
}
