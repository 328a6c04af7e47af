/*
 * Shows the paged results of a global search whose id arrives in the intent, and finishes at once
 * if the id is absent. It builds a show-results request for that id and wraps a
 * BasicContentListAdapter in a PaginableListAdapter. Items are pulled from each page with
 * GlobalSearchResponseListExtractor, and refresh loads the first page.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.helper.GlobalSearchResponseListExtractor;
import com.ixvetec.server.requests.apimethods.SearchShowResultsServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BasicContentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class GlobalSearchResultsActivity extends BaseListActivity {
	private String searchId;
	private SearchShowResultsServerRequest<GlobalSearchResponse> serverRequest;
	private PaginableListAdapter<BasicContentItem, GlobalSearchResponse> listPaginableAdapter;
	private BasicContentListAdapter listAdapter;
	private ImageViewDownloadImageListener avatarDownloadImageListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_search_results_list);
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.global_search_results_title);
		
		searchId = getIntent().getStringExtra(GlobalSearchOptionsActivity.INTENT_EXTRA_GLOBAL_SEARCHID);
		// The id is the one put in by GlobalSearchOptionsActivity on a successful search.
		if (searchId != null) {
			serverRequest = ServicesManager.getServerRequestBuilder().buildSearchHomeShowResultsServerRequest(searchId, null);
			addFooterWhirlAds();
			
			avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
			listAdapter = new BasicContentListAdapter(this, avatarDownloadImageListener);
			// No extra listener is passed, so this activity adds no handling of its own for empty
			// or failed pages.
			listPaginableAdapter = new PaginableListAdapter<BasicContentItem, GlobalSearchResponse>(this, (PaginableListView) findViewById(R.id.list), listAdapter, 
					serverRequest, new GlobalSearchResponseListExtractor(), null);

			getListView().setAdapter(listPaginableAdapter);
			
			listPaginableAdapter.refresh();
		}
		else {
			finish();
		}
	}
}
