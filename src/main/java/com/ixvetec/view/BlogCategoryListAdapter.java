/*
 * Supplies BlogCategory rows to a list, one title per row. It keeps the data in the base array
 * adapter and delegates each row to a BlogCategoryViewAdapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.BlogCategory;

import java.util.ArrayList;
import java.util.List;

public class BlogCategoryListAdapter extends UpdatableArrayAdapter<BlogCategory> {

    private BlogCategoryViewAdapter viewAdapter;
    
    public BlogCategoryListAdapter(Activity context) {
        // Starts with an empty mutable list for later updates.
        this(context, new ArrayList<BlogCategory>());
    }

    public BlogCategoryListAdapter(Activity context,  List<BlogCategory> blogCategories) {
        super(context.getApplicationContext(), R.id.title_text, blogCategories);
        this.viewAdapter = new BlogCategoryViewAdapter(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view adapter decides whether convertView is reused.
        BlogCategory blogCategory = getItem(position);
        return viewAdapter.getView(blogCategory, convertView, parent);
    }
}
