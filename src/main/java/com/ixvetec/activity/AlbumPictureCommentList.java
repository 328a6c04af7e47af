/*
 * Shows the comments of one album picture by giving the generic CommentList the album-picture
 * response type. It returns AlbumListActivity as the menu entry, builds the paged request from the
 * response's album and picture ids, and opens comment publishing with both ids combined into one
 * key.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class AlbumPictureCommentList extends CommentList<AlbumPictureResponse> {
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS=AlbumListActivity.class;
    
    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }
    
    @Override
    protected PaginableServerRequest<AlbumPictureResponse> 
        getServerRequest(ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>> listener,
                                                         AlbumPictureResponse res) {
        // Both ids arrive as strings and are parsed with Integer.parseInt, which throws
        // NumberFormatException if either is not a whole number.
        return ServicesManager.getServerRequestBuilder()
            .buildAlbumPictureServerRequest(Integer.parseInt(res.getAlbumId()),
                                            Integer.parseInt(res.getPictureId()), listener);
    }
    
    /**
     * For album id "12" and picture id "34" the published comment key is "12-34".
     */
    @Override
    protected void onNewComment(AlbumPictureResponse res) {
        // comment id is built from the album and picture ids
        NavigationActivityHelper.startCommentPublish(this, 
                                                     res.getAlbumId()+"-"+res.getPictureId(), 
                                                     "INTENT_EXTRA_PICTURE_DATA");
    }
    
    @Override
    protected boolean canComment() {
        // False until a response has been loaded, then whatever that response allows.
        return this.response != null ? this.response.canComment() : false;
    }
}
