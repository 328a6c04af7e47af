/*
 * Models one comment with its author, its message in two forms, a checkbox value and a date whose
 * display string is built lazily. getFormattedDate formats the date once and caches it in
 * formattedDate, and setDate clears that cache so a new date shows.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Comment implements Serializable {
	private static final long serialVersionUID = -5766464025117190051L;
	/**
	 * Two-digit year, 12-hour clock and an AM/PM marker. The static formatter uses the default
	 * locale and time zone and is shared by every Comment.
	 */
	private static final String DATE_FORMAT_PATTERN = "MM/dd/yy hh:mm a";
	private static final DateFormat dateDf = new SimpleDateFormat(DATE_FORMAT_PATTERN);		
	private String avatarurl;
	private String blogtextid;
	/**
	 * Stored as given, with no restriction on its value.
	 */
	private int checkbox_value;
	private String message_plain;
	private String message_bbcode;
	private Date date;
	private String userid;
	private String username;
	private String formattedDate;
	
	
	
	public String getAvatarurl() {
		return avatarurl;
	}


	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
		}


	public String getBlogtextid() {
		return blogtextid;
		}


	public void setBlogtextid(String blogtextid) {
		this.blogtextid = blogtextid;
		}


	public int getCheckbox_value() {
		return checkbox_value;
		}


	public void setCheckbox_value(int checkbox_value) {
		this.checkbox_value = checkbox_value;
		}


	public String getMessage_plain() {
		return message_plain;
		}


	public void setMessage_plain(String message_plain) {
		this.message_plain = message_plain;
		}
	
	
	public String getMessage_bbcode() {
		return this.message_bbcode;
	}
	
	public void setMessage_bbcode(String message_bbcode) {
		this.message_bbcode = message_bbcode;
	}


	public Date getDate() {
		return date;
		}


	public void setDate(Date date) {
		this.date = date;
		this.formattedDate = null;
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
	
	
	/**
	 * A null date caches an empty string, and that empty string is returned on later calls until
	 * setDate runs.
	 */
	public String getFormattedDate() {		
		if (formattedDate == null) {
			Date d = getDate();
			if (d != null) {
				formattedDate = dateDf.format(d);
			} else {
				formattedDate = "";
			}
		}
		
		return formattedDate;	
	}	
}
