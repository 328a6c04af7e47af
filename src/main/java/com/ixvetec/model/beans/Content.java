/*
 * Lets callers read an item's message, its plain message and its attachments without knowing the
 * item's class.
 */
package com.ixvetec.model.beans;

import java.util.List;

public interface Content {
	String getMessage();
	String getMessage_plain();
	List<Attachment> getAttachments();
	boolean hasAttachments();
}
