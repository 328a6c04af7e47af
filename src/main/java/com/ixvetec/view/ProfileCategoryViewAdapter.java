/*
 * Builds a profile category row from the profile_category_item layout. The holder caches the title
 * TextView when a row is inflated, and fillView writes the category title into it on every bind,
 * including for recycled rows.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.ProfileCategory;

public class ProfileCategoryViewAdapter extends ViewAdapter<ProfileCategory> {

        protected class ViewHolder extends BaseViewHolder<ProfileCategory> {
                TextView titleText;
        }

        public ProfileCategoryViewAdapter(Context context) {
                super(R.layout.profile_category_item, context);
        }

        @Override
        protected BaseViewHolder<ProfileCategory> buildViewHolder(View convertView) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                return viewHolder;
        }

        @Override
        protected View fillView(ProfileCategory category, BaseViewHolder<ProfileCategory> baseViewHolder, View view) {
                ViewHolder viewHolder = (ViewHolder) baseViewHolder;
                // The title is the only field of the category that this row displays.
                viewHolder.titleText.setText(category.getTitle());
                return view;
        }
}
