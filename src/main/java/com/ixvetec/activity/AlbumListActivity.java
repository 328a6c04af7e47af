/*
 * Lists one user's albums in a paginated list and leads to the new-album form. onCreate builds an
 * album-user request and wraps an AlbumListAdapter in a PaginableListAdapter. That adapter pages
 * through the request and uses AlbumInfoListExtractor to pull the album items out of each
 * response. The shared listener shows the new-album button when the response allows it and the
 * screen is not embedded. onResume refetches when the albumListDirty preference is set, which
 * AlbumActivity does after an upload.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.helper.AlbumInfoListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.AlbumListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class AlbumListActivity extends BaseListActivity {
    private static final String TAG = AlbumListActivity.class.getName();

    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
    public static final String INTENT_ACTION_EMBEDDED = "INTENT_ACTION_EMBEDDED";

    private AlbumListAdapter albumListAdapter;
    private PaginableServerRequest<AlbumUserResponse> albumsRequest;
    private PaginableListAdapter<AlbumInfo, AlbumUserResponse> paginableListAdapter;
    private DownloadImageListener albumDownloadImageListener;

    /**
     * Overwritten in onCreate with the intent extra, or 0 when the extra is absent.
     */
    private int userId = -1;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albums_list);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.photos_title);

        ImageView plusButton = (ImageView) findViewById(R.id.topbar_button);        
        plusButton.setVisibility(View.GONE);

        ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> listener =
            createMemberServerRequestListener();
        addFooterWhirlAds();
        
        // if the activity was started from embedded frame -
        // make sure we hide the title bar
        Intent in = this.getIntent();
        // The embedded action only hides the title bar here; the success listener also checks it
        // to keep the new-album button hidden.
        if(INTENT_ACTION_EMBEDDED.equals(in.getAction())) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }

        // check for parameters.
        userId = in.getIntExtra(INTENT_EXTRA_USERID, 0);

        // The request is bound to the user id read just above, so one activity instance always
        // lists the same user's albums.
        albumsRequest = ServicesManager.getServerRequestBuilder()
                .buildAlbumUserServerRequest(userId, listener);

        albumDownloadImageListener = new ImageViewDownloadImageListener(
                                                                        R.drawable.default_avatar,
                                                                        R.drawable.loading);
        albumListAdapter = new AlbumListAdapter(this, albumDownloadImageListener);
        // The paginable adapter renders rows through the inner adapter, drives the request for
        // further pages and hands each page to the same listener.
        paginableListAdapter = 
            new PaginableListAdapter<AlbumInfo, AlbumUserResponse>(
                    this, (PaginableListView) findViewById(R.id.list_paginble),
                    albumListAdapter, albumsRequest,
                    new AlbumInfoListExtractor(), listener);

        getListView().setAdapter(paginableListAdapter);
        // Starts the first fetch; later fetches come from paging or from onResume.
        paginableListAdapter.refresh();
    }
    
    /**
     * Opens the new-album form; the button is only reachable after a success response has made it
     * visible.
     */
    public void onClickTopBarButton(View v) {
        NavigationActivityHelper.startActivity(this, NewAlbumFormActivity.class);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The default is true, so when the flag was never written the first resume refetches even
        // though onCreate already refreshed; clearing it stops later resumes from refetching until
        // AlbumActivity sets it again.
        boolean pmListDirty = SharedPreferencesHelper
                .getBooleanPreference(getApplicationContext(), "albumListDirty", true);
        if (pmListDirty) {
            this.paginableListAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "albumListDirty", false);
        }
    }
    
    private ServerRequestListener<PaginableServerResponse<AlbumUserResponse>>
    createMemberServerRequestListener() {
        return new ServerRequestListener<PaginableServerResponse<AlbumUserResponse>>() {
            @Override
            public void onServerRequestSuccess(
                                                PaginableServerResponse<AlbumUserResponse> response) {
                // The button is only ever made visible here, never hidden again, and embedded
                // launches keep it hidden whatever the response allows.
                Intent in = AlbumListActivity.this.getIntent();
                if (!AlbumListActivity.INTENT_ACTION_EMBEDDED.equals(in.getAction())  && 
                        response.getResponseContent().canMakeNewAlbum()) {
                    AlbumListActivity.this.findViewById(R.id.topbar_button).setVisibility(
                            View.VISIBLE);
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                // Errors are shown as a dialog, and a canceled request changes nothing on screen.
                AlbumListActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }
}
