/*
 * Holds data for editing a profile: a list of CustomProfileField entries, a parent email address
 * and the coppaUser int. The setters store values as given, so the list is the caller's own
 * object.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class EditProfileResponse {
	
	private List<CustomProfileField> customProfileFields;
	private String parentEmail;
	private int coppaUser;

	public EditProfileResponse () {
	}

	public String getParentEmail () {
		return parentEmail;
	}

	public void setParentEmail (String parentEmail) {
		this.parentEmail = parentEmail;
	}

	public List<CustomProfileField> getCustomProfileFields () {
		return customProfileFields;
	}

	public void setCustomProfileFields (List<CustomProfileField> fields) {
		this.customProfileFields = fields;
	}

	public int getCoppaUser () {
		return coppaUser;
	}

	/**
	 * The int is stored as passed; nothing restricts it to 0 or 1.
	 */
	public void setCoppaUser (int useCoppa) {
		coppaUser = useCoppa;
	}
}
