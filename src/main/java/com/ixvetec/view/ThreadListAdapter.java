package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter extends ModerateArrayAdapter<Object> {
    
    /** This view type is related to a single thread */
    private static final int THREAD_ITEM_VIEW_TYPE = 0;

    /** This view type is related to a forumCategory displaying all its title */
    private static final int FORUM_TITLE_ITEM_VIEW_TYPE = 1;
    
    /** This view type is related to subforums header (title and list toggler button) */
    private static final int SUBFORUMS_HEADER_VEW_TYPE = 2;
    
    /** Always three types of views */
    private static final int VIEW_TYPE_COUNT = 3;
    
    /** The view adapter for thread data. */
    private ThreadViewAdapter threadViewAdapter;
    
    /** The view adapter for forum data. */
    private ForumCategoryViewAdapter forumTitleViewAdapter;
    
    /** The view adapter for all subforums for a given forum */
    private SubforumsHeaderViewAdapter subforumsHeaderViewAdapter;
    

    /**
     * Instantiate a new ThreadListAdapter object.
     * 
     * @param activity
     *            the activity that creates the adapter.
     * @param checkedListener
     *            Callback when a Checkbox is clicked and checked/unchecked<br>
     *            This callback is used only when the list is shown in the <i>moderate mode</i>
     */
    public ThreadListAdapter(Activity activity, CompoundButton.OnCheckedChangeListener checkedListener) {
        this(activity, new ArrayList<Object>(), checkedListener);
    }

    /**
     * Instantiate a new ThreadListAdapter object.
     * 
     * @param activity
     *            the activity that creates the adapter.
     * @param data
     *            the data items to show.
     * @param checkedListener
     *            Callback when a Checkbox is clicked and checked/unchecked<br>
     *            This callback is used only when the list is shown in the <i>moderate mode</i>
     */
    public ThreadListAdapter(Activity activity, List<Object> data, CompoundButton.OnCheckedChangeListener checkedListener) {
        super(activity.getApplicationContext(), R.id.title_text, data);
        threadViewAdapter = new ThreadViewAdapter(activity, checkedListener);
        subforumsHeaderViewAdapter = new SubforumsHeaderViewAdapter(activity);
        forumTitleViewAdapter = new ForumCategoryViewAdapter(activity.getApplicationContext());
    }    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        Object data = getItem(position);
        switch (viewType) {
            case THREAD_ITEM_VIEW_TYPE:
                convertView = threadViewAdapter.getView((Thread) data, convertView, parent);
                break;
            case FORUM_TITLE_ITEM_VIEW_TYPE:
                convertView = forumTitleViewAdapter.getView((Forum) data, convertView, parent);
                break;
            case SUBFORUMS_HEADER_VEW_TYPE:
                convertView = subforumsHeaderViewAdapter.getView((List<Forum>) data, convertView, parent);
                break;
        }
        return convertView;
    }
    
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        Object data = getItem(position);
        if (data instanceof Thread) {
            type = THREAD_ITEM_VIEW_TYPE;
        } else if (data instanceof Forum) {
            type = FORUM_TITLE_ITEM_VIEW_TYPE;
        } else if (data instanceof List) {
            type = SUBFORUMS_HEADER_VEW_TYPE;
        }
        return type;
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
    
    @Override
    public void add(Object object) {
        if (object instanceof Forum) {
            threadViewAdapter.setParentForum((Forum)object);
        }
        super.add(object);
    }

    
    public void setForumPass(String pass) {
        threadViewAdapter.setForumPass(pass);
    }

    public void setModerateMode(boolean moderateMode) {
        this.threadViewAdapter.setModerateMode(moderateMode);
    }

    public boolean isModerateMode() {
        return threadViewAdapter.isModerateMode();
    }

    public List<Thread> getSelectedThreads() {
        ArrayList<Thread> selectedItems = new ArrayList<Thread>();
        for (int i = 0; i < getCount(); i++) {
            Object item = getItem(i);
            if (item instanceof Thread) {
                Thread t = (Thread) getItem(i);
                if (t.isCheckedForModerate()) {
                    selectedItems.add(t);
                }
            }
        }
        return selectedItems;
    }
}
