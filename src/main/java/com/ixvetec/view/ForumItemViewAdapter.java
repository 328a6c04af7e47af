/*
 * Binds a Forum to the forum_list_item row: HTML title and description, an optional subforum line,
 * and thread and reply counts. buildViewHolder looks up the five child views once per inflated
 * row, fillView fills them for each forum shown, and onClick resolves a row tap to either an
 * external link or the forum's thread list.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.bbcode.HtmlHelper;

import java.util.List;

/**
 * <p>Displays information about the {@link Forum} into the {@link AbsListView updatable list}.
 * Has views for displaying the title and the description of this forum. Also shows its
 * subforums and the number of threads and replies in the corresponding forum.</p>
 * 
 */
public class ForumItemViewAdapter extends ViewAdapter<Forum> implements View.OnClickListener {

  protected class ViewHolder extends BaseViewHolder<Forum> {
    HtmlView titleText;
    HtmlView descriptionText;
    TextView subforumTag;
    TextView subforumText;
    TextView threadsAndRepliesText;
  }

  public ForumItemViewAdapter(Activity context) {
    super(R.layout.forum_list_item, context);
  }

  @Override
  protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
    ViewHolder forumHolder = new ViewHolder();
    forumHolder.titleText = (HtmlView) convertView.findViewById(R.id.forum_title_text);
    forumHolder.descriptionText = (HtmlView) convertView.findViewById(R.id.forum_description_text);
    forumHolder.subforumTag = (TextView) convertView.findViewById(R.id.forum_sub_forum_tag);
    forumHolder.subforumText = (TextView) convertView.findViewById(R.id.forum_sub_forum_text);
    forumHolder.threadsAndRepliesText = (TextView) convertView.findViewById(R.id.forum_threads_and_replies_text);
    return forumHolder;
  }

  @Override
  protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
    ViewHolder forumHolder = (ViewHolder) baseViewHolder;
    HtmlHelper.htmlToView(forumHolder.titleText, forum.getTitle());
    HtmlHelper.htmlToView(forumHolder.descriptionText, forum.getDescription());
    
    List<Forum> subForums = forum.getSubforums();
    // Tag and text are shown only for a non-null, non-empty subforum list; both branches set
    // visibility because a recycled row keeps the state left by the forum it showed before.
    if ((subForums != null) && (!subForums.isEmpty())) {
      forumHolder.subforumTag.setVisibility(View.VISIBLE);
      forumHolder.subforumText.setVisibility(View.VISIBLE);
      forumHolder.subforumText.setText(forum.getSubforumsText());
      } else {
      forumHolder.subforumTag.setVisibility(View.GONE);
      forumHolder.subforumText.setVisibility(View.GONE);
      }
    
    // The thread count and the reply count fill the two arguments of the
    // forum_threads_and_posts_forums_tag string, in that order.
    forumHolder.threadsAndRepliesText.setText(getContext().getString(
        R.string.forum_threads_and_posts_forums_tag, forum.getThreadcount(), forum.getReplycount()));
    view.setOnClickListener(this);

    return view;
  }

  @Override
  public void onClick(View view) {
    Forum forum = getData(view);
    
    // A forum flagged as a link opens its URL instead of a thread list.
    if (forum.isLink()) {
      NavigationActivityHelper.startIntentFromURL(this.getContext(), forum.getLink());
    } else {
      NavigationActivityHelper.startForumsThreadList(this.getContext(), forum);
    }
  }

}
