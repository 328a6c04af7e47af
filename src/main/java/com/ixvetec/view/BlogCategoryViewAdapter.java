/*
 * Shows a blog category as a single title in the shared category_item layout. buildViewHolder
 * finds the title view once per inflated row, and fillView sets it on every bind.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.BlogCategory;

public class BlogCategoryViewAdapter extends ViewAdapter<BlogCategory> {

    protected class ViewHolder extends BaseViewHolder<BlogCategory> {
        TextView titleText;
    }

    public BlogCategoryViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<BlogCategory> buildViewHolder(View baseView) {
        ViewHolder viewHolder = new ViewHolder();

        // Cached so that recycled rows skip the lookup.
        viewHolder.titleText = (TextView) baseView.findViewById(R.id.title_text);

        return viewHolder;
    }

    @Override
    protected View fillView(BlogCategory blogCategory,
            BaseViewHolder<BlogCategory> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        // Only the title is bound; nothing else in the row changes.
        viewHolder.titleText.setText(blogCategory.getTitle());

        return view;
    }
}
