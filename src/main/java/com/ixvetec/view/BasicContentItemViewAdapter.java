/*
 * Binds a BasicContentItem (a thread, blog or article) to one row of the shared
 * basic_content_list_item layout. The item's type code (1, 2 or 3) decides three things: what a
 * tap on the reply count opens, which small icon is shown, and which "by user" prefix goes before
 * the username. buildViewHolder looks up the row's widgets once, and fillView fills them for each
 * item. A tap on the row itself goes to onClick, which gets the row's item back with getData and
 * opens that item's own screen. The avatar loads asynchronously through the shared image cache,
 * using the listener given at construction.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class BasicContentItemViewAdapter extends ViewAdapter<BasicContentItem> implements
        OnClickListener {
    private static final String TAG = BasicContentItemViewAdapter.class.getSimpleName();

    /**
     * Icons per type code; the undefined one is used for any type other than 1, 2 or 3.
     */
    private static final int THREAD_ICON_REOSURCE_ID = R.drawable.ic_thread;
    private static final int BLOG_ICON_REOSURCE_ID = R.drawable.ic_blog;
    private static final int ARTICLE_ICON_REOSURCE_ID = R.drawable.ic_article;
    private static final int UNDEFINED_ICON_REOSURCE_ID = R.drawable.ic_group;

    protected class ViewHolder extends BaseViewHolder<BasicContentItem> {
        TextView titleText;
        TextView countText;
        ImageView avatarImageView;
        TextView usernameAndDateText;
        ImageView smallIconImageView;
    }

    /**
     * Passed to every avatar download, so the caller decides what happens when an avatar arrives.
     */
    private DownloadImageListener avatarDownloadImageListener;

    /**
     * Localized prefixes, read once in the constructor instead of on every fillView call.
     */
    private String usernameThreadPrefix;
    private String usernameBlogPrefix;
    private String usernameArticlePrefix;

    /**
     * The Activity is kept as the adapter context because the navigation helpers start screens
     * from it.
     */
    public BasicContentItemViewAdapter(Activity context,
            DownloadImageListener avatarDownloadImageListener) {

        super(R.layout.basic_content_list_item, context);
        this.avatarDownloadImageListener = avatarDownloadImageListener;

        usernameThreadPrefix = getContext().getString(R.string.by_username_thread_prefix);
        usernameBlogPrefix = getContext().getString(R.string.by_username_blog_prefix);
        usernameArticlePrefix = getContext().getString(R.string.by_username_article_prefix);
    }

    /**
     * Called only for newly inflated rows; the holder keeps the found widgets so recycled rows
     * skip findViewById.
     */
    @Override
    protected BaseViewHolder<BasicContentItem> buildViewHolder(View baseView) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.titleText = (TextView) baseView.findViewById(R.id.title_text);
        viewHolder.usernameAndDateText = (TextView) baseView
                .findViewById(R.id.by_username_and_date_text);
        viewHolder.countText = (TextView) baseView.findViewById(R.id.count_text);
        viewHolder.avatarImageView = (ImageView) baseView.findViewById(R.id.avatar);
        viewHolder.smallIconImageView = (ImageView) baseView.findViewById(R.id.small_icon);

        return viewHolder;
    }

    @Override
    protected View fillView(final BasicContentItem item,
            BaseViewHolder<BasicContentItem> baseViewHolder, View view) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        // The font is first reset to normal because rows are recycled; without the reset, a bold
        // title from an earlier new item would stay on an old one.
        viewHolder.titleText.setText(item.getTitle());
        viewHolder.titleText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        if (item.isNew()) {// This item is a new one
            viewHolder.titleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }

        // Kept final so the click listeners below can use it later, e.g. replies 0 shows "+" and
        // replies 12 shows "12".
        final int replies = item.getReplycount();
        viewHolder.countText.setText(replies < 1 ? "+" : "" + replies);

        // The count listener is only set for types 1 to 3; other types leave the count's listener
        // as it was.
        switch (item.getType()) {
        case 1: // thread
        	// open thread
        	viewHolder.countText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                	NavigationActivityHelper.startForumsPostList(getContext(), item.getId(), null);
                }
        	});
            break;
        case 2: // blog
            // open blog item
            viewHolder.countText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the blog id is set; the blog response built below carries nothing more.
                    Blog blog = new Blog();
                    blog.setBlogid(item.getId());
                    if (replies > 0) {// has messages create a dummy blog item response, and open the
                                      // comments list
                        BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
                        blogBlogResponse.setBlog(blog);
                        NavigationActivityHelper.startBlogCommentsList(getContext(),
                                blogBlogResponse);
                    } else {// no messages create a dummy blog item response, and open the new
                            // message editor
                        BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
                        blogBlogResponse.setBlog(blog);
                        NavigationActivityHelper.startBlogCommentsList(getContext(),
                                blogBlogResponse, true);
                    }
                }
            });
            break;
        case 3: // article
            // open cms item comments
            viewHolder.countText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loads the article first and opens its comments only in the success callback,
                    // so nothing opens on an error or a cancel.
                    ServicesManager.getServerRequestBuilder()
                    .buildCmsViewServerRequest(new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {
                        
                        @Override
                        public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {
                            // The same replies value as above chooses between the plain comments
                            // list and the list with the editor flag set.
                            if (replies > 0) {// has messages create a new cms comments list item
                                NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent());
                            } else {// no messages create a new cms comments list item, and open the comments editor
                                NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent(), true);
                            }
                        }
                        
                        @Override
                        public void onServerRequestError(AppError error) {
                            // ignored
                        }
                        
                        @Override
                        public void onServerRequestCanceled() {
                            // ignored
                        }
                       
                    }, item.getId(), 1).asyncExecute();
                    
                }
            });
            break;
        }

        // open user profile
        OnClickListener avatarOrUsernameClicked = new OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationActivityHelper.startProfile(ServicesManager.getGlobalContext(),
                        item.getUserid());
            }
        };
        // The profile opens with the global context rather than the adapter's Activity.
        viewHolder.avatarImageView.setOnClickListener(avatarOrUsernameClicked);

        // choose views based on the item type (thread, blog, article)
        int smallIconImageViewRes = UNDEFINED_ICON_REOSURCE_ID;
        // Starts with the undefined icon and an empty prefix, which stay in place for unknown type
        // codes.
        String usernamePrefix = "";

        switch (item.getType()) {
        case 1: // thread
            smallIconImageViewRes = THREAD_ICON_REOSURCE_ID;
            usernamePrefix = usernameThreadPrefix;
            break;
        case 2: // blog
            smallIconImageViewRes = BLOG_ICON_REOSURCE_ID;
            usernamePrefix = usernameBlogPrefix;
            break;
        case 3: // article
            smallIconImageViewRes = ARTICLE_ICON_REOSURCE_ID;
            usernamePrefix = usernameArticlePrefix;
            break;
        }

        viewHolder.smallIconImageView.setImageResource(smallIconImageViewRes);
        // The date and username text is formatted from the chosen prefix, e.g. the thread prefix,
        // the username and the item's formatted date.
        viewHolder.usernameAndDateText
                .setText(getContext().getString(R.string.by_username_and_date_tag, usernamePrefix,
                        item.getUsername(), item.getFormattedDate()));

        // download and fill in the avatar
        ServicesManager.getImageCache().asyncDownloadImage(item.getAvatarurl(),
                avatarDownloadImageListener, viewHolder.avatarImageView);

        // The adapter itself handles row taps and finds the row's item through getData.
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        BasicContentItem basicContentItem = getData(view);
        // Repeats the same type codes as fillView; a type outside 1 to 3 makes a row tap do
        // nothing.
        switch (basicContentItem.getType()) {
        case 1: // thread
            NavigationActivityHelper.startForumsPostList(getContext(), basicContentItem.getId(),
                    null);
            break;
        case 2: // blog
            NavigationActivityHelper.startBlogActivity(getContext(), basicContentItem.getId());
            break;
        case 3: // article
            NavigationActivityHelper.startCmsActivity(getContext(), basicContentItem.getId());
            break;
        }
    }
}
