/*
 * A message left on a member's profile: the writer's id, name and avatar address, the text and its
 * date, which getFormattedDate turns into display text.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VisitorMessage implements Serializable {
	private static final long serialVersionUID = 3511149100747025958L;
	private static final String DATE_FORMAT_PATTERN = "MM/dd/yy hh:mm a";
	/**
	 * One formatter shared by all instances, built with the JVM's default locale and time zone
	 * when the class loads.
	 */
	private static final DateFormat dateDf = new SimpleDateFormat(DATE_FORMAT_PATTERN);
	private String avatarurl;
	private String message;
	private Date date;
	private String userid;
	private String username;

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setDate(Date date) {
		this.date = date;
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

	public String getFormattedDate() {
		// A null date gives an empty string rather than an exception; otherwise the pattern yields
		// month/day/two-digit year and a 12-hour time with AM or PM.
		return date != null ? dateDf.format(date) : "";
	}
}
