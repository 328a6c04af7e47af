/*
 * Robolectric tests of the activity stream that a member reaches on signing in. They check the
 * list's order, which activity each row starts and with which extras, the sort and content-type
 * filter dialog with the bar naming the current filter, and the closing of that bar. Rows are
 * found by their text through ProfilesTest helpers. Every check polls with waitFor because the
 * list fills from asynchronous requests. A second test parses an answer whose show map arrives as
 * a JSON array.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.activity.ActivityStream;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.factories.ActivityResponseFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ActivityStreamTest extends StandInRun {

    @Test
    public void activityStreamListsFiltersAndOpensItems() throws Exception {
        // Set before signIn, which the next assertion then requires to land on ActivityStream.
        forum.version = "4.2.0";
        Activity stream = signIn("member", "memberpass");
        assertEquals(ActivityStream.class, stream.getClass());
        ListView list = stream.findViewById(android.R.id.list);
        // Holidays is the oldest entry asserted on, so its presence shows the list has filled that
        // far.
        waitFor(() -> ProfilesTest.texts(list).contains("Holidays"));
        List<String> texts = ProfilesTest.texts(list);
        // newest first, made from the stored content: nina's message to member, admin's blog entry, ..., member's album
        assertTrue(texts.toString(), texts.indexOf("Welcome to the forum, member!") < texts.indexOf("Summer trip"));
        assertTrue(texts.toString(), texts.indexOf("Phone review") < texts.indexOf("Holidays"));
        ProfilesTest.rowOf(list, "Phone review").performClick();
        // Both expected ids are read from the stored data, so the test follows its order: article
        // 7 and the first album.
        assertEquals(String.valueOf(forum.articles.articles.get(7).id), nextStarted(stream).getStringExtra("INTENT_EXTRA_CONTENT_ID"));
        ProfilesTest.rowOf(list, "Holidays").performClick();
        assertEquals(forum.albums.albums.get(0).id, nextStarted(stream).getIntExtra("INTENT_EXTRA_ALBUM_ID", -1));

        // Popular, Forums
        filter(stream, R.id.button_popular, R.string.main_menu_forums);
        // The filter bar names the sort, a dash, then the content type, built from the same string
        // resources.
        assertEquals(stream.getString(R.string.activity_stream_popular) + " - " + stream.getString(R.string.main_menu_forums),
                ((TextView) stream.findViewById(R.id.filter_bar_text)).getText().toString());
        // The album disappearing and the thread appearing together show that the list now holds
        // the filtered answer.
        waitFor(() -> !ProfilesTest.texts(list).contains("Holidays") && ProfilesTest.texts(list).contains("Welcome to the Stand-in Forum"));
        texts = ProfilesTest.texts(list);
        assertFalse(texts.contains("Summer trip") || texts.contains("Phone review"));
        // Under the Popular sort, the thread is listed before the visitor message.
        assertTrue(texts.toString(), texts.indexOf("Welcome to the Stand-in Forum") < texts.indexOf("Welcome to the forum, member!"));

        // each item opens what it names: the thread, and the profile the visitor message is on
        ProfilesTest.rowOf(list, "Welcome to the Stand-in Forum").performClick();
        Intent thread = nextStarted(stream);
        assertEquals(ForumPostsList.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));
        ProfilesTest.rowOf(list, "Hello nina, thanks for joining.").performClick();
        Intent profile = nextStarted(stream);
        assertEquals(ProfileTab.class.getName(), profile.getComponent().getClassName());
        // The profile opened is user 9's, the one the message was left on, and its action asks the
        // profile to show visitor messages.
        assertEquals("9", profile.getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID));
        assertEquals(ProfileTab.SHOW_VISITOR_MESSAGES_ACTION, profile.getAction());

        // Recent, Blogs
        filter(stream, R.id.button_recent, R.string.main_menu_blogs);
        // Each filter step waits both for a row of the new set and for the absence of a row only
        // the previous set had, so a stale list cannot satisfy it.
        waitFor(() -> ProfilesTest.texts(list).contains("Summer trip") && !ProfilesTest.texts(list).contains("Welcome to the Stand-in Forum"));
        ProfilesTest.rowOf(list, "Summer trip").performClick();
        Intent blog = nextStarted(stream);
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals(String.valueOf(forum.blogs.entries.get(9).id), blog.getStringExtra("INTENT_EXTRA_BLOG_ID"));

        // Subscribed, Forums: the threads member follows
        filter(stream, R.id.button_subscribed, R.string.main_menu_forums);
        waitFor(() -> ProfilesTest.texts(list).contains("Welcome to the Stand-in Forum") && !ProfilesTest.texts(list).contains("Summer trip"));
        ProfilesTest.rowOf(list, "Welcome to the Stand-in Forum").performClick();
        assertEquals("1", nextStarted(stream).getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));

        // closing the filter bar goes back to everything
        stream.findViewById(R.id.close_filter_bar_button).performClick();
        waitFor(() -> ProfilesTest.texts(list).contains("Holidays") && ProfilesTest.texts(list).contains("Phone review"));
        // Closing the bar also hides it again.
        assertEquals(View.GONE, stream.findViewById(R.id.filter_bar).getVisibility());
    }

    /** Opens the filter dialog, picks a sort button and a content type, and confirms. */
    private void filter(Activity stream, int sortButton, int contentType) {
        stream.findViewById(R.id.filter_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(sortButton).performClick();
        ListView types = dialog.findViewById(android.R.id.list);
        // The comparison is made in upper case, the form in which the dialog's type rows show
        // their titles.
        String title = stream.getString(contentType).toUpperCase();
        ProfilesTest.layout(types);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter with no recycled view. The loop does not
            // stop at the first match, so every row whose title matches is clicked.
            View row = types.getAdapter().getView(i, null, types);
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                types.performItemClick(row, i, types.getAdapter().getItemId(i));
            }
        }
        // Nothing changes in the stream until OK confirms the chosen sort and type.
        dialog.findViewById(R.id.ok_button).performClick();
    }

    /** PHP sends an empty "show" map as an empty array: the stream's answer still parses. */
    @Test
    public void activityStreamAnswerWithAnEmptyShow() throws Exception {
        // Here "show" is an empty JSON array where a map is expected; parsing must still succeed,
        // giving no activities and no filter bar.
        ActivityResponse response = ActivityResponseFactory.getFactory().create(
                new JSONObject("{\"response\":{\"activitybits\":[]},\"show\":[]}"));
        assertTrue(response.getActivities().isEmpty());
        assertFalse(response.isShowFilterBar());
    }

    /** The next activity started from a screen or from the application context (the list rows use the latter). */
    private Intent nextStarted(final Activity from) throws Exception {
        // The lambda can only assign through a holder, so the found intent is carried out in an
        // AtomicReference.
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so each call to nextStarted
            // yields a new start. The application's queue is checked only when the activity's
            // queue is empty.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i == null) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            next.set(i);
            return i != null;
        });
        return next.get();
    }
}
