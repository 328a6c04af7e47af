/*
 * Holds one string for each kind of content: album, article, blog comment, blog entry, forum,
 * picture, post and visitor message. The strings are stored and returned unchanged, with no
 * parsing or validation, and each stays null until its setter runs.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class ContentTypes implements Serializable {	
	/**
	 * Fixed serialization id; changing it stops previously serialized ContentTypes objects from
	 * loading.
	 */
	private static final long serialVersionUID = -6182193762175716277L;
	
	private String album;
	private String article;
	private String blogComment;
	private String blogEntry;
	private String forum;
	private String picture;
	private String post;
	private String visitorMessage;
	
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public String getBlogComment() {
		return blogComment;
	}
	public void setBlogComment(String blogComment) {
		this.blogComment = blogComment;
	}
	public String getBlogEntry() {
		return blogEntry;
	}
	public void setBlogEntry(String blogEntry) {
		this.blogEntry = blogEntry;
	}
	public String getForum() {
		return forum;
	}
	public void setForum(String forum) {
		this.forum = forum;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getVisitorMessage() {
		return visitorMessage;
	}
	public void setVisitorMessage(String visitorMessage) {
		this.visitorMessage = visitorMessage;
	}
}
