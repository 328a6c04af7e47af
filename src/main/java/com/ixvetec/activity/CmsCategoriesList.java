/*
 * Shows a single list that switches between CMS categories and the paginated articles of a chosen
 * category. onCreate builds the category adapter, the shared article listener and the category
 * request, shows the category list and starts the category request; its success callback fills the
 * category adapter. Tapping a category cancels any running article load and builds a new request
 * and PaginableListAdapter for that category. The back key returns to categories. categoryListMode
 * selects which list is active and gates clicks, back handling and the dirty reload in onResume;
 * cmsListRequestInProcess records an outstanding article load so it can be cancelled.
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
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsCategoryListAdapter;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

public class CmsCategoriesList extends BaseListActivity {
	private static final String TAG = CmsCategoriesList.class.getSimpleName();
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

	private CmsCategoryListAdapter cmsCategoryListAdapter;
	private ServerRequest<?> cmsCategoryListServerRequest;
	private CmsListAdapter cmsListAdapter;
	private PaginableServerRequest<CmsListResponse> cmsListServerRequest;
	private PaginableListAdapter<Article, CmsListResponse> listPaginableAdapter;
	private String categoriesTitle;

	/**
	 * True while the category adapter is attached; false once a category's article list replaces
	 * it.
	 */
	private boolean categoryListMode;
	/**
	 * Set just before each article refresh and cleared by every callback of the article listener
	 * (success, error, cancel).
	 */
	private boolean cmsListRequestInProcess;

	private TextView titleText;

	private DownloadImageListener downloadImageListener;

	private IServerRequest.ServerRequestListener<List<CmsCategory>> cmsCategoryListServerRequestListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_list);
		
		ImageView sendButton = (ImageView) findViewById(R.id.topbar_button);
		sendButton.setVisibility(View.VISIBLE);

		titleText = (TextView)findViewById(R.id.title_text);
		categoriesTitle = getString(R.string.cms_title_format, getString(R.string.blogs_categories_tab_text));

		downloadImageListener = new ImageViewDownloadImageListener();

		cmsListAdapter = new CmsListAdapter(this, downloadImageListener);

		cmsCategoryListAdapter = new CmsCategoryListAdapter(this);
		// Both listeners must exist before the builder call below and before changeToCmsList,
		// which hands the article listener to every category's request and adapter.
		cmsListServerRequestListener = createCmsListServerRequestListener();
		cmsCategoryListServerRequestListener = createCmsCategoryListServerRequestListener();
		cmsCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsCategoryListServerRequest(cmsCategoryListServerRequestListener);

		addFooterWhirlAds();

		// Category mode is entered before the request starts, and the category response only
		// updates cmsCategoryListAdapter, which this call has attached.
		changeToCategoryList();
		refreshData();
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

	private void changeToCategoryList() {
		categoryListMode = true;
		
		PaginableListView pageListView = (PaginableListView) findViewById(R.id.list);
		// Replaces any paging state the article list left on the view with a fresh PageNav before
		// the category adapter is reattached.
		pageListView.setPageNav(new PageNav());
		
		getListView().setAdapter(cmsCategoryListAdapter);
		titleText.setText(categoriesTitle);
	}

	private void changeToCmsList(CmsCategory category) {
		categoryListMode = false;
		// A new request and adapter are built on every selection, so paging restarts from the
		// first page for each category; only the listener is reused.
		cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsListServerRequest(cmsListServerRequestListener, category);
		
		// create page list adapter
		this.listPaginableAdapter = new PaginableListAdapter<Article, CmsListResponse> (this, 
				(PaginableListView) findViewById(R.id.list),
                cmsListAdapter,
                cmsListServerRequest,
                new CmsListExtractor(),
                cmsListServerRequestListener);

		// set cms list adapter
		this.getListView().setAdapter(listPaginableAdapter);
		titleText.setText(getString(R.string.cms_title_format, category.getTitle()));
	}

	private void refreshData() {
		// Each of the category listener's callbacks (success, error, cancel) hides this bar again.
		showInderterminateProgressBar();
		cmsCategoryListServerRequest.asyncExecute();
	}

	private void refreshCmsList(CmsCategory category) {
		// Cancels the previously chosen category's load before its adapter is replaced by
		// changeToCmsList.
		cancelBlogListRequestInProcess();
		changeToCmsList(category);
		cmsListRequestInProcess = true;
		listPaginableAdapter.refresh();
	}

	protected void onDataChanged(List<CmsCategory> response) {
		cmsCategoryListAdapter.onDataChanged(response);
	}
	
	private void cancelBlogListRequestInProcess() {
		// listPaginableAdapter stays null until a category is chosen; the flag only becomes true
		// after an adapter exists, so this check also avoids a null dereference.
		if (cmsListRequestInProcess) {
			listPaginableAdapter.cancelRequests();
		}
	}

	/**
	 * Assigned in onCreate before any article request is built.
	 */
	IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> cmsListServerRequestListener;
	
	private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createCmsListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<CmsListResponse> response) {
				cmsListRequestInProcess = false;
			}

			@Override
			public void onServerRequestError(AppError error) {
				cmsListRequestInProcess = false;
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				cmsListRequestInProcess = false;
			}
		};
	}

	private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {
			@Override
			public void onServerRequestSuccess(List<CmsCategory> response) {
				onDataChanged(response);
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

	@Override
	protected void onResume() {
		super.onResume();
		// A missing preference counts as dirty. In category mode the flag is left set, so the
		// reload happens on a later resume once an article list is shown.
		if (SharedPreferencesHelper.getBooleanPreference(this.getApplicationContext(), "articleCategoriesListDirty", true) && !categoryListMode) {
			cmsListRequestInProcess = true;
			listPaginableAdapter.refresh();
			SharedPreferencesHelper.setPreference(this.getApplicationContext(), "articleCategoriesListDirty", false);
		}
	}
	
	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		if (categoryListMode) {
			// The cast relies on the category adapter being attached, which categoryListMode
			// guarantees here.
			CmsCategory category = (CmsCategory) listView.getItemAtPosition(position);
			refreshCmsList(category);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In article mode, back switches to categories and consumes the event; in category mode
		// the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !categoryListMode) {
			changeToCategoryList();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels an outstanding article load and any category request registered for this
		// listener before the activity is destroyed.
		cancelBlogListRequestInProcess();
		ServerRequest.cancelRequestsForListener(cmsCategoryListServerRequestListener);
		super.onDestroy();
	}

}
