/*
 * Builds a folder row from the privatemessages_folders_item layout. buildViewHolder looks up the
 * title TextView once when a row is inflated, and fillView sets the folder name on it each time
 * the row is bound, whether the row is new or recycled.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;

public class PrivateMessagesFoldersViewAdapter extends ViewAdapter<PrivateEditFoldersItem> {

        protected class ViewHolder extends BaseViewHolder<PrivateEditFoldersItem> {
                TextView titleText;
        }

        public PrivateMessagesFoldersViewAdapter(Context context) {
                super(R.layout.privatemessages_folders_item, context);
        }

        @Override
        protected BaseViewHolder<PrivateEditFoldersItem> buildViewHolder(View convertView) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                return viewHolder;
        }

        @Override
        protected View fillView(PrivateEditFoldersItem category, BaseViewHolder<PrivateEditFoldersItem> baseViewHolder,
                        View view) {
                ViewHolder viewHolder = (ViewHolder) baseViewHolder;
                // Only the folder name is shown; no other field of the item is used by this row.
                viewHolder.titleText.setText(category.getFoldername());
                return view;
        }
}
