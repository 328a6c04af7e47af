/*
 * One page of a thread as returned by the server: the posts on it, the thread itself, the ids of
 * the first unread and the last post, and the page count.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public class ShowThreadResponse implements Serializable {

    private static final long serialVersionUID = -4409718635772917203L;

    private List<Post> postbits;
    private Thread thread;
    /**
     * Post ids are kept as strings, like the other ids of these beans.
     */
    private String firstUnreadPostId;
    private String lastPostId;
    /**
     * Stays 0 until set, as an int field defaults to 0.
     */
    private int totalPages;

    public List<Post> getPostbits() {
        return postbits;
    }

    public void setPostbits(List<Post> postbits) {
        this.postbits = postbits;
    }

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public String getFirstUnreadPostId() {
        return firstUnreadPostId;
    }

    public void setFirstUnreadPostId(String firstUnreadPostId) {
        this.firstUnreadPostId = firstUnreadPostId;
    }

    public String getLastPostId() {
        return lastPostId;
    }

    public void setLastPostId(String lastPostId) {
        this.lastPostId = lastPostId;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
