/*
 * One title/value line of a profile, the counterpart of ProfileCategory under ProfileEntry.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class ProfileField implements ProfileEntry, Serializable {
	private static final long serialVersionUID = 5179234116095618734L;
	private String profilefieldid;
	private String title;
	private String value;

	public ProfileField() {
	}

	public ProfileField(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public void setProfilefieldid(String profilefieldid) {
		this.profilefieldid = profilefieldid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returning false marks this entry as a field, so code walking ProfileEntry lists treats it as
	 * a row with a value rather than a header.
	 */
	public boolean isCategory() {
		return false;
	}
}
