/*
 * Reads a blog category from an entry whose nested category object holds the title and, usually,
 * the id. Null input gives null, and a missing category object gives an empty BlogCategory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogCategory;

import org.json.JSONObject;

public class BlogCategoryFactory implements ModelFactory<BlogCategory> {

  private static final String BLOGCATEGORYID_JSON_FIELD = "blogcategoryid";

  private static final String CATEGORY_JSON_FIELD = "category";

  private static final String TITLE_JSON_FIELD = "title";

  private static BlogCategoryFactory factory = new BlogCategoryFactory();

  public static BlogCategoryFactory getFactory() {
    return factory;
  }

  @Override
  public BlogCategory create(final JSONObject jsonObject) {
    BlogCategory blogCategory = null;

    if (jsonObject != null) {
      blogCategory = new BlogCategory();

      if (!jsonObject.isNull(CATEGORY_JSON_FIELD)) {
        final JSONObject categoryJSONObject = jsonObject.optJSONObject(CATEGORY_JSON_FIELD);
        if (categoryJSONObject != null) {
          if (!categoryJSONObject.isNull(BLOGCATEGORYID_JSON_FIELD)) {
            blogCategory.setBlogcategoryid(categoryJSONObject.optString(BLOGCATEGORYID_JSON_FIELD));
          } else if (!jsonObject.isNull(BLOGCATEGORYID_JSON_FIELD)) {
            blogCategory.setBlogcategoryid(jsonObject.optString(BLOGCATEGORYID_JSON_FIELD));
          }

          if (!categoryJSONObject.isNull(TITLE_JSON_FIELD)) {
            blogCategory.setTitle(categoryJSONObject.optString(TITLE_JSON_FIELD));
          }
        }
      }
    }

    return blogCategory;
  }

}
