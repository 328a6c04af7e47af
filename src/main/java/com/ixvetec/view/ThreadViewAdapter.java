/*
 * Binds a Thread to a list row: a title with optional rich prefix, an author line, the reply count
 * on a normal or hot balloon, a replied marker, up to two status icons, and a faded background for
 * deleted threads. The drawables are loaded once in the constructor and shared by every row. In
 * moderate mode the checkbox replaces the count, a row tap toggles the checkbox, and each change
 * is stored in the Thread and passed to the constructor's listener. Otherwise a tap opens the
 * thread's post list with the forum from setParentForum and the password from setForumPass.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.NavigationActivityHelper;

/**
 * Display a single thread in a series of threads
 */
public class ThreadViewAdapter extends ViewAdapter<Thread> implements android.view.View.OnClickListener {


    private static final String TAG = ThreadViewAdapter.class.getSimpleName();
    /**
     * Number of indicator slots; must match the ImageView array in ViewHolder and the two icons
     * looked up in buildViewHolder.
     */
    private static final int MAX_INDICATOR_ICONS = 2;
    private static final int BACKGROUND_ALPHA_FULL_OPACITY = 255;
    /**
     * 153 out of 255, about 60 percent opacity, for deleted threads.
     */
    private static final int BACKGROUND_ALPHA_THREAD_DELETED = 153;

    private Drawable stickyIcon;
    private Drawable moderateIcon;
    private Drawable closedIcon;
    private Drawable unreadIcon;

    private Drawable defaultBalloon;
    private Drawable hotBalloon;
    /**
     * Null until setParentForum runs; passed with the thread when a row is tapped.
     */
    private Forum _parentForum;
    private boolean moderateMode;
    private CheckBox.OnCheckedChangeListener moderateModeOnCheckedParentListener;
    private String forumPass;

    /**
     * Instantiate a new ThreadViewAdapter object.
     * 
     * @param activity
     *          the activity that creates the adapter.
     * @param checkedListener
     *          when is shown in moderate mode, the user can check the threads on the list
     *          and this callback is triggered upon any checked/unchecked
     */
    public ThreadViewAdapter(Activity activity, CompoundButton.OnCheckedChangeListener checkedListener) {
        super(R.layout.thread_list_item, activity);

        moderateModeOnCheckedParentListener = checkedListener;
        // Cache resources
        stickyIcon = activity.getResources().getDrawable(R.drawable.ic_sticky);
        moderateIcon = activity.getResources().getDrawable(R.drawable.ic_moderated);
        closedIcon = activity.getResources().getDrawable(R.drawable.ic_lock);
        unreadIcon = activity.getResources().getDrawable(R.drawable.ic_unread);
        defaultBalloon = activity.getResources().getDrawable(R.drawable.balloon);
        hotBalloon = activity.getResources().getDrawable(R.drawable.balloon_hot);
    }

