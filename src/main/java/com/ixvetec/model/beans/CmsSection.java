/*
 * Holds a section id, a title and an int indent that reads 0 until set.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class CmsSection implements Serializable {
	private static final long serialVersionUID = 1078435717874986385L;
	private String id;
	private String title;
	private int indent;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	/**
	 * Returns only the title, so the indent never appears in text built from toString.
	 */
	@Override
	public String toString() {
		return title;
	}
}
