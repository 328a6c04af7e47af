package com.ixvetec.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter whose content is replaced as a whole when new data arrives. The items are copied
 * one by one through {@link #add(Object)}, so subclasses that override add see every item.
 */
public class UpdatableArrayAdapter<T> extends ArrayAdapter<T> {

    public UpdatableArrayAdapter(Context context, int textViewResourceId, List<T> items) {
        super(context, textViewResourceId, items);
    }

    /**
     * Replaces the content with the given items; null leaves the adapter empty.
     */
    public void onDataChanged(List<? extends T> data) {
        setNotifyOnChange(false);
        clear();
        if (data != null) {
            for (T item : data) {
                add(item);
            }
        }
        notifyDataSetChanged();
    }
}
