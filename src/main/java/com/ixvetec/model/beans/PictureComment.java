/*
 * Holds one comment on a picture: avatar URL, message, username, date and time as separate
 * strings, and commentId and userId as ints that read 0 until set.
 */
package com.ixvetec.model.beans;

public class PictureComment {
	private String avatarUrl;
	private int commentId;
	/**
	 * date and time are kept as two strings exactly as set, with no parsing.
	 */
	private String date;
	private String time;
	private String message;
	private int userId;
	private String username;

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
