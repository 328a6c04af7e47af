package com.ixvetec.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's fake ActivityGroup, so that the real LocalActivityManager runs. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
