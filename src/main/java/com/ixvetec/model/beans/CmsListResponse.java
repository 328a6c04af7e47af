/*
 * Wraps a list of Article items; the list is null until setContents is called.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class CmsListResponse {
	private List<Article> contents;

	public void setContents(List<Article> contents) {
		this.contents = contents;
	}

	public List<Article> getContents() {
		return contents;
	}
}
