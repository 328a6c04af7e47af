package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

/**
 * <p>Displays a {@link VisitorMessage} left on a user's profile into the
 * {@link AbsListView updatable list}. Has views for displaying the avatar, the username, the date
 * and the text of the message. The avatar and the username open the poster's profile, unless the
 * poster is the owner of the profile shown.</p>
 * 
 */
public class VisitorMessageViewAdapter extends ViewAdapter<VisitorMessage> implements View.OnClickListener {

  private DownloadImageListener avatarDownloadListener;

  /** Id of the user whose profile shows the messages. */
  private String currentUserId;

  protected class ViewHolder extends BaseViewHolder<VisitorMessage> {
    ImageView avatar;
    TextView username;
    TextView messageDate;
    HtmlView messageText;
  }

  public VisitorMessageViewAdapter(Context context, DownloadImageListener avatarDownloadListener,
      String currentUserId) {
    super(R.layout.visitor_message_item, context);
    this.avatarDownloadListener = avatarDownloadListener;
    this.currentUserId = currentUserId;
  }

  @Override
  protected BaseViewHolder<VisitorMessage> buildViewHolder(View convertView) {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
    viewHolder.username = (TextView) convertView.findViewById(R.id.username_text);
    viewHolder.messageDate = (TextView) convertView.findViewById(R.id.message_date_text);
    viewHolder.messageText = (HtmlView) convertView.findViewById(R.id.message_text);
    return viewHolder;
  }

  @Override
  protected View fillView(VisitorMessage message, BaseViewHolder<VisitorMessage> baseViewHolder, View view) {
    ViewHolder viewHolder = (ViewHolder) baseViewHolder;

    ServicesManager.getImageCache().asyncDownloadImage(message.getAvatarurl(), avatarDownloadListener,
        viewHolder.avatar);
    viewHolder.username.setText(message.getUsername());
    viewHolder.messageDate.setText(message.getFormattedDate());
    HtmlHelper.htmlToView(viewHolder.messageText, message.getMessage());

    viewHolder.avatar.setOnClickListener(this);
    viewHolder.username.setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View view) {
    VisitorMessage message = getData((View) view.getParent());
    if (message.getUserid() != null && !message.getUserid().equals(currentUserId)) {
      NavigationActivityHelper.startProfile(getContext(), message.getUserid());
    }
  }

}
