/*
 * Turns one search-result JSON object into a BasicContentItem, and returns null only for null
 * input. The author fields come first, from the first of the userinfo, blogposter or article
 * objects that is present. Then at most one of the thread, blog or article branches fills the id,
 * time, title and counts, and tags the item with type 1, 2 or 3. Each branch falls back to its own
 * postusername when the author pass left the username empty. The shared instance from getFactory
 * holds only constants, so every call works on fresh locals.
 */
package com.ixvetec.model.factories;

import android.text.TextUtils;

import com.ixvetec.model.beans.BasicContentItem;

import org.json.JSONObject;

/**
 * basic content item factory from the response from a search.
 */
public class BasicContentItemFromSearchFactory implements ModelFactory<BasicContentItem> {

  /**
   * Key inside the avatar object whose value is taken as the avatar url.
   */
  private static final String AVATARURL_JSON_FIELD = "0";

  private static final String AVATAR_JSON_FIELD = "avatar";

  private static final String BLOGID_JSON_FIELD = "blogid";

  private static final String BLOGPOSTER_JSON_FIELD = "blogposter";

  private static final String BLOGTITLE_JSON_FIELD = "blogtitle";

  private static final String COMMENTS_TOTAL_JSON_FIELD = "comments_total";

  private static final String LASTPOSTTIME_JSON_FIELD = "lastposttime";

  private static final String NEW_JSON_FIELD = "new";

  /**
   * NEW_JSON_FIELD names the status key, while this value is the string that marks the item as new
   * outright.
   */
  private static final String NEW_TRUE_PARAM = "new";

  private static final String NODEID_JSON_FIELD = "nodeid";

  private static final String POSTUSERNAME_JSON_FIELD = "postusername";

  private static final String PUBLISHTIME_JSON_FIELD = "publishtime";

  private static final String REPLYCOUNT_JSON_FIELD = "replycount";

  private static final String STATUS_JSON_FIELD = "status";

  private static final String THREADID_JSON_FIELD = "threadid";

  private static final String THREADTITLE_JSON_FIELD = "threadtitle";

  private static final String TITLE_JSON_FIELD = "title";

  private static final String TYPE_ARTICLE_VALUE = "article";

  private static final String TYPE_BLOG_VALUE = "blog";

  private static final String TYPE_THREAD_VALUE = "thread";

  private static final String USERID_JSON_FIELD = "userid";

  private static final String USERINFO_JSON_FIELD = "userinfo";

  private static final String USERNAME_JSON_FIELD = "username";

  private static final String VIEWS_JSON_FIELD = "views";

  /**
   * Shared instance handed out by getFactory; create keeps all its working data in locals, so one
   * object serves every caller.
   */
  private static BasicContentItemFromSearchFactory factory = new BasicContentItemFromSearchFactory();

  public static BasicContentItemFromSearchFactory getFactory() {
    return factory;
  }

