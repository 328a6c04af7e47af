/*
 * Describes one page of an article by number and title, with a selected flag. It is Serializable
 * with a fixed serialVersionUID, so stored copies stay readable as long as the fields are
 * unchanged.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class ArticlePageInfo implements Serializable {
	private static final long serialVersionUID = 244508719913821713L;
	private int number;
	private String title;
	private boolean selected;

	public void setNumber(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
