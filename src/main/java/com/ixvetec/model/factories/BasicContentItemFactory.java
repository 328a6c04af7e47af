/*
 * Maps one content entry of mixed kinds to a BasicContentItem, tagging it with a numeric type
 * code. Entries whose kind it does not handle come back as null, so callers building lists must be
 * ready for null items. The id and the time each come from the first of several alternative keys
 * that is present.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BasicContentItem;

import org.json.JSONObject;

public class BasicContentItemFactory implements ModelFactory<BasicContentItem> {

    private static final String VIEWCOUNT_JSON_FIELD = "viewcount";
    private static final String REPLYCOUNT_JSON_FIELD = "replycount";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String PUBLISHTIME_JSON_FIELD = "publishtime";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String USERNAME_JSON_FIELD = "username";
    private static final String LASTPOSTTIME_JSON_FIELD = "lastposttime";
    private static final String ID_JSON_FIELD = "id";
    private static final String TYPE_JSON_FIELD = "type";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String BLOGID_JSON_FIELD = "blogid";
    private static final String NODEID_JSON_FIELD = "nodeid";

    /**
     * Only these three type strings are accepted. Matching is exact and case-sensitive, so
     * "Thread" is rejected.
     */
    private static final String TYPE_THREAD_VALUE = "thread";
    private static final String TYPE_BLOG_VALUE = "blog";
    private static final String TYPE_ARTICLE_VALUE = "article";

    private static BasicContentItemFactory factory = new BasicContentItemFactory();

    public static BasicContentItemFactory getFactory(){
        return factory;
    }

    @Override
    public BasicContentItem create(JSONObject jsonObject) {

        // Stays null for a null input, so null is returned both when there is no input and when
        // the type is rejected.
        BasicContentItem contentItem = null;

        if(jsonObject != null){

            contentItem = new BasicContentItem();

            if(!jsonObject.isNull(AVATARURL_JSON_FIELD)) {
                contentItem.setAvatarurl(jsonObject.optString(AVATARURL_JSON_FIELD));
            }

            // id wins over nodeid, which wins over blogid: {"nodeid": 7, "blogid": 3} gives id
            // "7".
            if(!jsonObject.isNull(ID_JSON_FIELD)) {
                contentItem.setId(jsonObject.optString(ID_JSON_FIELD));
            } else if (!jsonObject.isNull(NODEID_JSON_FIELD)) {
                contentItem.setId(jsonObject.optString(NODEID_JSON_FIELD));
            } else if(!jsonObject.isNull(BLOGID_JSON_FIELD)) {
                contentItem.setId(jsonObject.optString(BLOGID_JSON_FIELD));
            }

            // lastposttime is preferred over publishtime. Either value is passed to
            // JsonUtil.optDate as a long.
            if(!jsonObject.isNull(LASTPOSTTIME_JSON_FIELD)) {
                contentItem.setTime(JsonUtil.optDate(jsonObject.optLong(LASTPOSTTIME_JSON_FIELD)));
            } else if(!jsonObject.isNull(PUBLISHTIME_JSON_FIELD)) {
                contentItem.setTime(JsonUtil.optDate(jsonObject.optLong(PUBLISHTIME_JSON_FIELD)));
            }

            if(!jsonObject.isNull(REPLYCOUNT_JSON_FIELD)) {
                contentItem.setReplycount(jsonObject.optInt(REPLYCOUNT_JSON_FIELD));
            }

            if(!jsonObject.isNull(TITLE_JSON_FIELD)) {
                contentItem.setTitle(jsonObject.optString(TITLE_JSON_FIELD));
            }

            // items without a known type are dropped
            if(jsonObject.isNull(TYPE_JSON_FIELD)) {
                return null;
            }

            String typeValue = jsonObject.optString(TYPE_JSON_FIELD);

            // Type codes: thread gives 1, blog gives 2 and article gives 3. Anything else,
            // including an empty string, makes create return null and discards the fields already
            // filled in above.
            if(TYPE_THREAD_VALUE.equals(typeValue)) {
                contentItem.setType(1);
            } else if(TYPE_BLOG_VALUE.equals(typeValue)) {
                contentItem.setType(2);
            } else if(TYPE_ARTICLE_VALUE.equals(typeValue)) {
                contentItem.setType(3);
            } else {
                // unknown type
                return null;
            }

            // User and view-count fields are read only after the type check, so they are skipped
            // entirely for rejected entries.
            if(!jsonObject.isNull(USERID_JSON_FIELD)) {
                contentItem.setUserid(jsonObject.optString(USERID_JSON_FIELD));
            }

            if(!jsonObject.isNull(USERNAME_JSON_FIELD)) {
                contentItem.setUsername(jsonObject.optString(USERNAME_JSON_FIELD));
            }

            if(!jsonObject.isNull(VIEWCOUNT_JSON_FIELD)) {
                contentItem.setViewcount(jsonObject.optInt(VIEWCOUNT_JSON_FIELD));
            }
        }

        return contentItem;

    }
}
