/*
 * Abstract base for responses that carry a comment list; by default it reports that commenting is
 * not allowed and gives no content id, which subclasses can override.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public abstract class ResponseWithComments implements Serializable {
	private static final long serialVersionUID = 3306624157840279291L;
	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public boolean canComment() {
		return false;
	}

	public String getContentId() {
		return null;
	}
}
