/*
 * Backs a list of Friend items by handing each row to a single FriendViewAdapter built in the
 * constructor. The shorter constructors chain to the full one. They start with an empty list when
 * none is given, and where the action-button arguments are absent they pass false and a null
 * listener, so no Accept or Decline buttons appear.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing the {@link Friend} into the {@link AbsListView updatable list}.
 * 
 */
public class FriendListAdapter extends UpdatableArrayAdapter<Friend> {

  /** Adapter for showing data about a friend into a {@link View}. */
  private FriendViewAdapter friendViewAdapter;

  public FriendListAdapter(Activity activity, DownloadImageListener downloadImageListener,
                           boolean showActionButtons, FriendViewAdapter.FriendViewAdapterListener _actionButtonListener) {
    this(activity, downloadImageListener, new ArrayList<Friend>(), showActionButtons, _actionButtonListener);
  }

  public FriendListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
    this(activity, downloadImageListener, new ArrayList<Friend>(), false, null);
  }

  public FriendListAdapter(Activity activity, DownloadImageListener downloadImageListener, List<Friend> items) {
    this(activity, downloadImageListener, items, false, null);
  }

  public FriendListAdapter(Activity activity, DownloadImageListener downloadImageListener,
      List<Friend> items, boolean showActionButtons,
      FriendViewAdapter.FriendViewAdapterListener _actionButtonListener) {
    // The array adapter gets the application context, while the row adapter gets the activity
    // itself.
    super(activity.getApplicationContext(), R.id.title_text, items);

    friendViewAdapter = new FriendViewAdapter(activity, downloadImageListener, showActionButtons, _actionButtonListener);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Rendering is left entirely to the row adapter, which receives the recycled convertView as
    // is.
    Friend item = getItem(position);
    return friendViewAdapter.getView(item, convertView, parent);
  }
}
