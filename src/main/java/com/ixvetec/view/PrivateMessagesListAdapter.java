/*
 * Adapts private message list items to a list view. Each position's item and any recycled view are
 * passed to a PrivateMessagesViewAdapter, which builds the row and also handles taps on it.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.PrivateMessageListItem;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesListAdapter extends UpdatableArrayAdapter<PrivateMessageListItem> {

        /**
         * Single row builder reused for all positions; it also acts as the click listener for the
         * rows it fills.
         */
        private PrivateMessagesViewAdapter viewAdapter;

        public PrivateMessagesListAdapter(Activity activity) {
                this(activity, new ArrayList<PrivateMessageListItem>());
        }

        public PrivateMessagesListAdapter(Activity activity, List<PrivateMessageListItem> items) {
                super(activity.getApplicationContext(), R.id.title_text, items);

                viewAdapter = new PrivateMessagesViewAdapter(activity);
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
