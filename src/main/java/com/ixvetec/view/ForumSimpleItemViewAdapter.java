/*
 * Shows forums as indented title rows for picking one. fillView sets the clean title and indents
 * it by depth. A tap returns the chosen forum through the activity result and closes the activity,
 * so the context passed in must be the Activity started for that result.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Forum;

/**
 * <p>Displays information about the {@link Forum} into the {@link AbsListView updatable list}.
 * Has views for displaying the title of this forum.</p>
 * 
 */
public class ForumSimpleItemViewAdapter extends ViewAdapter<Forum> implements View.OnClickListener {

  private static final int INDENTATION_FACTOR = 20;

  protected class ViewHolder extends BaseViewHolder<Forum> {
    TextView titleText;
  }

  public ForumSimpleItemViewAdapter(Activity context) {
    super(R.layout.forum_simple_list_item, context);
  }

  @Override
  protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
    ViewHolder forumHolder = new ViewHolder();
    forumHolder.titleText = (TextView) convertView.findViewById(R.id.forum_title_text);
    return forumHolder;
  }

  @Override
  protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
    ViewHolder forumHolder = (ViewHolder) baseViewHolder;
    forumHolder.titleText.setText(forum.getTitle_clean());
    // Left padding grows by 20 per depth level, e.g. depth 0 gives 0 and depth 3 gives 60; top,
    // right and bottom padding are reset to 0.
    forumHolder.titleText.setPadding(forum.getDepth() * INDENTATION_FACTOR, 0, 0, 0);
    view.setOnClickListener(this);

    return view;
  }

  @Override
  public void onClick(View view) {
    Forum forum = getData(view);
    
    Intent in = new Intent();
    // The selected forum is attached to the result intent under this key, and the activity then
    // finishes with RESULT_OK.
    in.putExtra("com.ixvetec.activity.INTENT_EXTRA.forum", forum);
    
    Activity callingActivity = (Activity)getContext();
    callingActivity.setResult(Activity.RESULT_OK, in);
    callingActivity.finish();
  }

}
