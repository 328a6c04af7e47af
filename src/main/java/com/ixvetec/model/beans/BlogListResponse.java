/*
 * Holds a blog listing: a header, a create permission, featured and regular entries, and
 * categories. Only the regular entries are filtered when stored.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

public class BlogListResponse {
	private BlogHeader blogHeader;
	private boolean canUserCreateContent;
	private List<Blog> featuredBlogbits;
	private List<Blog> blogbits;
	private List<BlogCategory> categorybits;
	
	public BlogHeader getBlogHeader() {
		return blogHeader;
	}
	public void setBlogHeader(BlogHeader blogHeader) {
		this.blogHeader = blogHeader;
	}
	public List<Blog> getBlogbits() {
	    return blogbits;
	}
	/**
	 * Copies into a new list, skipping each Blog whose isIgnored is true; four entries with one
	 * ignored leave three. The argument must be non-null. Featured entries are stored without this
	 * filter.
	 */
	public void setBlogbits(List<Blog> blogbits) {
		this.blogbits = new ArrayList<Blog>();
		for (Blog b : blogbits) {
			if (!b.isIgnored()) {
				this.blogbits.add(b);
			}
		}
	}
	public List<Blog> getFeaturedBlogbits() {
		return featuredBlogbits;
	}
	public void setFeaturedBlogbits(List<Blog> featuredBlogbits) {
		this.featuredBlogbits = featuredBlogbits;
	}
	public List<BlogCategory> getCategorybits() {
		return categorybits;
	}
	public void setCategorybits(List<BlogCategory> categorybits) {
		this.categorybits = categorybits;
	}

	public boolean canUserCreateContent() {
		return canUserCreateContent;
	}

	public void setCanUserCreateContent(boolean canUserCreateContent) {
		this.canUserCreateContent = canUserCreateContent;
	}
}
