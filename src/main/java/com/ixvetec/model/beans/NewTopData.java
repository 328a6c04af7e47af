/*
 * Groups the content items for one listing into an all list plus separate lists for articles,
 * blogs and threads. Nothing here fills all from the other lists or keeps them in step.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class NewTopData {
    private List<BasicContentItem> all;

    private List<BasicContentItem> articles;
    private List<BasicContentItem> blogs;
    private List<BasicContentItem> threads;

    public List<BasicContentItem> getAll() {
        return all;
    }

    public void setAll(List<BasicContentItem> all) {
        this.all = all;
    }

    public List<BasicContentItem> getArticles() {
        return articles;
    }

    public void setArticles(List<BasicContentItem> articles) {
        this.articles = articles;
    }

    public List<BasicContentItem> getBlogs() {
        return blogs;
    }

    public void setBlogs(List<BasicContentItem> blogs) {
        this.blogs = blogs;
    }

    public List<BasicContentItem> getThreads() {
        return threads;
    }

    public void setThreads(List<BasicContentItem> threads) {
        this.threads = threads;
    }

    /**
     * Prints every list through each item's own toString, so the output size grows with the item
     * count.
     */
    @Override
    public String toString() {
        return "NewTopData [all=" + all + ", articles=" + articles + ", blogs=" + blogs
               + ", threads=" + threads + "]";
    }

}
