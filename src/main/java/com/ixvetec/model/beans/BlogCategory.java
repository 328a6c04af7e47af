/*
 * Pairs a blog category id with its title, both strings. It is Serializable with a fixed
 * serialVersionUID, so serialized forms stay readable while the fields are unchanged.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class BlogCategory implements Serializable {
	private static final long serialVersionUID = -1586810528563904955L;
	private String blogcategoryid;
	private String title;

	public void setBlogcategoryid(String blogcategoryid) {
		this.blogcategoryid = blogcategoryid;
	}

	public String getBlogcategoryid() {
		return blogcategoryid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
