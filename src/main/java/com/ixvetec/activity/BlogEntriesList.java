/*
 * Shows a paginated list of blog entries whose server query is chosen by the launching intent's
 * action: recent, popular, a user's blog by id or by name, the signed-in user's blog, a tag search
 * or a category. onCreate creates the listener first, then configureAccordingToAction builds the
 * request with it, and only then is the PaginableListAdapter built from both, so this order must
 * be kept. The listener's success callback passes each response's content to onDataChanged, which
 * fills the optional user header panel and the title. onResume reloads the list when a
 * shared-preference dirty flag is set, and then clears the flag.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.helper.BlogListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/*
 * Class for listing blog entries.
 * 
 * The differents listings supported are:
 * 	- Recent blog posts
 *  - Popular blog posts
 *  - The blog posts for an specific blog
 *  - User blogs (currently authenticated user and any other user blogs)
 *  - All the blog posts categorized in one specific blog category
 *  
 */
public class BlogEntriesList extends BaseListActivity {
	/**
	 * Intent actions read by configureAccordingToAction; the USERID, USERNAME, CATEGORYID and TAG
	 * constants that are not actions are extra keys carrying the parameter their action needs.
	 */
	public static final String LIST_BLOG_RECENT_ACTION = "LIST_BLOG_RECENT_ACTION";
	public static final String LIST_BLOG_MY_BLOG_ACTION = "LIST_BLOG_MY_BLOG_ACTION";
	public static final String LIST_BLOG_POPULAR_ACTION = "LIST_BLOG_POPULAR_ACTION";
	public static final String LIST_BLOG_USERID_ACTION = "LIST_BLOG_USER_ACTION";
	public static final String LIST_BLOG_USER_USERID = "LIST_BLOG_USER_USERID";
	public static final String LIST_BLOG_USERNAME_ACTION = "LIST_BLOG_USERNAME_ACTION";
	public static final String LIST_BLOG_USER_USERNAME = "LIST_BLOG_USER_USERNAME";
	public static final String LIST_BLOG_CATEGORY_ACTION = "LIST_BLOG_CATEGORY_ACTION";
	public static final String LIST_BLOG_CATEGORY_CATEGORYID = "LIST_BLOG_CATEGORY_CATEGORYID";
	public static final String LIST_BLOG_TAG_ACTION = "LIST_BLOG_TAG_ACTION";
	public static final String LIST_BLOG_TAG_TAG = "LIST_BLOG_TAG_TAG";
	
	private static final String TAG = BlogEntriesList.class.getSimpleName();
	/**
	 * Returned by getMenuEntryClass to the base activity.
	 */
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;
	
