/*
 * Pairs a CMS category id with its title.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class CmsCategory implements Serializable {
	private static final long serialVersionUID = -3961707275082427284L;
	private String cmscategoryid;
	private String title;

	public void setCmscategoryid(String cmscategoryid) {
		this.cmscategoryid = cmscategoryid;
	}

	public String getCmsCategoryid() {
		return cmscategoryid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * toString gives only the title, so anything that shows the object as text shows its title; a
	 * null title makes it return null.
	 */
	@Override
	public String toString() {
		return title;
	}
}
