/*
 * Shows the profile tabs for the current user. After creation, the launching Intent's action can
 * pick the starting tab, and both the title and the about-tab label come from string resources
 * specific to the current user.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixvetec.build_506.R;

/**
 * Profile tab intended to be used for the current user.
 */
public class MyProfileTab extends ProfileTab {
    /**
     * Actions a caller can set on the Intent. onPostCreate maps each one to the tab tag
     * "messages", "friends" or "photos".
     */
    public static final String INTENT_ACTION_MESSAGES_TAB = "com.ixvetec.activity.INTENT_ACTION_MESSAGES_TAB";
    public static final String INTENT_ACTION_FRIENDS_TAB = "com.ixvetec.activity.INTENT_ACTION_FRIENDS_TAB";
    public static final String INTENT_ACTION_PHOTOS_TAB = "com.ixvetec.activity.INTENT_ACTION_PHOTOS_TAB";

    /**
     * Called after the onCreate method has finished.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate has finished, and the base class's handling runs before a tab is
        // chosen.
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        // Without an action, the tab selected during creation is kept.
        if (action == null) {
            return;
        }

        TabHost tabHost = getTabHost();

        // An action that matches none of the three constants leaves the current tab unchanged.
        if (INTENT_ACTION_MESSAGES_TAB.equals(action)) {
            tabHost.setCurrentTabByTag("messages");
        } else if (INTENT_ACTION_FRIENDS_TAB.equals(action)) {
            tabHost.setCurrentTabByTag("friends");
        } else if (INTENT_ACTION_PHOTOS_TAB.equals(action)) {
            tabHost.setCurrentTabByTag("photos");
        }
    }

    /**
     * Returns the title for the current user's profile.
     * 
     * @return the title of the activity
     */
    @Override
    protected String getActivityTitle() {
        return getString(R.string.profile_my_title_text);
    }

    /**
     * Overrides the base label so the about tab reads in the first person.
     */
    @Override
    protected String getAboutTabLabel() {
        return getString(R.string.profile_about_me_tab_text);
    }
}
