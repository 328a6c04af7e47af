/*
 * Holds one row of a private message list and keeps the send time as a string, turning it into
 * display text only when getFormattedDate is called.
 */
package com.ixvetec.model.beans;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrivateMessageListItem {
	private static final String DATE_FORMAT_PATTERN = "MM/dd/yy hh:mm a";
	/**
	 * Shared by all items; it prints a two-digit year and a 12-hour clock with AM/PM, in the
	 * device's default locale and time zone.
	 */
	private static final DateFormat dateDf = new SimpleDateFormat(DATE_FORMAT_PATTERN);
	private String title;
	private String pmid;
	private String sendtime;
	private boolean unread;
	/**
	 * Starts as an empty list, so getRecipientinfos is not null unless null is set. RecipientInfo
	 * is an inner class, so entries are made through an item, as item.new RecipientInfo().
	 */
	private List<RecipientInfo> recipientinfos = new ArrayList<RecipientInfo>();
	private int folderid;

	public class RecipientInfo {
		private String username;
		private String userid;

		public void setUsername(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPmid(String pmid) {
		this.pmid = pmid;
	}

	public String getPmid() {
		return pmid;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setRecipientinfos(List<RecipientInfo> recipientinfos) {
		this.recipientinfos = recipientinfos;
	}

	public List<RecipientInfo> getRecipientinfos() {
		return recipientinfos;
	}

	public void setFolderid(int folderid) {
		this.folderid = folderid;
	}

	public int getFolderid() {
		return folderid;
	}

	/**
	 * @return the send time (unix seconds) as a date text, "" when there is none
	 */
	public String getFormattedDate() {
		if (sendtime == null || sendtime.length() == 0) {
			return "";
		}
		// Seconds times 1000 gives the milliseconds Date expects, so "90" becomes 90000 ms. A
		// sendtime that is not a plain integer makes Long.parseLong throw NumberFormatException.
		return dateDf.format(new Date(Long.parseLong(sendtime) * 1000L));
	}
}
