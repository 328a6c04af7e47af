/*
 * Shows either CMS frontpage or popular articles, chosen by the intent action. onCreate creates
 * both listeners, then configureAccordingToAction builds only the matching request and a
 * PaginableListAdapter wrapping the shared CmsListAdapter and attaches it. refreshData reloads
 * whichever adapter was built. onResume reloads again when the "articleListDirty" preference is
 * true or missing, then clears it. Both listeners only show errors.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.model.helper.GenericListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

/**
 * This class is shared by Frontpage and Popular tabs
 */
public class CmsEntriesList extends BaseListActivity {
	private static final String TAG = CmsEntriesList.class.getSimpleName();

	/**
	 * Following constants are used to identify if this activity is configured to be frontpage or popular list.
	 */
	public final static String LIST_CMS_FRONTPAGE_ACTION = "LIST_CMS_FRONTPAGE_ACTION";
	public final static String LIST_CMS_POPULAR_ACTION = "LIST_CMS_POPULAR_ACTION";

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

	/**
	 * Server requests to obtain either frontpage or popular articles, and more pages.
	 */
	private PaginableServerRequest<CmsListResponse> cmsListServerRequest;
	/**
	 * The popular request yields a plain List<Article> instead of a CmsListResponse, so it needs
	 * its own request and adapter types.
	 */
	private PaginableServerRequest<List<Article>> cmsArticleServerRequest;

	// the following adapter should be accessed only when initialized, and
	// should not be null
	private CmsListAdapter listAdapter;

	private PaginableListAdapter<Article, CmsListResponse> frontpageListAdapter;
	/**
	 * After configureAccordingToAction, at most one of the two adapters is non-null; neither is
	 * for an unknown action.
	 */
	private PaginableListAdapter<Article, List<Article>> popularListAdapter;

	private DownloadImageListener downloadImageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_list);

		ImageView sendButton = (ImageView) findViewById(R.id.topbar_button);
		sendButton.setVisibility(View.VISIBLE);

		downloadImageListener = new ImageViewDownloadImageListener();
		this.listAdapter = new CmsListAdapter(this, downloadImageListener);

		addFooterWhirlAds();

		// The listeners must exist before configureAccordingToAction passes them to the request
		// builder and adapter; otherwise null would be passed.
		frontpageRequestListener = createFrontpageListServerRequestListener();
		popularRequestListener = createPopularListServerRequestListener();
		configureAccordingToAction();

		// On a first launch with no stored flag, this refresh runs and onResume refreshes again
		// before writing false.
		refreshData();
	}

	/**
	 * Configures this activity according to the bound intent. If this is frontpage, or popular.
	 */
	protected void configureAccordingToAction() {
		// For an action matching neither constant, title stays null and no request or adapter is
		// created, so refreshData later does nothing.
		String title = null;

		Intent intent = getIntent();
		String action = intent.getAction();

		if (LIST_CMS_FRONTPAGE_ACTION.equals(action)) {
			cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsFrontpageRequest(frontpageRequestListener);

			title = getString(R.string.cms_frontpage_tab_text);

			// create page list adapter
			frontpageListAdapter = new PaginableListAdapter<Article, CmsListResponse>(this, (PaginableListView) findViewById(R.id.list),
					listAdapter,
					cmsListServerRequest,
					new CmsListExtractor(),
					frontpageRequestListener);

			this.getListView().setAdapter(frontpageListAdapter);
		} else if (LIST_CMS_POPULAR_ACTION.equals(action)) {
			// CmsListExtractor pulls articles out of a CmsListResponse for the frontpage; the
			// popular response is already a list, so a GenericListExtractor is used.
			cmsArticleServerRequest = ServicesManager.getServerRequestBuilder().buildCmsPopularServerRequest(popularRequestListener);

			title = getString(R.string.cms_popular_tab_text);

			// create page list adapter
			popularListAdapter = new PaginableListAdapter<Article, List<Article>>(this,
					(PaginableListView) findViewById(R.id.list),
					listAdapter,
					cmsArticleServerRequest,
					new GenericListExtractor<Article>(),
					popularRequestListener);
			
			this.getListView().setAdapter(popularListAdapter);
		}

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.cms_title_format, title));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag defaults to true when absent and is cleared after the reload, so later resumes
		// skip reloading until the flag is set true again.
		if (SharedPreferencesHelper.getBooleanPreference(this.getApplicationContext(), "articleListDirty", true)) {
			refreshData();
			SharedPreferencesHelper.setPreference(this.getApplicationContext(), "articleListDirty", false);
		}

	}

	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	public void buttonSearchClick(View v) {
		doSearchMethod();
	}

	public void onClickTopBarButton(View v) {
		NavigationActivityHelper.startNewCmsPublishForm(this, null);
	}

	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchCms(this);
		return true;
	}

	// ////// SERVER REQUEST CODE ///////////////////

	/**
	 * Request data. whichever list is not null will be refreshed.
	 */
	private void refreshData() {
		// Frontpage is checked first, but only one adapter is ever built, so the order does not
		// decide anything.
		if (frontpageListAdapter != null) {
			frontpageListAdapter.refresh();
		} else if (popularListAdapter != null) {
			popularListAdapter.refresh();
		}
	}

	/**
	 * Declared package-private here and assigned in onCreate before configureAccordingToAction
	 * runs.
	 */
	IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> frontpageRequestListener;

	private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createFrontpageListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<CmsListResponse> response) {
			}

			@Override
			public void onServerRequestError(AppError error) {
				// Only errors reach the user; the success and cancel callbacks of both listeners
				// do nothing here.
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}

	IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>> popularRequestListener;

	private IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>> createPopularListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<List<Article>> response) {
			}

			@Override
			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}
}
