/*
 * Carries one private message as read from the server: the post that forms its body, its numeric
 * id, title, sender name and recipients text, each set through a plain setter and read back
 * unchanged.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class PrivateShowPMResponse implements Serializable {
	private static final long serialVersionUID = 2077369080165524894L;
	private Post body;
	private int pmid;
	private String title;
	/**
	 * Recipients are kept as one string rather than a list.
	 */
	private String recipients;
	private String fromusername;

	public void setBody(Post body) {
		this.body = body;
	}

	public Post getBody() {
		return body;
	}

	public void setPmid(int pmid) {
		this.pmid = pmid;
	}

	public int getPmid() {
		return pmid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public void setFromusername(String fromusername) {
		this.fromusername = fromusername;
	}

	public String getFromusername() {
		return fromusername;
	}
}
