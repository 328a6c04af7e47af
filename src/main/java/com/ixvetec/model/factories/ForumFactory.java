/*
 * Turns forum JSON into Forum beans. The input can be a wrapper that holds the forum under "forum"
 * with its children under "childforumbits", or it can carry the forum fields directly. baseCreate
 * copies each field that is present and non-null and recurses through "subforums" with the same
 * factory, so nested forums are built to whatever depth the JSON has.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Forum;

import org.json.JSONObject;

public class ForumFactory implements ModelFactory<Forum> {

    public static ForumFactory getFactory() {
	return factory;
    }

    private static final String DEPTH_JSON_FIELD = "depth";
    private static final String FORUM_JSON_FIELD = "forum";
    private static final String DESCRIPTION_JSON_FIELD = "description";
    private static final String DESCRIPTION_CLEAN_JSON_FIELD = "description_clean";
    private static final String FORUMID_JSON_FIELD = "forumid";
    private static final String CATEGORY_JSON_FIELD = "is_category";
    private static final String PARENTID_JSON_FIELD = "parentid";
    private static final String REPLYCOUNT_JSON_FIELD = "replycount";
    private static final String SUBFORUMS_JSON_FIELD = "subforums";
    private static final String THREADCOUNT_JSON_FIELD = "threadcount";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String TITLE_CLEAN_JSON_FIELD = "title_clean";
    private static final String STATUSICON_JSON_FIELD = "statusicon";
    private static final String IS_LINK_JSON_FIELD = "is_link";
    private static final String LINK_JSON_FIELD = "link";
    private static final String CHILDFORUMBITS_JSON_FIELD = "childforumbits";
    private static ForumFactory factory = new ForumFactory();

    /**
     * The argument must be non-null, since isNull is called on it first.
     */
    public Forum create(JSONObject jsonObject) {
	Forum forum;
	if (!jsonObject.isNull(FORUM_JSON_FIELD)) {
	    forum = getFactory().baseCreate(
		    jsonObject.optJSONObject(FORUM_JSON_FIELD));

	    // In the wrapper form, children sit beside "forum", not inside it. This call comes after
	    // baseCreate, so if the inner object also has "subforums", the list passed last is the
	    // "childforumbits" one.
	    if (!jsonObject.isNull(CHILDFORUMBITS_JSON_FIELD)) {
		forum.setSubforums(JsonUtil.optModelObjectList(
			jsonObject.opt(CHILDFORUMBITS_JSON_FIELD), getFactory()));
	    }
	} else {
	    forum = baseCreate(jsonObject);
	}

	return forum;
    }

    private Forum baseCreate(JSONObject jsonObject) {
	Forum forum = new Forum();
	if (!jsonObject.isNull(DEPTH_JSON_FIELD)) {
	    forum.setDepth(jsonObject.optInt(DEPTH_JSON_FIELD));
	}
	if (!jsonObject.isNull(DESCRIPTION_JSON_FIELD)) {
	    forum.setDescription(jsonObject.optString(DESCRIPTION_JSON_FIELD));
	}
	if (!jsonObject.isNull(DESCRIPTION_CLEAN_JSON_FIELD)) {
	    forum.setDescription_clean(jsonObject
		    .optString(DESCRIPTION_CLEAN_JSON_FIELD));
	}
	if (!jsonObject.isNull(FORUMID_JSON_FIELD)) {
	    // The id is kept as a string, while parentid below is read as an int.
	    forum.setForumid(jsonObject.optString(FORUMID_JSON_FIELD));
	}
	if (!jsonObject.isNull(CATEGORY_JSON_FIELD)) {
	    forum.setCategory(JsonUtil.optBoolean(jsonObject,
		    CATEGORY_JSON_FIELD));
	}
	if (!jsonObject.isNull(PARENTID_JSON_FIELD)) {
	    forum.setParentid(jsonObject.optInt(PARENTID_JSON_FIELD));
	}
	if (!jsonObject.isNull(REPLYCOUNT_JSON_FIELD)) {
	    forum.setReplycount(jsonObject.optInt(REPLYCOUNT_JSON_FIELD));
	}
	if (!jsonObject.isNull(SUBFORUMS_JSON_FIELD)) {
	    forum.setSubforums(JsonUtil.optModelObjectList(
		    jsonObject.opt(SUBFORUMS_JSON_FIELD), getFactory()));
	}
	if (!jsonObject.isNull(THREADCOUNT_JSON_FIELD)) {
	    forum.setThreadcount(jsonObject.optInt(THREADCOUNT_JSON_FIELD));
	}
	if (!jsonObject.isNull(TITLE_JSON_FIELD)) {
	    forum.setTitle(jsonObject.optString(TITLE_JSON_FIELD));
	}
	if (!jsonObject.isNull(TITLE_CLEAN_JSON_FIELD)) {
	    forum.setTitle_clean(jsonObject.optString(TITLE_CLEAN_JSON_FIELD));
	}
	if (!jsonObject.isNull(STATUSICON_JSON_FIELD)) {
	    forum.setStatusicon(jsonObject.optString(STATUSICON_JSON_FIELD));
	}
	// Both "is_link" and "link" go to setLink, one as a boolean and one as a string, so a forum
	// carrying both has the flag set before the link text.
	if (!jsonObject.isNull(IS_LINK_JSON_FIELD)) {
	    forum.setLink(JsonUtil.optBoolean(jsonObject, IS_LINK_JSON_FIELD));
	}
	if (!jsonObject.isNull(LINK_JSON_FIELD)) {
	    forum.setLink(jsonObject.optString(LINK_JSON_FIELD));
	}
	return forum;
    }
}
