/*
 * Builds a Blog from either of two JSON shapes: a blog object with full post fields, or a thread
 * object whose parsed Thread is mapped onto the same Blog fields. When both keys are present, the
 * blog object wins. After that shape-specific pass, the outer status.type and show permissions are
 * read the same way for both shapes, so callers such as BlogBlogResponseFactory can inject a show
 * object before calling create. Null input gives null, and an object with neither blog nor thread
 * still yields a Blog with only status and permissions.
 */
package com.ixvetec.model.factories;

import android.util.Log;

import com.ixvetec.model.beans.Blog;
import com.ixvetec.util.StringUtils;

import org.json.JSONObject;

public class BlogFactory implements ModelFactory<Blog> {

  private static final String TAG = BlogFactory.class.getSimpleName();

  private static final String AVATARURL_JSON_FIELD = "avatarurl";

  private static final String AVATAR_JSON_FIELD = "avatar";

  private static final String BLOGID_JSON_FIELD = "blogid";

  private static final String BLOGPOSTER_JSON_FIELD = "blogposter";

  private static final String BLOGTITLE_JSON_FIELD = "blogtitle";

  private static final String BLOG_JSON_FIELD = "blog";

  private static final String CANEDIT_JSON_FIELD = "edit";

  private static final String CANPOSTCOMMENT_JSON_FIELD = "postcomment";

  private static final String COMMENTS_TOTAL_JSON_FIELD = "comments_total";

  private static final String COMMENTS_VISIBLE_JSON_FIELD = "comments_visible";

  private static final String IMAGEATTACHMENTS_JSON_FIELD = "imageattachments";

  private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";

  private static final String MESSAGE_JSON_FIELD = "message";

  private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";

  private static final String OTHERATTACHMENTS_JSON_FIELD = "otherattachments";

  private static final String POSTEDBY_USERNAME_JSON_FIELD = "postedby_username";

  private static final String PREVIEWTEXT_JSON_FIELD = "previewtext";

  private static final String PROFILEPICURL_JSON_FIELD = "profilepicurl";

  private static final String RATINGNUM_JSON_FIELD = "ratingnum";

  private static final String SHOW_JSON_FIELD = "show";

  private static final String STATUS_JSON_FIELD = "status";

  private static final String THREAD_JSON_FIELD = "thread";

  private static final String THUMBNAILATTACHMENTS_JSON_FIELD = "thumbnailattachments";

  private static final String TIME_JSON_FIELD = "time";

  private static final String TITLE_JSON_FIELD = "title";

  private static final String TYPE_JSON_FIELD = "type";

  private static final String USERNAME_JSON_FIELD = "username";

  private static final String ZERO_JSON_FIELD = "0";

  /**
   * Shared instance returned by getFactory and used by the list and single-blog response
   * factories; create keeps everything in locals.
   */
  private static BlogFactory factory = new BlogFactory();

  public static BlogFactory getFactory() {
    return factory;
  }

