/*
 * Abstract base for updatable array adapters that also carry a moderation mode; subclasses supply
 * the ModerateView methods.
 */
package com.ixvetec.view;

import android.content.Context;

import java.util.List;

public abstract class ModerateArrayAdapter<T> extends UpdatableArrayAdapter <T> implements ModerateView {

    public ModerateArrayAdapter(Context context, int textViewResourceId, List<T> items) {
        super(context, textViewResourceId, items);
    }
}
