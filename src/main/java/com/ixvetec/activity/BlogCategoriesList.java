/*
 * Shows the signed-in user's blog categories and, once one is picked, that category's paginated
 * blog entries in the same list view. The category request is built once in onCreate with the user
 * id. Each category click cancels any running entry request, then builds a fresh entry request and
 * PaginableListAdapter for that category. The categoryListMode flag decides which adapter the list
 * shows, what refreshData reloads, whether a click opens a category and whether Back returns to
 * the categories. The blogListRequestInProcess flag is set on refresh and cleared by each
 * blog-list callback, and it decides whether an entry request gets canceled.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.BlogListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogCategoryListAdapter;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

public class BlogCategoriesList extends BaseListActivity {

    private static final String TAG = BlogCategoriesList.class.getSimpleName();
    /**
     * Returned by getMenuEntryClass.
     */
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;

    private DownloadImageListener avatarDownloadImageListener;
    private DownloadImageListener attachDownloadImageListener;
    private BlogListAdapter blogListAdapter;
    private BlogCategoryListAdapter blogCategoryListAdapter;
    /**
     * True while the category adapter is shown and false after a category is opened; onCreate sets
     * it true through changeToCategoryList.
     */
    private boolean categoryListMode;

    // Request reference
    private ServerRequest<?> blogCategoryListServerRequest;
    private PaginableServerRequest<BlogListResponse> blogListServerRequest;
    /**
     * Set by refreshData in blog mode and cleared by every callback of the blog list listener;
     * cancelBlogListRequestInProcess cancels only while it is true.
     */
    private boolean blogListRequestInProcess;

    // TODO Encapsulate into PaginableListView: makes paginable
    private PaginableListAdapter<Blog, BlogListResponse> listPaginableAdapter;
    private TextView titleText;
    /**
     * One listener shared by every blog list request and adapter built here; it only tracks
     * blogListRequestInProcess and shows errors, and the adapter is handed the same listener.
     */
    IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> blogLitsServerRequestListener;
    private String categoriesTitle;
    /**
     * Kept as a field so onDestroy can cancel outstanding category requests registered for it.
     */
    private IServerRequest.ServerRequestListener<List<BlogCategory>> blogCategoryListServerRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blogs_list);

        ImageView topbar_button = (ImageView) findViewById(R.id.topbar_button);
        topbar_button.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.title_text);

        categoriesTitle = getString(R.string.blogs_title_format, getString(R.string.blogs_categories_tab_text));
        
        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar,
                R.drawable.loading);
        attachDownloadImageListener = new ImageViewDownloadImageListener();
        blogListAdapter = new BlogListAdapter(this, avatarDownloadImageListener, attachDownloadImageListener);
        blogCategoryListAdapter = new BlogCategoryListAdapter(this);
        // Must exist before the adapter and any request below, since both receive it.
        blogLitsServerRequestListener = createBlogListServerRequestListener();

        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        blogCategoryListServerRequestListener = createBlogCategoryListServerRequestListener();
        // Built once; refreshData re-executes this same request on every later category reload.
        blogCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogCategoryListServerRequest(
                blogCategoryListServerRequestListener, authenticator.getUserId());

        // blogListServerRequest is still null here; it is built once a category is chosen
        listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(this,
                (PaginableListView) findViewById(R.id.list), blogListAdapter, blogListServerRequest,
                new BlogListExtractor(), blogLitsServerRequestListener);

        addFooterWhirlAds();

        // Change list adapter to use the Categories Adapter
        changeToCategoryList();
        
        // categoryListMode is now true, so this starts the category request.
        refreshData();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    public void buttonSearchClick(View v) {
        doSearchMethod();
    }

    public void onClickTopBarButton(View v) {
        NavigationActivityHelper.startActivity(this, BlogPublishFormActivity.class);
    }

    @Override
    public boolean doSearchMethod() {
        NavigationActivityHelper.startSearchBlog(this);
        return true;
    }

    /**
     * Returns to categories without starting a request, reusing the existing category adapter; a
     * fresh PageNav resets the list view's pagination state.
     */
    private void changeToCategoryList() {
        categoryListMode = true;
        ((PaginableListView) findViewById(R.id.list)).setPageNav(new PageNav());
        getListView().setAdapter(blogCategoryListAdapter);
        titleText.setText(categoriesTitle);
    }
    
    /**
     * Loads nothing itself, so callers follow it with refreshData; the title uses the same format
     * string as categoriesTitle, with the category's title in place of the categories tab text.
     */
    private void changeToBlogsList(BlogCategory category) {
        categoryListMode = false;
        getListView().setAdapter(listPaginableAdapter);
        titleText.setText(getString(R.string.blogs_title_format, category.getTitle()));
    }

    /**
     * Reloads whichever list is showing. In category mode it shows the progress bar, which every
     * category callback hides, and re-runs the stored request. In blog mode it marks a blog
     * request as running and lets the paginable adapter refresh.
     */
    private void refreshData() {
        if (categoryListMode) {
            showInderterminateProgressBar();
            blogCategoryListServerRequest.asyncExecute();
        } else {
            blogListRequestInProcess = true;
            listPaginableAdapter.refresh();
        }
    }
    
    private void refreshBlogList(BlogCategory blogCategory) {
    	// Must run before listPaginableAdapter is replaced, because it cancels through the old
    	// adapter.
    	cancelBlogListRequestInProcess();
        // Only the category id is set; the other filters are passed as null.
        blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(
                blogLitsServerRequestListener, null, blogCategory.getBlogcategoryid(), null, null, null);
        // A new adapter per category replaces the one from onCreate, which was built with a null
        // request.
        listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(this,
                (PaginableListView) findViewById(R.id.list), blogListAdapter, blogListServerRequest,
                new BlogListExtractor(), blogLitsServerRequestListener);
        // The new adapter must already be assigned, since changeToBlogsList attaches
        // listPaginableAdapter to the list; refreshData then runs in blog mode.
        changeToBlogsList(blogCategory);

        refreshData();
    }

    /**
     * Used only in case of success response
     */
    protected void onDataChanged(List<BlogCategory> response) {
        if (response != null && response.size() > 0) {
            blogCategoryListAdapter.onDataChanged(response);
        } else {
            changeToNoCategories();
        }
    }

    private void changeToNoCategories() {
        findViewById(R.id.list).setVisibility(View.GONE);
        findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
    }

    private void cancelBlogListRequestInProcess() {
        if (blogListRequestInProcess) {
            listPaginableAdapter.cancelRequests();
        }
    }

    /**
     * Every callback only clears blogListRequestInProcess, and errors also show a dialog.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> createBlogListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>>() {
            public void onServerRequestSuccess(PaginableServerResponse<BlogListResponse> response) {
                BlogCategoriesList.this.blogListRequestInProcess = false;
            }

            public void onServerRequestError(AppError error) {
                BlogCategoriesList.this.blogListRequestInProcess = false;
                BlogCategoriesList.this.showDialog(error);
            }

            public void onServerRequestCanceled() {
                BlogCategoriesList.this.blogListRequestInProcess = false;
            }
        };
    }

    private IServerRequest.ServerRequestListener<List<BlogCategory>> createBlogCategoryListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<BlogCategory>>() {
            @Override
            public void onServerRequestSuccess(List<BlogCategory> response) {
                // The data is handed on before the progress bar is hidden.
                onDataChanged(response);
                hideInderterminateProgressBar();
            }

            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                BlogCategoriesList.this.showDialog(error);
            }

            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        };
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
    	// Only category rows react here; in blog mode the click is ignored.
    	if (categoryListMode) {
    		BlogCategory c = (BlogCategory)listView.getItemAtPosition(position);
    		refreshBlogList(c);
    	}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BlogEditEntryFormActivity writes this flag true after a successful edit, and a missing
        // preference counts as false. It is reset after one reload so later resumes do not
        // refetch.
        boolean blogEntryDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
                "blogEntryListDirty", false);
        if (blogEntryDirty) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(),
                    "blogEntryListDirty", false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back in blog mode returns to the category list and consumes the event; other keys, or
        // Back in category mode, get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && !categoryListMode) {
        	changeToCategoryList();
        } else {
        	handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    @Override
    protected void onDestroy() {
        // Both kinds of pending request are canceled before super.onDestroy, the blog list one
        // only if blogListRequestInProcess is set.
        cancelBlogListRequestInProcess();
        ServerRequest.cancelRequestsForListener(blogCategoryListServerRequestListener);

        super.onDestroy();
    }
}
