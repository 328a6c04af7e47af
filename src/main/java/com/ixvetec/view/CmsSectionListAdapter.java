/*
 * Supplies CmsSection rows to a list, delegating each row to a CmsSectionViewAdapter. The data
 * lives in the base array adapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.CmsSection;

import java.util.ArrayList;
import java.util.List;

public class CmsSectionListAdapter extends UpdatableArrayAdapter<CmsSection> {

    private CmsSectionViewAdapter viewAdapter;
    
    public CmsSectionListAdapter(Activity context) {
        // Starts with an empty mutable list.
        this(context, new ArrayList<CmsSection>());
    }

    public CmsSectionListAdapter(Activity context, List<CmsSection> cmsSections) {
        super(context.getApplicationContext(), R.id.title_text, cmsSections);
        this.viewAdapter = new CmsSectionViewAdapter(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view adapter handles reuse of convertView.
        CmsSection cmsSection = getItem(position);
        return viewAdapter.getView(cmsSection, convertView, parent);
    }
}
