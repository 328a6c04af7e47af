/*
 * Maps a blog header object onto a BlogHeader, copying description, title and userid each only
 * when present and not JSON null; null input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogHeader;

import org.json.JSONObject;

public class BlogHeaderFactory implements ModelFactory<BlogHeader> {

  private static final String DESCRIPTION_JSON_FIELD = "description";

  private static final String TITLE_JSON_FIELD = "title";

  private static final String USERID_JSON_FIELD = "userid";

  private static BlogHeaderFactory factory = new BlogHeaderFactory();

  public static BlogHeaderFactory getFactory() {
    return factory;
  }

  @Override
  public BlogHeader create(final JSONObject jsonObject) {
    BlogHeader blogHeader = null;

    if (jsonObject != null) {
      blogHeader = new BlogHeader();

      if (!jsonObject.isNull(DESCRIPTION_JSON_FIELD)) {
        blogHeader.setDescription(jsonObject.optString(DESCRIPTION_JSON_FIELD));
      }

      if (!jsonObject.isNull(TITLE_JSON_FIELD)) {
        blogHeader.setTitle(jsonObject.optString(TITLE_JSON_FIELD));
      }

      // An absent userid stays unset, so BlogBlogResponseFactory can fill it from bloginfo
      // afterwards.
      if (!jsonObject.isNull(USERID_JSON_FIELD)) {
        blogHeader.setUserid(jsonObject.optString(USERID_JSON_FIELD));
      }

    }

    return blogHeader;
  }

}
