/*
 * Renders an Integer page number as a separator row inflated from page_separator_item, with a
 * localized label that embeds the number. buildViewHolder looks up the title TextView once per
 * inflated row, and fillView reuses it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;

public class PageSeparatorViewAdapter extends ViewAdapter<Integer> {

    public PageSeparatorViewAdapter (Context context) {
        super(R.layout.page_separator_item, context);
    }

    protected class ViewHolder extends BaseViewHolder<Integer> {
        TextView titleText;
    }


    @Override
    protected BaseViewHolder<Integer> buildViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();

        holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        return holder;
    }


    @Override
    protected View fillView(Integer pageNumber, BaseViewHolder<Integer> baseViewHolder, View view) {
        // The cast holds because holders passed here come from this class's buildViewHolder.
        ViewHolder holder = (ViewHolder) baseViewHolder;

        holder.titleText.setText(getContext().getString(R.string.list_page_separator_tag, pageNumber));

        return view;
    }

}
