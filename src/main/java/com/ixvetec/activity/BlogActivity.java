/*
 * Shows one blog post fetched from the server by the id in the launching intent, with comments,
 * share, edit and attachment actions. onCreate looks up the views, builds one server request for
 * that id and calls refreshData, which shows the progress bar, disables the buttons, clears the
 * cached response and runs the request asynchronously. On success the listener hands the response
 * content to onDataChanged, which fills the views and enables the buttons; each listener callback
 * hides the progress bar once, matching the show in refreshData. refreshData runs again on resume
 * when a shared preference flag is set, and after the edit form returns RESULT_OK.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogWithAttachmentViewAdapter;

/**
 * Activity to display a blog post
 */
public class BlogActivity extends BaseActivity {

    private static final String TAG = BlogActivity.class.getSimpleName();

    /**
     * Returned by getMenuEntryClass, so the main menu is built for the blogs tab instead of for
     * this activity's own class.
     */
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;

    /**
     * The only intent action accepted; getBlogIdFromIntent throws for any other action, including
     * a null one.
     */
    public static final String SHOW_BLOG_ACTION = "SHOW_BLOG_ACTION";

	public static final String INTENT_EXTRA_BLOG_ID =
		"INTENT_EXTRA_BLOG_ID";

	private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> serverRequestListener;
	private ServerRequest<?> serverRequest;


	private Button commentsButton;

    private Button shareButton;

    private ImageButton hasAttach; //shown only when the blog post has attachments
    private Button editButton;

    private BlogWithAttachmentViewAdapter contentViewAdapter;
    private View contentView;
    private TextView postTitleText;
    private TextView blogTitleText;
	private ImageView avatarImage;
    private TextView username;
	private TextView publishedOnText;

	private ImageViewDownloadImageListener avatarDownloadImageListener;
	private ImageViewDownloadImageListener downloadImageListener;
    /**
     * Last loaded response; refreshData sets it to null, so the comments, share and edit handlers
     * ignore taps until a new response arrives.
     */
    private BlogBlogResponse blogBlogResponse;
    private String blogId;


    /**
     * The views must be looked up before refreshData runs, because disableButtons and
     * onDataChanged write to them. The request is built once with the blog id and executed again
     * on every refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_post);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.blogs_post_title_text);
        this.username = (TextView) findViewById(R.id.username_text);
        this.blogTitleText = (TextView) findViewById(R.id.blog_title_text);
        this.postTitleText = (TextView) findViewById(R.id.post_title_text);
        this.publishedOnText = (TextView) findViewById(R.id.published_on_text);
        this.avatarImage = (ImageView) findViewById(R.id.avatar);
        this.hasAttach = (ImageButton) findViewById(R.id.has_attach);
        // Stays hidden until enabledButtons finds attachments on the loaded post.
        this.hasAttach.setVisibility(View.GONE);
        this.commentsButton = (Button) findViewById(R.id.comments_button);
        this.shareButton = (Button) findViewById(R.id.share_button);
        this.editButton = (Button) findViewById(R.id.edit_button);
        this.contentView = findViewById(R.id.content_panel);

        this.blogId = getBlogIdFromIntent();
        this.serverRequestListener = createBlogBlogServerRequestListener();
        this.serverRequest = ServicesManager.
                getServerRequestBuilder().
                buildBlogBlogServerRequest(
                serverRequestListener, blogId);
        this.avatarDownloadImageListener = new ImageViewDownloadImageListener(
        		R.drawable.bg_avatar,
        		R.drawable.loading);
        this.downloadImageListener =
        		new ImageViewDownloadImageListener();
        this.contentViewAdapter = new BlogWithAttachmentViewAdapter(this, downloadImageListener);
        this.refreshData();
 	}

	/**
	 * A wrong action throws UnsupportedOperationException out of onCreate; the id extra itself is
	 * not checked and is returned as is, even when null.
	 */
	private String getBlogIdFromIntent() {
		Intent intent = getIntent();
        String action = intent.getAction();
        if (!SHOW_BLOG_ACTION.equals(action)) {
            throw new UnsupportedOperationException("The action '" + action
                    + "' is not supported by " + BlogActivity.class.getSimpleName());
        }
        String blogId = intent.getStringExtra(INTENT_EXTRA_BLOG_ID);
		return blogId;
	}

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

	/**
	 * Each call raises the progress bar counter by one, and the listener lowers it once per
	 * callback, so the bar hides only when the counts match.
	 */
	private void refreshData() {
		showInderterminateProgressBar();
		disableButtons();
		this.blogBlogResponse = null;
		this.serverRequest.asyncExecute();
	}

	/**
	 * The edit button is hidden rather than disabled; only enabledButtons can make it visible
	 * again.
	 */
	private void disableButtons() {
		commentsButton.setEnabled(false);
		shareButton.setEnabled(false);
		editButton.setVisibility(View.GONE);
	}

