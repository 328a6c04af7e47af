/*
 * Shows a CMS category as a title in the category_item layout, the same layout the blog categories
 * use. buildViewHolder caches the title view, and fillView sets the category's title on each bind.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.CmsCategory;

public class CmsCategoryViewAdapter extends ViewAdapter<CmsCategory> {

    protected class ViewHolder extends BaseViewHolder<CmsCategory> {
        TextView titleText;
    }

    public CmsCategoryViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<CmsCategory> buildViewHolder(View baseView) {
        ViewHolder viewHolder = new ViewHolder();

        // Looked up once per inflated row only.
        viewHolder.titleText = (TextView) baseView.findViewById(R.id.title_text);

        return viewHolder;
    }

    @Override
    protected View fillView(CmsCategory cmsCategory,
            BaseViewHolder<CmsCategory> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        // The only field this row shows.
        viewHolder.titleText.setText(cmsCategory.getTitle());

        return view;
    }
}
