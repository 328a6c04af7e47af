/*
 * Pairs one Blog with its BlogHeader, on top of the comment handling inherited from
 * ResponseWithComments.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class BlogBlogResponse extends ResponseWithComments implements Serializable {
	private static final long serialVersionUID = 8657329535351834827L;
	
	private Blog blog;
	private BlogHeader blogHeader;
	
	public Blog getBlog() {
		return blog;
	}
	public void setBlog(Blog blog) {
		this.blog = blog;
	}
	public BlogHeader getBlogHeader() {
		return blogHeader;
	}
	public void setBlogHeader(BlogHeader blogHeader) {
		this.blogHeader = blogHeader;
	}
	
	/**
	 * Supplies the blog's id as the content id, so the blog must be set before this is called.
	 */
	@Override
	public String getContentId() {
		return blog.getBlogid();
	}
}
