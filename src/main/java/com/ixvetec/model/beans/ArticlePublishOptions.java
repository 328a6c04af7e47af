/*
 * Extends Article with the options for publishing it: post fields, a section, a set of categories,
 * a publish mode and a comments flag. Categories are stored in a map keyed by category id, so each
 * id is kept once.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticlePublishOptions extends Article implements Serializable {

	private static final long serialVersionUID = 4554417672108538905L;

	private String posthash;
	
	private String poststarttime;
	
	private boolean enableComments;
	
	private CmsSection section;
	
	/**
	 * Keyed by getCmsCategoryid, so adding a category whose id is already present replaces the
	 * earlier entry.
	 */
	private HashMap<String, CmsCategory> categories = new HashMap<String, CmsCategory>();
	
	/**
	 * -1 until setPublishMode is called.
	 */
	private int publishMode = -1;
	
	public String getPosthash() {
		return posthash;
	}

	public void setPosthash(String posthash) {
		this.posthash = posthash;
	}

	public String getPoststarttime() {
		return poststarttime;
	}

	public void setPoststarttime(String poststarttime) {
		this.poststarttime = poststarttime;
	}
	
	public CmsSection getSection() {
		return section;
	}

	/**
	 * Returns a new list copied from the map, so changing it does not touch the stored categories.
	 * The order follows the HashMap and is not insertion order.
	 */
	public List<CmsCategory> getCategories() {
		return new ArrayList<CmsCategory>(categories.values());
	}

	public void addCategory(CmsCategory cat) {
		this.categories.put(cat.getCmsCategoryid(), cat);
	}

	public void removeCategory(CmsCategory cat) {
		this.categories.remove(cat.getCmsCategoryid());
	}

	/**
	 * Clears the current set before refilling it, so the result holds only the given categories,
	 * with duplicate ids collapsed to the last one.
	 */
	public void setCategories(List<CmsCategory> categories) {
		this.categories.clear();
		for (CmsCategory cat : categories) {
			this.categories.put(cat.getCmsCategoryid(), cat);
		}
	}
	
	public void setSection(CmsSection section) {
		this.section = section;
	}
	
	public int getPublishMode() {
		return publishMode;
	}

	public void setPublishMode(int publishMode) {
		this.publishMode = publishMode;
	}

	public boolean isEnableComments() {
		return enableComments;
	}

	public void setEnableComments(boolean enableComments) {
		this.enableComments = enableComments;
	}

	/**
	 * Reads enableComments, the field declared here, not the commentsEnabled flag inherited from
	 * Article. setComment and setEnableComments write that same field.
	 */
	public boolean canComment() {
		return enableComments;
	}

	public void setComment(boolean enable) {
		this.enableComments = enable;
	}

}
