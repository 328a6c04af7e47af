package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.ProfileAboutList;
import com.ixvetec.activity.ProfileFriendsList;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.ProfileVisitorMessagesList;
import com.ixvetec.build_506.R;
import com.ixvetec.util.NavigationActivityHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ProfilesTest extends StandInRun {

    @Test
    public void myProfileAndAnotherMembersProfileShowTheirTabs() throws Exception {
        Activity home = signIn("member", "memberpass");
        TabActivity mine = (TabActivity) menu(home, R.string.main_menu_my_profile);
        assertEquals(MyProfileTab.class, mine.getClass());
        Activity about = waitForTab(mine, "about", ProfileAboutList.class);
        List<String> texts = texts(((ListView) about.findViewById(android.R.id.list)));
        assertTrue(texts.toString(), texts.contains("member"));
        assertTrue(texts.toString(), texts.contains("Paris"));
        assertTrue(texts.toString(), texts.contains("Blue"));

        NavigationActivityHelper.startProfile(mine, "3");
        TabActivity carol = (TabActivity) next(mine);
        assertEquals(ProfileTab.class, carol.getClass());
        about = waitForTab(carol, "about", ProfileAboutList.class);
        texts = texts((ListView) about.findViewById(android.R.id.list));
        assertTrue(texts.toString(), texts.contains("carol") && texts.contains("Berlin"));
        Activity messages = selectTab(carol, "messages", ProfileVisitorMessagesList.class);
        assertTrue(texts((ListView) messages.findViewById(android.R.id.list)).contains("Hello carol, thanks for joining."));
        Activity friends = selectTab(carol, "friends", ProfileFriendsList.class);
        assertTrue(texts((ListView) friends.findViewById(android.R.id.list)).contains("admin"));
        selectTab(carol, "photos", AlbumListActivity.class);
    }

    // ---- helpers

    /** Opens the main menu of a screen and picks the entry with the given title; answers the screen it starts. */
    static Activity menu(StandInRun run, Activity from, int titleId) throws Exception {
        from.onPrepareOptionsMenu(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Adapter adapter = dialog.getListView().getAdapter();
        String title = from.getString(titleId);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, new FrameLayout(from));
            if (title.equals(((TextView) row).getText().toString())) {
                shadowOf(dialog).clickOnItem(i);
                return run.next(from);
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private Activity menu(Activity from, int titleId) throws Exception {
        return menu(this, from, titleId);
    }

    /** Waits for the profile's tabs to be rebuilt with their activities; answers the activity of the given tab. */
    static Activity waitForTab(StandInRun run, final TabActivity host, final String tag, final Class<?> type) throws Exception {
        run.waitFor(() -> {
            host.getTabHost().setCurrentTabByTag(tag);
            Activity current = host.getLocalActivityManager().getCurrentActivity();
            return current != null && type.isInstance(current);
        });
        Activity tab = host.getLocalActivityManager().getCurrentActivity();
        ListView list = (ListView) tab.findViewById(android.R.id.list);
        if (list != null) {
            layout(list);
        }
        return tab;
    }

    private Activity waitForTab(TabActivity host, String tag, Class<?> type) throws Exception {
        return waitForTab(this, host, tag, type);
    }

    private Activity selectTab(TabActivity host, String tag, Class<?> type) throws Exception {
        return waitForTab(this, host, tag, type);
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The texts of every TextView in the rows of a list (laid out first). */
    static List<String> texts(ListView list) {
        idle();
        layout(list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
