/*
 * Holds one forum thread as listed: ids, title, starter, preview, counters and state flags.
 * Through ModerateItem it also carries two pieces of moderation state: whether the item is ticked
 * for inline moderation and the moderation level read from the thread's page.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Thread implements Serializable, ModerateItem {

    private static final long serialVersionUID = 3912457082306651848L;

    private String threadid;
    private String threadtitle;
    private String postuserid;
    private String postusername;
    private String preview;
    private String realthreadid;
    private String prefixRich;
    /**
     * Counters default to 0 until the parser sets them.
     */
    private int replycount;
    private int views;
    private int rating;
    /**
     * Kept as a long; the class applies no unit or conversion to it.
     */
    private long lastposttime;

    private boolean subscribed;
    private boolean deleted;
    /**
     * Starts true, so a thread counts as approved unless the parser clears it; the other flags
     * start false.
     */
    private boolean approved = true;
    private boolean sticky;
    private boolean closed;
    /**
     * Named isNew because new is a keyword; the accessors are isNew and setNew.
     */
    private boolean isNew;
    private boolean hot;
    private boolean replied;
    private boolean moved;

    /** show.inlinemod of the thread's page; Integer.MIN_VALUE while it is not known */
    private int canModerate = Integer.MIN_VALUE;

    /**
     * Whether the user ticked this thread for an inline moderation action; false on creation and
     * changed only through setCheckedForModerate.
     */
    private boolean isCheckedForModerate;

    public String getThreadid() {
        return threadid;
    }

    public void setThreadid(String threadid) {
        this.threadid = threadid;
    }

    public String getThreadtitle() {
        return threadtitle;
    }

    public void setThreadtitle(String threadtitle) {
        this.threadtitle = threadtitle;
    }

    public void setPostuserid(String postuserid) {
        this.postuserid = postuserid;
    }

    public String getPostusername() {
        return postusername;
    }

    public void setPostusername(String postusername) {
        this.postusername = postusername;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getRealthreadid() {
        return realthreadid;
    }

    public void setRealthreadid(String realthreadid) {
        this.realthreadid = realthreadid;
    }

    public String getPrefixRich() {
        return prefixRich;
    }

    public void setPrefixRich(String prefixRich) {
        this.prefixRich = prefixRich;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public long getLastposttime() {
        return lastposttime;
    }

    public void setLastposttime(long lastposttime) {
        this.lastposttime = lastposttime;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    /**
     * Returns the raw int rather than a boolean so callers can tell the Integer.MIN_VALUE
     * not-known state apart from a real value; check for it before treating the result as a level.
     */
    public int canModerate() {
        return canModerate;
    }

    /**
     * Storing Integer.MIN_VALUE here puts the thread back in the not-known state.
     */
    public void setCanModerate(int canModerate) {
        this.canModerate = canModerate;
    }

    /**
     * Part of ModerateItem; the flag lives only in this object, so a newly built Thread starts
     * unticked.
     */
    @Override
    public void setCheckedForModerate(boolean checked) {
        this.isCheckedForModerate = checked;
    }

    @Override
    public boolean isCheckedForModerate() {
        return isCheckedForModerate;
    }
}
