package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Forum;

/**
 * Implementation of {@link ViewAdapter view adapter} for
 * filling up the {@link Forum forum category} into {@link View layout}. Contains
 * the title of this category.
 * 
 */
public class ForumCategoryViewAdapter extends ViewAdapter<Forum> {

  protected class ViewHolder extends BaseViewHolder<Forum> {
    TextView titleText;
  }

  public ForumCategoryViewAdapter(Context context) {
    super(R.layout.forum_category_list_item, context);
  }

  @Override
  protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
    ViewHolder forumCategoryHolder = new ViewHolder();
    forumCategoryHolder.titleText = (TextView) convertView.findViewById(R.id.forum_title_text);
    return forumCategoryHolder;
  }

  @Override
  protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
    ViewHolder forumCategoryHolder = (ViewHolder) baseViewHolder;
    forumCategoryHolder.titleText.setText(forum.getTitle_clean());
    return view;
  }

}
