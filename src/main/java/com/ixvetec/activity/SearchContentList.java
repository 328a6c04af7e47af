/*
 * Base activity for a search screen that shows paginated server results for a typed query.
 * onCreate sets the title, the button handler, the shared request listener and the row adapter,
 * using abstract hooks that subclasses fill in. A button click with a non-empty query then starts
 * a search. Each search creates a fresh PaginableListAdapter that wraps the row adapter, the
 * request the subclass builds, and the listener, and then refreshes it. The searchInProcess flag
 * blocks new searches and keeps the text field disabled until the listener reports success, error
 * or cancellation.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.helper.GenericListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

public abstract class SearchContentList<T> extends BaseListActivity implements View.OnClickListener {

	private static final String TAG = SearchContentList.class.getSimpleName();
	private EditText searchEdittext;
	private Button searchButton;
	private UpdatableArrayAdapter<T> listAdapter;
	private boolean searchInProcess = false;
	/**
	 * True only until the first success callback of the current search, so the empty-results
	 * dialog can appear at most once per search.
	 */
	private boolean firstResponse;
	private PaginableListAdapter<T, List<T>> paginableListAdapter;
	private DownloadImageListener avatarDownloadImageListener;
	private DownloadImageListener attachDownloadImageListener;
	protected IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>> searchRequestlistener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_basic_layout);

		TextView textView = (TextView) findViewById(R.id.title_text);
		// getSearchTitle runs before getListAdapter, so subclasses may load intent state here that
		// their adapter needs.
		textView.setText(getSearchTitle());

		searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);

		searchEdittext = (EditText) findViewById(R.id.search_edittext);

		// Created before any search, because subclasses pass this listener into the requests they
		// build in getServerRequest.
		searchRequestlistener = createSearchServerRequestListener();

		avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);

		attachDownloadImageListener = new ImageViewDownloadImageListener();

		listAdapter = getListAdapter(avatarDownloadImageListener, attachDownloadImageListener);

		addFooterWhirlAds();
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			// Clicks during a running search are ignored, and an empty query shows dialog 4
			// instead of searching.
			if (!searchInProcess) {
				String searchQuery = searchEdittext.getText().toString();

				if (!StringUtils.isEmpty(searchQuery)) {
					doSearch(searchQuery);

				} else {
					showDialog(4);
				}
			}
		}
	}

	private void doSearch(String searchQuery) {
		firstResponse = true;
		searchInProcess = true;
		// Stays disabled until onSearchFinished, so the query cannot be edited while its results
		// are loading.
		searchEdittext.setEnabled(false);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdittext.getWindowToken(), 0);

		// Each search puts a new adapter on the list in place of the previous one, while the row
		// adapter is reused.
		paginableListAdapter = new PaginableListAdapter<T, List<T>>(SearchContentList.this, (PaginableListView) findViewById(R.id.list), listAdapter,
				getServerRequest(searchQuery), new GenericListExtractor<T>(), searchRequestlistener);

		getListView().setAdapter(paginableListAdapter);
		paginableListAdapter.refresh();
	}

	private void onSearchFinished() {
		searchInProcess = false;
		searchEdittext.setEnabled(true);
	}

	protected abstract SearchCompleteServerRequest<List<T>> getServerRequest(String searchQuery);

	protected IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>> createSearchServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>>() {

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<List<T>> blogs) {
				// Only an empty first response counts as no results; later responses never show
				// this dialog.
				if (firstResponse && (blogs == null || blogs.getResponseContent() == null)) {
					showDialog(5);
				}
				firstResponse = false;

				onSearchFinished();
			}

			@Override
			public void onServerRequestError(AppError error) {
				// Resets the search state before choosing a dialog: the very-common-words code
				// gets dialog 6, and any other error gets the generic error dialog.
				onSearchFinished();

				if (ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE.equals(error.getCode())) {
					showDialog(6);
				} else {
					showDialog(error);
				}
			}

			@Override
			public void onServerRequestCanceled() {
				onSearchFinished();
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Null when no search was ever started.
		if (paginableListAdapter != null) {
			paginableListAdapter.cancelRequests();
		}
		super.onDestroy();
	};

	protected abstract CharSequence getSearchTitle();

	protected abstract UpdatableArrayAdapter<T> getListAdapter(DownloadImageListener avatarDownloadImageListener,  DownloadImageListener attachDownloadImageListener);
}
