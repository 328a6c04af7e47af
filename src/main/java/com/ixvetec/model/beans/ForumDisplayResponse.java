/*
 * Result of showing one forum: the forum's own info, its child forums as forumbits, its prefix
 * option groups, and its threads split into regular and sticky lists. Unlike Forum, it is not
 * Serializable.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class ForumDisplayResponse {

    private List<Forum> forumbits;
    private Forum foruminfo;

    private List<ThreadPrefixOptionGroup> prefixOptionGroups;

    public List<ThreadPrefixOptionGroup> getPrefixOptionGroups() {
        return prefixOptionGroups;
    }

    public void setPrefixOptionGroups(List<ThreadPrefixOptionGroup> prefixOptionGroups) {
        this.prefixOptionGroups = prefixOptionGroups;
    }

    private List<Thread> threadbits;
    /**
     * Sticky threads are kept in their own list, so code that shows every thread has to combine
     * both lists.
     */
    private List<Thread> threadbitsSticky;

    public List<Forum> getForumbits() {
        return forumbits;
    }

    public void setForumbits(List<Forum> forumbits) {
        this.forumbits = forumbits;
    }

    public Forum getForuminfo() {
        return foruminfo;
    }

    public void setForuminfo(Forum foruminfo) {
        this.foruminfo = foruminfo;
    }

    public List<Thread> getThreadbits() {
        return threadbits;
    }

    public void setThreadbits(List<Thread> threadbits) {
        this.threadbits = threadbits;
    }

    public List<Thread> getThreadbitsSticky() {
        return threadbitsSticky;
    }

    public void setThreadbitsSticky(List<Thread> threadbitsSticky) {
        this.threadbitsSticky = threadbitsSticky;
    }

    @Override
    public String toString() {
        // Leaves out prefixOptionGroups; foruminfo prints through Forum.toString, which includes
        // its subforum tree.
        return "ForumDisplayResponse [forumbits=" + forumbits + ", foruminfo=" + foruminfo
               + ", threadbits=" + threadbits + ", threadbitsSticky=" + threadbitsSticky + "]";
    }

}
