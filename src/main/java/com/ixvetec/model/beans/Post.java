/*
 * Holds one post's content, author details, permission flags and attachment lists, and derives
 * display values from them on demand. The date setters null out the cached formatted strings, and
 * the image and thumbnail setters null out the merged image list, so the next getter rebuilds from
 * current data. The attachment getters merge thumbnails, images and other attachments in that
 * order. It also keeps the ModerateItem selection flag and builds toString by reflecting over its
 * public getters.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Post implements Serializable, ModerateItem {

	private static final long serialVersionUID = 5888520735796906269L;

	
	/**
	 * Post dates use a 12-hour clock with an AM/PM marker, so the hour alone does not show morning
	 * or afternoon.
	 */
	private static final String POSTDATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";

	private static final String JOINDATE_FORMAT_PATTERN = "MM/dd/yyyy";

	/**
	 * The doubled single quote is the SimpleDateFormat escape for a literal apostrophe, which is
	 * printed before the two-digit year.
	 */
	private static final String LONGDATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";

    /**
     * The three formatters are static, so all Post instances share them, and they use the JVM
     * default locale and time zone current when the class loads.
     */
    private static final DateFormat postDateDf = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);
    
    private static final DateFormat joinDateDf = new SimpleDateFormat(JOINDATE_FORMAT_PATTERN);
    
    private static final DateFormat longPostDateDf = new SimpleDateFormat(LONGDATE_FORMAT_PATTERN);
	
	private String message;

	private String message_bbcode;

	private String message_plain;

	private String signature;

	private Date joindate;
	
	private Date postdate;

	private String postid;

	private String title;

	private String userid;

	private String username;

	private String usertitle;

	private String warnings;

	private String avatarurl;

	private List<Attachment> thumbnailattachments;

	private List<Attachment> otherattachments;

	private List<Attachment> imageattachments;
	
	/**
	 * Merged list of thumbnails followed by images, built on demand by getAllImageAttachments;
	 * null means it must be rebuilt.
	 */
	private List<Attachment> allimageattachments;

    private List<Attachment> moderatedattachments;

	/**
	 * Rebuilt on each getAttachments call that finds attachments; when none are present it keeps
	 * whatever it held before, which is null on a new post.
	 */
	private List<Attachment> allattachments;

	private String postbit_type;

	private boolean canEdit;

	private boolean canReply;

    private boolean moderatedattachment;

	private boolean canForward;
	
	private int page;

    /**
     * The three formatted-date fields are caches: null means not yet computed, and an empty string
     * means the date was null when last computed.
     */
    private String formattedJoinDate;

    private String formattedPostDate;
    
    private String longFormattedPostDate;
    
    public static final String POSTBIT_TYPE_IGNORE = "postbit_ignore";

    private boolean isOP = false;
    
    public boolean isOP()
	{
		return isOP;
	}

	public void setOP(boolean isOP)
	{
	    this.isOP = isOP;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public List<Attachment> getImageattachments() {
		return imageattachments;
	}

	public void setImageattachments(List<Attachment> imageattachments) {
		this.imageattachments = imageattachments;
		// Clearing the merged cache makes the next getAllImageAttachments call include the new
		// list; changing a list in place instead leaves the cache stale.
		allimageattachments = null;
	}

	public Date getJoindate() {
		return joindate;
	}

    public void setJoindate(Date joindate) {
        this.joindate = joindate;
        // Drop the cached string so getFormattedJoinDate formats the new date.
        formattedJoinDate = null;
    }

    public String getFormattedJoinDate() {
        // Computed once and kept until setJoindate; a null join date caches an empty string rather
        // than leaving the field null.
        if (formattedJoinDate == null) {
            Date postDate = getJoindate();
            if (postDate != null) {
                formattedJoinDate = joinDateDf.format(postDate);
            } else {
                formattedJoinDate = "";
            }
        }
        return formattedJoinDate;
    }

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_bbcode() {
		return message_bbcode;
	}

	public void setMessage_bbcode(String message_bbcode) {
		this.message_bbcode = message_bbcode;
	}

	public String getMessage_plain() {
		return message_plain;
	}

	public void setMessage_plain(String message_plain) {
	    // Carriage returns are stripped, so "a\r\nb" is stored as "a\nb"; a null argument throws
	    // NullPointerException.
	    this.message_plain = message_plain.replaceAll("\r", "");
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public List<Attachment> getOtherattachments() {
		return otherattachments;
	}

	public void setOtherattachments(List<Attachment> otherattachments) {
		this.otherattachments = otherattachments;
	}

	public Date getPostdate() {
		return postdate;
	}

    public void setPostdate(Date postdate) {
        this.postdate = postdate;
        // Both post-date caches come from the same date, so both are cleared together.
        formattedPostDate = null;
        longFormattedPostDate = null;
    }

    public String getFormattedPostDate() {
        // Same caching rule as the join date: formatted once per setPostdate, with an empty string
        // when the date is null.
        if (formattedPostDate == null) {
            Date postDate = getPostdate();
            if (postDate != null) {
                formattedPostDate = postDateDf.format(getPostdate());
            } else {
                formattedPostDate = "";
            }
        }
        return formattedPostDate;
    }
    
    public String getLongFormattedPostDate() {
        if (longFormattedPostDate == null) {
            Date postDate = getPostdate();
            if (postDate != null) {
                longFormattedPostDate = longPostDateDf.format(getPostdate());
            } else {
                longFormattedPostDate = "";
            }
        }
        return longFormattedPostDate;
    }
    

	public String getPostid() {
		return postid;
	}

	public void setPostid(String postid) {
		this.postid = postid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getUsertitle() {
		return usertitle;
	}

	public void setUsertitle(String usertitle) {
		this.usertitle = usertitle;
	}

	public String getWarnings() {
		return warnings;
	}

	public void setWarnings(String warnings) {
		this.warnings = warnings;
	}

	public String getPostbit_type() {
		return postbit_type;
	}

	public void setPostbit_type(String postbit_type) {
		this.postbit_type = postbit_type;
	}

    public boolean canEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public boolean canReply() {
		return canReply;
	}

	public void setCanReply(boolean canReply) {
		this.canReply = canReply;
	}

	public boolean canForward() {
		return canForward;
	}

	public void setCanForward(boolean canForward) {
		this.canForward = canForward;
	}

	public void setThumbnailattachments(
			List<Attachment> thumbnailattachments) {
		this.thumbnailattachments = thumbnailattachments;
		allimageattachments = null;
	}

	public List<Attachment> getThumbnailattachments() {
		return thumbnailattachments;
	}
	
	public void setModeratedattachments(List<Attachment> moderatedattachments)
	{
	    this.moderatedattachments = moderatedattachments;
	}
	
	public List<Attachment> getModeratedattachments()
	{
	    return moderatedattachments;
	}


    public List<Attachment> getAllImageAttachments() {
        // Builds only when the cache is empty and at least one source list exists; with both null
        // it returns null. Thumbnails come first: two thumbnails and one image give three entries,
        // with the image at index 2.
        if ((allimageattachments == null)
                && ((imageattachments != null) || (thumbnailattachments != null))) {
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
	
	public List<Attachment> getAttachments()
	{
	    // Uses the has* checks, which require non-empty lists, so null and empty lists are
	    // skipped. Example: one thumbnail, no images and two others yield a three-item list with
	    // the thumbnail first; with no attachments the previous allattachments value is returned.
	    if (hasAttachments()) {
            allattachments = new ArrayList<Attachment>();
            if (hasImageAttachments()) {
                allattachments.addAll(getAllImageAttachments());
            }
            if (hasOtherAttachments()) {
                allattachments.addAll(otherattachments);
            }
        }
	    return allattachments;
	}
	
    /**
     * Unlike getAllImageAttachments, this ignores lists that are present but empty.
     */
    public boolean hasImageAttachments() {
        return (imageattachments != null && !imageattachments.isEmpty())
        || (thumbnailattachments != null && !thumbnailattachments.isEmpty());
    }
    
    public boolean hasOtherAttachments() {
        return (otherattachments != null && !otherattachments.isEmpty());
    }
    
    public boolean hasAttachments() {
        return (imageattachments != null && !imageattachments.isEmpty())
                || (otherattachments != null && !otherattachments.isEmpty())
                || (thumbnailattachments != null && !thumbnailattachments.isEmpty());
    }
    
    /**
     * Selection state for moderation, private and reached only through the two ModerateItem
     * methods below.
     */
    private boolean isCheckedForModerate;
    
    @Override
    public void setCheckedForModerate(boolean checked)
    {
        this.isCheckedForModerate = checked;
    }
    
    @Override
    public boolean isCheckedForModerate()
    {
        return isCheckedForModerate;
    }
    
    public boolean hasModeratedAttachments()
    {
        return moderatedattachments != null && !moderatedattachments.isEmpty();
    }    
    
    private String del_username;

    private boolean deletedpost;

    public void setDel_username(String del_username) {
        this.del_username = del_username;
    }
    
    public String getDel_username() {
        return del_username;
    }
    
    public void setDeleted(final boolean deleted) {
        this.deletedpost = deleted;
    }
    
    public boolean isDeleted() {
        return deletedpost;
    }


    private boolean moderated;

    public void setModerated(boolean moderated) {
        this.moderated = moderated;
    }
    
    /**
     * Approval is the inverse of the moderated flag, so a post that never had setModerated called
     * counts as approved.
     */
    public boolean isApproved() {
        return !moderated;
    }

    public void setModeratedattachment(boolean moderatedattachment) {
        this.moderatedattachment = moderatedattachment;
    }

    /**
     * Same inversion for attachments: the flag is false by default, so attachments count as
     * approved until setModeratedattachment(true).
     */
    public boolean isAttachmentsApproved() {
        return !moderatedattachment;
    }
    
	@Override
	public String toString() {
		// Lists every public method whose name starts with get, including the inherited getClass,
		// as name="value" pairs joined by commas; boolean accessors such as isOP or canEdit are
		// left out. The order follows getMethods and is unspecified. Calling getAttachments this
		// way also rebuilds allattachments.
		StringBuffer sb = new StringBuffer();
		Class<? extends Post> tc = this.getClass();
		sb.append(tc.getName()).append(":");
		try 
		{	
			Method[] allMethods = tc.getMethods();
			for (Method method : allMethods) {
				String mname = method.getName();
				if (mname.startsWith("get")) {
					String value = "null";
					try {
						// A getter returning null makes toString throw here; the catch prints the
						// exception's message in place of the value.
						value = method.invoke(this).toString();
					} catch (Exception e) { value = e.getMessage(); }
					sb.append(mname + "=\"" + value + "\"");
					sb.append(",");
				}
			}
			// Drops the trailing comma; getClass always matches, so at least one pair has been
			// appended.
			sb.setLength(sb.length() - 1);
		} catch (Exception e) { sb.append(e.getMessage()); }
		
		return sb.toString();
	}

}
