package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.ResponseWithComments;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CommentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Paginated list of the comments of a blog entry, an article or a picture. The intent carries the
 * commented content (at least its id); the list is loaded from the server, and every loaded page
 * replaces {@link #response}. With the new comment action the comment form is opened once the
 * first page tells whether commenting is allowed.
 */
public abstract class CommentList<T extends ResponseWithComments> extends BaseListActivity {

    private static final String INTENT_RESPONSE_DATA = "INTENT_RESPONSE_DATA";
    private static final String NEW_COMMENT_ACTION = "NEW_COMMENT_ACTION";

    protected T response;

    private PaginableListAdapter<Comment, T> listPaginableAdapter;

    /**
     * Set by the new comment action until the first page is loaded.
     */
    private boolean newCommentPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.paginable_list_with_button);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.comments_title_text);

        response = (T) getIntent().getSerializableExtra(INTENT_RESPONSE_DATA);
        newCommentPending = NEW_COMMENT_ACTION.equals(getIntent().getAction());

        IServerRequest.ServerRequestListener<PaginableServerResponse<T>> listener = createServerRequestListener();

        CommentListAdapter commentListAdapter = new CommentListAdapter(this, new ImageViewDownloadImageListener(
                R.drawable.default_avatar, R.drawable.loading));

        listPaginableAdapter = new PaginableListAdapter<Comment, T>(this,
                (PaginableListView) findViewById(R.id.list_paginble), commentListAdapter,
                getServerRequest(listener, response), new CommentsListExtractor<T>(), listener);

        addFooterWhirlAds();

        getListView().setAdapter(listPaginableAdapter);
        listPaginableAdapter.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refresh the list when a comment was published
        if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
                SharedPreferencesHelper.KEY_COMMENTLIST_DIRTY, false)) {
            listPaginableAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(),
                    SharedPreferencesHelper.KEY_COMMENTLIST_DIRTY, false);
        }
    }

    /**
     * Opens the form for a new comment.
     */
    public void onClickTopBarButton(View v) {
        newComment();
    }

    private void newComment() {
        if (canComment()) {
            onNewComment(response);
        } else {
            showDialog(R.string.comments_disabled);
        }
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> createServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<T>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<T> page) {
                response = page.getResponseContent();

                findViewById(R.id.topbar_button).setVisibility(canComment() ? View.VISIBLE : View.GONE);

                if (newCommentPending) {
                    newCommentPending = false;
                    newComment();
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                // nothing to do
            }
        };
    }

    /**
     * @return the request of the comments of the content in res
     */
    protected abstract PaginableServerRequest<T> getServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<T>> listener, T res);

    /**
     * Opens the form for a new comment on the content in res.
     */
    protected abstract void onNewComment(T res);

    /**
     * @return whether the user may comment on the loaded content
     */
    protected abstract boolean canComment();
}
