/*
 * Lists forums with two row layouts: top-level categories go through ForumCategoryViewAdapter, and
 * all other forums through the item adapter returned by createItemViewAdapter. getItemViewType
 * chooses the layout for each position, getView hands the item and the recycled view to the
 * matching view adapter, and isEnabled makes category rows unclickable.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Forum;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing the {@link Forum} into the {@link AbsListView updatable list}.
 * 
 */
public class ForumListAdapter extends UpdatableArrayAdapter<Forum> {

  /**
   * With two types the list keeps separate pools of recycled views, so each view adapter only gets
   * back rows of its own layout.
   */
  protected static final int VIEW_TYPE_COUNT = 2;

  protected static final int FORUM_ITEM_VIEW_TYPE = 0;
  protected static final int FORUM_CATEGORY_ITEM_VIEW_TYPE = 1;
  
  /** Adapter for rendering the {@link ForumItemViewAdapter} into a {@link View}. */
  private ViewAdapter<Forum> forumItemViewAdapter;
  private ViewAdapter<Forum> forumCategoryViewAdapter;

  public ForumListAdapter(Activity activity) {
    this(activity, new ArrayList<Forum>());
  }

  public ForumListAdapter(Activity activity, List<Forum> items) {
    super(activity.getApplicationContext(), R.id.title_text, items);
    forumItemViewAdapter = createItemViewAdapter(activity);
    forumCategoryViewAdapter = new ForumCategoryViewAdapter(activity.getApplicationContext());
  }

  /**
   * Subclasses can override this to render non-category forums with another view adapter.
   */
  protected ViewAdapter<Forum> createItemViewAdapter(Activity activity) {
    return new ForumItemViewAdapter(activity);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int itemViewType = getItemViewType(position);
    
    Forum forum = getItem(position);
    switch (itemViewType) {
      case FORUM_ITEM_VIEW_TYPE: {
        convertView = forumItemViewAdapter.getView(forum, convertView, parent);
        break;
      }
      case FORUM_CATEGORY_ITEM_VIEW_TYPE: {
        convertView = forumCategoryViewAdapter.getView(forum, convertView, parent);
        break;
      }
    }
    
    return convertView;
  }

  @Override
  public int getItemViewType(int position) {
    Forum forum = getItem(position);
    // A forum uses the category layout only when it is a category and its parent id is -1; a
    // category with any other parent is drawn as a normal forum row.
    return (forum.isCategory() && forum.getParentid() == -1)?
      FORUM_CATEGORY_ITEM_VIEW_TYPE : FORUM_ITEM_VIEW_TYPE;
  }

  @Override
  public int getViewTypeCount() {
    return VIEW_TYPE_COUNT;
  }

  @Override
  public boolean isEnabled(int position) {
    // Any category is disabled, including one drawn with the normal forum layout.
    return !getItem(position).isCategory();
  }

}
