/*
 * Draws one album summary row: its title, the date of its last picture, its picture count in
 * parentheses, and a cover image loaded asynchronously through the shared image cache. The view
 * holder is built once per row view and caches the four child views, and fillView writes an
 * AlbumInfo into them. The adapter itself handles clicks on every filled row: it looks up the
 * row's AlbumInfo from the view and opens that album by its id.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class AlbumViewAdapter extends ViewAdapter<AlbumInfo> implements
        View.OnClickListener {

    protected class ViewHolder extends BaseViewHolder<AlbumInfo> {
        TextView titleText;
        TextView lastUpdateText;
        TextView pictureCountText;
        ImageView avatarImageView;
    }

    private DownloadImageListener downloadImageListener;

    public AlbumViewAdapter(Activity context,
            DownloadImageListener downloadImageListener) {
        super(R.layout.albuminfo_item, context);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<AlbumInfo> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView
                .findViewById(R.id.album_title_text);
        viewHolder.lastUpdateText = (TextView) convertView
                .findViewById(R.id.lastupdate_text);
        viewHolder.pictureCountText = (TextView) convertView
                .findViewById(R.id.picturecount_text);
        viewHolder.avatarImageView = (ImageView) convertView
                .findViewById(R.id.avatar);
        return viewHolder;
    }

    @Override
    protected View fillView(AlbumInfo album,
            BaseViewHolder<AlbumInfo> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        viewHolder.titleText.setText(album.getTitleHtml());
        viewHolder.lastUpdateText.setText(album.getFormattedLastPictureDate());
        // A count of 12 shows as "(12)"; building a string also keeps setText from treating the
        // int as a resource id.
        viewHolder.pictureCountText.setText("(" + album.getPictureCount() + ")");

        ServicesManager.getImageCache().asyncDownloadImage(
                album.getPictureurl(), downloadImageListener,
                viewHolder.avatarImageView);

        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The album comes from the clicked view rather than a captured variable, which is what
        // lets a single listener instance serve every row.
        AlbumInfo album = getData(view);
        NavigationActivityHelper.startViewAlbum(getContext(), album.getAlbumId());
    }
}
