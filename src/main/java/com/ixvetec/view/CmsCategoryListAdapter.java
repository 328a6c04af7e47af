/*
 * Supplies CmsCategory rows to a list, one title per row. It holds the data in the base array
 * adapter and gives row building to a CmsCategoryViewAdapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.CmsCategory;

import java.util.ArrayList;
import java.util.List;

public class CmsCategoryListAdapter extends UpdatableArrayAdapter<CmsCategory> {

    private CmsCategoryViewAdapter viewAdapter;

    public CmsCategoryListAdapter(Activity context) {
        // Starts empty for later updates.
        this(context, new ArrayList<CmsCategory>());
    }

    public CmsCategoryListAdapter(Activity context, List<CmsCategory> cmsCategories) {
        super(context.getApplicationContext(), R.id.title_text, cmsCategories);
        this.viewAdapter = new CmsCategoryViewAdapter(context);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item at the position is passed on so the row can be reused or inflated.
        CmsCategory cmsCategory = getItem(position);
        return viewAdapter.getView(cmsCategory, convertView, parent);
    }
}
