/*
 * Supplies Article rows to a list through a CmsViewAdapter. Only an attachment image listener is
 * taken; no avatar listener is passed. The base adapter gets the application context, and the view
 * adapter gets the Activity.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;

import java.util.ArrayList;
import java.util.List;

public class CmsListAdapter extends UpdatableArrayAdapter<Article> {

    private CmsViewAdapter viewAdapter;

    public CmsListAdapter(Activity context, DownloadImageListener atachDownloadImageListener) {
        // Starts with an empty article list.
        this(context, atachDownloadImageListener, new ArrayList<Article>());
    }

    public CmsListAdapter(Activity context, DownloadImageListener atachDownloadImageListener,
            List<Article> articles) {
        super(context.getApplicationContext(), R.id.title_text, articles);
        //pass context to the viewAdapter
        this.viewAdapter = new CmsViewAdapter(context, atachDownloadImageListener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each row is delegated with the article at that position.
        Article article = getItem(position);
        return viewAdapter.getView(article, convertView, parent);
    }
}
