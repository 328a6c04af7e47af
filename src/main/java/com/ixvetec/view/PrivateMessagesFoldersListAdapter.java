/*
 * Adapts a list of private message folders to a list view. The superclass holds the items, and
 * this class hands each position's item, along with any recycled view, to a
 * PrivateMessagesFoldersViewAdapter that builds the row and fills in the folder name.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesFoldersListAdapter extends UpdatableArrayAdapter<PrivateEditFoldersItem> {

        /**
         * Row builder created once per adapter and reused for every position.
         */
        private PrivateMessagesFoldersViewAdapter viewAdapter;

        public PrivateMessagesFoldersListAdapter(Activity activity) {
                this(activity, new ArrayList<PrivateEditFoldersItem>());
        }

        public PrivateMessagesFoldersListAdapter(Activity activity, List<PrivateEditFoldersItem> items) {
                super(activity.getApplicationContext(), R.id.title_text, items);

                viewAdapter = new PrivateMessagesFoldersViewAdapter(activity);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                return viewAdapter.getView(getItem(position), convertView, parent);
        }
}
