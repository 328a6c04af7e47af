package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * <p>Displays information about the {@link Friend} into the {@link AbsListView updatable list}.
 * Has views for displaying the avatar, the username and the user title of this friend. Can also
 * show Accept and Decline buttons for pending friend requests.</p>
 * 
 */
public class FriendViewAdapter extends ViewAdapter<Friend> implements View.OnClickListener {

  /**
   * Listens to the events triggered by the clicks on the Accept and Decline buttons for the Friend
   * list item in the Friend View Adapter.
   */
  public interface FriendViewAdapterListener {

    /**
     * Fired when the user clicks on the accept button of the friend.
     * 
     * @param acceptView The Accept button.
     * @param declineView The Decline button.
     * @param friend The user that is the friend.
     */
    void onAcceptClick(View acceptView, View declineView, Friend friend);

    /**
     * Fired when the user clicks on the decline button of the friend.
     * 
     * @param acceptView The Accept button.
     * @param declineView The Decline button.
     * @param friend The user that is the friend.
     */
    void onDeclineClick(View acceptView, View declineView, Friend friend);
  }

  /**
   * Implementation of {@link DownloadImageListener} that accepts an
   * {@link ImageView image view} as a tag and updates its drawable when the new image has
   * been downloaded.
   */
  private DownloadImageListener downloadImageListener;

  protected class ViewHolder extends BaseViewHolder<Friend> {
    TextView usernameText;
    TextView userTitleText;
    ImageView avatarImageView;
    Button acceptButton;
    Button declineButton;
  }

  private FriendViewAdapterListener actionButtonsListener;

  private boolean showActionButtons;

  public FriendViewAdapter(Activity context, DownloadImageListener downloadImageListener,
      boolean _showActionButtons, FriendViewAdapterListener _actionButtonListener) {
    this(context, downloadImageListener);
    this.showActionButtons = _showActionButtons;
    this.actionButtonsListener = _actionButtonListener;
  }

  public FriendViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
    super(R.layout.friend_item, context);
    this.downloadImageListener = downloadImageListener;
  }

  @Override
  protected BaseViewHolder<Friend> buildViewHolder(View convertView) {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
    viewHolder.userTitleText = (TextView) convertView.findViewById(R.id.user_title);
    viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
    viewHolder.acceptButton = (Button) convertView.findViewById(R.id.friend_accept);
    viewHolder.declineButton = (Button) convertView.findViewById(R.id.friend_decline);

    return viewHolder;
  }

  @Override
  protected View fillView(Friend friend, BaseViewHolder<Friend> baseViewHolder, View view) {
    ViewHolder viewHolder = (ViewHolder) baseViewHolder;
    viewHolder.usernameText.setText(friend.getUsername());
    viewHolder.userTitleText.setText(friend.getUsertitle());

    if ((showActionButtons) && (!friend.isAlreadyFriend())) {
      viewHolder.acceptButton.setVisibility(View.VISIBLE);
      viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (actionButtonsListener != null) {
            actionButtonsListener.onAcceptClick(viewHolder.acceptButton, viewHolder.declineButton, friend);
          }
        }
      });

      viewHolder.declineButton.setVisibility(View.VISIBLE);
      viewHolder.declineButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (actionButtonsListener != null) {
            actionButtonsListener.onDeclineClick(viewHolder.acceptButton, viewHolder.declineButton, friend);
          }
        }
      });

    } else {
      viewHolder.acceptButton.setVisibility(View.GONE);
      viewHolder.declineButton.setVisibility(View.GONE);
    }

    ServicesManager.getImageCache().asyncDownloadImage(friend.getAvatarurl(), downloadImageListener,
        viewHolder.avatarImageView);
    view.setOnClickListener(this);

    return view;
  }

  @Override
  public void onClick(View view) {
    Friend friend = getData(view);
    NavigationActivityHelper.startProfile(this.getContext(), friend.getUserid());
  }
}
