/*
 * Models one blog entry: its message in three forms, author details, counters, permissions and
 * three attachment lists. A formatted post date and a merged image list are built on first request
 * and cached in fields. The setters that feed those caches reset them to null so the next read
 * rebuilds them. getAttachments joins the merged images with the other attachments. isIgnored
 * flags an entry whose author and message fields are all null, and BlogListResponse uses it to
 * drop entries.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.HtmlTagsCleaner;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Blog implements Serializable {
	private static final long serialVersionUID = -5882634992895254320L;
	/**
	 * Month-day-year with a 12-hour clock and an AM/PM marker. The static formatter uses the
	 * default locale and time zone and is shared by every Blog.
	 */
	private static final String POSTDATE_FORMAT_PATTERN = "MM-dd-yyyy hh:mm a";
	private static final DateFormat postDateDf = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);
	
	private String status;
	private String avatarurl;
	private String blogid;
	private String blogtitle;
	private int commentsTotal;
	private String message;
	private String message_plain;
	private String message_bbcode;
	private String postedby_username;
	private String profilepicurl;
	private String ratingnum;
	private Date postDate;
	private String title;
	private List<Attachment> thumbnailattachments;
	private List<Attachment> imageattachments;
	private List<Attachment> otherattachments;
	/**
	 * Cache holding thumbnailattachments followed by imageattachments; it is reset to null
	 * whenever either source list is replaced.
	 */
	private List<Attachment> allimageattachments;
	private List<Attachment> allattachments;
	private boolean canPostcomment;
	private boolean canEdit;
	/**
	 * Cache for getFormattedPostDate; null means it has not been computed yet.
	 */
	private String formattedDate;
	private int page;

	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAvatarurl() {
		return avatarurl;
	}
	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
	public String getBlogid() {
		return blogid;
	}
	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}
	public String getBlogtitle() {
		return blogtitle;
	}
	public void setBlogtitle(String blogtitle) {
		this.blogtitle = blogtitle;
	}
	public int getCommentsTotal() {
		return commentsTotal;
	}
	public void setCommentsTotal(int commentsTotal) {
		this.commentsTotal = commentsTotal;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMessage_plain(String message_plain) {
		this.message_plain = message_plain;
	}
	public String getMessage_plain() {
		return message_plain;
	}
	public void setMessage_bbcode(String message_bbcode) {
		this.message_bbcode = message_bbcode;
	}
	public String getMessage_bbcode() {
		return message_bbcode;
	}
	public String getPostedby_username() {
		return postedby_username;
	}
	public void setPostedby_username(String postedby_username) {
		this.postedby_username = postedby_username;
	}
	public String getProfilepicurl() {
		return profilepicurl;
	}
	public void setProfilepicurl(String profilepicurl) {
		this.profilepicurl = profilepicurl;
	}
	public String getRatingnum() {
		return ratingnum;
	}
	public void setRatingnum(String ratingnum) {
		this.ratingnum = ratingnum;
	}
	public Date getPostDate() {
		return postDate;
	}
	public void setPostDate(Date date) {
		this.postDate = date;
		// Without this reset, getFormattedPostDate would keep returning the string for the old
		// date.
		this.formattedDate = null;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// The title is stored as returned by HtmlTagsCleaner.clean, so getTitle does not give back
		// the raw argument.
		this.title = HtmlTagsCleaner.clean(title);
	}

	public List<Attachment> getThumbnailattachments() {
		return thumbnailattachments;
	}

	public void setThumbnailattachments(List<Attachment> thumbnailattachments) {
		this.thumbnailattachments = thumbnailattachments;
		this.allimageattachments = null;
	}

	public void setImageattachments(List<Attachment> imageattachments) {
		this.imageattachments = imageattachments;
		this.allimageattachments = null;
	}

	public List<Attachment> getImageattachments() {
		return imageattachments;
	}

	/**
	 * No cache reset is needed here, because other attachments never enter allimageattachments and
	 * getAttachments rebuilds allattachments on every call.
	 */
	public void setOtherattachments(List<Attachment> otherattachments) {
		this.otherattachments = otherattachments;
	}

	public List<Attachment> getOtherattachments() {
		return otherattachments;
	}


	public boolean canPostcomment() {
		return canPostcomment;
	}

	public void setCanPostcomment(boolean canPostcomment) {
		this.canPostcomment = canPostcomment;
	}

	public boolean canEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
	
	/**
	 * Formats once and caches the result. A null post date caches an empty string, which is
	 * returned until setPostDate runs. For 14:07 the pattern prints hour 02 followed by the PM
	 * marker in an English locale.
	 */
	public String getFormattedPostDate() {		
		if (formattedDate == null) {
			Date d = getPostDate();
			if (d != null) {
				formattedDate = postDateDf.format(d);
			} else {
				formattedDate = "";
			}
		}
		
		return formattedDate;
	}
	
	/**
	 * Thumbnails win: it returns the first thumbnail's url if that list has entries, otherwise the
	 * first image's url. Other attachments are never consulted. The result is null when both lists
	 * are null or empty.
	 */
	public String getFirstAttachmentUrl() {
		String res = null;
		
		if (thumbnailattachments != null && !thumbnailattachments.isEmpty()) {
			res = thumbnailattachments.get(0).getUrl();
		} else if (imageattachments != null && !imageattachments.isEmpty()) {
			res = imageattachments.get(0).getUrl();
		}
		
		return res;
	}
	
	/**
	 * Builds the list only when the cache is empty and at least one source list exists, with
	 * thumbnails first. For example, 2 thumbnails and 3 images give 5 entries, with the thumbnails
	 * at 0 and 1. Two empty lists give an empty list; two null lists give null. The cached object
	 * itself is returned, so a caller's changes persist until a setter clears it.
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
	 * When any list has entries, it builds a fresh list of the merged images followed by
	 * otherattachments. Otherwise it returns the field unchanged, which is null if it was never
	 * built.
	 */
	public List<Attachment> getAttachments() {
		if (hasAttachments()) {
			allattachments = new ArrayList<Attachment>();
			List<Attachment> images = getAllImageAttachments();
			if (images != null) {
				allattachments.addAll(images);
			}
			if (otherattachments != null) {
				allattachments.addAll(otherattachments);
			}
		}
		return allattachments;
	}
	
	public boolean hasAttachments() {		
		return ((imageattachments != null && !imageattachments.isEmpty()) ||
				(otherattachments != null && !otherattachments.isEmpty()) ||
				(thumbnailattachments != null && !thumbnailattachments.isEmpty()));
	}
	
	/**
	 * An entry counts as ignored only when the author name and all three message forms are null;
	 * title, id and attachments play no part.
	 */
	public boolean isIgnored() {
		return postedby_username == null && message == null && message_plain == null && message_bbcode == null;
	}
	
	/**
	 * Prints every field except status and page. The caches appear as they currently stand, so an
	 * unread cache prints as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Blog [");
		sb.append("avatarurl="); sb.append(avatarurl); sb.append(", ");
		sb.append("blogid="); sb.append(blogid); sb.append(", ");
		sb.append("blogtitle="); sb.append(blogtitle); sb.append(", ");
		sb.append("commentsTotal="); sb.append(commentsTotal); sb.append(", ");
		sb.append("message="); sb.append(message); sb.append(", ");
		sb.append("message_plain="); sb.append(message_plain); sb.append(", ");
		sb.append("message_bbcode="); sb.append(message_bbcode); sb.append(", ");
		sb.append("postedby_username="); sb.append(postedby_username); sb.append(", ");
		sb.append("profilepicurl="); sb.append(profilepicurl); sb.append(", ");
		sb.append("ratingnum="); sb.append(ratingnum); sb.append(", ");
		sb.append("postDate="); sb.append(postDate); sb.append(", ");
		sb.append("title="); sb.append(title); sb.append(", ");
		sb.append("thumbnailattachments="); sb.append(thumbnailattachments); sb.append(", ");
		sb.append("imageattachments="); sb.append(imageattachments); sb.append(", ");
		sb.append("otherattachments="); sb.append(otherattachments); sb.append(", ");
		sb.append("allimageattachments="); sb.append(allimageattachments); sb.append(", ");
		sb.append("allattachments="); sb.append(allattachments); sb.append(", ");
		sb.append("canPostcomment="); sb.append(canPostcomment); sb.append(", ");
		sb.append("canEdit="); sb.append(canEdit); sb.append(", ");
		sb.append("formattedDate="); sb.append(formattedDate);
		sb.append("]");
		return sb.toString();		
	}
}
