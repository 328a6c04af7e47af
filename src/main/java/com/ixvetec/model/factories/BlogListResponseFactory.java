/*
 * Builds a BlogListResponse from a blog listing. response.content yields the blog header, filled
 * in with the user's name and avatar from userinfo, plus the blogbits and featured_blogbits lists
 * through BlogFactory. The category list comes from the doubly nested
 * response.sidebar.sidebar.categorybits through BlogCategoryFactory. The top-level show flags
 * decide whether the user may create content. Each section is read on its own, so the sidebar and
 * show flags are still read when content is missing.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.model.beans.BlogListResponse;

import org.json.JSONObject;

public class BlogListResponseFactory implements ModelFactory<BlogListResponse> {

  private static final String AVATARURL_JSON_FIELD = "avatarurl";

  private static final String BLOGBITS_JSON_FIELD = "blogbits";

  private static final String BLOGHEADER_JSON_FIELD = "blogheader";

  private static final String CATEGORYBITS_JSON_FIELD = "categorybits";

  private static final String CONTENT_JSON_FIELD = "content";

  private static final String FEATUREDBLOGBITS_JSON_FIELD = "featured_blogbits";

  private static final String POSTBLOG_JSON_FIELD = "postblog";

  private static final String POSTUSERBLOG_JSON_FIELD = "postuserblog";

  private static final String RESPONSE_JSON_FIELD = "response";

  private static final String SHOW_JSON_FIELD = "show";

  private static final String SIDEBAR_JSON_FIELD = "sidebar";

  private static final String USERINFO_JSON_FIELD = "userinfo";

  private static final String USERNAME_JSON_FIELD = "username";

  private static BlogListResponseFactory factory = new BlogListResponseFactory();

  public static BlogListResponseFactory getFactory() {
    return factory;
  }

  @Override
  public BlogListResponse create(final JSONObject jsonObject) {
    BlogListResponse blogListResponse = null;

    if (jsonObject != null) {
      blogListResponse = new BlogListResponse();

      if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
        final JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (responseJSONObject != null) {
          if (!responseJSONObject.isNull(CONTENT_JSON_FIELD)) {
            final JSONObject contentJSONObject = responseJSONObject.optJSONObject(CONTENT_JSON_FIELD);
            if (contentJSONObject != null) {
              if (!contentJSONObject.isNull(BLOGHEADER_JSON_FIELD)) {
                // A blogheader value that is not an object makes optJSONObject return null, so
                // BlogHeaderFactory returns null and a null header is stored.
                final BlogHeader blogHeader = BlogHeaderFactory.getFactory().create(
                    contentJSONObject.optJSONObject(BLOGHEADER_JSON_FIELD));

                // username and avatarurl from userinfo are set on the header only after it is
                // built, since BlogHeaderFactory itself never fills them.
                if (blogHeader != null && !contentJSONObject.isNull(USERINFO_JSON_FIELD)) {
                  final JSONObject userinfoJSONObject = contentJSONObject.optJSONObject(USERINFO_JSON_FIELD);
                  if (userinfoJSONObject != null) {
                    if (!userinfoJSONObject.isNull(USERNAME_JSON_FIELD)) {
                      blogHeader.setUsername(userinfoJSONObject.optString(USERNAME_JSON_FIELD));
                    }
                    if (!userinfoJSONObject.isNull(AVATARURL_JSON_FIELD)) {
                      blogHeader.setAvatarurl(userinfoJSONObject.optString(AVATARURL_JSON_FIELD));
                    }
                  }
                }

                blogListResponse.setBlogHeader(blogHeader);
              }

              if (!contentJSONObject.isNull(BLOGBITS_JSON_FIELD)) {
                // Regular and featured posts both go through BlogFactory, so both lists accept the
                // blog and thread entry shapes.
                blogListResponse.setBlogbits(JsonUtil.optModelObjectList(contentJSONObject.opt(BLOGBITS_JSON_FIELD),
                    BlogFactory.getFactory()));
              }
              if (!contentJSONObject.isNull(FEATUREDBLOGBITS_JSON_FIELD)) {
                blogListResponse.setFeaturedBlogbits(JsonUtil.optModelObjectList(
                    contentJSONObject.opt(FEATUREDBLOGBITS_JSON_FIELD), BlogFactory.getFactory()));
              }
            }
          }

          if (!responseJSONObject.isNull(SIDEBAR_JSON_FIELD)) {
            final JSONObject sidebarJSONObject = responseJSONObject.optJSONObject(SIDEBAR_JSON_FIELD);
            // The category bits sit one sidebar level below the outer sidebar key, and both levels
            // must be objects for the list to be read.
            if (sidebarJSONObject != null && !sidebarJSONObject.isNull(SIDEBAR_JSON_FIELD)) {
              final JSONObject innerSidebarJSONObject = sidebarJSONObject.optJSONObject(SIDEBAR_JSON_FIELD);
              if (innerSidebarJSONObject != null && !innerSidebarJSONObject.isNull(CATEGORYBITS_JSON_FIELD)) {
                blogListResponse.setCategorybits(JsonUtil.optModelObjectList(
                    innerSidebarJSONObject.opt(CATEGORYBITS_JSON_FIELD), BlogCategoryFactory.getFactory()));
              }
            }
          }
        }
      }

      if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
        final JSONObject showJSONObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);
        if (showJSONObject != null) {
          // postblog alone sets the flag here, and postuserblog below may overwrite it with the OR
          // of both flags.
          if (!showJSONObject.isNull(POSTBLOG_JSON_FIELD)) {
            blogListResponse.setCanUserCreateContent(JsonUtil.optBoolean(showJSONObject, POSTBLOG_JSON_FIELD));
          }
          if (!showJSONObject.isNull(POSTUSERBLOG_JSON_FIELD)) {
            // The second write ORs the two flags, so a true postblog is never lost. For example,
            // postblog true with postuserblog false stays true, and postblog false with
            // postuserblog true becomes true. The stored value is false only when postuserblog is
            // false and postblog is false or absent.
            blogListResponse.setCanUserCreateContent(JsonUtil.optBoolean(showJSONObject, POSTUSERBLOG_JSON_FIELD)
                || (!showJSONObject.isNull(POSTBLOG_JSON_FIELD) && JsonUtil.optBoolean(showJSONObject, POSTBLOG_JSON_FIELD)));
          }
        }
      }

    }

    return blogListResponse;
  }

}
