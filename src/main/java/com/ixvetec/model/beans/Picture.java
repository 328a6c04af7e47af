/*
 * One album picture: album and attachment ids, a caption preview, a picture URL, a thumbnail flag
 * and a thumbnailDateline value, all plain fields with getters and setters.
 */
package com.ixvetec.model.beans;

public class Picture {

    private int albumId;
    private String captionPreview;
    private int attachmentId;
    private String pictureUrl;
    /**
     * Accessed as isHasThumbnail and defaults to false, while the int ids and thumbnailDateline
     * default to 0 until set.
     */
    private boolean hasThumbnail;
    private int thumbnailDateline;

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getCaptionPreview() {
        return captionPreview;
    }

    public void setCaptionPreview(String captionPreview) {
        this.captionPreview = captionPreview;
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public boolean isHasThumbnail() {
        return hasThumbnail;
    }

    public void setHasThumbnail(boolean hasThumbnail) {
        this.hasThumbnail = hasThumbnail;
    }

    public int getThumbnailDateline() {
        return thumbnailDateline;
    }

    public void setThumbnailDateline(int thumbnailDateline) {
        this.thumbnailDateline = thumbnailDateline;
    }

}
