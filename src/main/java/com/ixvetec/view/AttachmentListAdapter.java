/*
 * Lists attachments in two layouts, chosen per item by file extension: image extensions go to
 * AttachmentImageItemViewAdapter and everything else to AttachmentFileItemViewAdapter.
 * getItemViewType decides the type and getView dispatches on it. getViewTypeCount reports two
 * types, so the list recycles a row only into rows of the same layout.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentListAdapter extends ArrayAdapter<Attachment> {

    /**
     * View type values must stay within 0 to VIEW_TYPE_COUNT - 1, as the list view requires for
     * recycling by type.
     */
    protected static final int ATTACHMENT_IMAGE_VIEW_TYPE = 0;
    protected static final int ATTACHMENT_FILE_VIEW_TYPE = 1;
    protected static final int VIEW_TYPE_COUNT = 2;

    private ViewAdapter<Attachment> imageViewAdapter;
    private ViewAdapter<Attachment> fileViewAdapter;

    public AttachmentListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        this(activity, downloadImageListener, new ArrayList<Attachment>());
    }

    public AttachmentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener,
            List<Attachment> items) {
        super(activity.getApplicationContext(), R.id.title_text, items);

        imageViewAdapter = new AttachmentImageItemViewAdapter(activity, avatarDownloadImageListener);
        fileViewAdapter = new AttachmentFileItemViewAdapter(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        Attachment attachment = getItem(position);

        switch (itemViewType) {
        case ATTACHMENT_IMAGE_VIEW_TYPE:
            // The list passes back only a recycled view of the same type, so the image adapter
            // never gets a file row to reuse, and the file adapter never gets an image row.
            convertView = imageViewAdapter.getView(attachment, convertView, parent);
            break;
        case ATTACHMENT_FILE_VIEW_TYPE:
            convertView = fileViewAdapter.getView(attachment, convertView, parent);
            break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        Attachment item = getItem(position);
        int viewType;
        // matches needs the whole string to equal one alternative, and it is case sensitive: "jpg"
        // is an image, while "JPG" or "photo.jpg" gets the file layout. A null extension also gets
        // the file layout.
        if (item.getAttachmentextension() != null && 
                item.getAttachmentextension().matches("(png|jpg|jpeg|gif|bmp)")) {
            viewType = ATTACHMENT_IMAGE_VIEW_TYPE;
        } else {
            viewType = ATTACHMENT_FILE_VIEW_TYPE;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
