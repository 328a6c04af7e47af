/*
 * Holds the data of one attached file as plain strings plus one int flag. Each field has a getter
 * and setter, with no checks and no conversion. It is Serializable, so it can be stored inside
 * other serializable beans such as Blog.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Attachment implements Serializable {
	/**
	 * Fixed serialization id; changing it stops previously serialized Attachment objects from
	 * loading.
	 */
	private static final long serialVersionUID = -5837118150967555065L;

	private String attachmentextension;
	private String attachmentid;
	private String contentid;
	/**
	 * The id, content id, date and size all stay strings as received; nothing here parses them, so
	 * callers must convert them.
	 */
	private String dateline;
	private String filename;
	private String filesize;
	/**
	 * An int flag rather than a boolean; the bean does not restrict its values.
	 */
	private int hasthumbnail;
	private String pictureurl;
	private String url;
	
	public String getAttachmentextension() {
		return attachmentextension;
	}
	public void setAttachmentextension(String attachmentextension) {
		this.attachmentextension = attachmentextension;
	}
	
	public String getAttachmentid() {
		return attachmentid;
	}
	public void setAttachmentid(String attachmentid) {
		this.attachmentid = attachmentid;
	}
	
	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public int getHasthumbnail() {
		return hasthumbnail;
	}
	public void setHasthumbnail(int hasthumbnail) {
		this.hasthumbnail = hasthumbnail;
	}
	public String getPictureurl() {
		return pictureurl;
	}
	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}		
	
}
