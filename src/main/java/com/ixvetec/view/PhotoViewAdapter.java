/*
 * Builds one image row per attachment. It inflates the attach_picture_item layout through the
 * ViewAdapter base and caches the ImageView in a holder. On each fill it starts an asynchronous
 * thumbnail download into that view. The thumbnail address is built from the configured forum URL,
 * the current session if there is one, and the attachment id.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.ActivityItem.Attach;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

public class PhotoViewAdapter extends ViewAdapter<Attach> {

        /**
         * Handed to the image cache with every download request made by fillView.
         */
        private DownloadImageListener downloadImageListener;

        public PhotoViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
                super(R.layout.attach_picture_item, context);
                this.downloadImageListener = downloadImageListener;
        }

        protected class ViewHolder extends BaseViewHolder<Attach> {

                ImageView imageView;

        }

        @Override
        protected BaseViewHolder<Attach> buildViewHolder(View convertView) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.avatar);
                return viewHolder;
        }

        @Override
        protected View fillView(Attach field, BaseViewHolder<Attach> baseViewHolder, View view) {
                ViewHolder viewHolder = (ViewHolder) baseViewHolder;
                // Scaling is set on every fill because recycled rows reuse the same ImageView,
                // which is stretched to fill the row and allowed to resize to the image's bounds.
                viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.imageView.setAdjustViewBounds(true);
                ServicesManager.getImageCache().asyncDownloadImage(buildAttachmentURL(field.getAttachmentid()),
                                downloadImageListener, viewHolder.imageView);

                return view;
        }

        /**
         * Build the URL that can be used to get the attachment
         * 
         * @param attachmentId
         * @return
         */
        private String buildAttachmentURL(int attachmentId) {
                // Example: with an empty session and attachment id 42, the result is the forum URL
                // followed by /attachment.php?api=1&thumb=1&attachmentid=42. A non-empty session
                // inserts &s= and the session just before the attachment id.
                StringBuilder sb = new StringBuilder();

                sb.append(NetworkConfig.getSafeForumURL(getContext())).append("/attachment.php?api=1");

                sb.append("&thumb=1");
                if (!StringUtils.isEmpty(ServicesManager.getAuthenticator().getAuthenticationInfo().getSession()))
                        sb.append("&s=" + ServicesManager.getAuthenticator().getAuthenticationInfo().getSession());
                sb.append("&attachmentid=").append(attachmentId);

                return sb.toString();
        }
}
