/*
 * Shows a CMS section as a title in the shared category_item layout. buildViewHolder caches the
 * title view once per inflated row, and fillView writes the section's title on every bind.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.CmsSection;

public class CmsSectionViewAdapter extends ViewAdapter<CmsSection> {

    protected class ViewHolder extends BaseViewHolder<CmsSection> {
        TextView titleText;
    }

    public CmsSectionViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<CmsSection> buildViewHolder(View baseView) {
        ViewHolder viewHolder = new ViewHolder();

        // Cached so recycled rows skip findViewById.
        viewHolder.titleText = (TextView) baseView.findViewById(R.id.title_text);

        return viewHolder;
    }

    @Override
    protected View fillView(CmsSection cmsSection,
            BaseViewHolder<CmsSection> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        // Only the title is bound for a section.
        viewHolder.titleText.setText(cmsSection.getTitle());

        return view;
    }
}
