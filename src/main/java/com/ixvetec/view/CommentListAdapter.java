package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing the {@link Comment} into the {@link AbsListView updatable list}.
 * 
 */
public class CommentListAdapter extends UpdatableArrayAdapter<Comment> {

  /** Adapter for rendering the {@link Comment} into a {@link View}. */
  private CommentItemViewAdapter viewAdapter;

  public CommentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
    this(activity, avatarDownloadImageListener, new ArrayList<Comment>());
  }

  public CommentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener,
      List<Comment> items) {
    super(activity.getApplicationContext(), R.id.title_text, items);
    viewAdapter = new CommentItemViewAdapter(activity, avatarDownloadImageListener);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return viewAdapter.getView(getItem(position), convertView, parent);
  }

}
