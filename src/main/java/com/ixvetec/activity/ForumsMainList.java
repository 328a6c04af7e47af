/*
 * Loads the forum list from the server and shows it as one flat list in which each category is
 * followed by its subforums. onCreate builds a single ForumListServerRequest around a listener,
 * attaches the adapter, then calls refreshData. refreshData shows the progress bar and runs the
 * request asynchronously. On success the listener flattens the data through getPlainedForumList
 * into the adapter and then hides the progress bar; an error hides it and shows a dialog, and a
 * cancel only hides it.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.apimethods.ForumListServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ForumListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForumsMainList extends BaseListActivity {
	private static final String TAG = ForumsMainList.class.getSimpleName();

	private UpdatableArrayAdapter<Forum> listAdapter;
	private ForumListServerRequest forumListServerRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list_with_button);

		// The layout has a bottom button bar, and this screen hides it.
		findViewById(R.id.bottom_bar_buttons).setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.forums_title_text);

		ServerRequestListener<List<Forum>> forumListRequestlistener = createForumListServerRequestListener();
		// The listener must exist before the request is built because the builder takes it. The
		// one request object is reused by every refreshData call.
		forumListServerRequest = ServicesManager.getServerRequestBuilder().buildForumListServerRequest(forumListRequestlistener);

		// listAdapter must be assigned before refreshData runs, because the success callback
		// writes into it.
		listAdapter = createListAdapter();
		addFooterWhirlAds();

		getListView().setAdapter(listAdapter);

		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void refreshData() {
		// Each of the three listener callbacks hides this progress bar again.
		showInderterminateProgressBar();
		forumListServerRequest.asyncExecute();
	}

	/**
	 * This is a protected factory, so a subclass can supply a different adapter.
	 */
	protected UpdatableArrayAdapter<Forum> createListAdapter() {
		return new ForumListAdapter(this);
	}
	
	protected UpdatableArrayAdapter<Forum> getListViewAdapter() {
		return listAdapter;
	}

	protected void onDataChanged(List<Forum> data) {
		listAdapter.onDataChanged(getPlainedForumList(data));
	}

	/**
	 * Flattens one level only. For example, [CatA with subforums S1 and S2, F3] becomes [CatA, S1,
	 * S2, F3]. Subforums of non-category forums are not added, a null subforum list is skipped,
	 * and empty input gives an empty list.
	 */
	protected List<Forum> getPlainedForumList(List<Forum> data) {
		ArrayList<Forum> result = new ArrayList<Forum>();
		for (Forum forum : data) {
			result.add(forum);
			if (forum.isCategory()) {
				List<Forum> subs = forum.getSubforums();
				if (subs != null) {
					result.addAll(subs);
				}
			}
		}

		return result;
	}

	private ServerRequestListener<List<Forum>> createForumListServerRequestListener() {
		return new ServerRequestListener<List<Forum>>() {

			@Override
			public void onServerRequestSuccess(List<Forum> data) {
				onDataChanged(data);
				hideInderterminateProgressBar();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideInderterminateProgressBar();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}

		};
	}
}
