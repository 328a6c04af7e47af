/*
 * Presents activity items as list rows by pulling the item for each position and delegating both
 * view reuse and binding to one shared ActivityItemViewAdapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.ActivityItem;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends UpdatableArrayAdapter<ActivityItem> {

    private ActivityItemViewAdapter   viewAdapter;
    
    public ActivityListAdapter (Activity context, DownloadImageListener imageListener) {
        this(context, imageListener, new ArrayList<ActivityItem>());
    }

    public ActivityListAdapter(Activity context, DownloadImageListener imageListener, List<ActivityItem> data) {
        // The base class gets the application context, while the row adapter gets the activity,
        // which it uses for strings and navigation.
        super(context.getApplicationContext(), R.id.title_text, data);
        viewAdapter = new ActivityItemViewAdapter(context, imageListener);
    }
    
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        ActivityItem activityItem = getItem(position);
        // The passed convertView is handed on, so reuse of recycled rows is decided by the view
        // adapter.
        View view = viewAdapter.getView(activityItem, convertView, parent);
        return view;
    }

    
}
