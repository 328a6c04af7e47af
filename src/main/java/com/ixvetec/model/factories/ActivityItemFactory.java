/*
 * Turns one activity-stream entry, given as a JSON object, into an ActivityItem bean with its
 * nested info objects. create() reads the item's known sub-objects one by one, hands each to a
 * private builder of the matching nested type, and reads the attachment array into a list. Every
 * field, on the item and inside each builder, is copied only when its key is present and not JSON
 * null, so an absent key leaves the bean's default in place. The factory holds no state between
 * calls, so the single shared instance can serve every call.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.model.beans.ActivityItem.Activity;
import com.ixvetec.model.beans.ActivityItem.AlbumInfo;
import com.ixvetec.model.beans.ActivityItem.ArticleInfo;
import com.ixvetec.model.beans.ActivityItem.Attach;
import com.ixvetec.model.beans.ActivityItem.BlogInfo;
import com.ixvetec.model.beans.ActivityItem.BlogTextInfo;
import com.ixvetec.model.beans.ActivityItem.ForumInfo;
import com.ixvetec.model.beans.ActivityItem.NodeInfo;
import com.ixvetec.model.beans.ActivityItem.PostInfo;
import com.ixvetec.model.beans.ActivityItem.PrivateMessage;
import com.ixvetec.model.beans.ActivityItem.ThreadInfo;
import com.ixvetec.model.beans.ActivityItem.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless apart from the key constants, so one instance is shared through getFactory() and
 * create() can be called repeatedly with different objects.
 */
public class ActivityItemFactory implements ModelFactory<ActivityItem> {

	/** Constant(s)
	 * ===========================================================================================*/

	private static final String SHOW_JSON_FIELD = "show";

	/**
	 * Key names are the exact JSON keys read from the input; several, such as title, preview and
	 * views, are shared by more than one nested builder.
	 */
	private static final String ACTIVITY_JSON_FIELD = "activity";

	private static final String FORUMINFO_JSON_FIELD = "foruminfo";

	private static final String USERINFO_JSON_FIELD = "userinfo";

	private static final String THREADINFO_JSON_FIELD = "threadinfo";

	private static final String NODEINFO_JSON_FIELD = "nodeinfo";

	private static final String ARTICLE_JSON_FIELD = "articleinfo";

	private static final String POSTINFO_JSON_FIELD = "postinfo";

	private static final String BLOGINFO_JSON_FIELD = "bloginfo";

	private static final String BLOGTEXTINFO_JSON_FIELD = "blogtextinfo";

	private static final String MESSAGEINFO_JSON_FIELD = "messageinfo";

	private static final String ALBUMINFO_JSON_FIELD = "albuminfo";

	private static final String USERINFO2_JSON_FIELD = "userinfo2";

	private static final String PHOTOCOUNT_JSON_FIELD = "photocount";

	private static final String ATTACH_JSON_FIELD = "attach";

	private static final String THREADID_JSON_FIELD = "threadid";

	private static final String TITLE_JSON_FIELD = "title";

	private static final String FORUMID_JSON_FIELD = "forumid";

	private static final String DATELINE_JSON_FIELD = "dateline";

	private static final String REPLYCOUNT_JSON_FIELD = "replycount";

	private static final String VIEWS_JSON_FIELD = "views";

	private static final String PREVIEW_JSON_FIELD = "preview";

	private static final String PARENTURL_JSON_FIELD = "parenturl";

	private static final String PARENTTITLE_JSON_FIELD = "parenttitle";

	private static final String VIEWCOUNT_JSON_FIELD = "viewcount";

	private static final String NODEID_JSON_FIELD = "nodeid";

	private static final String USERNAME_JSON_FIELD = "username";

	private static final String AVATARURL_JSON_FIELD = "avatarurl";

	private static final String SHOWAVATAR_JSON_FIELD = "showavatar";

	private static final String POSTID_JSON_FIELD = "postid";

	private static final String FULLURL_JSON_FIELD = "fullurl";

	private static final String BLOGID_JSON_FIELD = "blogid";

	private static final String VMID_JSON_FIELD = "vmid";

	private static final String BLOG_TITLE_JSON_FIELD = "blog_title";

	private static final String COMMENTS_VISIBLE_JSON_FIELD = "comments_visible";

	private static final String BLOGTEXTID_JSON_FIELD = "blogtextid";

	private static final String ALBUMID_JSON_FIELD = "albumid";

	private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";

	private static final String THUMBNAIL_HEIGHT_JSON_FIELD = "thumbnail_height";

	private static final String THUMBNAIL_WIDTH_JSON_FIELD = "thumbnail_width";

	private static final String USERID_JSON_FIELD = "userid";

	private static final String POSTTIME_JSON_FIELD = "posttime";

	private static final String POSTDATE_JSON_FIELD = "postdate";

