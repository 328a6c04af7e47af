/*
 * Holds a serializable article with its text in three forms, attachment lists, author and publish
 * data. It caches the merged image attachment list and the formatted publish date. The setters
 * that change their sources clear those caches, and the next getter rebuilds them.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Article implements Serializable {

	private static final long serialVersionUID = -1882634882895254320L;

	
	private static final String POSTDATE_FORMAT_PATTERN = "MM-dd-yyyy hh:mm a"; 
	
	/**
	 * A single static formatter shared by every Article.
	 */
	private static final DateFormat postDateDf = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);
	
	/**
	 * Codes for publish modes: publish now, publish on a date, or keep as a draft.
	 */
	public static final int PUBLISH_STATUS_NOW = 1;
	public static final int PUBLISH_STATUS_PUBLISH_ON = 2;
	public static final int PUBLISH_STATUS_DRAFT = 3;
	

    private String contentId;

    private String title;
    
    private String message;

    private String message_plain;

    private String message_bbcode;
    
    private String previewimage;
    
    private List<Attachment> imageattachments;
    private List<Attachment> thumbnailattachments;
    private List<Attachment> otherattachments;
    private List<Attachment> allimageattachments;
    private List<Attachment> allattachments;
    
    private String node;
    
    private Date publishDate;
    
    private boolean published;

    private String authorname;
    
    private String authorid;

    private boolean canEdit;
    
    /**
     * Defaults to true.
     */
    private boolean showPublishDate = true; 
    
    /**
     * Cache for getFormattedPublishDate; null means it still has to be computed.
     */
    private String formattedDate;
    
    /**
     * Defaults to false.
     */
    private boolean commentsEnabled = false;

    private String avatarurl;
    
    private int commentsTotal;

    
    public List<Attachment> getThumbnailattachments() {
        return thumbnailattachments;
    }

    public void setThumbnailattachments(List<Attachment> thumbnailattachments) {
        this.thumbnailattachments = thumbnailattachments;
        
        /**
         * Force imageattachments to be reloaded
         */
        allimageattachments = null;
    }

    /**
     * Setter for imageattachments field.
     */
    public void setImageattachments(List<Attachment> imageattachments) {
        this.imageattachments = imageattachments;
        
        /**
         * Force imageattachments to be reloaded
         */
        allimageattachments = null;
    }
 
    public List<Attachment> getImageattachments() {
        return imageattachments;
    }

    public void setOtherattachments(List<Attachment> otherattachments) {
        this.otherattachments = otherattachments;
    }

    public List<Attachment> getOtherattachments() {
        return otherattachments;
    }

    
    /**
     * Prefers the first thumbnail and falls back to the first image attachment. Returns null when
     * both lists are null or empty.
     */
    public String getFirstAttachmentUrl() {
       String url = null;
       if (thumbnailattachments != null && !thumbnailattachments.isEmpty()) {
           url = thumbnailattachments.get(0).getUrl();
       } else if (imageattachments != null && !imageattachments.isEmpty()) {
           url = imageattachments.get(0).getUrl();
       }
       return url;
    }
    
    /**
     * Built lazily as thumbnails first, then images. Stays null when both source lists are null,
     * and is an empty list when either exists but both are empty.
     */
    public List<Attachment> getAllImageAttachments() {
        if (allimageattachments == null && (imageattachments != null || thumbnailattachments != null)) {
            allimageattachments = new ArrayList<Attachment>(); 
            if (thumbnailattachments != null) {
                allimageattachments.addAll(thumbnailattachments);
            }
            if (imageattachments != null) {
                allimageattachments.addAll(imageattachments);
            }
        }
        return allimageattachments;
    }

    /**
     * Rebuilt on every call while any list is non-empty, as merged images followed by other
     * attachments. Otherwise the field is returned as it stands, which is null until some call has
     * built it.
     */
    public List<Attachment> getAttachments() {
        if (hasAttachments()) {
            allattachments = new ArrayList<Attachment>();
            List<Attachment> imgAttachments = getAllImageAttachments();
            if (imgAttachments != null) {
                allattachments.addAll(getAllImageAttachments());
            }
            if (otherattachments != null) {
                allattachments.addAll(otherattachments);
            }
        }
        return allattachments;
    }
    
    /**
     * True when at least one of the three attachment lists is non-null and non-empty.
     */
    public boolean hasAttachments() {
        return (imageattachments != null && !imageattachments.isEmpty()) || 
        (otherattachments != null && !otherattachments.isEmpty()) ||
        (thumbnailattachments != null && !thumbnailattachments.isEmpty());
    }

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public void setCommentsEnabled(boolean commentsEnabled) {
		this.commentsEnabled = commentsEnabled;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public int getCommentsTotal() {
		return commentsTotal;
	}

	public void setCommentsTotal(int commentsTotal) {
		this.commentsTotal = commentsTotal;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean canEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public String getNodeId() {
		return node;
	}

	public void setNodeId(String node) {
		this.node = node;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String text) {
		this.message = text;
	}

	public String getMessage_plain() {
		return message_plain;
	}

	public void setMessage_bbcode(String text) {
		this.message_bbcode = text;
	}

	public String getMessage_bbcode() {
		return message_bbcode;
	}

	public String getPreviewimageUrl() {
		return previewimage;
	}

	public void setPreviewimage(String previewimage) {
		this.previewimage = previewimage;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
		
		/**
		 * Force formatted date to be recalculated
		 */
		formattedDate = null;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthorname() {
		return authorname;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}
	
	public boolean isShowPublishDate() {
		return showPublishDate;
	}

	public void setShowPublishDate(boolean showPublishDate) {
		this.showPublishDate = showPublishDate;
	}
	
	/**
	 * Computes once and caches, giving month-day-year with a 12-hour time and AM/PM marker. A null
	 * publishDate caches the empty string instead. setPublishDate clears the cache.
	 */
	public String getFormattedPublishDate() {
		if (formattedDate == null) {
			if (publishDate != null) {
				formattedDate = postDateDf.format(publishDate);
			} else {
				formattedDate = "";
			}
		}
		return formattedDate;
	}
}
