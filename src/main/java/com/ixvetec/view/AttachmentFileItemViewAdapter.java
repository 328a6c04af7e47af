/*
 * Fills a non-image attachment row with the file's extension and name, in two text views found
 * once per row view. This is the file branch used by AttachmentListAdapter, and unlike the image
 * variant it sets no click handler.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Attachment;

public class AttachmentFileItemViewAdapter extends ViewAdapter<Attachment> {

    protected class ViewHolder extends BaseViewHolder<Attachment> {
        TextView fileName;
        TextView fileExt;
    }    

    public AttachmentFileItemViewAdapter(Activity context) {
        super(R.layout.attachment_file_item, context);
    }

    @Override
    protected BaseViewHolder<Attachment> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.fileExt = (TextView) convertView.findViewById(R.id.file_ext_text);
        viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name_text);
        return viewHolder;
    }

    @Override
    protected View fillView(Attachment attachment, BaseViewHolder<Attachment> baseViewHolder,
            View view) {
        ViewHolder viewHolder = (ViewHolder)baseViewHolder;
        // Both fields are overwritten on every fill, so a recycled row never keeps text from the
        // attachment it showed before.
        viewHolder.fileExt.setText(attachment.getAttachmentextension());
        viewHolder.fileName.setText(attachment.getFilename());
        
        return view;
    }
}
