package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;

import java.util.List;

import org.json.JSONObject;

public class ForumDisplayResponseFactory implements
	ModelFactory<ForumDisplayResponse> {

    private static final String TAG = ForumDisplayResponseFactory.class
	    .getSimpleName();

    private static ForumDisplayResponseFactory factory = new ForumDisplayResponseFactory();

    public static ForumDisplayResponseFactory getFactory() {
	return factory;
    }

    // Response
    private static final String RESPONSE_JSON_FIELD = "response";

    // forumbits
    private static final String FORUMBITS_JSON_FIELD = "forumbits";

    // Forum
    private static final String FORUMINFO_JSON_FIELD = "foruminfo";

    // threadbits
    private static final String THREADBITS_JSON_FIELD = "threadbits";

    // threadbits_sticky
    private static final String THREADBITSSTICKY_JSON_FIELD = "threadbits_sticky";

    // prefix_options
    private static final String PREFIX_OPTIONS_JSON_FIELD = "prefix_options";

    // SHOW
    private static final String SHOW_JSON_FIELD = "show";

    private static final String CANAPPROVEUNAPPROVETHREAD_JSON_FIELD = "approvethread";
    private static final String CANOPENCLOSETHREAD_JSON_FIELD = "openthread";
    private static final String CANMODERATED_JSON_FIELD = "inlinemod";
    private static final String CANMOVETHREAD_JSON_FIELD = "movethread";
    private static final String CANDELETETHREADS_JSON_FIELD = "deletethread";
    private static final String CANDELETETHREADASSPAM_JSON_FIELD = "spamctrls";
    private static final String SUBSCRIBED_JSON_FIELD = "subscribed_to_forum";

    /**
     * Builds a ForumDisplayResponse from a forum listing reply in two passes. create first reads
     * the "response" object for child forums, the forum's own info, normal and sticky thread lists
     * and thread prefix groups, passing each to ForumFactory, ThreadFactory or
     * ThreadPrefixOptionGroupFactory through JsonUtil.optModelObjectList. It then calls
     * addExtraForumShowInfo, which copies moderation and subscription flags from the top-level
     * "show" object onto that forum. The second pass writes into the forum set by the first, so
     * the two must run in this order for the flags to land on the parsed forum info.
     */
    public ForumDisplayResponse create(JSONObject jsonObject) {

	// The argument must be non-null, since isNull is called on it straight away. The extra-info
	// step runs even when "response" is missing, so the returned bean always has forum info,
	// filled from "show" alone in that case.
	ForumDisplayResponse forumDisplayResponse = new ForumDisplayResponse();

	// GET RESPONSE DATA
	if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
	    // "response" is expected to hold an object, because its keys are read below without a
	    // further null check.
	    JSONObject jsonResponse = jsonObject
		    .optJSONObject(RESPONSE_JSON_FIELD);

	    // Forum bits
	    if (!jsonResponse.isNull(FORUMBITS_JSON_FIELD)) {
		forumDisplayResponse.setForumbits(JsonUtil.optModelObjectList(
			jsonResponse.opt(FORUMBITS_JSON_FIELD),
			ForumFactory.getFactory()));
	    }

	    // Forum info
	    if (!jsonResponse.isNull(FORUMINFO_JSON_FIELD)) {
		forumDisplayResponse
			.setForuminfo(ForumFactory
				.getFactory()
				.create(jsonResponse
					.optJSONObject(FORUMINFO_JSON_FIELD)));
	    }

	    // Thread bits
	    if (!jsonResponse.isNull(THREADBITS_JSON_FIELD)) {
		forumDisplayResponse
			.setThreadbits(JsonUtil.optModelObjectList(
				jsonResponse.opt(THREADBITS_JSON_FIELD),
				ThreadFactory.getFactory()));
	    }

	    // Sticky Thread bits
	    if (!jsonResponse.isNull(THREADBITSSTICKY_JSON_FIELD)) {
		// Sticky threads are parsed by the same factory as normal threads and only then marked, so
		// the sticky flag comes from which list a thread sits in, not from the thread's own JSON.
		List<com.ixvetec.model.beans.Thread> sticky_threads = JsonUtil
			.optModelObjectList(jsonResponse
				.opt(THREADBITSSTICKY_JSON_FIELD),
				ThreadFactory.getFactory());

		for (com.ixvetec.model.beans.Thread thread : sticky_threads) {
		    thread.setSticky(true);
		}

		forumDisplayResponse.setThreadbitsSticky(sticky_threads);
	    }

	    // Prefix options
	    if (!jsonResponse.isNull(PREFIX_OPTIONS_JSON_FIELD)) {
		forumDisplayResponse
			.setPrefixOptionGroups(JsonUtil.optModelObjectList(
				jsonResponse.opt(PREFIX_OPTIONS_JSON_FIELD),
				ThreadPrefixOptionGroupFactory.getFactory()));
	    }
	}

	// Get extra forum info

	addExtraForumShowInfo(forumDisplayResponse, jsonObject);

	return forumDisplayResponse;

    }

    /**
     * Mutates the given response in place and can also be called apart from create.
     */
    public void addExtraForumShowInfo(
	    ForumDisplayResponse forumDisplayResponse, JSONObject jsonObject) {

	// When no forum info was parsed, a blank Forum is attached first so the permission flags have
	// somewhere to go.
	Forum forum = forumDisplayResponse.getForuminfo();
	if (forum == null) {
	    forum = new Forum();
	    forumDisplayResponse.setForuminfo(forum);
	}
	JSONObject showJSONObject = null;
	// "show" sits at the top level of the reply, beside "response", not inside it.
	if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
	    showJSONObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);
	    if (showJSONObject != null) {
		// Each flag is copied only when present and non-null, so missing permissions keep whatever
		// the Forum already holds; a "show" holding only "inlinemod", for example, changes just
		// the moderate flag.
		if (!showJSONObject
			.isNull(CANAPPROVEUNAPPROVETHREAD_JSON_FIELD)) {
		    forum.setCanApproveUnapproveThread(JsonUtil.optBoolean(
			    showJSONObject, CANAPPROVEUNAPPROVETHREAD_JSON_FIELD));
		}
		if (!showJSONObject
			.isNull(CANDELETETHREADS_JSON_FIELD)) {
		    forum.setCanDeleteThreads(JsonUtil.optBoolean(
			    showJSONObject, CANDELETETHREADS_JSON_FIELD));
		}
		if (!showJSONObject.isNull(CANMODERATED_JSON_FIELD)) {
		    forum.setCanModerate(JsonUtil.optBoolean(showJSONObject,
			    CANMODERATED_JSON_FIELD));
		}
		if (!showJSONObject.isNull(CANMOVETHREAD_JSON_FIELD)) {
		    forum.setCanMoveThread(JsonUtil.optBoolean(showJSONObject,
			    CANMOVETHREAD_JSON_FIELD));
		}
		if (!showJSONObject.isNull(CANOPENCLOSETHREAD_JSON_FIELD)) {
		    forum.setCanOpenCloseThread(JsonUtil.optBoolean(
			    showJSONObject, CANOPENCLOSETHREAD_JSON_FIELD));
		}
		if (!showJSONObject
			.isNull(CANDELETETHREADASSPAM_JSON_FIELD)) {
		    forum.setCanDeleteThreadAsSpam(JsonUtil.optBoolean(
			    showJSONObject, CANDELETETHREADASSPAM_JSON_FIELD));
		}
		if (!showJSONObject.isNull(SUBSCRIBED_JSON_FIELD)) {
		    forum.setSubscribed(JsonUtil.optBoolean(showJSONObject,
			    SUBSCRIBED_JSON_FIELD));
		}
	    }
	}

    }
}
