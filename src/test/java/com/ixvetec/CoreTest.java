/*
 * Robolectric tests that drive the app's core screens against the forum object inherited from
 * StandInRun: the demo setup on Login, sign-in and guest entry, registration, Facebook linking,
 * Home's notices and lists, the main menu, token renewal, server error lists and response
 * signatures. Each test clicks real views, then waits for a dialog message or the next started
 * intent before asserting on the screen, the forum's recorded state or its list of signed-in
 * clients. The private helpers below find the registration fields that are built at run time, read
 * Home's list adapter, pick items in choice dialogs and count API calls by wrapping the forum's
 * handlers through reflection. Most helpers read ShadowDialog's latest dialog, so they dismiss the
 * one still showing first; otherwise an old message would be read again.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.Home;
import com.ixvetec.activity.Login;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.Register;
import com.ixvetec.build_506.R;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.URIManager;
import com.ixvetec.error.AppError;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.IServerRequestSigner;
import com.ixvetec.server.requests.RequestServicesManager;
import com.ixvetec.server.requests.ServerRequestSigner;
import com.ixvetec.server.requests.apimethods.RegisterAddMemberServerRequest;
import com.ixvetec.standin.ForumStandIn;
import com.ixvetec.standin.SocialApi;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The core area: demo setup, sign-in, registration, Facebook, Home, the main menu and session upkeep. */
public class CoreTest extends StandInRun {

