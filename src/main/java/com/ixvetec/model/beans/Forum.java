/*
 * Serializable node of a forum tree. Each Forum carries display text, counts, a parent id and
 * depth, moderation permission flags, a subscription flag, an optional link, and a list of child
 * Forum objects that makes the tree recursive. Besides plain accessors, the only logic is
 * getSubforumsText, which joins the children's clean titles once and caches the result, so
 * subforums must be set before that first call. toString walks the children recursively.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public class Forum implements Serializable {

    private static final long serialVersionUID = -2488659468348216035L;

    private String statusicon;

    public String getStatusicon() {
        return statusicon;
    }

    public void setStatusicon(String statusicon) {
        this.statusicon = statusicon;
    }

    /**
     * Prefix option groups for this forum; the setter stores the caller's list itself, so both
     * sides share one list.
     */
    private List<ThreadPrefixOptionGroup> prefixOptionGroups;

    public List<ThreadPrefixOptionGroup> getPrefixOptionGroups() {
        return prefixOptionGroups;
    }

    public void setPrefixOptionGroups(List<ThreadPrefixOptionGroup> prefixOptionGroups) {
        this.prefixOptionGroups = prefixOptionGroups;
    }

    private int depth;
    private String description;
    private String description_clean;
    private String forumid;
    private boolean category;
    /**
     * The parent id is an int while forumid is a String, so matching a child to its parent needs a
     * conversion between the two.
     */
    private int parentid;
    private int replycount;
    /**
     * Children of this forum. It may be null, which getSubforumsText treats as having no children,
     * and each child is itself a Forum, so nesting can go to any depth.
     */
    private List<Forum> subforums;
    private int threadcount;
    private String title;
    private String title_clean;

    // Permissions
    private boolean canApproveUnapproveThread;
    private boolean canDeleteThreads;
    private boolean canModerate;
    private boolean canMoveThread;
    private boolean canOpenCloseThread;
    private boolean canDeleteThreadAsSpam;

    private boolean subscribed;

    /** This is a text representation of subforums, built on first request */
    private String subforumsText;

    /**
     * Link flag, read through isLink() and set through the boolean overload of setLink; the String
     * overload writes the separate link field instead.
     */
    private boolean isLink;
    private String link;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_clean() {
        return description_clean;
    }

    public void setDescription_clean(String description_clean) {
        this.description_clean = description_clean;
    }

    public String getForumid() {
        return forumid;
    }

    public void setForumid(String forumid) {
        this.forumid = forumid;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public List<Forum> getSubforums() {
        return subforums;
    }

    public void setSubforums(List<Forum> subforums) {
        this.subforums = subforums;
    }

    public int getThreadcount() {
        return threadcount;
    }

    public void setThreadcount(int threadcount) {
        this.threadcount = threadcount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_clean() {
        return title_clean;
    }

    public void setTitle_clean(String title_clean) {
        this.title_clean = title_clean;
    }

    public boolean canApproveUnapproveThread() {
        return canApproveUnapproveThread;
    }

    public void setCanApproveUnapproveThread(boolean canApproveUnapproveThread) {
        this.canApproveUnapproveThread = canApproveUnapproveThread;
    }

    public boolean canDeleteThreads() {
        return canDeleteThreads;
    }

    public void setCanDeleteThreads(boolean canDeleteThreads) {
        this.canDeleteThreads = canDeleteThreads;
    }

    public boolean canModerate() {
        return canModerate;
    }

    public void setCanModerate(boolean canModerate) {
        this.canModerate = canModerate;
    }

    public boolean isCanMoveThread() {
        return canMoveThread;
    }

    public void setCanMoveThread(boolean canMoveThread) {
        this.canMoveThread = canMoveThread;
    }

    public boolean isCanOpenCloseThread() {
        return canOpenCloseThread;
    }

    public void setCanOpenCloseThread(boolean canOpenCloseThread) {
        this.canOpenCloseThread = canOpenCloseThread;
    }

    public boolean isCanDeleteThreadAsSpam() {
        return canDeleteThreadAsSpam;
    }

    public void setCanDeleteThreadAsSpam(boolean canDeleteThreadAsSpam) {
        this.canDeleteThreadAsSpam = canDeleteThreadAsSpam;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isLink() {
        return isLink;
    }

    /**
     * This boolean overload changes only the flag, so calling setLink with a String does not turn
     * the flag on, and the reverse holds too.
     */
    public void setLink(boolean isLink) {
        this.isLink = isLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Built lazily. The first call with a non-null subforums list joins the clean titles and
     * stores the result in subforumsText, and every later call returns that stored text even if
     * subforums has been replaced or changed since.
     */
    public String getSubforumsText() {
        if (subforumsText == null) {
            // With null children it returns an empty string without caching anything, so a list
            // set later is still picked up; an empty list instead caches the empty string.
            if (subforums == null) {
                return "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The delimiter goes before every title except the first: children titled News and
            // Help give "News, Help", and a single child gives just its own title.
            boolean addDelimiter = false;
            for (Forum forum : subforums) {
                if (addDelimiter) {
                    stringBuilder.append(", ");
                } else {
                    addDelimiter = true;
                }
                // Reads the child's field directly; StringBuilder appends a null title_clean as
                // the text null.
                stringBuilder.append(forum.title_clean);
            }
            subforumsText = stringBuilder.toString();
        }

        return subforumsText;
    }

    @Override
    public String toString() {
        // Prints subforums, whose elements use this same method, so the output grows with the
        // whole subtree; subforumsText shows null until getSubforumsText has run. It does not
        // print statusicon, prefixOptionGroups or forumPass.
        return "Forum [depth=" + depth + ", description=" + description + ", description_clean="
               + description_clean + ", forumid=" + forumid + ", category=" + category
               + ", parentid=" + parentid + ", replycount=" + replycount + ", subforums="
               + subforums + ", threadcount=" + threadcount + ", title=" + title
               + ", title_clean=" + title_clean + ", canApproveUnapproveThread="
               + canApproveUnapproveThread + ", canDeleteThreads=" + canDeleteThreads
               + ", canModerate=" + canModerate + ", canMoveThread=" + canMoveThread
               + ", canOpenCloseThread=" + canOpenCloseThread + ", canDeleteThreadAsSpam="
               + canDeleteThreadAsSpam + ", subscribed=" + subscribed + ", subforumsText="
               + subforumsText + ", isLink=" + isLink + ", link=" + link + "]";
    }

    /**
     * Declared after toString and left out of its output; a plain String holder with no checks.
     */
    private String forumPass;

    public void setForumPass(String forumPass) {
        this.forumPass = forumPass;
    }

    public String getForumPass() {
        return forumPass;
    }
}
