/*
 * Shows a collapsible header for a forum's subforums, with the title giving their count and each
 * subforum drawn by one shared ForumItemViewAdapter into a LinearLayout instead of a nested list.
 * The toggle starts checked, so the list starts expanded, and each fill attaches a listener that
 * shows or hides the layout. Each fill reuses the existing child views in order, appends views
 * when more are needed, and removes any left over.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Forum;

import java.util.List;

public class SubforumsHeaderViewAdapter extends ViewAdapter<List<Forum>> {
    private ForumItemViewAdapter forumItemViewAdapter;
    
    public SubforumsHeaderViewAdapter(Activity context) {
        super(R.layout.subforums_header, context);
        forumItemViewAdapter = new ForumItemViewAdapter(context);
    }

    @Override
    protected BaseViewHolder<List<Forum>> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.subforumsTitleText = (TextView) convertView.findViewById(R.id.subforums_title_text);
        viewHolder.expandButton = (ToggleButton) convertView.findViewById(R.id.expand_button);
        // Checked before any listener is attached in fillView, so the header starts expanded
        // without a callback; the holder is built once, so later toggle state survives refills.
        viewHolder.expandButton.setChecked(true);
        viewHolder.subforumsLayout = (LinearLayout) convertView.findViewById(R.id.subforums_layout);
        return viewHolder;
    }
    

    @Override
    protected View fillView(List<Forum> forums, BaseViewHolder<List<Forum>> baseViewHolder, View view) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.expandButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewHolder.subforumsLayout.setVisibility(isChecked ? LinearLayout.VISIBLE : LinearLayout.GONE);
            }
        });
        LinearLayout subforumsLayout = viewHolder.subforumsLayout;
        // Example: with 5 children and 3 forums, the first 3 are rebound, currentIndex ends at 3,
        // and the loop below removes indexes 4 and then 3; with 2 children and 4 forums, 2 are
        // rebound and 2 appended. A null or empty list leaves the title unchanged and removes
        // every child.
        int initialChildsCount = subforumsLayout.getChildCount();
        int currentIndex = 0;
        if (forums!=null && !forums.isEmpty()) {
            viewHolder.subforumsTitleText.setText(getContext().getString(R.string.forum_thread_subforums_text, forums.size()));
            for (Forum f : forums) {
                if (currentIndex<initialChildsCount) {
                    // The returned view is ignored, so this relies on getView filling the given
                    // child in place.
                    forumItemViewAdapter.getView(f, subforumsLayout.getChildAt(currentIndex++), subforumsLayout);
                } else {
                    subforumsLayout.addView(forumItemViewAdapter.getView(f, null, subforumsLayout));
                }
            }
            subforumsLayout.forceLayout();
        }
        // remove leftover views from the end so indexes stay valid
        while (currentIndex<initialChildsCount) {
            subforumsLayout.removeViewAt(--initialChildsCount);
        }
        return view;
    }
    
    protected class ViewHolder extends BaseViewHolder<List<Forum>> {
        TextView subforumsTitleText;
        ToggleButton expandButton;
        LinearLayout subforumsLayout;
    }

}
