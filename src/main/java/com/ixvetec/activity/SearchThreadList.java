/*
 * Searches threads within one forum taken from a serialized intent extra, and shows each result
 * through a ThreadViewAdapter. Both getSearchTitle and getServerRequest load the forum on first
 * use, so whichever runs first reads the extra and the other reuses it.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ThreadViewAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;
import com.ixvetec.view.ViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchThreadList extends SearchContentList<Thread> implements View.OnClickListener {

	/**
	 * The key is the simple class name followed by INTENT_EXTRA_FORUM.
	 */
	public static final String INTENT_EXTRA_FORUM = SearchThreadList.class.getSimpleName() + "INTENT_EXTRA_FORUM";
	
	private Forum forum;
	
	@Override
	protected UpdatableArrayAdapter<Thread> getListAdapter(DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener) {
		return new ThreadListAdapter(this);
	}
	
	@Override
	protected CharSequence getSearchTitle() {
		if (forum == null) {
			forum = (Forum) getIntent().getSerializableExtra(INTENT_EXTRA_FORUM);
		}
		
		// Falls back to the generic forums title when the forum's clean title is empty.
		return !StringUtils.isEmpty(forum.getTitle_clean()) ? forum.getTitle_clean() : getString(R.string.forums_title_text);
	}
	
	@Override
	protected SearchCompleteServerRequest<List<Thread>> getServerRequest(String searchQuery) {
		if (forum == null) {
			forum = (Forum) getIntent().getSerializableExtra(INTENT_EXTRA_FORUM);
		}
		
		// The search scope is a single-element list holding this forum.
		return ServicesManager.getServerRequestBuilder().buildSearchThreadCompleteServerRequest(Arrays.asList(forum), searchQuery, searchRequestlistener);
	}
	
	/**
	 * Row adapter that keeps its items in the superclass and hands each one, with the recycled
	 * view, to a ThreadViewAdapter for rendering.
	 */
	private static class ThreadListAdapter extends UpdatableArrayAdapter<Thread> {
		private ViewAdapter<Thread> threadViewAdapter;

		public ThreadListAdapter(Activity activity) {
			this(activity, new ArrayList<Thread>());
		}
		
		public ThreadListAdapter(Activity activity, List<Thread> items) {
			// Built on the application context, while the view adapter gets the activity itself.
			super(activity.getApplicationContext(), R.id.title_text, items);
			this.threadViewAdapter = new ThreadViewAdapter(activity, null);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Thread item = getItem(position);
			return threadViewAdapter.getView(item, convertView, parent);
		}
	}

}
