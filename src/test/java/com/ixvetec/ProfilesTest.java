/*
 * Drives the profile screens end to end under Robolectric. Each test signs in and opens a profile
 * tab host, either from the main menu or through NavigationActivityHelper. It then selects tabs
 * and clicks views, and checks two things: the texts the lists render, and the records the
 * inherited `forum` object keeps (friendships, visitor messages, profile values, uploaded files,
 * Facebook links). The static helpers at the end select a tab and poll until its activity exists.
 * They also lay list views out at a fixed size so rows exist, and collect visible TextView texts
 * recursively. Waiting is done by polling conditions with waitFor, except for one looper idle that
 * lets a delayed finish run.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.EditProfileActivity;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileAboutList;
import com.ixvetec.activity.ProfileFriendsList;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.ProfileUploadPictureActivity;
import com.ixvetec.activity.ProfileVisitorMessagesList;
import com.ixvetec.activity.VisitorMessagePublishFormActivity;
import com.ixvetec.build_506.R;
import com.ixvetec.standin.ForumStandIn;
import com.ixvetec.standin.SocialApi;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NavigationActivityHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfilesTest extends StandInRun {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; only the avatar test
     * writes into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void myProfileAndAnotherMembersProfileShowTheirTabs() throws Exception {
        // The about list of one's own profile must show the member's stored fields, so these three
        // values follow the data seeded for that account.
        Activity home = signIn("member", "memberpass");
        TabActivity mine = (TabActivity) openFromMenu(home, R.string.main_menu_my_profile);
        // One's own profile opens as MyProfileTab, while another member's opens as ProfileTab
        // (checked below), so the class tells the two cases apart.
        assertEquals(MyProfileTab.class, mine.getClass());
        Activity about = waitForTab(mine, "about", ProfileAboutList.class);
        List<String> texts = texts(((ListView) about.findViewById(android.R.id.list)));
        assertTrue(texts.toString(), texts.contains("member"));
        assertTrue(texts.toString(), texts.contains("Paris"));
        assertTrue(texts.toString(), texts.contains("Blue"));

        // Starting a profile only fires an intent; next() takes the started intent and brings up
        // its activity.
        NavigationActivityHelper.startProfile(mine, "9");
        TabActivity nina = (TabActivity) next(mine);
        assertEquals(ProfileTab.class, nina.getClass());
        about = waitForTab(nina, "about", ProfileAboutList.class);
        texts = texts((ListView) about.findViewById(android.R.id.list));
        assertTrue(texts.toString(), texts.contains("nina") && texts.contains("Berlin"));
        Activity messages = waitForTab(nina, "messages", ProfileVisitorMessagesList.class);
        // The visitor-message and friend tabs fill their lists asynchronously, so the expected row
        // is polled for rather than asserted once.
        waitFor(() -> texts((ListView) messages.findViewById(android.R.id.list)).contains("Hello nina, thanks for joining."));
        Activity friends = waitForTab(nina, "friends", ProfileFriendsList.class);
        waitFor(() -> texts((ListView) friends.findViewById(android.R.id.list)).contains("admin"));
        // The photos tab is only checked to come up as AlbumListActivity; its contents are not
        // inspected.
        waitForTab(nina, "photos", AlbumListActivity.class);
    }


    @Test
    public void friendRequestAndAcceptingOrDecliningRequests() throws Exception {
        // Adds twelve users, ids 20 to 31, each with a friendship to user 2 flagged true. This
        // lengthens member's friend list so that it spans two pages, which the page-button
        // assertion further down relies on.
        for (int id = 20; id < 32; id++) {
            forum.users.add(new ForumStandIn.User(id, "friend" + id, "pass", "friend" + id + "@example.com", false));
            forum.social.friendships.add(new SocialApi.Friendship(2, id, true));
        }
        Activity home = signIn("member", "memberpass");
        // Opens user 1's profile from member's session; the about tab then carries the add-friend
        // top-bar button.
        NavigationActivityHelper.startProfile(home, "1");
        TabActivity admin = (TabActivity) next(home);
        Activity about = waitForTab(admin, "about", ProfileAboutList.class);
        // topBarButton looks in the tab's own screen first, then in the host's title bar, and
        // returns whichever copy is visible.
        View add = topBarButton(admin, about);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The first click sends a request and reports it with a toast; the stored request then
        // runs from user 2 to user 1.
        waitFor(() -> about.getString(R.string.profile_tab_friend_request_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(forum.social.request(2, 1));
        // A second click while that request is pending brings up the pending dialog instead of
        // sending again.
        add.performClick();
        waitForDialog(about.getString(R.string.profile_tab_friends_pending_dialog));

        // An unconfirmed friendship from user 1 to user 2 gives member an incoming request from
        // admin, which the list offers to decline below.
        forum.social.friendships.add(new SocialApi.Friendship(1, 2, false));
        Activity friends = openFromMenu(home, R.string.main_menu_friends);
        assertEquals(FriendListActivity.class, friends.getClass());
        ListView list = friends.findViewById(android.R.id.list);
        waitFor(() -> texts(list).contains("nina") && texts(list).contains("admin") && texts(list).contains("friend31"));
        // pageButtons comes from PrivateMessagesTest; the two buttons come from the twelve added
        // friends plus the seeded ones.
        assertEquals(Arrays.asList("1", "2"), PrivateMessagesTest.pageButtons(friends));
        // Accepting keeps the row but hides its accept button, so the test waits on that
        // visibility rather than on the row disappearing.
        rowOf(list, "nina").findViewById(R.id.friend_accept).performClick();
        waitFor(() -> rowOf(list, "nina").findViewById(R.id.friend_accept).getVisibility() == View.GONE);
        assertTrue(forum.social.friends(2, 9));
        // Declining removes admin's row entirely, and afterwards neither the request nor a
        // friendship between users 1 and 2 remains.
        rowOf(list, "admin").findViewById(R.id.friend_decline).performClick();
        waitFor(() -> !texts(list).contains("admin"));
        assertNull(forum.social.request(1, 2));
        assertFalse(forum.social.friends(1, 2));
        assertTrue(texts(list).contains("nina"));
    }


    @Test
    public void readAndPostVisitorMessages() throws Exception {
        // Twelve more messages from user 1 to user 2, stamped with the current time in seconds,
        // push member's message list onto a second page.
        for (int i = 1; i <= 12; i++) {
            forum.social.addVisitorMessage(1, 2, "Note " + i, System.currentTimeMillis() / 1000);
        }
        Activity home = signIn("member", "memberpass");
        TabActivity mine = (TabActivity) openFromMenu(home, R.string.main_menu_my_profile);
        Activity messages = waitForTab(mine, "messages", ProfileVisitorMessagesList.class);
        ListView list = messages.findViewById(android.R.id.list);
        waitFor(() -> texts(list).contains("Welcome to the forum, member!"));
        assertTrue(texts(list).contains("nina"));
        assertEquals(Arrays.asList("1", "2"), PrivateMessagesTest.pageButtons(messages));
        // Opening one's own message list marks the messages as read; only the first stored
        // message's flag is checked.
        assertTrue(forum.social.visitorMessages.get(0).read);

        NavigationActivityHelper.startProfile(mine, "9");
        TabActivity nina = (TabActivity) next(mine);
        Activity ninaMessages = waitForTab(nina, "messages", ProfileVisitorMessagesList.class);
        // On another member's messages tab the top-bar button opens the form for writing to that
        // member.
        topBarButton(nina, ninaMessages).performClick();
        Activity form = next(nina);
        assertEquals(VisitorMessagePublishFormActivity.class, form.getClass());
        EditText body = form.findViewById(R.id.publish_body);
        // A body that is only a short word padded with spaces is rejected with the too-short
        // dialog.
        body.setText(" hi ");
        form.findViewById(R.id.publish_button_submit).performClick();
        waitForDialog(form.getString(R.string.visitor_message_too_short));
        // The count is taken after the rejected attempt, so the check below proves that the valid
        // submit adds exactly one message.
        int stored = forum.social.visitorMessages.size();

        body.setText("Thanks for the welcome, nina!");
        form.findViewById(R.id.publish_button_submit).performClick();
        waitFor(() -> form.getString(R.string.visitor_message_sent_success).equals(ShadowToast.getTextOfLatestToast()));
        SocialApi.VisitorMessage vm = forum.social.visitorMessages.get(forum.social.visitorMessages.size() - 1);
        assertEquals(stored + 1, forum.social.visitorMessages.size());
        assertEquals("Thanks for the welcome, nina!", vm.message);
        assertEquals(2, vm.from);
        assertEquals(9, vm.to);
        // The form finishes only after a delay; idling the main looper for three seconds runs the
        // delayed work that was posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(form.isFinishing());
    }


    @Test
    public void changeAvatarFromTheLibrary() throws Exception {
        // Writes a 64x48 red PNG into the temporary folder. The picture provider is then
        // registered under the authority used by the content URI handed to onActivityResult below,
        // and serves the file from the static path.
        File picture = tmp.newFile("me.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureProvider.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(PictureProvider.class, "com.ixvetec.test.pictures");

        Activity home = signIn("member", "memberpass");
        TabActivity mine = (TabActivity) openFromMenu(home, R.string.main_menu_my_profile);
        Activity about = waitForTab(mine, "about", ProfileAboutList.class);
        ((ListView) about.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.avatar).performClick();
        // Clicking the avatar in the first row makes the host start a GET_CONTENT picker.
        Intent pick = waitForNextStarted(mine);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the picker answers the tab's screen (the tab host passes results to the screen that asked)
        ReflectionHelpers.callInstanceMethod(about, "onActivityResult",
                ClassParameter.from(int.class, ProfileAboutList.GET_PHOTO_FROM_ALBUM_REQUEST_CODE),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().setData(Uri.parse("content://com.ixvetec.test.pictures/1"))));
        // After the picked result arrives, the tab starts the upload screen. start() launches it
        // from the intent, because the started intent is only recorded.
        Intent uploadIntent = waitForNextStarted(mine);
        Activity upload = start(uploadIntent);
        assertEquals(ProfileUploadPictureActivity.class, upload.getClass());
        // firstButton returns the first plain, non-compound button in the content view, which is
        // the upload button here.
        firstButton(upload.findViewById(android.R.id.content)).performClick();
        waitFor(() -> upload.isFinishing());
        String url = forum.social.profile(2).avatarUrl;
        assertNotNull(url);
        Bitmap sent = BitmapFactory.decodeByteArray(forum.file(url).data, 0, forum.file(url).data.length);
        // The ratio is compared by cross-multiplying, so the image may be scaled but not
        // distorted. For example, a 128x96 upload gives 128*48 = 6144 and 96*64 = 6144.
        assertEquals(sent.getWidth() * 48, sent.getHeight() * 64);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
    }


    @Test
    public void editProfileFromOwnAboutTab() throws Exception {
        Activity home = signIn("member", "memberpass");
        TabActivity mine = (TabActivity) openFromMenu(home, R.string.main_menu_my_profile);
        Activity about = waitForTab(mine, "about", ProfileAboutList.class);
        // On one's own profile the first row's message button is relabelled as the edit button,
        // which the next assertion checks.
        Button edit = ((ListView) about.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.sendpm_button);
        assertEquals(about.getString(R.string.profile_edit_button), edit.getText().toString());
        edit.performClick();
        Activity form = next(mine);
        assertEquals(EditProfileActivity.class, form.getClass());
        ViewGroup fields = form.findViewById(R.id.register_fields_container);
        // The form fills its fields from the stored profile asynchronously; waiting for "Paris"
        // means the values are in.
        waitFor(() -> texts(fields).contains("Paris"));
        // The location field is found by its current value. If no field holds "Paris", location
        // stays null and setText below throws.
        EditText location = null;
        for (View v : all(fields)) {
            if (v instanceof EditText && "Paris".equals(((EditText) v).getText().toString())) {
                location = (EditText) v;
            }
        }
        location.setText("Marseille");
        for (View v : all(fields)) {
            // The remaining fields are found by hint or by label text.
            if (v instanceof EditText && "Interests".equals(String.valueOf(((EditText) v).getHint()))) {
                ((EditText) v).setText("Chess");
            }
            if (v instanceof android.widget.RadioButton && "No".equals(((TextView) v).getText().toString())) {
                ((android.widget.RadioButton) v).setChecked(true);
            }
            if (v instanceof android.widget.CheckBox && "German".equals(((TextView) v).getText().toString())) {
                ((android.widget.CheckBox) v).setChecked(true);
            }
        }
        firstButton(form.findViewById(android.R.id.content)).performClick();
        waitFor(() -> form.isFinishing());
        // Choice fields are saved as codes rather than the labels clicked, and the checkbox field
        // is saved as a comma-separated list of codes.
        java.util.Map<String, String> values = forum.social.profile(2).values;
        assertEquals("Marseille", values.get("field1"));
        assertEquals("Chess", values.get("field2"));
        assertEquals("1", values.get("field3"));
        assertEquals("2", values.get("field4"));
        assertEquals("0,1,2", values.get("field5"));
    }


    @Test
    public void notificationsListOpensWhatEachNames() throws Exception {
        Activity home = signIn("member", "memberpass");
        Activity notifications = openFromMenu(home, R.string.main_menu_notifications);
        assertEquals(NotificationsListActivity.class, notifications.getClass());
        ListView list = notifications.findViewById(android.R.id.list);
        // The notification rows load asynchronously. Each of the three checked rows shows a count
        // of 1, taken from the seeded data.
        waitFor(() -> texts(list).contains("Unread Visitor Messages"));
        assertTrue(texts(rowOf(list, "Unread Visitor Messages")).contains("1"));
        assertTrue(texts(rowOf(list, "Incoming Friend Requests")).contains("1"));
        assertTrue(texts(rowOf(list, "Unread Private Messages")).contains("1"));

        View vm = rowOf(list, "Unread Visitor Messages");
        // performItemClick is given the row's child index as its position. Each click starts a
        // screen, which next() takes from the notifications activity.
        list.performItemClick(vm, list.indexOfChild(vm), 0);
        final TabActivity mine = (TabActivity) next(notifications);
        assertEquals(MyProfileTab.class, mine.getClass());
        // The visitor-message entry opens one's own profile on its messages tab; the tab is chosen
        // after the host starts, so it is polled for.
        waitFor(() -> mine.getLocalActivityManager().getCurrentActivity() instanceof ProfileVisitorMessagesList);
        View requests = rowOf(list, "Incoming Friend Requests");
        list.performItemClick(requests, list.indexOfChild(requests), 0);
        assertEquals(FriendListActivity.class, next(notifications).getClass());
        View pms = rowOf(list, "Unread Private Messages");
        list.performItemClick(pms, list.indexOfChild(pms), 0);
        assertEquals(PrivateMessagesTab.class, next(notifications).getClass());
    }


    @Test
    public void linkAndUnlinkFacebookFromOwnAboutTab() throws Exception {
        FacebookUtils.getInstance().get().logout(null); // a Facebook session an earlier test left
        Activity home = signIn("member", "memberpass");
        TabActivity mine = (TabActivity) openFromMenu(home, R.string.main_menu_my_profile);
        Activity about = waitForTab(mine, "about", ProfileAboutList.class);
        CoreTest.dropFacebookListenersOfEarlierTests(about);
        View facebook = ((ListView) about.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.connect_facebook_button);
        assertEquals(View.VISIBLE, facebook.getVisibility());
        facebook.performClick();
        // Linking shows a dialog with the app name filled in, opens a Facebook session, and
        // records the Facebook id "100001" against user 2.
        waitForDialog(about.getString(R.string.register_dialog_facebook_linked, about.getString(R.string.app_name)));
        assertTrue(FacebookUtils.getInstance().get().isSessionValid());
        assertEquals(java.util.Collections.singletonMap("100001", 2), forum.core.facebookLinks);
        // A second click on the same button unlinks: the stored link goes away and the session is
        // no longer valid.
        facebook.performClick();
        waitFor(() -> forum.core.facebookLinks.isEmpty());
        assertFalse(FacebookUtils.getInstance().get().isSessionValid());
    }

    // ---- helpers

    /** Waits for the profile's tabs to be rebuilt with their activities; answers the activity of the given tab. */
    static Activity waitForTab(StandInRun run, final TabActivity host, final String tag, final Class<?> type) throws Exception {
        // The tab is re-selected on every poll, so a selection made before the host rebuilds its
        // tabs is not lost.
        run.waitFor(() -> {
            host.getTabHost().setCurrentTabByTag(tag);
            Activity current = host.getLocalActivityManager().getCurrentActivity();
            return current != null && type.isInstance(current);
        });
        // The list is laid out before it is returned, so callers can reach rows through getChildAt
        // and findViewById.
        Activity tab = host.getLocalActivityManager().getCurrentActivity();
        ListView list = (ListView) tab.findViewById(android.R.id.list);
        if (list != null) {
            layout(list);
        }
        return tab;
    }

    /**
     * Instance form that passes this test as the polling runner.
     */
    private Activity waitForTab(TabActivity host, String tag, Class<?> type) throws Exception {
        return waitForTab(this, host, tag, type);
    }

    /**
     * Depth-first search in child order; CompoundButton subclasses such as checkboxes and radio
     * buttons are skipped. Returns null when the tree holds no plain button.
     */
    static Button firstButton(View view) {
        if (view instanceof Button && !(view instanceof android.widget.CompoundButton)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = firstButton(((ViewGroup) view).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The top-bar button of a profile tab: still in the tab's screen, or moved into the profile's title bar. */
    static View topBarButton(TabActivity host, Activity tab) {
        // Idling first runs pending main-thread work, so the button's visibility is current.
        idle();
        View button = tab.findViewById(R.id.topbar_button);
        if (button != null && button.getVisibility() == View.VISIBLE) {
            return button;
        }
        // Only the title bar's direct children are searched. If neither place holds a visible
        // button, an AssertionError is thrown.
        ViewGroup bar = host.findViewById(R.id.title_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child.getId() == R.id.topbar_button && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        throw new AssertionError("no top-bar button");
    }

    /** Waits for a dialog with the given message (other screens behind may show their own dialogs). */
    static void waitForDialog(StandInRun run, final String message) throws Exception {
        run.waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // The shown-dialog list also keeps dismissed dialogs, so only ones still showing
                // that have a message view are compared.
                TextView text = d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
                if (text != null && message.equals(text.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    private void waitForDialog(String message) throws Exception {
        waitForDialog(this, message);
    }

    /** The row of a list that shows the given text. */
    static View rowOf(ListView list, String text) {
        // Only rows that the 4000-pixel layout creates as children are searched; the first row
        // containing the text wins.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Collects every visible text in the subtree of a single view, such as one list row.
     */
    static List<String> texts(View row) {
        List<String> texts = new ArrayList<String>();
        collect(row, texts);
        return texts;
    }

    /**
     * Forces an exact 480x4000 pixel measure and layout, so a ListView creates child rows for as
     * many items as fit. Items beyond that height are not children and so cannot be found.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The texts of every TextView in the rows of a list (laid out first). */
    static List<String> texts(ListView list) {
        // Idling lets pending adapter updates land before the rows are laid out and read.
        idle();
        layout(list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Views that are INVISIBLE or GONE are skipped together with their whole subtree, so a hidden
     * accept button contributes no text. Buttons are TextViews, so their labels are collected too.
     */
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
