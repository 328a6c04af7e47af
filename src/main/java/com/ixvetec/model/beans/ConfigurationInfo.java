/*
 * Holds site-wide settings as received: a Features object and a ContentTypes object, the board
 * url, title and forum home, an active flag and an API version as ints, a Show object and a
 * version string. Each field has a plain getter and setter with no validation or defaults. The
 * ints start at 0 and the references at null until set.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class ConfigurationInfo implements Serializable {

	private static final long serialVersionUID = -2977161728426781076L;
	
	private Features features;
	private ContentTypes contenttypes;
	private String bburl;			
	/**
	 * Kept as an int, not a boolean; nothing here limits it to particular values.
	 */
	private int bbactive;
	private String bbtitle;
	private Show show;
	private int apiversion;
	private String forumhome;
	private String vbulletinversion;
	
	public Features getFeatures() {
		return features;
	}
	public void setFeatures(Features features) {
		this.features = features;
	}
	public ContentTypes getContenttypes() {
		return contenttypes;
	}
	public void setContenttypes(ContentTypes contenttypes) {
		this.contenttypes = contenttypes;
	}
	public String getBburl() {
		return bburl;
	}
	public void setBburl(String bburl) {
		this.bburl = bburl;
	}
	public int getBbactive() {
		return bbactive;
	}
	public void setBbactive(int bbactive) {
		this.bbactive = bbactive;
	}
	public String getBbtitle() {
		return bbtitle;
	}
	public void setBbtitle(String bbtitle) {
		this.bbtitle = bbtitle;
	}
	public Show getShow() {
		return show;
	}
	public void setShow(Show show) {
		this.show = show;
	}
	public int getApiversion() {
		return apiversion;
	}
	public void setApiversion(int apiversion) {
		this.apiversion = apiversion;
	}
	public String getForumhome() {
		return forumhome;
	}
	public void setForumhome(String forumhome) {
		this.forumhome = forumhome;
	}
	public String getVbulletinversion() {
		return vbulletinversion;
	}
	public void setVbulletinversion(String vbulletinversion) {
		this.vbulletinversion = vbulletinversion;
	}
	
	
}
