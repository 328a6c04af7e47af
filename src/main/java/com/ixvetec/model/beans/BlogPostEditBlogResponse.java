/*
 * Carries the length limits and id used when editing a blog entry. The fields MaxTitleLength and
 * MinPostLength keep capitalized names, while their accessors use the usual getter and setter
 * form.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class BlogPostEditBlogResponse implements Serializable {

	private static final long serialVersionUID = -2471951224954770602L;
	/**
	 * Both limits stay 0 until they are set.
	 */
	private int MaxTitleLength;
	private int MinPostLength;
	private String blogid;

	public BlogPostEditBlogResponse() {
	}

	public void setMaxTitleLength (int maxTitleLength) {
		MaxTitleLength = maxTitleLength;
	}

	public int getMaxTitleLength () {
		return MaxTitleLength;
	}

	public void setMinPostLength (int minPostLength) {
		MinPostLength = minPostLength;
	}

	public int getMinPostLength () {
		return MinPostLength;
	}

	public String getBlogid () {
		return blogid;
	}

	public void setBlogid (String blogid) {
		this.blogid = blogid;
	}
}
