package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

/**
 * <p>Displays information about the {@link Comment comment}
 * into the {@link AbsListView updatable list}. Has views for displaying the avatar,
 * the username, the date and the text of this comment.</p>
 * 
 */
public class CommentItemViewAdapter extends ViewAdapter<Comment> implements View.OnClickListener {

  /**
   * Implementation of {@link DownloadImageListener} that accepts an
   * {@link ImageView avatar image view} as a tag and updates its drawable when the new image has
   * been downloaded.
   */
  private DownloadImageListener avatarDownloadListener;

  protected class ViewHolder extends BaseViewHolder<Comment> {
    TextView username;
    TextView postDate;
    ImageView avatar;
    HtmlView commentText;
  }

  public CommentItemViewAdapter(Activity context, DownloadImageListener avatarDownloadListener) {
    super(R.layout.comment_list_item, context);
    this.avatarDownloadListener = avatarDownloadListener;
  }

  @Override
  protected BaseViewHolder<Comment> buildViewHolder(View convertView) {
    ViewHolder postHolder = new ViewHolder();
    postHolder.username = (TextView) convertView.findViewById(R.id.username_text);
    postHolder.postDate = (TextView) convertView.findViewById(R.id.date_text);
    postHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
    postHolder.commentText = (HtmlView) convertView.findViewById(R.id.comment_text);
    
    return postHolder;
  }

  @Override
  protected View fillView(Comment comment, BaseViewHolder<Comment> baseViewHolder, View view) {
    ViewHolder viewHolder = (ViewHolder) baseViewHolder;
    
    String message = comment.getMessage_bbcode();
    if (message == null) {
      message = comment.getMessage_plain();
      HtmlHelper.htmlToView(viewHolder.commentText, message);
    } else {
      HtmlHelper.bbCodeToView(viewHolder.commentText, message);
    }
    
    viewHolder.postDate.setText(comment.getFormattedDate());
    viewHolder.username.setText(comment.getUsername());
    ServicesManager.getImageCache().asyncDownloadImage(comment.getAvatarurl(), avatarDownloadListener,
        viewHolder.avatar);
    viewHolder.avatar.setOnClickListener(this);
    view.setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.avatar) {
      Comment comment = getData((View) view.getParent());
      NavigationActivityHelper.startProfile(this.getContext(), comment.getUserid());
    } else {
      Comment comment = getData(view);
      NavigationActivityHelper.startComment(this.getContext(), comment);
    }
    
  }

}