  @Override
  public Blog create(final JSONObject jsonObject) {
    Blog blog = null;

    if (jsonObject != null) {
      blog = new Blog();

      // A non-null blog value that is not an object still takes this branch, so the thread shape
      // is never tried and the Blog gets only status and permissions.
      if (!jsonObject.isNull(BLOG_JSON_FIELD)) {
        final JSONObject blogJSONObject = jsonObject.optJSONObject(BLOG_JSON_FIELD);
        if (blogJSONObject != null) {

          // fall back to the top-level avatar when the blog has no avatar url
          if (!blogJSONObject.isNull(AVATARURL_JSON_FIELD)) {
            blog.setAvatarurl(blogJSONObject.optString(AVATARURL_JSON_FIELD));
          } else {
            addExtraAvatarurl(blog, jsonObject);
          }
          if (!blogJSONObject.isNull(BLOGID_JSON_FIELD)) {
            blog.setBlogid(blogJSONObject.optString(BLOGID_JSON_FIELD));
          }
          if (!blogJSONObject.isNull(BLOGTITLE_JSON_FIELD)) {
            blog.setBlogtitle(blogJSONObject.optString(BLOGTITLE_JSON_FIELD));
          }
          // comments_visible is preferred over comments_total when both are given; for example,
          // comments_visible 3 and comments_total 5 give a count of 3.
          if (!blogJSONObject.isNull(COMMENTS_VISIBLE_JSON_FIELD)) {
            blog.setCommentsTotal(blogJSONObject.optInt(COMMENTS_VISIBLE_JSON_FIELD));
          } else if (!blogJSONObject.isNull(COMMENTS_TOTAL_JSON_FIELD)) {
            blog.setCommentsTotal(blogJSONObject.optInt(COMMENTS_TOTAL_JSON_FIELD));
          }
          // The full message is preferred, and previewtext fills the same field only when message
          // is absent or JSON null.
          if (!blogJSONObject.isNull(MESSAGE_JSON_FIELD)) {
            blog.setMessage(blogJSONObject.optString(MESSAGE_JSON_FIELD));
          } else if (!blogJSONObject.isNull(PREVIEWTEXT_JSON_FIELD)) {
            blog.setMessage(blogJSONObject.optString(PREVIEWTEXT_JSON_FIELD));
          }
          if (!blogJSONObject.isNull(MESSAGE_PLAIN_JSON_FIELD)) {
            blog.setMessage_plain(blogJSONObject.optString(MESSAGE_PLAIN_JSON_FIELD));
          }
          if (!blogJSONObject.isNull(MESSAGE_BBCODE_JSON_FIELD)) {
            blog.setMessage_bbcode(blogJSONObject.optString(MESSAGE_BBCODE_JSON_FIELD));
          }
          // The poster name falls back to the username of the outer blogposter object, which sits
          // beside the blog object rather than inside it.
          if (!blogJSONObject.isNull(POSTEDBY_USERNAME_JSON_FIELD)) {
            blog.setPostedby_username(blogJSONObject.optString(POSTEDBY_USERNAME_JSON_FIELD));
          } else if (!jsonObject.isNull(BLOGPOSTER_JSON_FIELD)) {
            final JSONObject blogPosterJSONObject = jsonObject.optJSONObject(BLOGPOSTER_JSON_FIELD);
            if (blogPosterJSONObject != null && !blogPosterJSONObject.isNull(USERNAME_JSON_FIELD)) {
              blog.setPostedby_username(blogPosterJSONObject.optString(USERNAME_JSON_FIELD));
            }
          }
          if (!blogJSONObject.isNull(PROFILEPICURL_JSON_FIELD)) {
            blog.setProfilepicurl(blogJSONObject.optString(PROFILEPICURL_JSON_FIELD));
          }
          if (!blogJSONObject.isNull(RATINGNUM_JSON_FIELD)) {
            blog.setRatingnum(blogJSONObject.optString(RATINGNUM_JSON_FIELD));
          }
          // time is read as a long and converted through JsonUtil.optDate; a missing time leaves
          // postDate unset rather than filling a default.
          if (!blogJSONObject.isNull(TIME_JSON_FIELD)) {
            blog.setPostDate(JsonUtil.optDate(blogJSONObject.optLong(TIME_JSON_FIELD)));
          }
          if (!blogJSONObject.isNull(TITLE_JSON_FIELD)) {
            blog.setTitle(blogJSONObject.optString(TITLE_JSON_FIELD));
          }
          // The thumbnail, image and other attachment lists are each parsed on their own with
          // AttachmentFactory, so a missing list does not affect the others.
          if (!blogJSONObject.isNull(THUMBNAILATTACHMENTS_JSON_FIELD)) {
            blog.setThumbnailattachments(JsonUtil.optModelObjectList(
                blogJSONObject.opt(THUMBNAILATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
          }
          if (!blogJSONObject.isNull(IMAGEATTACHMENTS_JSON_FIELD)) {
            blog.setImageattachments(JsonUtil.optModelObjectList(blogJSONObject.opt(IMAGEATTACHMENTS_JSON_FIELD),
                AttachmentFactory.getFactory()));
          }
          if (!blogJSONObject.isNull(OTHERATTACHMENTS_JSON_FIELD)) {
            blog.setOtherattachments(JsonUtil.optModelObjectList(blogJSONObject.opt(OTHERATTACHMENTS_JSON_FIELD),
                AttachmentFactory.getFactory()));
          }
        }
      } else if (!jsonObject.isNull(THREAD_JSON_FIELD)) {
        final JSONObject threadJSONObject = jsonObject.optJSONObject(THREAD_JSON_FIELD);
        if (threadJSONObject != null) {
          // The parsed thread's title, preview, poster, last post time, reply count and id fill
          // the blog's title, plain message, poster, date, comment total and blogid.
          final com.ixvetec.model.beans.Thread thread = new ThreadFactory().create(threadJSONObject);

          blog.setTitle(thread.getThreadtitle());
          blog.setMessage_plain(thread.getPreview());
          blog.setPostedby_username(thread.getPostusername());
          blog.setPostDate(JsonUtil.optDate(thread.getLastposttime()));
          blog.setCommentsTotal(thread.getReplycount());
          blog.setBlogid(thread.getThreadid());
        }

        // use the top-level avatar when none has been set yet
        if (StringUtils.isEmpty(blog.getAvatarurl()) && !jsonObject.isNull(AVATAR_JSON_FIELD)) {
          final JSONObject avatarJSONObject = jsonObject.optJSONObject(AVATAR_JSON_FIELD);
          if (avatarJSONObject != null) {
            // The url sits under key 0 of the avatar object, the same key addExtraAvatarurl reads
            // for the blog shape.
            final String avatarUrl = avatarJSONObject.optString(ZERO_JSON_FIELD);
            if (avatarUrl != null) {
              blog.setAvatarurl(avatarUrl);
            }
          }
        }
      }

      // Status and permissions are read from the outer object for both shapes, after the
      // shape-specific fields.
      if (!jsonObject.isNull(STATUS_JSON_FIELD)) {
        final JSONObject statusJSONObject = jsonObject.optJSONObject(STATUS_JSON_FIELD);
        if (statusJSONObject != null && !statusJSONObject.isNull(TYPE_JSON_FIELD)) {
          Log.d(TAG, "setting status");
          blog.setStatus(statusJSONObject.optString(TYPE_JSON_FIELD));
        }
      }

      if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
        final JSONObject showJSONObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);
        if (showJSONObject != null) {
          // Each permission is set only when its key is present and not JSON null, so an absent
          // key leaves the Blog's value as it was.
          if (!showJSONObject.isNull(CANPOSTCOMMENT_JSON_FIELD)) {
            blog.setCanPostcomment(JsonUtil.optBoolean(showJSONObject, CANPOSTCOMMENT_JSON_FIELD));
          }

          if (!showJSONObject.isNull(CANEDIT_JSON_FIELD)) {
            blog.setCanEdit(JsonUtil.optBoolean(showJSONObject, CANEDIT_JSON_FIELD));
          }
        }
      }
    }

    return blog;
  }

  /**
   * Copies the url under key 0 of the outer avatar object into the blog. It does nothing when
   * avatar is missing, is not an object, or has no non-null 0 entry. It needs a non-null
   * jsonObject, which create guarantees.
   */
  public void addExtraAvatarurl(final Blog blog, final JSONObject jsonObject) {
    if (!jsonObject.isNull(AVATAR_JSON_FIELD)) {
      final JSONObject avatarJSONObject = jsonObject.optJSONObject(AVATAR_JSON_FIELD);
      if (avatarJSONObject != null && !avatarJSONObject.isNull(ZERO_JSON_FIELD)) {
        blog.setAvatarurl(avatarJSONObject.optString(ZERO_JSON_FIELD));
      }
    }
  }

}