	private BlogListAdapter listAdapter;
	private TextView myBlogTitleText;
	private TextView usernameText;
	private ImageView avatarImage;
	/**
	 * Avatar loader with a default avatar drawable and a loading drawable; it is shared by the
	 * list rows and by the header avatar loaded in onDataChanged.
	 */
	private DownloadImageListener avatarDownloadImageListener;
	private DownloadImageListener attachDownloadImageListener;
	private PaginableListAdapter<Blog, BlogListResponse> listPaginableAdapter;
	/**
	 * Set only by configureAccordingToAction, according to the intent action, and then handed to
	 * the paginable adapter.
	 */
	private PaginableServerRequest<BlogListResponse> blogListServerRequest;
	/**
	 * True for the three user-blog actions; tells onDataChanged that showUserPanel has inflated
	 * the header views and that they must be filled.
	 */
	private boolean isUserBlog;
	/**
	 * Created in onCreate before configureAccordingToAction runs, because that method passes it to
	 * the request builder.
	 */
	IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> serverRequestListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blogs_list);
		
		//show new blog entry button
		ImageView topbar = (ImageView) findViewById(R.id.topbar_button);
		// The top bar button is shown here; onClickTopBarButton opens the publish form.
		topbar.setVisibility(View.VISIBLE);
		
		//configure avatar image lazy downloader
        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar, R.drawable.loading);
        attachDownloadImageListener = new ImageViewDownloadImageListener();

        //set the blog entries list adapter
		listAdapter = new BlogListAdapter(this, avatarDownloadImageListener, attachDownloadImageListener);
		
		addFooterWhirlAds();
		
		//create the server request listener
		serverRequestListener = createBlogListServerRequestListener();
		
		//configure according the selected action
		configureAccordingToAction();
		
		//create the paginable list adapter
		listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(this, (PaginableListView) findViewById(R.id.list), listAdapter, blogListServerRequest, new BlogListExtractor(), serverRequestListener);
		// The paginable adapter wraps the row adapter and uses the request built for the current
		// action, with a BlogListExtractor to pull the entries out of each response.
		getListView().setAdapter(listPaginableAdapter);
		
		//load the blog entries
		refreshData();
	}
	
	/*
	 * Configure which blogs will be showed according to the action received
	 * 
	 */
	protected void configureAccordingToAction() {
		Intent in = getIntent();
		String action = in.getAction();
		String title = null;
		// The builder's five trailing arguments are filled by position: a listing type, a category
		// id, a user id, a username and tags. Each branch sets only the one it needs; recent, for
		// example, passes "recent" first and null for the rest.
		if (LIST_BLOG_RECENT_ACTION.equals(action)) {
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, "recent", null, null, null, null);
			title = getString(R.string.blogs_recent_tab_text);
		} else if (LIST_BLOG_MY_BLOG_ACTION.equals(action)) {
			IAuthenticator authenticator = ServicesManager.getAuthenticator();
			// The user id comes from the authenticator for the signed-in user rather than from the
			// intent.
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, null, null, authenticator.getUserId(), null, null);
			isUserBlog = true;
			title = getString(R.string.blogs_myblog_tab_text);
			showUserPanel();
		} else if (LIST_BLOG_USERID_ACTION.equals(action)) {
			String userid = in.getStringExtra(LIST_BLOG_USER_USERID);
			if (userid == null) {
				Log.w(TAG, "Unable to get user id from intent!");
				finish();
			}
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, null, null, userid, null, null);
			isUserBlog = true;
			// The username is not known yet, so the title gets an empty name; onDataChanged
			// replaces it with the username from the response.
			title = getString(R.string.blog_user_blog_title_text, "");
			showUserPanel();
		} else if (LIST_BLOG_USERNAME_ACTION.equals(action)) {
			// This extra holds a username, which goes into the username position of the request.
			String userid = in.getStringExtra(LIST_BLOG_USER_USERNAME);
			if (userid == null) {
				Log.w(TAG, "Unable to get user id from intent!");
				finish();
			}
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, null, null, null, userid, null);
			isUserBlog = true;
			title = getString(R.string.blog_user_blog_title_text, userid);
			showUserPanel();
		} else if (LIST_BLOG_POPULAR_ACTION.equals(action)) {
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, "best", null, null, null, null);
			title = getString(R.string.blogs_popular_tab_text);
		} else if (LIST_BLOG_TAG_ACTION.equals(action)) {
			String tags = in.getStringExtra(LIST_BLOG_TAG_TAG);
			if (tags == null) {
				Log.w(TAG, "Unable to get tags from intent!");
				finish();
			}
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, null, null, null, null, tags);
			title = getString(R.string.blog_tag_search_title_text);
		} else if (LIST_BLOG_CATEGORY_ACTION.equals(action)) {
			String cid = in.getStringExtra(LIST_BLOG_CATEGORY_CATEGORYID);
			if (cid == null) {
				Log.w(TAG, "Unable to get category ID from intent!");
				finish();
			}
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, null, cid, null, null, null);
			// The category name is filled in later by onDataChanged, from the first category in
			// the response.
			title = getString(R.string.blog_category_title_text, "");
		}
        
		TextView titleText = (TextView)findViewById(R.id.title_text);
		// Every action's title is wrapped in the common blogs_title_format string.
		titleText.setText(getString(R.string.blogs_title_format, title));		
	}
	
	/**
	 * Inflates the header stub and looks up its views; only the user-blog branches call this, so
	 * usernameText, myBlogTitleText and avatarImage stay null in the other listings.
	 */
	private void showUserPanel() {
		((ViewStub)findViewById(R.id.top_panel_stub)).setVisibility(View.VISIBLE);
		usernameText = (TextView)findViewById(R.id.username_text);
		myBlogTitleText = (TextView)findViewById(R.id.my_blog_title_text);
		avatarImage = (ImageView)findViewById(R.id.avatar);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// BlogPublishFormActivity sets this flag when the user chooses to view a newly published
		// post; reloading here and clearing the flag makes the list refresh once per such publish.
		boolean blogEntryDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "blogEntryListDirty", false);
		if(blogEntryDirty) {
			refreshData();
			SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", false);
		}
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
	
	private void refreshData() {
		listPaginableAdapter.refresh();
	}
	
	/**
	 * Header values come from the blog header when the response has one, otherwise from the first
	 * blog entry. The fallback supplies no user id, so the header click listeners are set only
	 * when a blog header is present. With neither source, all four values stay empty strings.
	 */
	private void onDataChanged(BlogListResponse response) {
		String username = "";
		String blogTitle = "";
		String avatarUrl = "";
		String userId = "";
		BlogHeader blogHeader = response.getBlogHeader();
		if (blogHeader != null) {
			username = blogHeader.getUsername();
			blogTitle = blogHeader.getTitle();
			avatarUrl = blogHeader.getAvatarurl();
			userId = blogHeader.getUserid();
		} else if (response.getBlogbits() != null && !response.getBlogbits().isEmpty()) {
			Blog blog = response.getBlogbits().get(0);
			username = blog.getPostedby_username();
			blogTitle = blog.getBlogtitle();
			avatarUrl = blog.getAvatarurl();
		}
		
		// Only user-blog listings have the header panel that showUserPanel inflates.
		if (isUserBlog) {
			usernameText.setText(username);
			myBlogTitleText.setText(blogTitle);
			
			// The avatar is downloaded asynchronously into the header image through the shared
			// avatar listener.
			ServicesManager.getImageCache().asyncDownloadImage(avatarUrl, avatarDownloadImageListener, avatarImage);
			
			//if we have the user id, then set the onClickListener
			if(!StringUtils.isEmpty(userId)) {
				// Copied into a final local so the anonymous listener can capture it.
				final String headerUserId = userId;
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onHeaderClicked(headerUserId);
					}
				};
				
				// Both the avatar and the username open that user's profile.
				avatarImage.setOnClickListener(listener);
				usernameText.setOnClickListener(listener);
			}
		}
		
		//Set the appropriate title with the blog caption and category
		String title = null;
		// For the user-id action, the placeholder title set in configureAccordingToAction is
		// replaced with the username now known; for a category, with the title of the response's
		// first category.
		if (LIST_BLOG_USERID_ACTION.equals(getIntent().getAction())) {
			title = getString(R.string.blog_user_blog_title_text, username);
		} else if (LIST_BLOG_CATEGORY_ACTION.equals(getIntent().getAction())) {
			title = getString(R.string.blog_category_title_text, response.getCategorybits().get(0).getTitle());
		}
		//set the title (if necessary)
		if (title != null) {
			TextView titleText = (TextView)findViewById(R.id.title_text);
			titleText.setText(getString(R.string.blogs_title_format, title));
		}
	}

	public void onHeaderClicked(String userId) {
		NavigationActivityHelper.startProfile(this, userId);
	}
	
	/**
	 * On success the response content is unwrapped and passed to onDataChanged; errors are shown
	 * as a dialog; cancellation is ignored.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> createBlogListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>>() {
			public void onServerRequestSuccess(PaginableServerResponse<BlogListResponse> response) {
				onDataChanged(response.getResponseContent());
			}
			
			public void onServerRequestError(AppError error) {
				showDialog(error);
			}
			
			public void onServerRequestCanceled() {
			}
		};
	}
}
