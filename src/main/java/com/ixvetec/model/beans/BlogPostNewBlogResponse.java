/*
 * Carries what a new blog entry form needs: title and post length limits, a posthash and
 * poststarttime pair, and the categories to choose from. All fields are plain state with
 * accessors. The ints stay 0 and the references stay null until set.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public class BlogPostNewBlogResponse implements Serializable {

	private static final long serialVersionUID = -825317743787910259L;
	private int MaxTitleLength;
	private int MinPostLength;
	/**
	 * posthash and poststarttime are kept exactly as received; BlogPublishOptions has fields with
	 * the same names and types.
	 */
	private String posthash;
	private int poststarttime;
	private List<BlogCategory> categories;

    public BlogPostNewBlogResponse() {
	}

	public String getPosthash () {
		return posthash;
	}

	public void setPosthash (String posthash) {
		this.posthash = posthash;
	}

	public int getPoststarttime () {
		return poststarttime;
	}

	public void setPoststarttime (int poststarttime) {
		this.poststarttime = poststarttime;
	}
	
	public void setCategories (List<BlogCategory> categories) {
		this.categories = categories;
	}

	public List<BlogCategory> getCategories () {
		return categories;
	}

	public void setMaxTitleLength (int maxTitleLength) {
		MaxTitleLength = maxTitleLength;
	}

	public int getMaxTitleLength () {
		return MaxTitleLength;
	}

	public void setMinPostLength (int minPostLength) {
		MinPostLength = minPostLength;
	}

	public int getMinPostLength () {
		return MinPostLength;
	}
}
