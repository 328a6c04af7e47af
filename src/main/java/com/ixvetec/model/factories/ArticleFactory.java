/*
 * Maps one article-like content node to an Article, built as an ArticlePublishOptions, which the
 * return type shows to be an Article subtype. For most properties create prefers one key and falls
 * back to another: avatarurl then avatar."0", node then article.nodeid, comment_count then
 * replycount, authorid then userid, authorname then username, and previewtext then pagetext. The
 * publish date tries publishdate, then publishtime, then a local date and time pair. Attachment
 * and category lists are delegated through JsonUtil to AttachmentFactory and CmsCategoryFactory,
 * and addExtraAvatarurl handles the nested avatar form.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsSection;

import org.json.JSONObject;

public class ArticleFactory implements ModelFactory
  <Article> {

    private static final String TAG = ArticleFactory.class.getSimpleName();

    private static final String ARTICLE_JSON_FIELD = "article";
    private static final String NODEID_JSON_FIELD = "nodeid";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String AVATAR_JSON_FIELD = "avatar";
    private static final String ZERO_JSON_FIELD = "0";
    private static final String NODE_JSON_FIELD = "node";
    private static final String REPLY_COUNT_JSON_FIELD = "replycount";
    private static final String COMMENT_TOTAL_JSON_FIELD = "comment_count";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String AUTHORID_JSON_FIELD = "authorid";
    private static final String AUTHORNAME_JSON_FIELD = "authorname";
    private static final String CAN_EDIT_FIELD = "can_edit";
    private static final String PREVIEWIMAGE_JSON_FIELD = "previewimage";
    private static final String PREVIEWTEXT_JSON_FIELD = "previewtext";
    private static final String SHOWPUBLISHDATE_JSON_FIELD = "showpublishdate";
    private static final String IMAGEATTACHMENTS_JSON_FIELD = "imageattachments";
    private static final String THUMBNAILATTACHMENTS_JSON_FIELD = "thumbnailattachments";
    private static final String OTHERATTACHMENTS_JSON_FIELD = "otherattachments";
    private static final String PUBLISHDATE_JSON_FIELD = "publishdate";
    private static final String PUBLISHTIME_JSON_FIELD = "publishtime";
    private static final String PUBLISHDATELOCAL_JSON_FIELD = "publishdatelocal";
    private static final String PUBLISHTIMELOCAL_JSON_FIELD = "publishtimelocal";
    private static final String SETPUBLISH_JSON_FIELD = "setpublish";
    private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
    private static final String PAGETEXT_JSON_FIELD = "pagetext";
    private static final String PARENT_ID_JSON_FIELD = "parentid";
    private static final String PARENT_TITLE_JSON_FIELD = "parenttitle";
    private static final String CATEGORIES_JSON_FIELD = "categories";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";

    /**
     * Single shared instance returned by getFactory. The class holds only static fields, so one
     * instance serves every caller.
     */
    private static ArticleFactory factory = new ArticleFactory();

    public static ArticleFactory getFactory(){
        return factory;
    }

    @Override
    public Article create(JSONObject jsonObject) {

        // Stays null for a null input, so create returns null rather than an empty article.
        ArticlePublishOptions ft = null;

        if(jsonObject != null){

            ft = new ArticlePublishOptions();

            // When avatarurl is absent or JSON null, the nested avatar object is tried instead. If
            // neither is present, the avatar URL is never set.
            if(!jsonObject.isNull(AVATARURL_JSON_FIELD)){
                ft.setAvatarurl(jsonObject.optString(AVATARURL_JSON_FIELD));
            }else{
              addExtraAvatarurl(ft, jsonObject);
            }

            // The top-level node key wins, and article.nodeid is consulted only when node is
            // missing. optString turns a numeric id such as 42 into "42".
            if(!jsonObject.isNull(NODE_JSON_FIELD)) {
                ft.setNodeId(jsonObject.optString(NODE_JSON_FIELD));
            } else if(!jsonObject.isNull(ARTICLE_JSON_FIELD)) {
                JSONObject article_json = jsonObject.optJSONObject(
                  ARTICLE_JSON_FIELD);
                if(article_json != null) {
                    if(!article_json.isNull(NODEID_JSON_FIELD)) {
                        ft.setNodeId(article_json.optString(NODEID_JSON_FIELD));
                    }
                }
            }

            // comment_count takes precedence: with {"comment_count": 5, "replycount": 9} the total
            // is 5. replycount is used only when comment_count is absent or null.
            if(!jsonObject.isNull(COMMENT_TOTAL_JSON_FIELD)) {
                ft.setCommentsTotal(jsonObject.optInt(COMMENT_TOTAL_JSON_FIELD));
            } else if(!jsonObject.isNull(REPLY_COUNT_JSON_FIELD)) {
                ft.setCommentsTotal(jsonObject.optInt(REPLY_COUNT_JSON_FIELD));
            }

            if(!jsonObject.isNull(TITLE_JSON_FIELD)){
                ft.setTitle(jsonObject.optString(TITLE_JSON_FIELD));
            }

            if(!jsonObject.isNull(AUTHORID_JSON_FIELD)){
                ft.setAuthorid(jsonObject.optString(AUTHORID_JSON_FIELD));
            } else if(!jsonObject.isNull(USERID_JSON_FIELD)){
                ft.setAuthorid(jsonObject.optString(USERID_JSON_FIELD));
            }

            if(!jsonObject.isNull(AUTHORNAME_JSON_FIELD)) {
                ft.setAuthorname(jsonObject.optString(AUTHORNAME_JSON_FIELD));
            } else if(!jsonObject.isNull(USERNAME_JSON_FIELD)){
                ft.setAuthorname(jsonObject.optString(USERNAME_JSON_FIELD));
            }

            // The default passed to optBoolean matters only when the key is present but not
            // readable as a boolean, since an absent key never reaches this call. Here that
            // default is false, while showpublishdate and setpublish below default to true.
            if(!jsonObject.isNull(CAN_EDIT_FIELD)){
                ft.setCanEdit(JsonUtil.optBoolean(jsonObject, CAN_EDIT_FIELD, false));
            }

            if(!jsonObject.isNull(PREVIEWIMAGE_JSON_FIELD)){
                ft.setPreviewimage(jsonObject.optString(PREVIEWIMAGE_JSON_FIELD));
            }

            if(!jsonObject.isNull(MESSAGE_BBCODE_JSON_FIELD)){
                ft.setMessage_bbcode(jsonObject.optString(MESSAGE_BBCODE_JSON_FIELD));
            }

            if(!jsonObject.isNull(SHOWPUBLISHDATE_JSON_FIELD)){
                ft.setShowPublishDate(JsonUtil.optBoolean(jsonObject, SHOWPUBLISHDATE_JSON_FIELD, true));
            }

            // The message comes from previewtext when present and falls back to pagetext, so a
            // node carrying both keeps previewtext.
            if(!jsonObject.isNull(PREVIEWTEXT_JSON_FIELD)) {
                ft.setMessage(jsonObject.optString(PREVIEWTEXT_JSON_FIELD));
            } else if(!jsonObject.isNull(PAGETEXT_JSON_FIELD)) {
                ft.setMessage(jsonObject.optString(PAGETEXT_JSON_FIELD));
            }

            // Date sources are tried in order. First publishdate, then publishtime, each handed to
            // JsonUtil.optDate as a long. Last comes the publishdatelocal and publishtimelocal
            // pair, used only when both keys are present.
            if(!jsonObject.isNull(PUBLISHDATE_JSON_FIELD)) {
                ft.setPublishDate(JsonUtil.optDate(jsonObject.optLong(
                  PUBLISHDATE_JSON_FIELD)));
            } else if(!jsonObject.isNull(PUBLISHTIME_JSON_FIELD)) {
                ft.setPublishDate(JsonUtil.optDate(jsonObject.optLong(
                  PUBLISHTIME_JSON_FIELD)));
            } else if((!jsonObject.isNull(PUBLISHDATELOCAL_JSON_FIELD))
                    && (!jsonObject.isNull(PUBLISHTIMELOCAL_JSON_FIELD))) {
                ft.setPublishDate(JsonUtil.optDate(jsonObject, PUBLISHDATELOCAL_JSON_FIELD,
                  PUBLISHTIMELOCAL_JSON_FIELD));
            }

            if(!jsonObject.isNull(SETPUBLISH_JSON_FIELD)) {
                ft.setPublished(JsonUtil.optBoolean(jsonObject, SETPUBLISH_JSON_FIELD, true));
            }

            // Each attachment list is built by JsonUtil.optModelObjectList with the
            // AttachmentFactory singleton. An absent key leaves that list property unset.
            if(!jsonObject.isNull(THUMBNAILATTACHMENTS_JSON_FIELD)) {
                ft.setThumbnailattachments(JsonUtil.optModelObjectList(jsonObject.opt(
                  THUMBNAILATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
            }

            if(!jsonObject.isNull(IMAGEATTACHMENTS_JSON_FIELD)) {
                ft.setImageattachments(JsonUtil.optModelObjectList(
                  jsonObject.opt(IMAGEATTACHMENTS_JSON_FIELD),
                AttachmentFactory.getFactory()));
            }

            if(!jsonObject.isNull(OTHERATTACHMENTS_JSON_FIELD)){
                ft.setOtherattachments(JsonUtil.optModelObjectList(jsonObject.opt(OTHERATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
            }

            // categories is read as an object and handed to
            // JsonUtil.optModelObjectListFromChildren with the CmsCategoryFactory singleton.
            // optJSONObject yields null when the value is an array or a scalar.
            if(!jsonObject.isNull(CATEGORIES_JSON_FIELD)){
                 JSONObject categories_json = jsonObject.optJSONObject(
                   CATEGORIES_JSON_FIELD);
                ft.setCategories(JsonUtil.optModelObjectListFromChildren(categories_json,
                  CmsCategoryFactory.getFactory()));
            }

            // A CmsSection is built only when both parentid and parenttitle are present. An
            // article with just parentid gets no section.
            if(!jsonObject.isNull(PARENT_ID_JSON_FIELD)
                    && !jsonObject.isNull(PARENT_TITLE_JSON_FIELD)) {
                CmsSection section = new CmsSection();
                section.setId(jsonObject.optString(PARENT_ID_JSON_FIELD));
                section.setTitle(jsonObject.optString(PARENT_TITLE_JSON_FIELD));
                ft.setSection(section);
            }
        }

        return ft;
    }

    /**
     * Accepts any Article and sets its avatar URL from the "0" entry of a nested avatar object. It
     * does nothing when avatar is missing, is not an object, or lacks that entry.
     */
    public void addExtraAvatarurl(Article article, JSONObject jsonObject) {
      // receive nested JSON {"avatar": {"0": ""}}
       if(!jsonObject.isNull(AVATAR_JSON_FIELD)) {
           JSONObject avatarJSONObject = jsonObject.optJSONObject(AVATAR_JSON_FIELD);
           if(avatarJSONObject != null){
               if(!avatarJSONObject.isNull(ZERO_JSON_FIELD)){
                   article.setAvatarurl(avatarJSONObject.optString(ZERO_JSON_FIELD));
               }
          }
       }
    }
}
