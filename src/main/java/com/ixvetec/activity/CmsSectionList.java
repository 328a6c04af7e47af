/*
 * Uses one list view in two modes: first the CMS sections, then, after a section is tapped, the
 * paginated articles of that section. sectionListMode records the mode. Item clicks act only in
 * section mode, and Back in article mode returns to the sections instead of leaving the activity.
 * The section list is requested once in onCreate, while each opened section gets a new list
 * request and PaginableListAdapter. onResume reloads the article list when the
 * "articleSectionListDirty" preference is set, then clears it.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.CmsSectionListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

/**
 * List cms sections on this activity. After selected a section, it lists posts for this section.
 * 
 */
public class CmsSectionList extends BaseListActivity {
	private static final String TAG = CmsSectionList.class.getSimpleName();
	/**
	 * Returned by getMenuEntryClass.
	 */
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

	// Server requests
	private ServerRequest<?> cmsSectionListServerRequest;
	private PaginableServerRequest<CmsListResponse> cmsListServerRequest;
	IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> cmsListServerRequestListener;
	private IServerRequest.ServerRequestListener<List<CmsSection>> cmsSectionListServerRequestListener;


	// Boolean lock control
	private boolean sectionListMode;
	/**
	 * Set to true before each article-list refresh and cleared by every callback of the
	 * article-list listener; it decides whether there is anything to cancel.
	 */
	private boolean cmsListRequestInProcess;

	// Data
	private CmsSectionListAdapter cmsSectionListAdapter;
	private CmsListAdapter cmsListAdapter;
	private CmsSection selectedSection; // Needed in case of user creating a new post.

	// Layout
	private DownloadImageListener downloadImageListener;
	private String sectionsTitle;
	private TextView titleText;

	// Pullup listview implementation
	private PaginableListAdapter<Article, CmsListResponse> listPaginableAdapter;


	// ====================================================================
	// Activity override methods
	// ====================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_list);
		ImageView topbar_button = (ImageView) findViewById(R.id.topbar_button);
		topbar_button.setVisibility(View.VISIBLE);

		titleText = (TextView) findViewById(R.id.title_text);
		

		// The title format is filled with the sections tab text and restored each time the view
		// goes back to section mode.
		sectionsTitle = getString(R.string.cms_title_format,getString(R.string.articles_sections_tab_text));


		downloadImageListener = new ImageViewDownloadImageListener();

		cmsListAdapter = new CmsListAdapter(this, downloadImageListener);
		cmsSectionListAdapter = new CmsSectionListAdapter(this);

		cmsListServerRequestListener = createCmsListServerRequestListener();
		cmsSectionListServerRequestListener = createCmsCategoryListServerRequestListener();
		// Built once and reused by every refreshData call.
		cmsSectionListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsSectionListServerRequest(cmsSectionListServerRequestListener);
		
		addFooterWhirlAds();

