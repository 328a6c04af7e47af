/*
 * One notice with an int id and its text in two forms, HTML and plain. The fields are independent,
 * so setting one form does not fill in the other.
 */
package com.ixvetec.model.beans;

public class Notice {
    private int noticeId;
    private String noticeHtml;
    private String noticePlain;

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeHtml() {
        return noticeHtml;
    }

    public void setNoticeHtml(String noticeHtml) {
        this.noticeHtml = noticeHtml;
    }

    public String getNoticePlain() {
        return noticePlain;
    }

    public void setNoticePlain(String noticePlain) {
        this.noticePlain = noticePlain;
    }

    @Override
    public String toString() {
        // Prints both text forms in full.
        return "Notice [noticeId=" + noticeId + ", noticeHtml=" + noticeHtml + ", noticePlain="
               + noticePlain + "]";
    }
}
