/*
 * Shows an image attachment as a thumbnail loaded asynchronously through the shared image cache,
 * and opens it full screen when tapped. The thumbnail prefers the attachment's picture URL and the
 * full-screen view prefers its main URL; each falls back to the other when null.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class AttachmentImageItemViewAdapter extends ViewAdapter<Attachment> {

    protected class ViewHolder extends BaseViewHolder<Attachment> {
        ImageView image;
    }

    private DownloadImageListener downloadImageListener;
    
    public AttachmentImageItemViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(R.layout.attachment_image_item, context);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<Attachment> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) convertView.findViewById(R.id.attachment_image);
        return viewHolder;
    }

    @Override
    protected View fillView(final Attachment attachment,
            BaseViewHolder<Attachment> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder)baseViewHolder;
        
        // Thumbnail source: the picture URL when present, otherwise the main URL.
        ServicesManager.getImageCache().asyncDownloadImage(
                attachment.getPictureurl() != null ? attachment.getPictureurl()
                        : attachment.getUrl(), downloadImageListener,
                viewHolder.image);
        
        // A new listener is set on each fill and replaces the one from the row's earlier
        // attachment; it captures the final attachment parameter, so a tap opens the picture shown
        // now.
        viewHolder.image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View clickedView) {
                NavigationActivityHelper.startFullScreenPictureActivity(getContext(), attachment.getUrl() != null ? attachment.getUrl() : attachment.getPictureurl());
            }
        });

        return view;
    }

}
