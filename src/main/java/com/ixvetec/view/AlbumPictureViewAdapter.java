/*
 * Draws one album picture row: a view holder caches the avatar ImageView, and fillView starts an
 * asynchronous download through the shared image cache into it. The adapter also makes the row
 * clickable. A click looks up the row's Picture from the clicked view and passes it to the
 * slideshow activity helper.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class AlbumPictureViewAdapter extends ViewAdapter<Picture> implements View.OnClickListener {
                
    protected class ViewHolder extends BaseViewHolder<Picture>{
        ImageView avatarImageView;
    }
    
    private DownloadImageListener downloadImageListener;
    
    public AlbumPictureViewAdapter(Activity context,DownloadImageListener downloadImageListener) {
        super(R.layout.album_picture_item,context);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<Picture> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
        return viewHolder;
    }
    
    @Override
    protected View fillView(Picture album, BaseViewHolder<Picture> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder)baseViewHolder;
        
        viewHolder.avatarImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ServicesManager.getImageCache().asyncDownloadImage(album.getPictureUrl(), downloadImageListener, viewHolder.avatarImageView);
        // This adapter is the click listener for every row it fills; onClick finds which Picture
        // was tapped through getData instead of capturing it, so one listener serves all rows.
        view.setOnClickListener(this);
        
        return view;
    }

    @Override
    public void onClick(View view) {
        Picture picture = getData(view);
        NavigationActivityHelper.startAlbumSlideShowActivity(getContext(),picture);
    }
}
