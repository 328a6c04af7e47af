package com.ixvetec.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost, so that the real one runs and starts its tabs' activities. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
