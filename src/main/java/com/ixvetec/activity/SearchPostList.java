/*
 * Searches posts, optionally within a thread passed as a serialized intent extra, and shows them
 * with a PostListAdapter. The thread is read in getSearchTitle, which the base onCreate calls
 * before getListAdapter, so the adapter receives the loaded thread or null.
 */
package com.ixvetec.activity;

import android.view.View;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PostListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

public class SearchPostList extends SearchContentList<Post> implements View.OnClickListener {

	public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.SearchPostList.thread";
	private Thread parentThread;

	
	@Override
	protected UpdatableArrayAdapter<Post> getListAdapter(DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener) {
		// The attachment image listener is not used; null is passed in its place.
		return new PostListAdapter(this, parentThread, avatarDownloadImageListener, null);
	}
	
	@Override
	protected CharSequence getSearchTitle() {
		parentThread = (Thread) getIntent().getSerializableExtra(INTENT_EXTRA_THREAD);
		return parentThread == null ? getString(R.string.search_post_default_title) : parentThread.getThreadtitle();
	}
	
	@Override
	protected SearchCompleteServerRequest<List<Post>> getServerRequest(String searchQuery) {
		// Without a thread extra, the request gets a null thread id.
		return ServicesManager.getServerRequestBuilder().buildSearchPostCompleteServerRequest(parentThread == null ? null : parentThread.getThreadid(), searchQuery, searchRequestlistener);
	}
}
