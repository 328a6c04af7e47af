/*
 * Supplies Blog rows to a list, passing each one to a BlogViewAdapter. Two image listeners are
 * threaded through: one for avatars and one for the first attachment preview. The base adapter
 * gets the application context, and the view adapter gets the Activity.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends UpdatableArrayAdapter<Blog> {

    private BlogViewAdapter viewAdapter;

    public BlogListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener,
            DownloadImageListener atachDownloadImageListener) {
        // Starts with an empty list.
        this(context, avatarDownloadImageListener, atachDownloadImageListener, new ArrayList<Blog>());
    }

    public BlogListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener,
            DownloadImageListener atachDownloadImageListener, List<Blog> blogs) {
        super(context.getApplicationContext(), R.id.title_text, blogs);
        //pass the activity to the viewAdapter
        this.viewAdapter = new BlogViewAdapter(context, avatarDownloadImageListener,
                atachDownloadImageListener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are built by the view adapter, which both listeners reach.
        Blog blog = getItem(position);
        return viewAdapter.getView(blog, convertView, parent);
    }      
}
