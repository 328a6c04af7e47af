/*
 * Comment list for a CMS article, specialising CommentList for CmsViewResponse. It supplies the
 * request that reloads the article's view, decides from the loaded content whether commenting is
 * allowed, and opens the comment form for the article's thread.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class CmsCommentList extends CommentList<CmsViewResponse> {
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	@Override
	protected PaginableServerRequest<CmsViewResponse> getServerRequest(IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> listener, CmsViewResponse res) {
		// Rebuilds the view request from the content id of the response already held.
		return ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(listener, res.getContentId(), 1);
	}

	@Override
	protected void onNewComment(CmsViewResponse response) {
		// Without a thread id, no comment form is opened.
		if (response.getThreadId() != null) {
			NavigationActivityHelper.startCommentPublish(this, response.getThreadId(), "INTENT_EXTRA_ARTICLE_DATA");
		}
	}

	@Override
	protected boolean canComment() {
		// False until a response is loaded; after that, it follows the content's comments-enabled
		// flag.
		return (this.response != null) && this.response.getContent().isCommentsEnabled();
	}

}
