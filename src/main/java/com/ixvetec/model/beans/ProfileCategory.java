/*
 * A titled group of profile fields; with ProfileField it implements ProfileEntry, so a list of
 * entries can mix headers and fields and tell them apart through isCategory.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileCategory implements ProfileEntry, Serializable {
	private static final long serialVersionUID = -2869047203751624517L;
	private String title;
	private List<ProfileField> fields;

	public ProfileCategory() {
	}

	public ProfileCategory(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFields(List<ProfileField> fields) {
		this.fields = fields;
	}

	public List<ProfileField> getFields() {
		return fields;
	}

	public void addField(ProfileField field) {
		// The list is created on first add, so getFields returns null until a field is added or a
		// list is set.
		if (fields == null) {
			fields = new ArrayList<ProfileField>();
		}
		fields.add(field);
	}

	public boolean isCategory() {
		return true;
	}
}
