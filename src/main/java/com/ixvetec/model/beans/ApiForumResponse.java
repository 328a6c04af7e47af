/*
 * Plain holder for a forum response: notices, notifications with their total count, and a list of
 * forums.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class ApiForumResponse {

	private List<Notice> notices;
	private List<Notification> notifications;
	private int notifications_total;
	private List<Forum> forumsbits;

	public List<Notice> getNotices() {
		return notices;
	}

	public void setNotices(List<Notice> notices) {
		this.notices = notices;
	}

	public List<Notification> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<Notification> notifications) {
		this.notifications = notifications;
	}

	public int getNotificationsTotal() {
		return notifications_total;
	}

	public void setNotificationsTotal(int notifications_total) {
		this.notifications_total = notifications_total;
	}

	/**
	 * The output leaves out forumsbits, so forum lists do not show up in logged responses.
	 */
	@Override
	public String toString() {
		return "ApiForumResponse [notices=" + notices + ", notifications=" + notifications + ", notifications_total=" + notifications_total + "]";
	}

	public List<Forum> getForumsbits() {
		return forumsbits;
	}

	public void setForumsbits(List<Forum> forumsbits) {
		this.forumsbits = forumsbits;
	}
	
}
