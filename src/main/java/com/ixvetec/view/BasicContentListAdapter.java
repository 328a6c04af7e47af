/*
 * Supplies BasicContentItem rows to a list view and hands all row building to a
 * BasicContentItemViewAdapter. The base array adapter is given the application context, while the
 * view adapter is given the Activity it needs for navigation.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;

import java.util.ArrayList;
import java.util.List;

public class BasicContentListAdapter extends UpdatableArrayAdapter<BasicContentItem> {

    private BasicContentItemViewAdapter viewAdapter;

    public BasicContentListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener) {
        // Starts with an empty list, which is filled later through the base adapter.
        this(context, avatarDownloadImageListener, new ArrayList<BasicContentItem>());
    }

    public BasicContentListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener,
            List<BasicContentItem> basicContentItems) {
        super(context.getApplicationContext(), R.id.title_text, basicContentItems);
        //pass the activity to the viewAdapter
        this.viewAdapter = new BasicContentItemViewAdapter(context, avatarDownloadImageListener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Looks up the item by position and lets the view adapter reuse or inflate the row.
    	BasicContentItem basicContentItem = getItem(position);
        return viewAdapter.getView(basicContentItem, convertView, parent);
    }
}
