/*
 * Presents album entries as list rows, delegating each position's view creation and binding to one
 * AlbumViewAdapter built from the activity and image listener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends UpdatableArrayAdapter<AlbumInfo> {

    private AlbumViewAdapter   albumViewAdapter;
    
    public AlbumListAdapter (Activity context, DownloadImageListener imageListener) {
        this(context, imageListener, new ArrayList<AlbumInfo>());
    }

    public AlbumListAdapter(Activity context, DownloadImageListener imageListener, List<AlbumInfo> data) {
        // The base class receives the application context and a view id. It never inflates rows
        // itself, since getView below is overridden.
        super(context.getApplicationContext(), R.id.title_text, data);
        albumViewAdapter = new AlbumViewAdapter(context, imageListener);
    }
    
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        AlbumInfo album = getItem(position);
        return albumViewAdapter.getView(album, convertView, parent);
    }
}