  @Override
  public BasicContentItem create(final JSONObject jsonObject) {
    BasicContentItem item = null;

    if (jsonObject != null) {
      item = new BasicContentItem();

      // An avatar value that is missing or is not an object is skipped, and the avatar url stays
      // unset.
      final JSONObject avatar_json = jsonObject.optJSONObject(AVATAR_JSON_FIELD);
      if (avatar_json != null) {
        item.setAvatarurl(avatar_json.optString(AVATARURL_JSON_FIELD));
      }

      // Author lookup tries userinfo, then blogposter, then article, and the first one that is a
      // JSON object supplies userid and username. The branches below may still replace a username
      // that came out empty.
      JSONObject userinfo_json = jsonObject.optJSONObject(USERINFO_JSON_FIELD);
      if (userinfo_json == null) {
        userinfo_json = jsonObject.optJSONObject(BLOGPOSTER_JSON_FIELD);
      }
      if (userinfo_json == null) {
        userinfo_json = jsonObject.optJSONObject(TYPE_ARTICLE_VALUE);
      }
      if (userinfo_json != null) {
        item.setUserid(userinfo_json.optString(USERID_JSON_FIELD));
        item.setUsername(userinfo_json.optString(USERNAME_JSON_FIELD));
      }

      // Branches are checked in the order thread, blog, article, so an object with both thread and
      // blog keys is read as a thread. A non-null thread value that is not an object still takes
      // this branch, so the item keeps only its author and avatar data.
      if (!jsonObject.isNull(TYPE_THREAD_VALUE)) {
        final JSONObject thread_json = jsonObject.optJSONObject(TYPE_THREAD_VALUE);

        if (thread_json != null) {
          item.setType(1);
          item.setId(thread_json.optString(THREADID_JSON_FIELD));
          item.setTime(JsonUtil.optDate(thread_json.optLong(LASTPOSTTIME_JSON_FIELD)));
          item.setReplycount(thread_json.optInt(REPLYCOUNT_JSON_FIELD));
          item.setTitle(thread_json.optString(THREADTITLE_JSON_FIELD));
          // The view count comes from the outer search object, not from the thread object.
          item.setViewcount(jsonObject.optInt(VIEWS_JSON_FIELD));

          final JSONObject thread_status_json = thread_json.optJSONObject(STATUS_JSON_FIELD);
          if (thread_status_json != null && !thread_status_json.isNull(NEW_JSON_FIELD)) {
            // A status value equal to the string new marks the item new directly; any other value
            // is passed to JsonUtil.optBoolean for the same key.
            item.setNew(thread_status_json.optString(NEW_JSON_FIELD).equals(NEW_TRUE_PARAM) ? true : JsonUtil
                .optBoolean(thread_status_json, NEW_JSON_FIELD));
          }

          // The thread's postusername is used only when none of the author objects gave a
          // non-empty username.
          if (TextUtils.isEmpty(item.getUsername()) && thread_json.optString(POSTUSERNAME_JSON_FIELD) != null) {
            item.setUsername(thread_json.optString(POSTUSERNAME_JSON_FIELD));
          }
        }
      } else if (!jsonObject.isNull(TYPE_BLOG_VALUE)) {
        final JSONObject blog_json = jsonObject.optJSONObject(TYPE_BLOG_VALUE);

        if (blog_json != null) {
          // Blogs use comments_total as their reply count and carry no view count.
          item.setType(2);
          item.setId(blog_json.optString(BLOGID_JSON_FIELD));
          item.setTime(JsonUtil.optDate(blog_json.optLong(LASTPOSTTIME_JSON_FIELD)));
          item.setTitle(blog_json.optString(BLOGTITLE_JSON_FIELD));
          item.setReplycount(blog_json.optInt(COMMENTS_TOTAL_JSON_FIELD));

          if (TextUtils.isEmpty(item.getUsername()) && blog_json.optString(POSTUSERNAME_JSON_FIELD) != null) {
            item.setUsername(blog_json.optString(POSTUSERNAME_JSON_FIELD));
          }
        }
      } else if (!jsonObject.isNull(TYPE_ARTICLE_VALUE)) {
        final JSONObject article_json = jsonObject.optJSONObject(TYPE_ARTICLE_VALUE);

        if (article_json != null) {
          item.setType(3);
          item.setId(article_json.optString(NODEID_JSON_FIELD));
          // For articles only the id comes from the article object; the publish time, title and
          // reply count are read from the outer search object.
          item.setTime(JsonUtil.optDate(jsonObject.optLong(PUBLISHTIME_JSON_FIELD)));
          item.setTitle(jsonObject.optString(TITLE_JSON_FIELD));
          item.setReplycount(jsonObject.optInt(REPLYCOUNT_JSON_FIELD));

          if (TextUtils.isEmpty(item.getUsername()) && article_json.optString(POSTUSERNAME_JSON_FIELD) != null) {
            item.setUsername(article_json.optString(POSTUSERNAME_JSON_FIELD));
          }
        }
      }

    }

    return item;
  }

}