	private static final String SECTION_JSON_FIELD = "section";

	private static final String SCORE_JSON_FIELD = "score";

	private static final String TYPE_JSON_FIELD = "type";

	private static final String POLLID_JSON_FIELD = "pollid";

	/** Singleton
	 * ===========================================================================================*/

	private static ActivityItemFactory factory = new ActivityItemFactory();

	/**
	 * 
	 * @return An instance of the ActivityItemFactory
	 */
	public static ActivityItemFactory getFactory() {
		// Always returns the same eagerly created instance, built when the class is loaded.
		return factory;
	}

	/** Implement ModelFactory Methods
	 * ===========================================================================================*/

	@Override
	public ActivityItem create(JSONObject jsonObject) {
		// The item is returned even if no known key is present, in which case every field keeps
		// the bean's default.
		final ActivityItem item = new ActivityItem();

		if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
		}

		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// skips the section; when the key is present, the value is expected to be a JSON object
		// for the builder to read.
		if (!jsonObject.isNull(ACTIVITY_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(ACTIVITY_JSON_FIELD);
			item.setActivity(createActivity(json));
		}

		if (!jsonObject.isNull(FORUMINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(FORUMINFO_JSON_FIELD);
			// Each sub-object is built independently, so the order of these blocks does not affect
			// the result.
			item.setForuminfo(createForumInfo(json));
		}

		if (!jsonObject.isNull(USERINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(USERINFO_JSON_FIELD);
			item.setUserinfo(createUserInfo(json));
		}

		if (!jsonObject.isNull(THREADINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(THREADINFO_JSON_FIELD);
			// createThreadInfo keeps ids as strings and counts as ints, so a thread id given as
			// the number 42 is stored as "42".
			item.setThreadinfo(createThreadInfo(json));
		}

		if (!jsonObject.isNull(NODEINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(NODEINFO_JSON_FIELD);
			// createNodeInfo reads node id, title, parent link and view count from the nested
			// object.
			item.setNodeInfo(createNodeInfo(json));
		}

		if (!jsonObject.isNull(ARTICLE_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(ARTICLE_JSON_FIELD);
			item.setArticleinfo(createArticleInfo(json));
		}

		if (!jsonObject.isNull(POSTINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(POSTINFO_JSON_FIELD);
			item.setPostinfo(createPostInfo(json));
		}

		if (!jsonObject.isNull(BLOGINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(BLOGINFO_JSON_FIELD);
			item.setBloginfo(createBlogInfo(json));
		}

		if (!jsonObject.isNull(BLOGTEXTINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(BLOGTEXTINFO_JSON_FIELD);
			item.setBlogtextinfo(createBlogTextInfo(json));
		}

		if (!jsonObject.isNull(MESSAGEINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(MESSAGEINFO_JSON_FIELD);
			// Messageinfo is turned into a PrivateMessage bean carrying only vmid and preview.
			item.setMessageinfo(createMessageInfo(json));
		}

		if (!jsonObject.isNull(ALBUMINFO_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(ALBUMINFO_JSON_FIELD);
			item.setAlbuminfo(createAlbumInfo(json));
		}

		if (!jsonObject.isNull(USERINFO2_JSON_FIELD)) {
			final JSONObject json = jsonObject.optJSONObject(USERINFO2_JSON_FIELD);
			// Userinfo2 has the same shape as userinfo, so the same builder is reused and the
			// result goes into a separate field.
			item.setUserinfo2(createUserInfo(json));
		}

		if (!jsonObject.isNull(PHOTOCOUNT_JSON_FIELD)) {
			// optInt coerces numeric strings, so "12" becomes 12; a value that is not a number
			// gives 0.
			item.setPhotocount(jsonObject.optInt(PHOTOCOUNT_JSON_FIELD));
		}

		if (!jsonObject.isNull(ATTACH_JSON_FIELD)) {
			final JSONArray json = jsonObject.optJSONArray(ATTACH_JSON_FIELD);
			// Attach is read as an array, unlike the other sections, which are objects.
			item.setAttachments(parseAttachments(json));
		}

		return item;
	}

	/**
	 * Builds one Attach per array element, keeping the array order; an empty array yields an empty
	 * list. Each element is expected to be a JSON object.
	 */
	private List<Attach> parseAttachments(JSONArray jsonArray) {
		final List<Attach> attachments = new ArrayList<Attach>();

		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			final JSONObject attachJson = jsonArray.optJSONObject(i);
			// Every element is added even if none of its four keys is present, so the list length
			// always equals the array length.
			final Attach attach = new Attach();

			if (!attachJson.isNull(THUMBNAIL_HEIGHT_JSON_FIELD)) {
				attach.setThumbnail_height(attachJson.optInt(THUMBNAIL_HEIGHT_JSON_FIELD));
			}

			if (!attachJson.isNull(THUMBNAIL_WIDTH_JSON_FIELD)) {
				attach.setThumbnail_width(attachJson.optInt(THUMBNAIL_WIDTH_JSON_FIELD));
			}

			if (!attachJson.isNull(DATELINE_JSON_FIELD)) {
				// The dateline is read as a long, while the other attachment numbers are read as
				// int.
				attach.setDateline(attachJson.optLong(DATELINE_JSON_FIELD));
			}

			if (!attachJson.isNull(ATTACHMENTID_JSON_FIELD)) {
				attach.setAttachmentid(attachJson.optInt(ATTACHMENTID_JSON_FIELD));
			}

			attachments.add(attach);
		}

		return attachments;
	}

	/**
	 * Only the album id and title are read here, not the full album data built by
	 * AlbumInfoFactory.
	 */
	private AlbumInfo createAlbumInfo(JSONObject json) {
		final AlbumInfo obj = new AlbumInfo();

		if (!json.isNull(ALBUMID_JSON_FIELD)) {
			obj.setAlbumid(json.optInt(ALBUMID_JSON_FIELD));
		}

		if (!json.isNull(TITLE_JSON_FIELD)) {
			obj.setTitle(json.optString(TITLE_JSON_FIELD));
		}

		return obj;
	}

	private PrivateMessage createMessageInfo(JSONObject json) {
		final PrivateMessage obj = new PrivateMessage();

		if (!json.isNull(VMID_JSON_FIELD)) {
			// vmid is kept as a string; optString turns a numeric value such as 42 into "42".
			obj.setVmid(json.optString(VMID_JSON_FIELD));
		}

		if (!json.isNull(PREVIEW_JSON_FIELD)) {
			obj.setPreview(json.optString(PREVIEW_JSON_FIELD));
		}

		return obj;
	}

	private BlogTextInfo createBlogTextInfo(JSONObject json) {
		final BlogTextInfo obj = new BlogTextInfo();

		if (!json.isNull(BLOGTEXTID_JSON_FIELD)) {
			obj.setBlogtextid(json.optString(BLOGTEXTID_JSON_FIELD));
		}

		if (!json.isNull(PREVIEW_JSON_FIELD)) {
			obj.setPreview(json.optString(PREVIEW_JSON_FIELD));
		}

		return obj;
	}

	/**
	 * Reads six blog keys; title and blog_title are separate keys and are stored separately.
	 */
	private BlogInfo createBlogInfo(JSONObject json) {
		final BlogInfo obj = new BlogInfo();

		if (!json.isNull(BLOGID_JSON_FIELD)) {
			obj.setBlogid(json.optString(BLOGID_JSON_FIELD));
		}

		if (!json.isNull(TITLE_JSON_FIELD)) {
			obj.setTitle(json.optString(TITLE_JSON_FIELD));
		}

		if (!json.isNull(BLOG_TITLE_JSON_FIELD)) {
			obj.setBlog_title(json.optString(BLOG_TITLE_JSON_FIELD));
		}

		if (!json.isNull(COMMENTS_VISIBLE_JSON_FIELD)) {
			// The raw value is passed as a string to JsonUtil.getBooleanValue with false as the
			// second argument; createUserInfo passes true there for showavatar.
			obj.setComments_visible(JsonUtil.getBooleanValue(json.optString(COMMENTS_VISIBLE_JSON_FIELD), false));
		}

		if (!json.isNull(VIEWS_JSON_FIELD)) {
			// Views is read with optInt, so a string such as "7" becomes 7 and a non-numeric value
			// becomes 0.
			obj.setViews(json.optInt(VIEWS_JSON_FIELD));
		}

		if (!json.isNull(PREVIEW_JSON_FIELD)) {
			obj.setPreview(json.optString(PREVIEW_JSON_FIELD));
		}

		return obj;
	}

	/**
	 * Post and thread ids are kept as strings, matching how createThreadInfo reads threadid.
	 */
	private PostInfo createPostInfo(JSONObject json) {
		final PostInfo obj = new PostInfo();

		if (!json.isNull(THREADID_JSON_FIELD)) {
			obj.setThreadid(json.optString(THREADID_JSON_FIELD));
		}

		if (!json.isNull(POSTID_JSON_FIELD)) {
			obj.setPostid(json.optString(POSTID_JSON_FIELD));
		}

		if (!json.isNull(PREVIEW_JSON_FIELD)) {
			obj.setPreview(json.optString(PREVIEW_JSON_FIELD));
		}

		return obj;
	}

	private ArticleInfo createArticleInfo(JSONObject json) {
		final ArticleInfo obj = new ArticleInfo();

		// The full URL is copied as given, with no checking of its form.
		if (!json.isNull(FULLURL_JSON_FIELD)) {
			obj.setFullurl(json.optString(FULLURL_JSON_FIELD));
		}

		if (!json.isNull(PREVIEW_JSON_FIELD)) {
			obj.setPreview(json.optString(PREVIEW_JSON_FIELD));
		}

		return obj;
	}

	private NodeInfo createNodeInfo(JSONObject json) {
		final NodeInfo obj = new NodeInfo();

		if (!json.isNull(TITLE_JSON_FIELD)) {
			obj.setTitle(json.optString(TITLE_JSON_FIELD));
		}

		if (!json.isNull(PARENTURL_JSON_FIELD)) {
			obj.setParenturl(json.optString(PARENTURL_JSON_FIELD));
		}

		if (!json.isNull(PARENTTITLE_JSON_FIELD)) {
			obj.setParenttitle(json.optString(PARENTTITLE_JSON_FIELD));
		}

		if (!json.isNull(VIEWCOUNT_JSON_FIELD)) {
			obj.setViewcount(json.optInt(VIEWCOUNT_JSON_FIELD));
		}

		if (!json.isNull(NODEID_JSON_FIELD)) {
			obj.setNodeid(json.optString(NODEID_JSON_FIELD));
		}

		return obj;
	}

	private UserInfo createUserInfo(JSONObject json) {
		final UserInfo obj = new UserInfo();

		if (!json.isNull(USERID_JSON_FIELD)) {
			obj.setUserid(json.optString(USERID_JSON_FIELD));
		}

		if (!json.isNull(USERNAME_JSON_FIELD)) {
			obj.setUsername(json.optString(USERNAME_JSON_FIELD));
		}

		if (!json.isNull(AVATARURL_JSON_FIELD)) {
			obj.setAvatarurl(json.optString(AVATARURL_JSON_FIELD));
		}

		if (!json.isNull(SHOWAVATAR_JSON_FIELD)) {
			// The value is read as a string and passed to JsonUtil.getBooleanValue with true as
			// the second argument, unlike comments_visible, which passes false.
			obj.setShowavatar(JsonUtil.getBooleanValue(json.optString(SHOWAVATAR_JSON_FIELD), true));
		}

		return obj;
	}

	private ThreadInfo createThreadInfo(JSONObject json) {
		final ThreadInfo obj = new ThreadInfo();

		if (!json.isNull(THREADID_JSON_FIELD)) {
			obj.setThreadid(json.optString(THREADID_JSON_FIELD));
		}

		if (!json.isNull(TITLE_JSON_FIELD)) {
			obj.setTitle(json.optString(TITLE_JSON_FIELD));
		}

		if (!json.isNull(FORUMID_JSON_FIELD)) {
			obj.setForumid(json.optString(FORUMID_JSON_FIELD));
		}

		// Pollid is copied the same way as the other ids, only when present and not null.
		if (!json.isNull(POLLID_JSON_FIELD)) {
			obj.setPollid(json.optString(POLLID_JSON_FIELD));
		}

		if (!json.isNull(REPLYCOUNT_JSON_FIELD)) {
			obj.setReplycount(json.optInt(REPLYCOUNT_JSON_FIELD));
		}

		if (!json.isNull(VIEWS_JSON_FIELD)) {
			obj.setViews(json.optInt(VIEWS_JSON_FIELD));
		}

		if (!json.isNull(PREVIEW_JSON_FIELD)) {
			obj.setPreview(json.optString(PREVIEW_JSON_FIELD));
		}

		return obj;
	}

	private ForumInfo createForumInfo(JSONObject json) {
		final ForumInfo obj = new ForumInfo();

		if (!json.isNull(FORUMID_JSON_FIELD)) {
			obj.setForumid(json.optString(FORUMID_JSON_FIELD));
		}

		if (!json.isNull(TITLE_JSON_FIELD)) {
			obj.setTitle(json.optString(TITLE_JSON_FIELD));
		}

		return obj;
	}

	/**
	 * All five activity fields, score included, are stored as strings exactly as optString renders
	 * them, so a numeric score of 3 becomes "3".
	 */
	private Activity createActivity(JSONObject json) {
		final Activity obj = new Activity();
		
		if(!json.isNull(POSTTIME_JSON_FIELD)) {
			obj.setPosttime(json.optString(POSTTIME_JSON_FIELD));
		}
		
		if(!json.isNull(POSTDATE_JSON_FIELD)) {
			obj.setPostdate(json.optString(POSTDATE_JSON_FIELD));
		}

		if (!json.isNull(SECTION_JSON_FIELD)) {
			obj.setSection(json.optString(SECTION_JSON_FIELD));
		}

		if (!json.isNull(TYPE_JSON_FIELD)) {
			obj.setType(json.optString(TYPE_JSON_FIELD));
		}

		if (!json.isNull(SCORE_JSON_FIELD)) {
			obj.setScore(json.optString(SCORE_JSON_FIELD));
		}

		return obj;
	}

}