    @Override
    protected BaseViewHolder<Thread> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        viewHolder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
        viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
        viewHolder.moderateForum = (CheckBox) convertView.findViewById(R.id.thread_checkbox);
        viewHolder.repliedIcon = convertView.findViewById(R.id.replied_icon);
        viewHolder.indicatorIcons[0] = (ImageView) convertView.findViewById(R.id.indicator1_icon);
        viewHolder.indicatorIcons[1] = (ImageView) convertView.findViewById(R.id.indicator2_icon);
        viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
        return viewHolder;
    }

    @Override
    protected View fillView(final Thread thread, BaseViewHolder<Thread> baseViewHolder,
            View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        String title;
        // The rich prefix, when present, comes before the title with a space; a null title with no
        // prefix is shown as an empty string.
        if (thread.getPrefixRich()!=null) {
            title = thread.getPrefixRich()+" "+thread.getThreadtitle();
        } else {
            title = thread.getThreadtitle();
        }
        viewHolder.titleText.setText(title == null ? "" : title);
        viewHolder.usernameText.setText(thread.getPostusername());
        // The author is shown through the forum_thread_username_text format string.
        viewHolder.usernameText.setText(getContext().getString(R.string.forum_thread_username_text, thread.getPostusername()));
        viewHolder.countText.setText(Integer.toString(thread.getReplycount()));
        viewHolder.countText.setBackgroundDrawable(thread.isHot() ? hotBalloon : defaultBalloon);
        // The replied marker uses GONE, so it takes no space when the thread has no reply from the
        // user.
        viewHolder.repliedIcon.setVisibility(booleanToVisibility(thread.isReplied()));
        fillIndicatorIcons(viewHolder.indicatorIcons, thread);
        // mutate() keeps the alpha change from reaching other rows that share the background
        // drawable, and non-deleted threads are reset to full opacity because rows are reused.
        viewHolder.itemLayout.getBackground().mutate().setAlpha(
                thread.isDeleted() ? BACKGROUND_ALPHA_THREAD_DELETED : BACKGROUND_ALPHA_FULL_OPACITY);
        
        // The checkbox and the reply count swap places by mode; INVISIBLE keeps the space of the
        // hidden one.
        viewHolder.moderateForum.setVisibility(moderateMode ? View.VISIBLE : View.INVISIBLE);
        viewHolder.countText.setVisibility(moderateMode ? View.INVISIBLE : View.VISIBLE);

        if (moderateMode) {
            view.setOnClickListener(moderateModeOnClickListener);
            // The old listener is removed before setChecked so that restoring a reused row's state
            // does not change the previous thread's flag or notify the parent.
            viewHolder.moderateForum.setOnCheckedChangeListener(null);
            viewHolder.moderateForum.setChecked(thread.isCheckedForModerate());
            viewHolder.moderateForum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    thread.setCheckedForModerate(isChecked);
                    if (moderateModeOnCheckedParentListener!=null)
                        moderateModeOnCheckedParentListener.onCheckedChanged(buttonView, isChecked);
                }
            });
        } else {
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Fills the two slots in priority order: sticky, unapproved, closed, new. For example, a
     * sticky, closed, new thread shows sticky and closed and drops new. Slots left unused are
     * cleared to null so that a reused row keeps no old icons.
     */
    private void fillIndicatorIcons(ImageView[] indicatorIcons, Thread thread) {
        int currentIndex = 0;
        if (thread.isSticky()) {
            // No bound check is needed here because currentIndex is still 0.
            indicatorIcons[currentIndex++].setImageDrawable(stickyIcon);
        }

        if (currentIndex < MAX_INDICATOR_ICONS && !thread.isApproved()) {
            indicatorIcons[currentIndex++].setImageDrawable(moderateIcon);
        }

        if (currentIndex < MAX_INDICATOR_ICONS && thread.isClosed()) {
            indicatorIcons[currentIndex++].setImageDrawable(closedIcon);
        }

        if (currentIndex < MAX_INDICATOR_ICONS && thread.isNew()) {
            indicatorIcons[currentIndex++].setImageDrawable(unreadIcon);
        }

        while (currentIndex < MAX_INDICATOR_ICONS) {
            indicatorIcons[currentIndex++].setImageDrawable(null);
        }
    }

    /**
     * Maps false to GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private int booleanToVisibility(boolean visible) {
        return visible?View.VISIBLE : View.GONE;
    }

    public void setParentForum(Forum pForum) {
        _parentForum =  pForum;
    }

    @Override
    public void onClick(View v) {
        // Uses getData to find the thread bound to the tapped row before opening it.
        final Thread thread = getData(v);
        NavigationActivityHelper.startForumsPostList(getContext(), thread, _parentForum, forumPass);
    }

    public void setModerateMode(boolean moderateMode) {
        this.moderateMode = moderateMode;
    }

    public boolean isModerateMode() {
        return moderateMode;
    }
    
    /**
     * A tap anywhere on the row clicks the checkbox, which toggles it and runs the listener set in
     * fillView.
     */
    private View.OnClickListener moderateModeOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            CheckBox c = (CheckBox)v.findViewById(R.id.thread_checkbox);
            c.performClick();
        }
    };
    
    protected class ViewHolder extends BaseViewHolder<Thread> {
        TextView titleText;
        TextView usernameText;
        TextView countText;
        /**
         * Sized by MAX_INDICATOR_ICONS, but buildViewHolder fills only indexes 0 and 1.
         */
        ImageView[] indicatorIcons = new ImageView[MAX_INDICATOR_ICONS];
        View repliedIcon;
        CheckBox moderateForum;
        View itemLayout;
    }

    public void setForumPass(String pass) {
        this.forumPass = pass;
    }
}
