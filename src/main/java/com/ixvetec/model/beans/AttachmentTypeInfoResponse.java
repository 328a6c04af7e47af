/*
 * Wraps one list of AttachmentTypeInfo entries; the setter keeps the caller's list itself and the
 * getter returns that same object.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class AttachmentTypeInfoResponse {

	private List<AttachmentTypeInfo> attachmenttypeinfos;

	public List<AttachmentTypeInfo> getAttachmenttypeinfos() {
		return attachmenttypeinfos;
	}

	public void setAttachmenttypeinfos(
			List<AttachmentTypeInfo> attachmenttypeinfos) {
		this.attachmenttypeinfos = attachmenttypeinfos;
	}
}
