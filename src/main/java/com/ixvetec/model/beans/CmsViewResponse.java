/*
 * Response for one article view: the Article, its thread id, its page list and a published flag,
 * alongside the comment handling inherited from ResponseWithComments.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public class CmsViewResponse extends ResponseWithComments implements
		Serializable {
	private static final long serialVersionUID = -3421861422061451600L;

	private Article content;
	private String threadId;
	private List<ArticlePageInfo> articlePages;
	private boolean published;
	
	public List<ArticlePageInfo> getArticlePages() {
		return articlePages;
	}

	public void setArticlePages(List<ArticlePageInfo> articlePages) {
		this.articlePages = articlePages;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public Article getContent() {
		return content;
	}

	public void setContent(Article content) {
		this.content = content;
	}

	/**
	 * Reports the article's node id as the content id, so content must be set before this is
	 * called.
	 */
	public String getContentId() {
		return content.getNodeId();
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}
	
}