		// The section adapter is attached before the request starts; the listener then fills it
		// through onDataChanged.
		changeToCategoryList();
		refreshData();
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}


	// ====================================================================
	// xml onClick callback methods
	// ====================================================================
	public void buttonSearchClick(View v) {
		doSearchMethod();
	}

	public void onClickTopBarButton(View v) {
		// selectedSection is null while sections are shown.
		NavigationActivityHelper.startNewCmsPublishForm(this, selectedSection);
	}

	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchCms(this);
		return true;
	}


	// ====================================================================
	// private aux methods
	// ====================================================================
	/**
	 * Change to cms section list mode.
	 */
	private void changeToCategoryList() {
		this.sectionListMode = true;
		this.selectedSection = null;
		// The adapter is null until the first section has been opened.
		if (listPaginableAdapter != null) {
			listPaginableAdapter.getListView().setPageNav(new PageNav()); // reset paging info.
		}
		getListView().setAdapter(cmsSectionListAdapter);
		titleText.setText(sectionsTitle);
	}

	/**
	 * Change to cms list for <code>section</code> mode.
	 */
	private void changeToCmsList(CmsSection section) {
		this.sectionListMode = false;
		this.selectedSection = section;
		
		// Each opened section gets a new request and adapter, both using the same listener, which
		// replace the previous ones.
		this.cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsListServerRequest(this.cmsListServerRequestListener, section);
		this.listPaginableAdapter = new PaginableListAdapter<Article, CmsListResponse>(this, (PaginableListView)findViewById(R.id.list), this.cmsListAdapter, this.cmsListServerRequest, new CmsListExtractor(), this.cmsListServerRequestListener);
		getListView().setAdapter(this.listPaginableAdapter);
		titleText.setText(getString(R.string.cms_title_format,section.getTitle()));
	}

	/**
	 * Refresh {@link CmsSection}s data
	 */
	private void refreshData() {
		showInderterminateProgressBar();
		this.cmsSectionListServerRequest.asyncExecute();
	}

	/**
	 * Refresh current cms posts list
	 */
	private void refreshCmsList(CmsSection section) {
		// Must run before changeToCmsList, because cancelRequests acts on the adapter that is
		// about to be replaced.
		cancelBlogListRequestInProcess();
		changeToCmsList(section);
		cmsListRequestInProcess = true;
		listPaginableAdapter.refresh();
	}

	protected void onDataChanged(List<CmsSection> response) {
		cmsSectionListAdapter.onDataChanged(response);
	}

	/**
	 * Cancel in process blog list request
	 */
	private void cancelBlogListRequestInProcess() {
		// The flag guards the cancel call, so nothing is cancelled if no request has started.
		if (cmsListRequestInProcess) {
			listPaginableAdapter.cancelRequests();
		}
	}


	// ====================================================================
	// Create server requests listeners
	// ====================================================================
	private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createCmsListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {
			/**
			 * Called after a server request has successfully executed.
			 */
			public void onServerRequestSuccess(PaginableServerResponse<CmsListResponse> response) {
				// Success only clears the flag.
				cmsListRequestInProcess = false;
			}

			/**
			 * Called after a server request executed with errors.
			 */
			public void onServerRequestError(AppError error) {
				cmsListRequestInProcess = false;
				showDialog(error);
			}

			/**
			 * Called after a server request has been canceled. *
			 */
			public void onServerRequestCanceled() {
				cmsListRequestInProcess = false;
			}
		};
	}

	private IServerRequest.ServerRequestListener<List<CmsSection>> createCmsCategoryListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsSection>>() {
			/**
			 * Called after a server request has successfully executed.
			 */
			public void onServerRequestSuccess(List<CmsSection> response) {
				onDataChanged(response);
				hideInderterminateProgressBar();
			}

			/**
			 * Called after a server request executed with errors.
			 */
			public void onServerRequestError(AppError error) {
				// Errors and cancels both hide the progress bar, so it never stays visible after
				// the request ends.
				hideInderterminateProgressBar();
				showDialog(error);
			}

			/**
			 * Called after a server request has been canceled. *
			 */
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}
		};
	}


	// ====================================================================
	// other overriden methods
	// ====================================================================
	@Override
	protected void onResume() {
		super.onResume();

		// A missing preference counts as dirty. The check needs article mode, where
		// listPaginableAdapter is set; in section mode the flag stays set until a later resume in
		// article mode.
		if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "articleSectionListDirty", true) && !sectionListMode) {
			cmsListRequestInProcess = true;
			listPaginableAdapter.refresh();
			SharedPreferencesHelper.setPreference(getApplicationContext(), "articleSectionListDirty", false);
		}
	}

	// Method called when a list item is clicked.
	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		if (sectionListMode) { // Opening for specific category
			CmsSection category = (CmsSection) listView.getItemAtPosition(position);
			// Cancels any running article request, switches to article mode for this section and
			// starts its first load.
			refreshCmsList(category);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back in article mode is consumed here; in section mode it falls through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !sectionListMode) { // if in CMS list mode, then returns to CMS categories list mode
			changeToCategoryList();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		// Cancels both the running article request and any section request that uses this
		// listener.
		cancelBlogListRequestInProcess();
		ServerRequest.cancelRequestsForListener(cmsSectionListServerRequestListener);
		super.onDestroy();
	}
}
