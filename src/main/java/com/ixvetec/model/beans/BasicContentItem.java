/*
 * Holds one list entry's id, type code, title, preview, author and counters, and getFormattedDate
 * turns its time into display text. The type is a bare int and is never checked, so any value can
 * be stored.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A thread (type 1), blog entry (type 2) or article (type 3) shown in a content list.
 */
public class BasicContentItem implements Serializable {
    /**
     * Fixed, so serialized items stay readable while the field layout is unchanged; the static
     * formatter is not part of the serialized state.
     */
    private static final long serialVersionUID = 3960150612370856183L;
    /**
     * Month comes before day, and the clock is twelve-hour with an AM/PM marker: a time of 14:05
     * prints as 02:05 PM.
     */
    private static final String DATE_FORMAT_PATTERN = "MM-dd-yyyy hh:mm a";
    /**
     * One formatter shared by every item; it uses the device's default locale and time zone, so
     * the same Date can print differently on another device.
     */
    private static final DateFormat dateDf = new SimpleDateFormat(DATE_FORMAT_PATTERN);

    private String id;
    private int type;
    private String title;
    private String preview;
    private String userid;
    private String username;
    private String avatarurl;
    private Date time;
    private int replycount;
    private int viewcount;
    /**
     * Read through isNew and written through setNew; false until set.
     */
    private boolean isNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public int getViewcount() {
        return viewcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * @return the time of the item as text, or an empty text when it has none
     */
    public String getFormattedDate() {
        String formattedDate = "";
        if (time != null) {
            formattedDate = dateDf.format(time);
        }
        return formattedDate;
    }
}