    @Test
    public void demoScreenRefusesEmptyOrWrongForumInfoAndTheDemoExpiresAfterThreeDays() throws Exception {
        // Login started with no forum info goes straight to the demo screen, which next returns;
        // submitting both fields empty gives the invalid-forum-info message.
        Activity demo = next(start(Login.class, new Intent()));
        demo.findViewById(R.id.submit_button).performClick();
        assertEquals(text(demo, R.string.demo_invalid_foruminfo), waitForDialogMessage());

        // The first message is dismissed so that the message read after the second submit comes
        // from a new dialog.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) demo.findViewById(R.id.username_edittext)).setText(forum.url());
        ((EditText) demo.findViewById(R.id.password_edittext)).setText("not-the-key");
        demo.findViewById(R.id.submit_button).performClick();
        assertEquals(text(demo, R.string.demo_invalid_foruminfo), waitForDialogMessage());
        // A wrong API key leaves nothing saved, so NetworkConfig still reports the forum info as
        // missing.
        assertTrue(NetworkConfig.isMissingForumInfo(demo));

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) demo.findViewById(R.id.password_edittext)).setText(forum.apiKey);
        demo.findViewById(R.id.submit_button).performClick();
        // With the right key the demo screen starts Login again, and the saved key reads back
        // through getSafeApiKey.
        assertEquals(Login.class.getName(), waitForNextStarted(demo).getComponent().getClassName());
        assertEquals(forum.apiKey, NetworkConfig.getSafeApiKey(demo));

        // Backdates the demo start by 4 * 24 * 3600 * 1000 = 345,600,000 ms, four days, which is
        // past the three days the test name gives; the long literal keeps the product out of int
        // range at the final step.
        SharedPreferencesHelper.setPreference(demo, "demoTimestamp",
                System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        Login expired = start(Login.class, new Intent());
        assertEquals(text(expired, R.string.demo_alert_expired), waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(expired.isFinishing());
    }

    @Test
    public void signInChecksTheFieldsAndThePassword() throws Exception {
        Login login = demoSetup();
        // An empty password is caught on the screen with the prompt message, while a wrong one
        // reaches the forum and comes back as invalid; either way no valid client exists for
        // member.
        assertEquals(text(login, R.string.dialog_ingrese_username_password_message), submitLogin(login, "member", ""));
        assertEquals(text(login, R.string.invalid_username_password), submitLogin(login, "member", "wrongpass"));
        assertNull(clientOf("member"));

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) login.findViewById(R.id.password_edittext)).setText("memberpass");
        login.findViewById(R.id.login_button).performClick();
        Activity home = next(login);
        assertEquals(text(home, R.string.home_logged_welcome_text, "member"),
                ((TextView) home.findViewById(R.id.logged_welcome_text)).getText().toString());
        // After a correct sign-in the forum holds a client with a valid token for member, which is
        // how the test tells that the session really opened.
        assertNotNull(clientOf("member"));
    }

    @Test
    public void aGuestSkipsLoginAndASignedInUserEnters() throws Exception {
        Login login = demoSetup();
        // Skipping sign-in opens Home as a guest, whose welcome text is formatted with the app
        // name rather than a username.
        login.findViewById(R.id.skip_login_text).performClick();
        Activity home = next(login);
        assertEquals(View.VISIBLE, home.findViewById(R.id.anonymous_user_panel).getVisibility());
        assertEquals(text(home, R.string.home_anonymous_welcome_text, text(home, R.string.app_name)),
                ((TextView) home.findViewById(R.id.anonymous_welcome_text)).getText().toString());

        ((EditText) login.findViewById(R.id.username_edittext)).setText("admin");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("adminpass");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(Home.class.getName(), waitForNextStarted(login).getComponent().getClassName());

        // A second Login, opened while admin is signed in, starts a screen by itself; the wait
        // takes that intent, and the screen then shows the enter button and hides its widgets.
        Login again = start(Login.class, new Intent());
        waitForNextStarted(again);
        assertEquals(View.VISIBLE, again.findViewById(R.id.enter_button).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.widgets_layout).getVisibility());
        again.findViewById(R.id.enter_button).performClick();
        Activity entered = next(again);
        assertEquals(View.VISIBLE, entered.findViewById(R.id.logged_user_panel).getVisibility());
        assertNotNull(clientOf("admin"));
    }

    @Test
    public void registerShowsTheForumsFieldsChecksTheBirthDateAndSignsTheNewMemberIn() throws Exception {
        // openRegister returns only after the forum's custom fields are built; the multiple-choice
        // field arrives with its second box, Reading, already checked.
        Register register = openRegister();
        CheckBox[] interests = interests(register);
        assertEquals("Reading", interests[1].getText().toString());
        assertTrue(interests[1].isChecked());
        assertFalse(interests[0].isChecked());

        // The birth-date picker opens at 1 January 1990; the month reads 0 because DatePicker
        // months start at 0.
        register.findViewById(R.id.register_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(1990, 0, 1), Arrays.asList(picker.getDatePicker().getYear(),
                picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth()));
        // A date ten years back, 15 June, makes the age about 10, under 13, so the form refuses it
        // with the age message.
        pickDate(register, Calendar.getInstance().get(Calendar.YEAR) - 10, 5, 15);
        assertEquals(text(register, R.string.register_must_be_13_and_above), waitForDialogMessage());
        // A valid date rebuilds the custom fields, so the Location view is replaced by a new
        // instance; the wait compares instances, not text.
        EditText oldLocation = location(register);
        pickDate(register, 1990, 2, 5);
        waitFor(() -> location(register) != oldLocation);
        // Month 2 in the picker shows as 3, giving "3-5-1990": month first, then day and year,
        // without zero padding.
        assertEquals("3-5-1990", ((EditText) register.findViewById(R.id.register_dob)).getText().toString());

        fillRegister(register, "newbie", "newbie@example.com");
        ((CheckBox) register.findViewById(R.id.register_acceptrules)).setChecked(false);
        // With the rules box unchecked, submitting stops at the accept-rules message; the rules
        // statement then shows the forum's rules text, and the back key returns to the form.
        assertEquals(text(register, R.string.register_dialog_acceptrules), submitRegister(register));
        register.findViewById(R.id.register_rulesstatement).performClick();
        assertTrue(((TextView) register.findViewById(R.id.register_webview)).getText().toString()
                .contains("Welcome to " + text(register, R.string.app_name) + "."));
        register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((CheckBox) register.findViewById(R.id.register_acceptrules)).setChecked(true);
        location(register).setText("");
        // An empty Location gives the field-missing message formatted with the field's name, and
        // the forum has not created the user.
        assertEquals(text(register, R.string.register_field_missing, "Location"), submitRegister(register));
        assertNull(forum.user("newbie"));

        ShadowDialog.getLatestDialog().dismiss();
        location(register).setText("Lyon");
        // Checking Music, index 2, beside the preset Reading makes the forum store field6 as
        // "Reading, Music": the checked labels joined by comma and space in box order.
        interests(register)[2].setChecked(true);
        register.findViewById(R.id.submit_button).performClick();
        waitFor(() -> text(register, R.string.register_dialog_success).equals(ShadowToast.getTextOfLatestToast()));
        ForumStandIn.User newbie = forum.user("newbie");
        assertEquals("Lyon", forum.core.profileValues.get(newbie.id).get("field5"));
        assertEquals("Reading, Music", forum.core.profileValues.get(newbie.id).get("field6"));
        // Home only starts after the main looper is advanced three seconds past the success toast,
        // so the start is posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity home = next(register);
        assertEquals(text(home, R.string.home_logged_welcome_text, "newbie"),
                ((TextView) home.findViewById(R.id.logged_welcome_text)).getText().toString());
        // The client found for newbie carries the user the forum just created, so the new member
        // is signed in without typing the password again.
        assertEquals(newbie, clientOf("newbie").user);
    }

    @Test
    public void facebookSignInLinksToAForumAccountAndThenSignsInAlone() throws Exception {
        // the Demo screen starts Login again with clear-top, which closes the launcher's Login
        ActivityController<Login> launcher = Robolectric.buildActivity(Login.class, new Intent()).setup();
        // next returns the demo screen opened by the launcher's Login, and the launcher is then
        // taken through pause, stop and destroy.
        Activity demo = next(launcher.get());
        launcher.pause().stop().destroy();
        ((EditText) demo.findViewById(R.id.username_edittext)).setText(forum.url());
        ((EditText) demo.findViewById(R.id.password_edittext)).setText(forum.apiKey);
        demo.findViewById(R.id.submit_button).performClick();
        Login login = (Login) next(demo);
        // Login fetches its client token asynchronously; the Facebook and sign-in steps below need
        // it, so the test waits for the authentication info.
        waitFor(() -> ServicesManager.getAuthenticator().getAuthenticationInfo() != null);
        dropFacebookListenersOfEarlierTests(login);
        // Sign up opened and left again: its screen no longer hears the Facebook sign-in
        login.findViewById(R.id.signup_button).performClick();
        new Instrumentation().callActivityOnPause(next(login));
        // Counting begins only here, so the number read later holds just the login_facebook calls
        // from connecting and signing in.
        int[] facebookLogins = count("login_facebook");
        // A Facebook account linked to no forum account gets the prompt to sign in and link it,
        // and no link is stored yet.
        login.findViewById(R.id.connect_facebook_button).performClick();
        assertEquals(text(login, R.string.login_link_facebook_account, text(login, R.string.app_name)),
                waitForDialogMessage());
        assertTrue(forum.core.facebookLinks.isEmpty());

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) login.findViewById(R.id.username_edittext)).setText("member");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("memberpass");
        login.findViewById(R.id.login_button).performClick();
        // Signing in while that prompt is pending links the Facebook account and confirms it; the
        // one stored link maps to 2, and login_facebook was called exactly once.
        assertEquals(text(login, R.string.register_dialog_facebook_linked, text(login, R.string.app_name)),
                waitForDialogMessage());
        assertEquals(Integer.valueOf(2), forum.core.facebookLinks.values().iterator().next());
        assertEquals(1, facebookLogins[0]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Home.class.getName(), waitForNextStarted(login).getComponent().getClassName());

        // the app starts again: the linked Facebook account alone signs the member in
        new Instrumentation().callActivityOnPause(login);
        // Reconfiguring NetworkConfig and clearing the forum's clients act as a fresh start: no
        // old token survives, so the restarted Login has to fetch a new one before Facebook can
        // sign in.
        NetworkConfig.configure(login.getApplicationContext());
        forum.clients.clear();
        Login restarted = start(Login.class, new Intent());
        waitFor(() -> ServicesManager.getAuthenticator().getAuthenticationInfo() != null);
        restarted.findViewById(R.id.connect_facebook_button).performClick();
        Activity home = next(restarted);
        assertEquals(text(home, R.string.home_logged_welcome_text, "member"),
                ((TextView) home.findViewById(R.id.logged_welcome_text)).getText().toString());
        assertNotNull(clientOf("member"));
    }

    @Test
    public void homeShowsTheUserNoticesAndListsAndLogsOut() throws Exception {
        // a friend request and an unread visitor message wait for the admin (beside the seed's unread private
        // message), who follows the welcome thread
        forum.social.friendships.add(new SocialApi.Friendship(9, 1, false));
        // The visitor message timestamp is in seconds, hence the division of the millisecond clock
        // by 1000.
        forum.social.addVisitorMessage(2, 1, "Hello admin!", System.currentTimeMillis() / 1000);
        forum.forums.thread(1).subscribers.add(1);
        Home home = (Home) signIn("admin", "adminpass");
        LinearLayout notices = (LinearLayout) home.findViewById(R.id.notices_panel);
        // Avatar, notices and list load asynchronously; the wait covers all three before any of
        // them is read.
        waitFor(() -> avatarWidth(home) == 7 && notices.getChildCount() == 2 && titles(home).size() == 10);
        assertEquals(text(home, R.string.home_logged_welcome_text, "admin"),
                ((TextView) home.findViewById(R.id.logged_welcome_text)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_bar_panel).getVisibility());
        // The count of 3 matches the three items waiting for admin: the friend request, the
        // visitor message and the seed's unread private message.
        assertEquals(text(home, R.string.home_many_notifications_tag, 3),
                ((TextView) home.findViewById(R.id.notifications_text)).getText().toString());
        // the newest of the stored threads, blog entries and articles, each row opening its own
        assertEquals(Arrays.asList("Phone review", "Summer trip"), titles(home).subList(0, 2));

        // choose returns the offered types in order and picks index 2, Blogs, which narrows the
        // list to blog entries.
        assertEquals(Arrays.asList("All", "Articles", "Blogs", "Forums"), choose(home, R.id.type_filter_button, 2));
        assertEquals(Arrays.asList("Summer trip", "Back to work", "Forum rules for blogs"), titles(home).subList(0, 3));
        // Opening row 0, Summer trip, starts the blog screen with the id of blog entry 9 passed as
        // a string extra.
        assertEquals(String.valueOf(forum.blogs.entries.get(9).id), open(home, 0).getStringExtra("INTENT_EXTRA_BLOG_ID"));
        choose(home, R.id.type_filter_button, 1);
        assertEquals(Arrays.asList("Phone review", "Tablet notes"), titles(home).subList(0, 2));
        assertEquals(String.valueOf(forum.articles.articles.get(7).id), open(home, 0).getStringExtra("INTENT_EXTRA_CONTENT_ID"));
        choose(home, R.id.type_filter_button, 3);
        assertEquals(Arrays.asList("Favourite films", "Introduce yourself"), titles(home).subList(0, 2));
        // Forum rows open the posts list, which takes the thread id under its own extra key.
        assertEquals(String.valueOf(forum.forums.threads.get(13).id),
                open(home, 0).getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));
        choose(home, R.id.type_filter_button, 0);
        // The second button chooses the list itself; index 1 picks Top, whose first item is also
        // Phone review.
        assertEquals(Arrays.asList("Newest", "Top", "Subscribed"), choose(home, R.id.filter_button, 1));
        assertEquals("Phone review", titles(home).get(0));
        choose(home, R.id.filter_button, 2);
        // Subscribed shows only the welcome thread, the one thread admin was added to above, and
        // it hides the type filter.
        waitFor(() -> titles(home).equals(Arrays.asList("Welcome to the Stand-in Forum")));
        assertEquals(View.GONE, home.findViewById(R.id.type_filter_button).getVisibility());

        // Closing the first notice sends a dismissal that the forum records as "1:1"; after
        // refresh only the maintenance notice comes back.
        notices.getChildAt(0).findViewById(R.id.close_button).performClick();
        waitFor(() -> forum.core.dismissedNotices.contains("1:1"));
        home.findViewById(R.id.refresh_button).performClick();
        waitFor(() -> notices.getChildCount() == 1);
        assertTrue(textsOf(notices).contains("maintenance"));

        home.findViewById(R.id.logout_button).performClick();
        assertEquals(text(home, R.string.home_confirm_logout_dialog), waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirmed logout switches Home to the guest panel and leaves no valid client for admin
        // in the forum.
        waitFor(() -> home.findViewById(R.id.anonymous_user_panel).getVisibility() == View.VISIBLE);
        assertNull(clientOf("admin"));
    }

    // Home shows the items of its Newest list as new (bold titles), those of its Top list not
    @Test
    public void homeShowsOnlyTheNewestItemsAsNew() throws Exception {
        Home home = (Home) signIn("admin", "adminpass");
        waitFor(() -> titles(home).size() == 10);
        // The first row of Newest is bold; after switching to Top the same item, Phone review,
        // heads the list again but in normal style, so the style depends on the list and not on
        // the item.
        assertEquals(Typeface.BOLD, rowTitle(home, 0).getTypeface().getStyle());
        choose(home, R.id.filter_button, 1);
        assertEquals("Phone review", titles(home).get(0));
        assertEquals(Typeface.NORMAL, rowTitle(home, 0).getTypeface().getStyle());
    }

    @Test
    public void theMainMenuShowsWhatTheForumAllowsAndOpensEachScreen() throws Exception {
        Login login = demoSetup();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Login answers false and opens no menu dialog, which is checked by the latest dialog
        // staying the same object.
        assertFalse(login.onPrepareOptionsMenu(null));
        assertEquals(latest, ShadowDialog.getLatestDialog());
        login.findViewById(R.id.skip_login_text).performClick();
        Activity guestHome = next(login);
        // A guest gets five entries; once admin is signed in, Messages, Notifications, My profile,
        // Friends and Photos are added, making ten.
        assertEquals(Arrays.asList("Home", "Forums", "Articles", "Blogs", "Search"), menuEntries(guestHome));

        ((EditText) login.findViewById(R.id.username_edittext)).setText("admin");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("adminpass");
        login.findViewById(R.id.login_button).performClick();
        Activity home = next(login);
        assertEquals(Arrays.asList("Home", "Forums", "Articles", "Blogs", "Messages", "Notifications", "My profile",
                "Friends", "Photos", "Search"), menuEntries(home));
        // The screens are listed in menu order, so clicking entry i must start screens.get(i).
        List<Class<?>> screens = Arrays.asList(Home.class, ForumsMainList.class, CmsTab.class, BlogsTab.class,
                PrivateMessagesTab.class, NotificationsListActivity.class, MyProfileTab.class, FriendListActivity.class,
                AlbumListActivity.class, GlobalSearchOptionsActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            // Clicking an item closes the menu, so it is opened again in every round;
            // getNextStartedActivity consumes each intent, so each round reads only its own.
            home.onPrepareOptionsMenu(null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(screens.get(i).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        login.findViewById(R.id.signup_button).performClick();
        Activity register = next(login);
        latest = ShadowDialog.getLatestDialog();
        // Register, like Login, opens no menu.
        assertFalse(register.onPrepareOptionsMenu(null));
        assertEquals(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRequestRefusedForAnInvalidTokenRenewsItAndRunsAgain() throws Exception {
        Home home = (Home) signIn("admin", "adminpass");
        LinearLayout notices = (LinearLayout) home.findViewById(R.id.notices_panel);
        // The wait lets Home's first calls finish, so that the counters below start only with the
        // calls made after the token turns invalid.
        waitFor(() -> notices.getChildCount() == 2 && titles(home).size() > 0 && noRequestUnderWay()); // the first calls are answered
        ForumStandIn.Client old = clientOf("admin");
        int clients = forum.clients.size();
        int[] forumCalls = count("forum");
        int[] newTopCalls = count("api_getnewtop");
        // Marking the client invalid makes the forum refuse every later call made with its token.
        old.tokenValid = false;

        home.findViewById(R.id.refresh_button).performClick();
        // Refresh empties the notices panel at once, before any answer comes back, so the two
        // notices seen later come from the reload.
        assertEquals(0, notices.getChildCount());
        waitFor(() -> notices.getChildCount() == 2);
        ForumStandIn.Client renewed = clientOf("admin");
        assertNotEquals(old, renewed);
        // Renewal adds exactly one new client and leaves the old one in the map, only invalid.
        assertEquals(clients + 1, forum.clients.size());
        waitFor(() -> newTopCalls[0] > 0);
        // The short sleep and idle give any extra, late call time to arrive, so counts of exactly
        // one prove the calls were not sent twice.
        Thread.sleep(300);
        idle();
        // the refused calls never reach the methods: each ran once more, with the new token
        assertEquals(Arrays.asList(1, 1), Arrays.asList(forumCalls[0], newTopCalls[0]));
        // The authenticator now holds the renewed client's id, and no error dialog is left
        // showing.
        assertEquals(renewed.clientId, ServicesManager.getAuthenticator().getAuthenticationInfo().getApiClientId());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    /** A renewal sent while every request slot is busy (here the one slot, still held by the refused request) runs. */
    @Test
    public void aTokenRenewalRunsWhenEveryRequestSlotIsBusy() throws Exception {
        Home home = (Home) signIn("admin", "adminpass");
        LinearLayout notices = (LinearLayout) home.findViewById(R.id.notices_panel);
        waitFor(() -> notices.getChildCount() == 2 && titles(home).size() > 0 && noRequestUnderWay());
        ForumStandIn.Client old = clientOf("admin");
        old.tokenValid = false;
        // With the scheduler cut to one task, the renewal has to run while the refused refresh
        // still holds the only slot; if it waited in the queue, the notices would never reload.
        RequestServicesManager.getServerRequestScheduler().setMaxConcurrentTasks(1);

        home.findViewById(R.id.refresh_button).performClick();
        waitFor(() -> notices.getChildCount() == 2);
        assertNotEquals(old, clientOf("admin"));
    }

    // rules: each check of the registration form gives its message
    @Test
    public void registerChecksGiveTheirMessages() throws Exception {
        Register register = openRegister();
        // The form checks in a fixed order: username, password, password match, email format, then
        // birth date, each submit stopping at the first failure.
        assertEquals(text(register, R.string.register_dialog_usernamemissing), submitRegister(register));
        ((EditText) register.findViewById(R.id.register_username)).setText("newbie");
        assertEquals(text(register, R.string.register_dialog_passwordmissing), submitRegister(register));
        ((EditText) register.findViewById(R.id.register_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_confirmpassword)).setText("secret2");
        assertEquals(text(register, R.string.register_dialog_passwordmismatch), submitRegister(register));
        ((EditText) register.findViewById(R.id.register_confirmpassword)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_emailaddress)).setText("newbie@");
        assertEquals(text(register, R.string.register_dialog_emailinvalid), submitRegister(register));
        ((EditText) register.findViewById(R.id.register_emailaddress)).setText("Newbie@Example.com");
        assertEquals(text(register, R.string.register_dialog_dob), submitRegister(register));

        // The date is picked before fillRegister, because picking rebuilds the fields and would
        // replace the Location view that fillRegister writes into.
        pickDate(register, 1990, 2, 5);
        EditText oldLocation = location(register);
        waitFor(() -> location(register) != oldLocation);
        fillRegister(register, "member", "newbie@example.com");
        // These three are answered by the forum, not the form: a taken username, a name too short
        // at two letters and a taken email, and none of them creates the user.
        assertEquals(text(register, R.string.register_user_name_taken), submitRegister(register));
        fillRegister(register, "ab", "newbie@example.com");
        assertEquals(text(register, R.string.invalid_username_too_short), submitRegister(register));
        fillRegister(register, "newbie", "member@example.com");
        assertEquals(text(register, R.string.register_email_taken), submitRegister(register));
        assertNull(forum.user("newbie"));
    }

    // rules: a form's error list gives every error with its value
    @Test
    public void anErrorListGivesEveryErrorWithItsValue() throws Exception {
        demoSetup();
        waitFor(() -> ServicesManager.getAuthenticator().getAuthenticationInfo() != null);
        // Sends the add-member request directly with a taken username, a taken email and no
        // Location, to read the whole error list rather than the one message the screen shows.
        AppError error = new RegisterAddMemberServerRequest().execute(RegisterAddMemberServerRequest
                .createRegisterAddMemberRequestParams("member", "admin@example.com", "secret1", 3, 5, 1990, null,
                        null, null, null, new ArrayList<>())).getError();
        // Code and extra carry the first error, while getErrors maps every error code to its
        // value, the missing field being named by its label.
        assertEquals("usernametaken", error.getCode());
        assertEquals("member", error.getExtra());
        Map<String, String> errors = error.getErrors();
        assertEquals("member", errors.get("usernametaken"));
        assertEquals("admin@example.com", errors.get("emailtaken"));
        assertEquals("Location", errors.get("required_field_x_missing_or_invalid"));
    }

    // rules: the signatures — a request signed with another API key is refused; an answer is checked against its
    // Authorization header, and one altered on the way is refused
    @Test
    public void signaturesAreCheckedBothWays() throws Exception {
        demoSetup();
        waitFor(() -> ServicesManager.getAuthenticator().getAuthenticationInfo() != null);
        AuthenticationInfo auth = ServicesManager.getAuthenticator().getAuthenticationInfo();
        // Fetches the forum method over a plain connection, so the raw body and its Authorization
        // header can be checked apart from the app's request code.
        HttpURLConnection answer = (HttpURLConnection) new URL(
                RequestServicesManager.getURIManager().buildFullURL("forum", auth, null)).openConnection();
        String body = new String(answer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String signature = answer.getHeaderField("Authorization");
        IServerRequestSigner signer = RequestServicesManager.getServerRequestSigner();
        assertTrue(signer.checkServerResponseSignature(body, signature, auth));
        // Changing the case of one letter in the body is enough for the signature check to fail.
        assertFalse(signer.checkServerResponseSignature(body.replace("notices", "notiCes"), signature, auth));

        // A URIManager signing with a different key builds the same request; the forum answers
        // with invalid_api_signature, and the body is passed as the assertion message to show on
        // failure.
        URL otherKey = new URL(new URIManager(forum.url(), "7", new ServerRequestSigner("another-key"))
                .buildFullURL("forum", auth, null));
        String refused = new String(otherKey.openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(refused, refused.contains("invalid_api_signature"));
    }

    /**
     * The screens of earlier tests in this JVM are never paused, so their listeners stay in the app's static list of
     * Facebook listeners; drops them, keeping FacebookUtils' own and the given screen's.
     */
    @SuppressWarnings("unchecked")
    static void dropFacebookListenersOfEarlierTests(Activity screen) throws Exception {
        Field field = SessionEvents.class.getDeclaredField("authListeners");
        field.setAccessible(true);
        ((List<Object>) field.get(null)).removeIf(listener ->
                listener.getClass().getEnclosingClass() != FacebookUtils.class && !isListenerOf(listener, screen));
    }

    private static boolean isListenerOf(Object listener, Activity screen) {
        try {
            // this$0 is the field through which an inner class instance reaches its enclosing
            // instance; listeners without it cannot be tied to a screen and count as not the
            // screen's.
            Field outer = listener.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            return outer.get(listener) == screen;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Counts the calls of an API method, wrapping the stand-in's own. */
    @SuppressWarnings("unchecked")
    private int[] count(String apiMethod) throws Exception {
        // Reads the forum's private methods map to take the handler registered now, then registers
        // a wrapper under the same name that adds one and passes the call on.
        Field methods = ForumStandIn.class.getDeclaredField("methods");
        methods.setAccessible(true);
        ForumStandIn.Method method = ((Map<String, ForumStandIn.Method>) methods.get(forum)).get(apiMethod);
        // A one-element array lets the lambda raise the count and the caller read the live value
        // after later calls.
        int[] calls = {0};
        forum.on(apiMethod, call -> {
            calls[0]++;
            return method.call(call);
        });
        return calls;
    }

    private ForumStandIn.Client clientOf(String username) {
        // Reads the clients under the forum's own lock, so the loop does not run while another
        // holder of that lock changes them; it returns the first valid-token client of that user,
        // or null, which is how the tests see a signed-out user.
        synchronized (forum) {
            for (ForumStandIn.Client client : forum.clients.values()) {
                if (client.tokenValid && client.user != null && client.user.username.equals(username)) {
                    return client;
                }
            }
        }
        return null;
    }

    /** Fills Login and presses its login button; answers the message that follows. */
    private String submitLogin(Login login, String username, String password) throws Exception {
        // The previous dialog is dismissed first so that the message returned is the one this
        // submit produces.
        dismissLatest();
        ((EditText) login.findViewById(R.id.username_edittext)).setText(username);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return waitForDialogMessage();
    }

    private Register openRegister() throws Exception {
        Login login = demoSetup();
        login.findViewById(R.id.signup_button).performClick();
        Register register = (Register) next(login);
        // The username field is enabled and the Location field exists only once Register has
        // loaded the forum's fields, so tests start from a complete form.
        waitFor(() -> register.findViewById(R.id.register_username).isEnabled() && location(register) != null);
        return register;
    }

    private static EditText location(Register register) {
        ViewGroup fields = (ViewGroup) register.findViewById(R.id.register_fields_container);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View view = fields.getChildAt(i);
            // Location is found by its hint among the container's direct children; null means the
            // custom fields are not built yet.
            if (view instanceof EditText && "Location".equals(String.valueOf(((EditText) view).getHint()))) {
                return (EditText) view;
            }
        }
        return null;
    }

    private static CheckBox[] interests(Register register) {
        ViewGroup fields = (ViewGroup) register.findViewById(R.id.register_fields_container);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View view = fields.getChildAt(i);
            // The multiple-choice field is the child tagged "select_multiple" under that tag key;
            // its second child holds the checkboxes in display order, and null means none exists.
            if ("select_multiple".equals(view.getTag(R.id.register_custom_profile_field_1))) {
                ViewGroup group = (ViewGroup) ((ViewGroup) view).getChildAt(1);
                CheckBox[] boxes = new CheckBox[group.getChildCount()];
                for (int j = 0; j < boxes.length; j++) {
                    boxes[j] = (CheckBox) group.getChildAt(j);
                }
                return boxes;
            }
        }
        return null;
    }

    /** Opens the birth-date picker and sets the date (month 0-based, as the picker takes it). */
    private static void pickDate(Register register, int year, int month, int day) {
        dismissLatest();
        register.findViewById(R.id.register_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker, and the positive button hands the date to Register's
        // listener, as a user's choice would.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Fills every required field with valid values, a fixed password typed twice and the rules
     * accepted, so a submit fails only at the check under test; it needs Location to be built
     * already.
     */
    private static void fillRegister(Register register, String username, String email) {
        ((EditText) register.findViewById(R.id.register_username)).setText(username);
        ((EditText) register.findViewById(R.id.register_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_confirmpassword)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_emailaddress)).setText(email);
        ((CheckBox) register.findViewById(R.id.register_acceptrules)).setChecked(true);
        location(register).setText("Lyon");
    }

    private String submitRegister(Register register) throws Exception {
        dismissLatest();
        register.findViewById(R.id.submit_button).performClick();
        return waitForDialogMessage();
    }

    private static void dismissLatest() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing()) {
            latest.dismiss();
        }
    }

    static int avatarWidth(Activity screen) {
        Drawable avatar = ((ImageView) screen.findViewById(R.id.avatar)).getDrawable();
        // Answers -1 when the avatar is not a bitmap, so waits on a real width stay false until
        // the image has loaded.
        return avatar instanceof BitmapDrawable ? ((BitmapDrawable) avatar).getBitmap().getWidth() : -1;
    }

    /** Clicks a row of Home's list; answers the screen it starts. */
    private Intent open(Home home, int row) throws Exception {
        // Builds a fresh row from the adapter and clicks it, because the click handling is on the
        // row view, then returns the intent of the screen it starts.
        home.getListView().getAdapter().getView(row, null, home.getListView()).performClick();
        return waitForNextStarted(home);
    }

    private static TextView rowTitle(Home home, int row) {
        // Reads the title view of a freshly built row, so its typeface is the one the adapter sets
        // for that position.
        return (TextView) home.getListView().getAdapter().getView(row, null, home.getListView()).findViewById(R.id.title_text);
    }

    /** Home sends its first new-top call twice, so its list can fill while the second is still under way. */
    private static boolean noRequestUnderWay() {
        // True only when nothing is running and nothing is queued in the scheduler.
        IServerRequestScheduler scheduler = RequestServicesManager.getServerRequestScheduler();
        return scheduler.getRunningRequestsCount() == 0 && scheduler.getPendingRequestsCount() == 0;
    }

    private static List<String> titles(Home home) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = home.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a BasicContentItem; the titles come back in list order.
            titles.add(((BasicContentItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Presses a button that offers a choice, picks the given item; answers the items offered. */
    private static List<String> choose(Home home, int button, int item) {
        home.findViewById(button).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<String>();
        // The offered items are copied before the click, since picking an item closes the dialog.
        for (CharSequence option : shadowOf(choice).getItems()) {
            items.add(option.toString());
        }
        shadowOf(choice).clickOnItem(item);
        // idle runs the work queued by the choice, so the list has changed when the caller reads
        // it.
        idle();
        return items;
    }

    private static List<String> menuEntries(Activity activity) {
        List<String> entries = new ArrayList<String>();
        for (TextView entry : menuRows(activity)) {
            entries.add(entry.getText().toString());
        }
        return entries;
    }

    /** The main menu's rows as the screen shows them; the menu is closed again. */
    static List<TextView> menuRows(Activity activity) {
        // onPrepareOptionsMenu opens the app's menu as an AlertDialog; each row is built from its
        // adapter with a throwaway FrameLayout parent, and the dialog is dismissed so the next
        // call opens a new one.
        activity.onPrepareOptionsMenu(null);
        Adapter adapter = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        List<TextView> rows = new ArrayList<TextView>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((TextView) adapter.getView(i, null, new FrameLayout(activity)));
        }
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return rows;
    }
}
