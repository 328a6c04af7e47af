package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.List;

public class BlogsTab extends BaseTabActivity {
	private static final String TAG = BlogsTab.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blogs_tab);

		Resources res = getResources(); // Resource object to get Drawables
		final TabHost tabHost = getTabHost(); // The activity TabHost

		// Recent tab, common for logged in and not logged users
		String label = getString(R.string.blogs_recent_tab_text);
		TabHost.TabSpec spec = tabHost
				.newTabSpec("recent")
				.setIndicator(label,
						res.getDrawable(R.drawable.ic_tab_recententries))
				.setContent(getBlogEntriesIntent("LIST_BLOG_RECENT_ACTION"));
		tabHost.addTab(spec);

		if (ServicesManager.getAuthenticator().isUserLogged()) {
			// MyBlog tab, only for logged users
			label = getString(R.string.blogs_myblog_tab_text);
			spec = tabHost
					.newTabSpec("myBlog")
					.setIndicator(label,
							res.getDrawable(R.drawable.ic_tab_myblog))
					.setContent(
							getBlogEntriesIntent("LIST_BLOG_MY_BLOG_ACTION"));
			tabHost.addTab(spec);
		}

		// Popular tab, common for logged in and not logged users
		label = getString(R.string.blogs_popular_tab_text);
		spec = tabHost
				.newTabSpec("popular")
				.setIndicator(label,
						res.getDrawable(R.drawable.ic_tab_bestentries))
				.setContent(getBlogEntriesIntent("LIST_BLOG_POPULAR_ACTION"));
		tabHost.addTab(spec);

		// Categories tab, only if server returns a not empty list
		checkToAddCagetoriesTab(tabHost, res);
	}

	/**
	 * Check if user has categories defined in the server, if so add
	 * the categories tab. Otherwise do nothing
	 */
	private void checkToAddCagetoriesTab(final TabHost tabHost,
			final Resources res) {
		IAuthenticator authenticator = ServicesManager.getAuthenticator();
		ServerRequest<List<BlogCategory>> blogCategoryListServerRequest = ServicesManager
				.getServerRequestBuilder().buildBlogCategoryListServerRequest(
						new IServerRequest.ServerRequestListener<List<BlogCategory>>() {

							@Override
							public void onServerRequestSuccess(
									List<BlogCategory> response) {
								if (response != null && !response.isEmpty()) {
									// Have blog categories, add the tab
									String label = getString(R.string.blogs_categories_tab_text);
									TabHost.TabSpec spec = tabHost
											.newTabSpec("categories")
											.setIndicator(label,
													res.getDrawable(R.drawable.ic_tab_categories))
											.setContent(getBlogCategoriesIntent());
									tabHost.addTab(spec);
								}
							}

							@Override
							public void onServerRequestError(AppError error) {
								// Do nothing on error
							}

							@Override
							public void onServerRequestCanceled() {
								// Do nothing on cancel
							}
						}, authenticator.getUserId());
		blogCategoryListServerRequest.asyncExecute();
	}

	private Intent getBlogEntriesIntent(String action) {
		return new Intent().setClass(this, BlogEntriesList.class).setAction(
				action);
	}

	private Intent getBlogCategoriesIntent() {
		return new Intent().setClass(this, BlogCategoriesList.class);
	}
}
