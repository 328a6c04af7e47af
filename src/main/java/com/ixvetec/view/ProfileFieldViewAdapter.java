/*
 * Builds a two-text profile field row from the profile_field_item layout. buildViewHolder caches
 * the title and value TextViews once per inflated row, and fillView writes the field's title and
 * value into them on each bind.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.ProfileField;

public class ProfileFieldViewAdapter extends ViewAdapter<ProfileField> {

        protected class ViewHolder extends BaseViewHolder<ProfileField> {

                TextView titleText;
                TextView valueText;
        }

        public ProfileFieldViewAdapter(Context context) {
                super(R.layout.profile_field_item, context);
        }

        @Override
        protected BaseViewHolder<ProfileField> buildViewHolder(View convertView) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                viewHolder.valueText = (TextView) convertView.findViewById(R.id.value_text);

                return viewHolder;
        }

        @Override
        protected View fillView(ProfileField field, BaseViewHolder<ProfileField> baseViewHolder, View view) {
                ViewHolder viewHolder = (ViewHolder) baseViewHolder;
                viewHolder.titleText.setText(field.getTitle());
                // Both texts are rewritten on every bind, so a recycled row never keeps the
                // previous field's value.
                viewHolder.valueText.setText(field.getValue());

                return view;
        }
}
