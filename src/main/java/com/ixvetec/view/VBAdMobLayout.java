package com.ixvetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.ads.AdView;

/***
 * Subclass of AdMob's AdView that pauses and resumes by simulating window visibility changes.
 */
public class VBAdMobLayout extends AdView {

    public VBAdMobLayout(Context context, AttributeSet expandedAttributeSet) {
        super(context, expandedAttributeSet);
    }

    public void onPause() {
        onWindowVisibilityChanged(View.INVISIBLE);
    }

    public void onResume() {
        onWindowVisibilityChanged(View.VISIBLE);
    }
}
