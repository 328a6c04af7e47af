/*
 * Builds a BlogBlogResponse from a single-blog response. The response.content object goes to
 * BlogFactory for the blog itself, its blogheader goes to BlogHeaderFactory, and its responsebits
 * list becomes comments through CommentFactory. The top-level show object is copied into content
 * first, because BlogFactory reads permissions only from the object it is given. Missing or
 * non-object sections leave the matching fields unset, and null input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogBlogResponseFactory implements ModelFactory<BlogBlogResponse> {

  private static final String BLOGHEADER_JSON_FIELD = "blogheader";

  private static final String BLOGINFO_JSON_FIELD = "bloginfo";

  private static final String COMMENTS_JSON_FIELD = "responsebits";

  private static final String CONTENT_JSON_FIELD = "content";

  private static final String RESPONSE_JSON_FIELD = "response";

  private static final String SHOW_JSON_FIELD = "show";

  private static final String USERID_JSON_FIELD = "userid";

  private static BlogBlogResponseFactory factory = new BlogBlogResponseFactory();

  public static BlogBlogResponseFactory getFactory() {
    return factory;
  }

  @Override
  public BlogBlogResponse create(final JSONObject jsonObject) {
    BlogBlogResponse blogBlogResponse = null;
    // Stays null when the top level has no show key or its value is not an object.
    JSONObject show = null;

    if (jsonObject != null) {
      blogBlogResponse = new BlogBlogResponse();

      if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
        show = jsonObject.optJSONObject(SHOW_JSON_FIELD);
      }

      if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
        final JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (responseJSONObject != null) {
          if (!responseJSONObject.isNull(CONTENT_JSON_FIELD)) {
            final JSONObject contentJSONObject = responseJSONObject.optJSONObject(CONTENT_JSON_FIELD);
            if (contentJSONObject != null) {

              // inject the top-level 'show' section into the blog json so the blog
              // factory can read the comment/edit permissions from it
              try {
                // This writes into the caller's JSON tree. It must run before BlogFactory.create
                // below, or the blog's canPostcomment and canEdit stay unset.
                contentJSONObject.put(SHOW_JSON_FIELD, show);
              } catch (JSONException e) {
              }

              blogBlogResponse.setBlog(BlogFactory.getFactory().create(contentJSONObject));

              if (!contentJSONObject.isNull(BLOGHEADER_JSON_FIELD)) {
                final BlogHeader blogHeader = BlogHeaderFactory.getFactory().create(
                    contentJSONObject.optJSONObject(BLOGHEADER_JSON_FIELD));

                blogBlogResponse.setBlogHeader(blogHeader);

                // The header's userid falls back to bloginfo.userid only when the blogheader
                // itself had none, so a userid already in the header is never overwritten.
                if (blogHeader != null && blogHeader.getUserid() == null && !contentJSONObject.isNull(BLOGINFO_JSON_FIELD)) {
                  final JSONObject bloginfoJSONObject = contentJSONObject.optJSONObject(BLOGINFO_JSON_FIELD);
                  if (bloginfoJSONObject != null && !bloginfoJSONObject.isNull(USERID_JSON_FIELD)) {
                    blogHeader.setUserid(bloginfoJSONObject.optString(USERID_JSON_FIELD));
                  }
                }

              }

              if (!contentJSONObject.isNull(COMMENTS_JSON_FIELD)) {
                // The raw responsebits value is passed through opt, so JsonUtil.optModelObjectList
                // handles its shape and CommentFactory builds each comment.
                blogBlogResponse.setComments(JsonUtil.optModelObjectList(contentJSONObject.opt(COMMENTS_JSON_FIELD),
                    CommentFactory.getFactory()));
              }
            }

          }

        }
      }

    }

    return blogBlogResponse;
  }

}