    /**
     * Edit is shown only when a user is logged in, the response has a header, and the logged user
     * id equals the header's user id; otherwise it stays hidden from disableButtons.
     */
    private void enabledButtons(BlogBlogResponse response) {

        Blog blog = response.getBlog();
        hasAttach.setVisibility(blog.hasAttachments() ? View.VISIBLE : View.GONE);
        commentsButton.setEnabled(true);
        shareButton.setEnabled(true);

        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        if (authenticator.isUserLogged()
                        && response.getBlogHeader() != null
                        && authenticator.getUserId().equals(response.getBlogHeader().getUserid()) ) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The response is stored before the null check, so when it carries no blog the views are left
     * unchanged and the buttons stay disabled.
     */
    private void onDataChanged(final BlogBlogResponse response) {
		this.blogBlogResponse = response;
		BlogHeader blogHeader = response.getBlogHeader();
		final Blog blog = response.getBlog();
		if (blog!=null) {
            String username = blog.getPostedby_username();
            // For example, a header titled "Trips" wins over the post's own blog title; a missing
            // header or header title falls back to blog.getBlogtitle().
            String blogTitle = blogHeader !=null && blogHeader.getTitle()!=null ? blogHeader.getTitle() : blog.getBlogtitle();

			this.blogTitleText.setText(blogTitle);
			this.username.setText(username);
			this.postTitleText.setText(blog.getTitle());
			this.publishedOnText.setText(getString(R.string.blogs_published_on_tag, blog.getFormattedPostDate()));
			ServicesManager.getImageCache().asyncDownloadImage(blog.getAvatarurl(), this.avatarDownloadImageListener,
					this.avatarImage);
            // The adapter fills the existing content panel in place instead of returning a new
            // view.
            this.contentViewAdapter.getView(blog, this.contentView, null);
            enabledButtons(response);
            // One listener serves both the avatar and the username; it opens the author's entry
            // list only when the response has a header with a user id.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (response.getBlogHeader() != null) {
                        onHeaderClicked(response.getBlogHeader().getUserid());
                    }
                }
            };
            this.avatarImage.setOnClickListener(listener);
            this.username.setOnClickListener(listener);

		}
	}

    /**
     * Opens BlogEntriesList in list-by-user mode, passing the author's user id as an extra.
     */
    public void onHeaderClicked(String userId) {
        Intent intent= new Intent(this,BlogEntriesList.class);
        intent.setAction("LIST_BLOG_USER_ACTION");
        intent.putExtra("LIST_BLOG_USER_USERID",userId);
        startActivity(intent);
    }

	@Override
    protected void onResume() {
        super.onResume();

        // if the blog item was flagged as dirty, the activity has to be
        // refreshed and the flag cleared.
        if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
                "blogEntryItemDirty", false)) {
            refreshData();

            // The flag is cleared after the refresh starts, so one dirty mark causes exactly one
            // reload.
            SharedPreferencesHelper.setPreference(getApplicationContext(),
                    "blogEntryItemDirty", false);
        }
    }

	private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> createBlogBlogServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>>() {

			@Override
			public void onServerRequestError(AppError error) {
				hideInderterminateProgressBar();
				showDialog(error);
			}

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<BlogBlogResponse> response) {
				// The views are filled before the progress bar counter is lowered.
				onDataChanged(response.getResponseContent());
				hideInderterminateProgressBar();
			}

			@Override
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}

		};
	}

	/**
	 * Hands the content panel to the adapter's swapContent; the attachment button is only visible
	 * when the post has attachments.
	 */
	public void onClickAttach(View v) {
        this.contentViewAdapter.swapContent(this.contentView);
	}

	/**
	 * Sends the whole cached response to the edit form with request code 0, which onActivityResult
	 * checks before reloading.
	 */
	public void onEditButtonClick(View v) {
		if (this.blogBlogResponse!=null) {
			Intent intent = new Intent();
			intent.setClass(this, BlogEditEntryFormActivity.class);
			intent.putExtra("INTENT_EXTRA_BLOG_DATA", this.blogBlogResponse);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 0) {
			// reload the item after a successful edit
			this.refreshData();
		}
	}

	public void onCommentsButtonClick(View v) {
		if (this.blogBlogResponse!=null) {
        	NavigationActivityHelper.startBlogCommentsList(this, this.blogBlogResponse);
		}
	}

	/**
	 * The mail subject is the header title, or the blog title when there is no header. The body is
	 * the post HTML turned into text, two newlines, then the forum URL with "/entry.php?" and the
	 * content id, e.g. ".../entry.php?42".
	 */
	public void onShareButtonClick(View v) {
		if (this.blogBlogResponse!=null) {
        	NavigationActivityHelper.startEmailActivity(this, null,
        		blogBlogResponse.getBlogHeader() != null ? blogBlogResponse.getBlogHeader().getTitle() : blogBlogResponse.getBlog().getBlogtitle(), Html.fromHtml(blogBlogResponse.getBlog().getMessage())+ "\n\n"+NetworkConfig.getSafeForumURL(getApplicationContext())+"/entry.php?"+blogBlogResponse.getContentId());
		}
	}


}
