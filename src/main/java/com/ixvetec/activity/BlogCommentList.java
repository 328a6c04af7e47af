/*
 * Lists the paginated comments of one blog entry by filling in the hooks of CommentList. The page
 * request is built from the entry's content id, and a new comment opens the comment publish screen
 * for that id. Commenting is allowed only once a response has loaded whose blog permits posting
 * comments.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class BlogCommentList extends CommentList<BlogBlogResponse> {

    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;
    /**
     * Passed as the extra key to startCommentPublish.
     */
    public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";
    
    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS ;
    }
    
    @Override
    protected PaginableServerRequest<BlogBlogResponse> getServerRequest(
			IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> requestListener, BlogBlogResponse commentizeable) {    
    	return ServicesManager.getServerRequestBuilder()
				           .buildBlogBlogServerRequest(requestListener, commentizeable.getContentId());
	}
    
    @Override
	protected void onNewComment(BlogBlogResponse commentizeable) {
    	NavigationActivityHelper.startCommentPublish(this, commentizeable.getContentId(), INTENT_EXTRA_BLOG_DATA);
    }

    @Override
	protected boolean canComment() {
    	// Returns false until the inherited response field has been set.
    	return (response!=null && response.getBlog().canPostcomment());
	}
}
