package com.ixvetec.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabActivity, so that the real one runs. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
