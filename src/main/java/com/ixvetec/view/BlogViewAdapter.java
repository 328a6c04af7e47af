/*
 * Binds a Blog to a blog_list_item row: the comment count, the title, a status line, a text
 * preview, the avatar and an optional attachment image. A tap on the count opens the comments,
 * either as a plain list or with the editor flag when there are no comments. A tap on the row
 * opens the blog itself through onClick. Both images load asynchronously through the shared image
 * cache, each with its own listener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

public class BlogViewAdapter extends ViewAdapter<Blog> implements OnClickListener {

    protected class ViewHolder extends BaseViewHolder<Blog> {
        ImageView attachImageView;
        ImageView avatarImageView;
        TextView contentText;
        TextView countText;
        TextView titleText;
        TextView usernameAndDateText;
    }

    /**
     * Separate listeners let avatar and attachment images be handled differently.
     */
    private DownloadImageListener avatarDownloadImageListener;
    private DownloadImageListener atachDownloadImageListener;

    public BlogViewAdapter(Activity context, DownloadImageListener avatarDownloadImageListener,
            DownloadImageListener atachDownloadImageListener) {
        super(R.layout.blog_list_item, context);
        this.avatarDownloadImageListener = avatarDownloadImageListener;
        this.atachDownloadImageListener = atachDownloadImageListener;
    }

    @Override
    protected BaseViewHolder<Blog> buildViewHolder(View baseView) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.avatarImageView = (ImageView) baseView.findViewById(R.id.avatar);
        viewHolder.countText = (TextView) baseView.findViewById(R.id.count_text);
        viewHolder.titleText = (TextView) baseView.findViewById(R.id.title_text);
        viewHolder.usernameAndDateText = (TextView) baseView
                .findViewById(R.id.username_and_date_text);
        viewHolder.attachImageView = (ImageView) baseView.findViewById(R.id.content_image);
        viewHolder.contentText = (TextView) baseView.findViewById(R.id.content_text);

        return viewHolder;
    }

    @Override
    protected View fillView(final Blog blog, BaseViewHolder<Blog> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        final int commentsTotal = blog.getCommentsTotal();
        // Only exactly zero shows "+", e.g. 0 gives "+" and 3 gives "3".
        viewHolder.countText.setText(commentsTotal == 0 ? "+" : "" + commentsTotal);
        viewHolder.countText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentsTotal > 0) {// has comments create a dummy response, and open the
                                        // comments list
                    BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
                    blogBlogResponse.setBlog(blog);
                    NavigationActivityHelper.startBlogCommentsList(getContext(), blogBlogResponse);
                } else {// no comments create a dummy response, and open the comments editor
                    BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
                    blogBlogResponse.setBlog(blog);
                    NavigationActivityHelper
                            .startBlogCommentsList(getContext(), blogBlogResponse, true);
                }
            }
        });
        viewHolder.titleText.setText(blog.getTitle());

        // The status is null-checked before comparing; "draft" and "pending" get their own
        // strings, and any other value, null included, is treated as published.
        if ((blog.getStatus() != null) && blog.getStatus().equals("draft")) {
            viewHolder.usernameAndDateText.setText(getContext().getString(
                    R.string.blogs_by_username_not_published, blog.getPostedby_username()));
        } else if ((blog.getStatus() != null) && blog.getStatus().equals("pending")) {
            viewHolder.usernameAndDateText.setText(getContext().getString(
                    R.string.blogs_by_username_will_be_published_on_tag,
                    blog.getPostedby_username(), blog.getFormattedPostDate()));
        } else {
            viewHolder.usernameAndDateText.setText(getContext().getString(
                    R.string.blogs_by_username_published_on_tag, blog.getPostedby_username(),
                    blog.getFormattedPostDate()));
        }

        // if blog message is not empty use it in view
        if (!StringUtils.isEmpty(blog.getMessage_plain())) {
            viewHolder.contentText.setText(blog.getMessage_plain());
        } else if (!StringUtils.isEmpty(blog.getMessage())) {
            // Used only when the plain text is empty; the HTML is rendered into styled text.
            viewHolder.contentText.setText(Html.fromHtml(blog.getMessage()));
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous blog's preview.
            viewHolder.contentText.setText("");
        }

        // download and fill in the avatar
        ServicesManager.getImageCache().asyncDownloadImage(blog.getAvatarurl(),
                avatarDownloadImageListener, viewHolder.avatarImageView);

        String firstAttachmentUrl = blog.getFirstAttachmentUrl();
        // Visibility is set in both branches because rows are recycled; GONE also frees the
        // image's space.
        if (firstAttachmentUrl != null) {
            viewHolder.attachImageView.setVisibility(View.VISIBLE);
            ServicesManager.getImageCache().asyncDownloadImage(firstAttachmentUrl,
                    atachDownloadImageListener, viewHolder.attachImageView);
        } else {
            viewHolder.attachImageView.setVisibility(View.GONE);
        }

        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The row's Blog is looked up with getData, and its blogid selects the blog to open.
        Blog blog = getData(view);
        NavigationActivityHelper.startBlogActivity(getContext(), blog.getBlogid());
    }
}
