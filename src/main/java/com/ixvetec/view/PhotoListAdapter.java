/*
 * Feeds a list of photo attachments to a list view and shows at most the first three. Each one is
 * drawn by a shared PhotoViewAdapter that loads a thumbnail asynchronously. This adapter only
 * picks the item for a position; row building, view recycling and image loading are delegated.
 * Rows report themselves disabled, so they are for display only.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.ActivityItem.Attach;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a short list of photo attachments
 */
public class PhotoListAdapter extends UpdatableArrayAdapter<Attach> {

        /**
         * The single row builder shared by every position, which also holds the download listener
         * used for thumbnail loads.
         */
        private PhotoViewAdapter photoViewAdapter;

        public PhotoListAdapter(Activity activity, final DownloadImageListener downloadImageListener) {
                this(activity, downloadImageListener, new ArrayList<Attach>());
        }

        public PhotoListAdapter(Activity activity, final DownloadImageListener downloadImageListener, List<Attach> items) {
                super(activity.getApplicationContext(), R.id.title_text, items);

                photoViewAdapter = new PhotoViewAdapter(activity, downloadImageListener);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                final Attach item = getItem(position);

                return photoViewAdapter.getView(item, convertView, parent);
        }

        /**
         * Caps the row count so extra attachments are hidden: 5 items give 3 rows, 2 items give 2
         * rows, and 0 items give 0 rows.
         */
        @Override
        public int getCount() {
                // a maximum of 3 photos will be displayed
                if (super.getCount() <= 3)
                        return super.getCount();
                return 3;
        }

        @Override
        public boolean isEnabled(int pos) {

                return false;
        }
}
