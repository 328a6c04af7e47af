/*
 * Holds one entry of an activity stream as plain fields: an Activity record with the entry's
 * section, type and time strings, plus one slot for each kind of related detail such as forum,
 * user, thread, node, article, post, blog, message, album and attachments. Each slot is filled
 * only through its setter and is null, or 0 for photocount, until then. Nothing here checks which
 * slots fit a given section and type. The string constants give section and type texts a caller
 * can compare against.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class ActivityItem {

	/**
	 * Four distinct section texts; a match against them with equals is case-sensitive.
	 */
	public static final String SECTION_FORUM = "forum";
	public static final String SECTION_BLOG = "blog";
	public static final String SECTION_CMS = "cms";
	public static final String SECTION_ALBUM = "album";
	public static final String TYPE_FORUM_THREAD = "thread";
	public static final String TYPE_FORUM_POST = "post";
	public static final String TYPE_FORUM_VISITOR_MSG = "visitormessage";
	public static final String TYPE_BLOG_ENTRY = "entry";
	/**
	 * TYPE_BLOG_COMMENT and TYPE_CMS_COMMENT hold the same text, so a type string equal to one
	 * also equals the other; only a second value such as the section tells a blog comment from a
	 * CMS comment.
	 */
	public static final String TYPE_BLOG_COMMENT = "comment";
	public static final String TYPE_CMS_ARTICLE = "article";
	public static final String TYPE_CMS_COMMENT = "comment";
	public static final String TYPE_ALBUM_ALBUM = "album";
	public static final String TYPE_ALBUM_PHOTO = "photo";

	/**
	 * Read back through getActivity; its section and type decide nothing inside this class.
	 */
	private Activity activity;
	private ForumInfo foruminfo;
	/**
	 * userinfo and userinfo2 are separate UserInfo slots, set and read independently; neither
	 * falls back to the other.
	 */
	private UserInfo userinfo;
	private ThreadInfo threadinfo;
	private NodeInfo nodeInfo;
	private ArticleInfo articleinfo;
	private PostInfo postinfo;
	private BlogInfo bloginfo;
	private BlogTextInfo blogtextinfo;
	private PrivateMessage messageinfo;
	private AlbumInfo albuminfo;
	private UserInfo userinfo2;
	/**
	 * A plain int, so an unset count reads 0 and looks the same as a real zero.
	 */
	private int photocount;
	/**
	 * Null until setAttachments is called; the list passed in is stored as given, so later changes
	 * to that list show through getAttachments.
	 */
	private List<Attach> attachments;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setForuminfo(ForumInfo foruminfo) {
		this.foruminfo = foruminfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setThreadinfo(ThreadInfo threadinfo) {
		this.threadinfo = threadinfo;
	}

	public ThreadInfo getThreadinfo() {
		return threadinfo;
	}

	public void setNodeInfo(NodeInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
	}

	public NodeInfo getNodeInfo() {
		return nodeInfo;
	}

	public void setArticleinfo(ArticleInfo articleinfo) {
		this.articleinfo = articleinfo;
	}

	public ArticleInfo getArticleinfo() {
		return articleinfo;
	}

	public void setPostinfo(PostInfo postinfo) {
		this.postinfo = postinfo;
	}

	public PostInfo getPostinfo() {
		return postinfo;
	}

	public void setBloginfo(BlogInfo bloginfo) {
		this.bloginfo = bloginfo;
	}

	public BlogInfo getBloginfo() {
		return bloginfo;
	}

	public void setBlogtextinfo(BlogTextInfo blogtextinfo) {
		this.blogtextinfo = blogtextinfo;
	}

	public BlogTextInfo getBlogtextinfo() {
		return blogtextinfo;
	}

	public void setMessageinfo(PrivateMessage messageinfo) {
		this.messageinfo = messageinfo;
	}

	public PrivateMessage getMessageinfo() {
		return messageinfo;
	}

	public void setAlbuminfo(AlbumInfo albuminfo) {
		this.albuminfo = albuminfo;
	}

	public AlbumInfo getAlbuminfo() {
		return albuminfo;
	}

	public void setUserinfo2(UserInfo userinfo2) {
		this.userinfo2 = userinfo2;
	}

	public UserInfo getUserinfo2() {
		return userinfo2;
	}

	public void setPhotocount(int photocount) {
		this.photocount = photocount;
	}

	public int getPhotocount() {
		return photocount;
	}

	public void setAttachments(List<Attach> attachments) {
		this.attachments = attachments;
	}

	public List<Attach> getAttachments() {
		return attachments;
	}

	/**
	 * Static nested, like the other detail classes here, so each can be created without an
	 * ActivityItem instance.
	 */
	public static class Activity {
		/**
		 * posttime and postdate stay raw strings exactly as set; nothing here parses or formats
		 * them.
		 */
		private String posttime;
		private String postdate;
		private String section;
		private String type;
		private String score;

		public void setPosttime(String posttime) {
			this.posttime = posttime;
		}

		public String getPosttime() {
			return posttime;
		}

		public void setPostdate(String postdate) {
			this.postdate = postdate;
		}

		public String getPostdate() {
			return postdate;
		}

		public void setSection(String section) {
			this.section = section;
		}

		public String getSection() {
			return section;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public void setScore(String score) {
			this.score = score;
		}
	}

	public static class ForumInfo {
		private String forumid;
		private String title;

		public void setForumid(String forumid) {
			this.forumid = forumid;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	public static class UserInfo {
		private String userid;
		private String username;
		private String avatarurl;
		/**
		 * A primitive boolean, so it is false until setShowavatar is called.
		 */
		private boolean showavatar;

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getUserid() {
			return userid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}

		public void setAvatarurl(String avatarurl) {
			this.avatarurl = avatarurl;
		}

		public String getAvatarurl() {
			return avatarurl;
		}

		public void setShowavatar(boolean showavatar) {
			this.showavatar = showavatar;
		}
	}

	/**
	 * The ids stay strings, while replycount and views are ints that read 0 until set; pollid is
	 * null until set.
	 */
	public static class ThreadInfo {
		private String threadid;
		private String title;
		private String forumid;
		private String pollid;
		private int replycount;
		private int views;
		private String preview;

		public void setThreadid(String threadid) {
			this.threadid = threadid;
		}

		public String getThreadid() {
			return threadid;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setForumid(String forumid) {
			this.forumid = forumid;
		}

		public void setPollid(String pollid) {
			this.pollid = pollid;
		}

		public void setReplycount(int replycount) {
			this.replycount = replycount;
		}

		public int getReplycount() {
			return replycount;
		}

		public void setViews(int views) {
			this.views = views;
		}

		public int getViews() {
			return views;
		}

		public void setPreview(String preview) {
			this.preview = preview;
		}

		public String getPreview() {
			return preview;
		}
	}

	/**
	 * Uses viewcount where ThreadInfo uses views; both are ints that read 0 until set.
	 */
	public static class NodeInfo {
		private String title;
		private String parenturl;
		private String parenttitle;
		private int viewcount;
		private String nodeid;
		private int replycount;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setParenturl(String parenturl) {
			this.parenturl = parenturl;
		}

		public void setParenttitle(String parenttitle) {
			this.parenttitle = parenttitle;
		}

		public void setViewcount(int viewcount) {
			this.viewcount = viewcount;
		}

		public int getViewcount() {
			return viewcount;
		}

		public void setNodeid(String nodeid) {
			this.nodeid = nodeid;
		}

		public String getNodeid() {
			return nodeid;
		}

		public void setReplycount(int replycount) {
			this.replycount = replycount;
		}

		public int getReplycount() {
			return replycount;
		}
	}

	public static class ArticleInfo {
		private String fullurl;
		private String preview;

		public void setFullurl(String fullurl) {
			this.fullurl = fullurl;
		}

		public void setPreview(String preview) {
			this.preview = preview;
		}

		public String getPreview() {
			return preview;
		}
	}

	/**
	 * threadid and postid are strings stored as given, so "12" and "012" stay different ids.
	 */
	public static class PostInfo {
		private String threadid;
		private String postid;
		private String preview;

		public void setThreadid(String threadid) {
			this.threadid = threadid;
		}

		public void setPostid(String postid) {
			this.postid = postid;
		}

		public void setPreview(String preview) {
			this.preview = preview;
		}

		public String getPreview() {
			return preview;
		}
	}

	/**
	 * comments_visible is false and views is 0 until set; title and blog_title are separate
	 * strings and neither falls back to the other.
	 */
	public static class BlogInfo {
		private String blogid;
		private String title;
		private String blog_title;
		private boolean comments_visible;
		private int views;
		private String preview;

		public void setBlogid(String blogid) {
			this.blogid = blogid;
		}

		public String getBlogid() {
			return blogid;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setBlog_title(String blog_title) {
			this.blog_title = blog_title;
		}

		public void setComments_visible(boolean comments_visible) {
			this.comments_visible = comments_visible;
		}

		public void setViews(int views) {
			this.views = views;
		}

		public int getViews() {
			return views;
		}

		public void setPreview(String preview) {
			this.preview = preview;
		}

		public String getPreview() {
			return preview;
		}
	}

	public static class BlogTextInfo {
		private String blogtextid;
		private String preview;

		public void setBlogtextid(String blogtextid) {
			this.blogtextid = blogtextid;
		}

		public void setPreview(String preview) {
			this.preview = preview;
		}

		public String getPreview() {
			return preview;
		}
	}

	public static class PrivateMessage {
		private String vmid;
		private String preview;

		public void setVmid(String vmid) {
			this.vmid = vmid;
		}

		public void setPreview(String preview) {
			this.preview = preview;
		}

		public String getPreview() {
			return preview;
		}
	}

	/**
	 * Unlike most ids here, albumid is an int: it cannot be null and reads 0 when never set.
	 */
	public static class AlbumInfo {
		private int albumid;
		private String title;

		public void setAlbumid(int albumid) {
			this.albumid = albumid;
		}

		public int getAlbumid() {
			return albumid;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	/**
	 * Thumbnail sizes and attachmentid are ints and dateline is a long; all of them read 0 until
	 * set.
	 */
	public static class Attach {
		private int thumbnail_height;
		private int thumbnail_width;
		private long dateline;
		private int attachmentid;

		public void setThumbnail_height(int thumbnail_height) {
			this.thumbnail_height = thumbnail_height;
		}

		public void setThumbnail_width(int thumbnail_width) {
			this.thumbnail_width = thumbnail_width;
		}

		public void setDateline(long dateline) {
			this.dateline = dateline;
		}

		public void setAttachmentid(int attachmentid) {
			this.attachmentid = attachmentid;
		}

		public int getAttachmentid() {
			return attachmentid;
		}
	}
}
