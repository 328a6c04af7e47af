/*
 * Drives the app's forum screens under Robolectric as a signed-in member, and checks each screen's
 * rows, buttons and dialogs against the forum data in the inherited `forum.forums` object. Tests
 * walk down a chain of screens: openForum clicks a row of the index and takes the next started
 * activity, and openThread and openPost go one level deeper. Each step clicks the row's own view
 * and then waits for the new screen to load. Rows are compared as text: rowTexts flattens each
 * row's visible TextViews into one string joined by " | ", and indexOf and indexOfTitle look rows
 * up in that list. Forms are filled and sent by submit and checked with toastThenFinish or a
 * dialog message, after which the test reads the posts, threads, subscribers or reports the forum
 * recorded.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.Spinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.activity.ForumPostActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumPublishFormActivity;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.SubscribedListActivity;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.factories.PostFactory;
import com.ixvetec.standin.ForumsApi;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.view.PaginableListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inherits `forum` and the helpers next, waitFor, text, idle, start, signIn, openForumIndex and
 * waitForDialogMessage, which the tests and helpers below lean on.
 */
public class ForumsTest extends StandInRun {
    /**
     * Gives each test a fresh directory; the new-thread test writes its picture files here and
     * hands them back to the form as file URIs.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // ---------------------------------------------------------------- jobs

    @Test
    public void forumIndexShowsCategoryForumsSubForumsAndCountsAndALinkForumOpensItsLink() throws Exception {
        ForumsMainList index = openForumIndex("member", "memberpass");
        List<String> rows = rowTexts(index);
        ForumsApi.Forum news = forum("Announcements");
        // Sums the posts over every thread of Announcements, so the expected "threads and posts"
        // text follows the forum data; the thread count is fixed at 12.
        int posts = 0;
        for (ForumsApi.Thread t : forum.forums.threadsOf(news, null)) {
            posts += forum.forums.postsOf(t, null).size();
        }
        // Rows are checked by position: the category row first, then a forum row with its counts,
        // then a forum row that also names its sub-forum.
        assertTrue(rows.toString(), rows.get(0).contains("General"));
        assertTrue(rows.toString(), rows.get(1).contains("Announcements")
                && rows.get(1).contains(text(index, R.string.forum_threads_and_posts_forums_tag, 12, posts)));
        assertTrue(rows.toString(), rows.get(2).contains("Members Lounge") && rows.get(2).contains("Off Topic"));
        // A link forum does not open a thread list; tapping it must start an ACTION_VIEW intent
        // whose data is the forum's link.
        click(index, indexOf(rows, "Project Website"));
        Intent browser = waitForNextStarted(index);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(forum("Project Website").link, browser.getDataString());
    }

    @Test
    public void threadListShowsSubForumsStickyThreadsAndPages() throws Exception {
        ForumsMainList index = openForumIndex("member", "memberpass");
        ForumsThreadList lounge = openForum(index, "Members Lounge");
        List<String> rows = rowTexts(lounge);
        // The sub-forum header comes before any thread and carries the sub-forum count, here 1,
        // together with the sub-forum's name.
        assertTrue(rows.toString(), rows.get(0).contains(text(lounge, R.string.forum_thread_subforums_text, 1))
                && rows.get(0).contains("Off Topic"));
        ForumsThreadList news = openForum(index, "Announcements");
        String page2 = text(news, R.string.list_page_separator_tag, 2);
        // The page separator row only appears once the second page has been appended, so the row
        // checks below wait for it first.
        waitFor(() -> rowTexts(news).contains(page2));
        rows = rowTexts(news);
        assertTrue(rows.toString(), rows.get(0).contains("Announcements"));
        // Expected layout: row 0 is the forum header, row 1 the sticky thread, rows 2 to 11 are
        // "Release notes 11" down to 2, row 12 is the separator and row 13 is "Release notes 1".
        // That makes 12 threads, matching the count checked in the index test.
        assertEquals(rows.toString(), 1, indexOfTitle(rows, "Welcome to the Stand-in Forum"));
        assertEquals(rows.toString(), 2, indexOfTitle(rows, "Release notes 11"));
        assertEquals(rows.toString(), 12, rows.indexOf(page2));
        assertEquals(rows.toString(), 13, indexOfTitle(rows, "Release notes 1"));
        Gallery pages = (Gallery) news.findViewById(R.id.pages_view);
        waitFor(() -> pages.getVisibility() == View.VISIBLE && pages.getAdapter().getCount() == 2);
        // Position 1 in the page gallery is page 2; the list must switch to it and show the last
        // thread.
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        waitFor(() -> currentPage(news) == 2 && indexOfTitle(rowTexts(news), "Release notes 1") >= 0);
    }

    @Test
    public void protectedForumAsksForItsPasswordAgainUntilItIsRight() throws Exception {
        // Passwords is reached through the class, so it outlives a single test; clearing it makes
        // sure no earlier test's remembered password skips the dialog.
        ForumPasswordHelper.Passwords.clear();
        ForumsMainList index = openForumIndex("member", "memberpass");
        click(index, indexOf(rowTexts(index), "Staff Room"));
        final ForumsThreadList staff = (ForumsThreadList) next(index);
        AlertDialog ask = waitForShowing(null);
        assertEquals(text(staff, R.string.forum_password_dialog), shadowOf(ask).getTitle().toString());
        answer(ask, "wrong");
        // A wrong password must show the same dialog object again rather than open a new one,
        // hence the identity check.
        assertTrue(waitForShowing(null) == ask);
        answer(ask, forum("Staff Room").password);
        waitFor(() -> indexOfTitle(rowTexts(staff), "Staff rota") >= 0);
        // Only the right password dismisses the dialog and lets the thread list load.
        assertFalse(ask.isShowing());
    }

    @Test
    public void subscribeAndUnsubscribeAForumAndAThread() throws Exception {
        ForumsThreadList news = openForum(openForumIndex("member", "memberpass"), "Announcements");
        ForumsApi.Forum f = forum("Announcements");
        Button subscribe = (Button) news.findViewById(R.id.subscribe);
        assertEquals(text(news, R.string.forum_subscribe), subscribe.getText().toString());
        confirm(news, subscribe);
        waitFor(() -> text(news, R.string.forum_unsubscribe).equals(subscribe.getText().toString()));
        // User id 2 is the id these tests check for the signed-in member throughout.
        assertTrue(f.subscribers.contains(2));
        confirm(news, subscribe);
        waitFor(() -> text(news, R.string.forum_subscribe).equals(subscribe.getText().toString()));
        assertFalse(f.subscribers.contains(2));

        ForumPostsList welcome = openThread(news, "Welcome to the Stand-in Forum");
        Button threadButton = (Button) welcome.findViewById(R.id.subscribe);
        // Thread 1 already lists the member as a subscriber, so the thread screen must start with
        // the Unsubscribe label.
        assertTrue(forum.forums.thread(1).subscribers.contains(2));
        waitFor(() -> text(welcome, R.string.forum_unsubscribe).equals(threadButton.getText().toString()));
        confirm(welcome, threadButton);
        waitFor(() -> !forum.forums.thread(1).subscribers.contains(2)
                && text(welcome, R.string.forum_subscribe).equals(threadButton.getText().toString()));
    }

    @Test
    public void readAThreadPageByPageWithAttachmentsAndQuotesAndOnePostInFull() throws Exception {
        ForumPostsList welcome = openThread(openForum(openForumIndex("member", "memberpass"), "Announcements"),
                "Welcome to the Stand-in Forum");
        List<String> rows = rowTexts(welcome);
        assertEquals("Welcome to the Stand-in Forum", ((TextView) welcome.findViewById(R.id.title_text)).getText().toString());
        // The reply row must show the quoted text as rendered text, with no raw quote tag left in
        // it.
        String quoting = rows.get(indexOf(rows, "Thanks, I have read them."));
        assertTrue(quoting, quoting.contains("Please read the rules before posting.") && !quoting.toLowerCase().contains("[quote"));
        // Row 0 has attachments and row 2 has none; the icon is hidden with INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, row(welcome, 0).findViewById(R.id.has_attach).getVisibility());
        assertEquals(View.INVISIBLE, row(welcome, 2).findViewById(R.id.has_attach).getVisibility());
        ForumPostActivity first = openPost(welcome, "Welcome everyone!");
        WebView body = (WebView) first.findViewById(R.id.post_data);
        // The post body is checked as the HTML last loaded into the WebView, where the bold markup
        // must already be converted.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>rules</b>"));
        first.findViewById(R.id.has_attach).performClick();
        GridView attachments = (GridView) first.findViewById(R.id.attachments_gridview);
        assertEquals(View.VISIBLE, attachments.getVisibility());
        // Tapping the attachment icon reveals the grid, which must hold one cell per attachment of
        // post 1; cell 1 shows "rules.pdf".
        assertEquals(forum.forums.post(1).attachments.size(), attachments.getAdapter().getCount());
        assertTrue(texts(attachments.getAdapter().getView(1, null, attachments)).contains("rules.pdf"));

        Gallery pages = (Gallery) welcome.findViewById(R.id.pages_view);
        waitFor(() -> pages.getVisibility() == View.VISIBLE);
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        waitFor(() -> currentPage(welcome) == 2 && rowTexts(welcome).toString().contains("Last words in the welcome thread."));
    }

    @Test
    public void jumpToAGivenPostAndToTheFirstUnreadOrLastPost() throws Exception {
        Activity home = signIn("member", "memberpass");
        NavigationActivityHelper.startForumsPostList(home, "1", null);
        ForumPostsList byId = (ForumPostsList) next(home);
        Button unread = (Button) byId.findViewById(R.id.firstunread);
        // Opening thread 1 marks it read up to post 12 for user 2, and the button becomes usable
        // only once the first unread post is known.
        waitFor(() -> unread.isEnabled() && forum.forums.lastRead(forum.user(2), forum.forums.thread(1)) == 12);
        assertEquals(text(byId, R.string.thread_first_unread), unread.getText().toString());
        unread.performClick();
        // The first unread post lies on page 2; after the jump the same button turns into "last
        // post".
        waitFor(() -> currentPage(byId) == 2 && text(byId, R.string.thread_last_post).equals(unread.getText().toString()));

        // The in-app URL names thread 1 and post 12, and post 12 is on page 2, so the list must
        // open there.
        NavigationActivityHelper.startActivityFromInAppUrl(home, "vb:showthread/t=1/p=12");
        ForumPostsList jumped = (ForumPostsList) next(home);
        waitFor(() -> currentPage(jumped) == 2 && rowTexts(jumped).toString().contains("Last words in the welcome thread."));

        // A phone is in touch mode, where a list resized before it lays out a jump drops the jump.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        NavigationActivityHelper.startActivityFromInAppUrl(home, "vb:showthread/t=1/p=5");
        ForumPostsList onPageOne = (ForumPostsList) next(home);
        // This check reads the ListView's own child views rather than adapter rows, so it proves
        // that post 5 is actually laid out on page 1.
        waitFor(() -> currentPage(onPageOne) == 1 && texts(onPageOne.getListView()).contains("Reply number 5 to the welcome thread."));
    }

    @Test
    public void replyQuickReplyQuoteAndEditOwnPost() throws Exception {
        ForumPostsList welcome = openThread(openForum(openForumIndex("member", "memberpass"), "Announcements"),
                "Welcome to the Stand-in Forum");
        ForumsApi.Thread thread = forum.forums.thread(1);
        // Three posts are added below: a full reply, a quick reply and a quote. The thread must
        // end with before + 3 posts.
        int before = forum.forums.postsOf(thread, null).size();

        welcome.findViewById(R.id.topbar_button).performClick();
        ForumPublishFormActivity reply = (ForumPublishFormActivity) next(welcome);
        submit(reply, "A reply from the full form.");
        toastThenFinish(reply, R.string.reply_thread_success);
        assertEquals("A reply from the full form.", lastPost(thread).text);

        // The quick reply row opens an inline box; sending it must hide the box again and reload
        // the list.
        click(welcome, indexOf(rowTexts(welcome), text(welcome, R.string.forum_quick_reply)));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.quick_reply_box).getVisibility());
        ((EditText) welcome.findViewById(R.id.text_quick_reply)).setText("A quick reply to all.");
        welcome.findViewById(R.id.submit_button).performClick();
        waitFor(() -> "A quick reply to all.".equals(lastPost(thread).text)
                && welcome.findViewById(R.id.quick_reply_box).getVisibility() == View.GONE
                && rowTexts(welcome).toString().contains("Welcome everyone!"));

        ForumPostActivity first = openPost(welcome, "Welcome everyone!");
        first.findViewById(R.id.post_quote).performClick();
        ForumPublishFormActivity quote = (ForumPublishFormActivity) next(first);
        assertEquals(text(quote, R.string.publish_title_reply_thread),
                ((TextView) quote.findViewById(R.id.title_text)).getText().toString());
        // The quote form arrives with the quoted post in its body; the test appends its own text
        // to that body.
        submit(quote, ((EditText) quote.findViewById(R.id.publish_body)).getText() + "I agree with that.");
        // This only waits for the form to close; the quote's text is then read back from the
        // forum.
        waitFor(() -> quote.isFinishing());
        assertTrue(lastPost(thread).text, lastPost(thread).text.startsWith("[QUOTE=admin;1]Welcome everyone!")
                && lastPost(thread).text.endsWith("[/QUOTE]I agree with that."));
        assertEquals(before + 3, forum.forums.postsOf(thread, null).size());

        ForumPostActivity own = openPost(welcome, "Thanks, I have read them.");
        // `first` still shows the admin's post, whose edit button must be hidden; the member's own
        // post offers editing.
        assertEquals(View.GONE, first.findViewById(R.id.post_edit).getVisibility());
        own.findViewById(R.id.post_edit).performClick();
        Intent editIntent = shadowOf(own).getNextStartedActivity();
        // The edit form was started for a result; the test starts it itself and later sends
        // RESULT_OK back to `own`.
        ForumPublishFormActivity edit = (ForumPublishFormActivity) start(editIntent);
        EditText body = (EditText) edit.findViewById(R.id.publish_body);
        body.setText("Thanks, I have read them twice.");
        body.setSelection(body.length());
        edit.findViewById(R.id.insert_video).performClick();
        answer(waitForShowing(null), "https://youtu.be/abc123");
        submit(edit, body.getText().toString());
        toastThenFinish(edit, R.string.edit_post_success);
        assertEquals("Thanks, I have read them twice.[video]https://youtu.be/abc123[/video]", forum.forums.post(2).text);
        // Delivering the result makes the post screen reload, and the WebView then shows the new
        // text followed by an embed link built from the video id.
        shadowOf(own).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf((WebView) own.findViewById(R.id.post_data)).getLastLoadDataWithBaseURL().data
                .contains("read them twice.<a href=\"http://www.youtube.com/embed/abc123\">"));
    }

    @Test
    public void newThreadWithPrefixTagsAndPicture() throws Exception {
        ForumsThreadList news = openForum(openForumIndex("member", "memberpass"), "Announcements");
        news.findViewById(R.id.topbar_button).performClick();
        ForumPublishFormActivity form = (ForumPublishFormActivity) next(news);
        // The submit button appears only after the form has loaded its options; the prefix spinner
        // is read only after that.
        waitFor(() -> form.findViewById(R.id.publish_button_submit).getVisibility() == View.VISIBLE);
        Spinner prefixes = (Spinner) form.findViewById(R.id.publish_prefixes);
        assertEquals(View.VISIBLE, form.findViewById(R.id.publish_prefixes_container).getVisibility());
        int question = 0;
        // Scans the spinner's items for the "Question" label; the forum must then store the prefix
        // id "question".
        while (!"Question".equals(prefixes.getAdapter().getItem(question).toString())) {
            question++;
        }
        prefixes.setSelection(question);
        idle();
        ((EditText) form.findViewById(R.id.publish_title)).setText("A picture of the office");
        ((EditText) form.findViewById(R.id.publish_tags)).setText("office,photo");
        // Both pictures are written with the same bytes, so the upload of either one can be
        // compared with this array.
        byte[] bytes = "PNG picture bytes".getBytes(StandardCharsets.UTF_8);
        for (String name : Arrays.asList("office.png", "desk.png")) {
            File picture = new File(temp.getRoot(), name);
            Files.write(picture.toPath(), bytes);
            form.findViewById(R.id.insert_image).performClick();
            android.app.Dialog choose = ShadowDialog.getLatestDialog();
            // Insert image may first show a chooser dialog; when it offers the library button, the
            // test presses it. Either way a GET_CONTENT pick must follow.
            if (choose != null && choose.isShowing() && choose.findViewById(R.id.from_library_button) != null) {
                choose.findViewById(R.id.from_library_button).performClick();
            }
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // Answers the pick with the picture's file URI, as a picker would.
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        submit(form, "Here is what our office looks like.");
        toastThenFinish(form, R.string.new_thread_success);
        // The new thread is the last one in the forum's list of threads.
        ForumsApi.Thread t = forum.forums.threads.get(forum.forums.threads.size() - 1);
        assertEquals("A picture of the office", t.title);
        assertEquals("question", t.prefixId);
        assertEquals(Arrays.asList("office", "photo"), t.tags);
        ForumsApi.Post p = forum.forums.firstPost(t);
        assertEquals(2, p.attachments.size());
        assertEquals("office.png", p.attachments.get(0).filename);
        assertEquals("desk.png", p.attachments.get(1).filename);
        assertTrue(Arrays.equals(bytes, p.attachments.get(1).upload.data));
    }

    @Test
    public void reportAPost() throws Exception {
        ForumPostsList welcome = openThread(openForum(openForumIndex("member", "memberpass"), "Announcements"),
                "Welcome to the Stand-in Forum");
        ForumPostActivity first = openPost(welcome, "Welcome everyone!");
        first.findViewById(R.id.post_report).performClick();
        // Reporting asks for a reason in a text dialog and then shows a success message.
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        answer(reason, "Spam link in the post");
        assertEquals(text(first, R.string.post_report_success_dialog), waitForDialogMessage());
        assertEquals(1, forum.forums.reports.size());
        // The report is filed against post 1 with the reason typed into the dialog.
        assertEquals(1, forum.forums.reports.get(0).postId);
        assertEquals("Spam link in the post", forum.forums.reports.get(0).reason);
    }

    @Test
    public void subscribedThreadsOpenFromALinkInAPostAndOpenTheirThread() throws Exception {
        ForumPostsList welcome = openThread(openForum(openForumIndex("member", "memberpass"), "Announcements"),
                "Welcome to the Stand-in Forum");
        ForumPostActivity first = openPost(welcome, "Welcome everyone!");
        WebView body = (WebView) first.findViewById(R.id.post_data);
        // The post's HTML holds an in-app "vb:subscription" link, which the test pulls out with a
        // regex.
        Matcher link = Pattern.compile("href=\"(vb:subscription)\"").matcher(shadowOf(body).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        // The WebViewClient must claim the in-app URL (return true) and open the
        // subscribed-threads list itself.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link.group(1)));
        SubscribedListActivity subscribed = (SubscribedListActivity) next(first);
        waitFor(() -> subscribed.getListView().getAdapter().getCount() > 0);
        List<String> rows = rowTexts(subscribed);
        // The list must have one row for each thread that user 2 subscribes to.
        assertEquals(rows.toString(), forum.forums.threads.stream().filter(t -> t.subscribers.contains(2)).count(), rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Welcome to the Stand-in Forum"));
        click(subscribed, 0);
        Intent thread = waitForNextStarted(subscribed);
        assertEquals(ForumPostsList.class.getName(), thread.getComponent().getClassName());
        // Tapping a row opens the posts list for that thread, passing its id as a string extra.
        assertEquals("1", thread.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aMessageTheForumFindsTooShortGivesTheTooShortMessage() throws Exception {
        ForumPostsList welcome = openThread(openForum(openForumIndex("member", "memberpass"), "Announcements"),
                "Welcome to the Stand-in Forum");
        // Both paths reject the message with different texts: the quick reply gets the forum's
        // too-short message, and the full form gets the minimum-length message. No post is stored
        // in either case.
        int before = forum.forums.posts.size();
        click(welcome, indexOf(rowTexts(welcome), text(welcome, R.string.forum_quick_reply)));
        ((EditText) welcome.findViewById(R.id.text_quick_reply)).setText("Too short");
        welcome.findViewById(R.id.submit_button).performClick();
        assertEquals(text(welcome, R.string.new_thread_message_too_short), waitForDialogMessage());
        assertEquals(before, forum.forums.posts.size());

        welcome.findViewById(R.id.topbar_button).performClick();
        ForumPublishFormActivity reply = (ForumPublishFormActivity) next(welcome);
        submit(reply, "Short");
        assertEquals(text(reply, R.string.forum_post_content_less_than_min), waitForDialogMessage());
        assertEquals(before, forum.forums.posts.size());
    }

    @Test
    public void newThreadFormChecksTitleMessageAndTags() throws Exception {
        ForumsThreadList news = openForum(openForumIndex("member", "memberpass"), "Announcements");
        news.findViewById(R.id.topbar_button).performClick();
        ForumPublishFormActivity form = (ForumPublishFormActivity) next(news);
        int threads = forum.forums.threads.size();
        ((EditText) form.findViewById(R.id.publish_title)).setText(new String(new char[86]).replace('\0', 'x'));
        ((EditText) form.findViewById(R.id.publish_tags)).setText("a1,b2,c3,d4,e5,f6");
        submit(form, "Hi");
        List<String> messages = new ArrayList<String>();
        // Each broken rule shows its own dialog, so all shown dialogs are collected; only looking
        // at the latest one would miss some.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = (TextView) d.findViewById(android.R.id.message);
            if (m != null) {
                messages.add(m.getText().toString());
            }
        }
        assertTrue(messages.toString(), messages.containsAll(Arrays.asList(text(form, R.string.forum_post_title_exceeds_max),
                text(form, R.string.new_thread_tags_too_many), text(form, R.string.forum_post_content_less_than_min))));
        // The expected text is the resource with its "25" swapped for "5", so the warning must
        // show the forum's tag limit rather than the number written in the resource.
        assertEquals(text(form, R.string.publish_tag_warning).replace("25", "5"),
                ((TextView) form.findViewById(R.id.publish_tag_warn)).getText().toString());
        assertEquals(threads, forum.forums.threads.size());

        // the forum finds a tag too short; with the tags box emptied the thread goes without tags
        ((EditText) form.findViewById(R.id.publish_title)).setText("No tags here");
        ((EditText) form.findViewById(R.id.publish_tags)).setText("a");
        submit(form, "A message long enough.");
        // A one-letter tag is rejected by the forum; once the tags box is emptied, the same form
        // is sent again with the body already filled in.
        assertEquals(text(form, R.string.new_thread_tag_too_short), waitForDialogMessage());
        ((EditText) form.findViewById(R.id.publish_tags)).setText("");
        form.findViewById(R.id.publish_button_submit).performClick();
        toastThenFinish(form, R.string.new_thread_success);
        // Index `threads` is the old size, so this is the first thread added after the form
        // opened.
        assertEquals("No tags here", forum.forums.threads.get(threads).title);
        assertTrue(forum.forums.threads.get(threads).tags.isEmpty());
    }

    @Test
    public void lastPageButtonSelectsTheLastPage() throws Exception {
        ForumsThreadList news = openForum(openForumIndex("member", "memberpass"), "Announcements");
        news.findViewById(R.id.last_page_button).performClick();
        // Announcements has two pages, so the last page is page 2.
        waitFor(() -> currentPage(news) == 2);
    }

    @Test
    public void theLastPageButtonShowsOffTheLastPageAndTheFirstPageButtonOffPageOne() throws Exception {
        ForumsThreadList news = openForum(openForumIndex("member", "memberpass"), "Announcements");
        waitFor(() -> news.findViewById(R.id.last_page_button).getVisibility() == View.VISIBLE);
        // On page 1 only the last-page button shows; after the jump the two buttons swap.
        assertEquals(View.GONE, news.findViewById(R.id.first_page_button).getVisibility());
        news.findViewById(R.id.last_page_button).performClick();
        waitFor(() -> currentPage(news) == 2 && news.findViewById(R.id.first_page_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, news.findViewById(R.id.last_page_button).getVisibility());
    }

    /** A post with both inline images and images shown as links keeps them all as its image attachments. */
    @Test
    public void aPostsImageLinksJoinItsInlineImages() throws Exception {
        // Builds a Post from JSON with one inline image (id "1") and one image link (id "2"). Both
        // must end up in getImageattachments, with the inline image first.
        JSONObject inline = new JSONObject().put("attachment", new JSONObject().put("attachmentid", "1"));
        JSONObject link = new JSONObject().put("attachment", new JSONObject().put("attachmentid", "2"));
        Post post = PostFactory.getFactory().create(new JSONObject().put("post", new JSONObject()
                .put("imageattachments", new JSONArray().put(inline)).put("imageattachmentlinks", new JSONArray().put(link))));
        assertEquals(2, post.getImageattachments().size());
        assertEquals("1", post.getImageattachments().get(0).getAttachmentid());
    }

    // ---------------------------------------------------------------- helpers

    private ForumsThreadList openForum(ListActivity index, String title) throws Exception {
        // Matches the row by substring, then waits for the new list to have at least one row.
        click(index, indexOf(rowTexts(index), title));
        final ForumsThreadList list = (ForumsThreadList) next(index);
        waitFor(() -> list.getListView().getAdapter().getCount() > 0);
        return list;
    }

    private ForumPostsList openThread(ForumsThreadList list, String title) throws Exception {
        // Uses an exact piece match, because a substring search for "Release notes 1" would also
        // hit "Release notes 11".
        click(list, indexOfTitle(rowTexts(list), title));
        final ForumPostsList posts = (ForumPostsList) next(list);
        // Waits until page 1 has more than two rows and a non-empty first row, so the thread
        // header and posts have loaded.
        waitFor(() -> currentPage(posts) == 1 && rowTexts(posts).size() > 2 && !rowTexts(posts).get(0).isEmpty());
        return posts;
    }

    private ForumPostActivity openPost(ForumPostsList posts, String text) throws Exception {
        // Returns the post screen without waiting; callers read its views at once.
        click(posts, indexOf(rowTexts(posts), text));
        return (ForumPostActivity) next(posts);
    }

    /** Waits for the form's limits, writes the body and sends the form. */
    private void submit(ForumPublishFormActivity form, String body) throws Exception {
        // The button only becomes visible once the limits are in, so checks made before then would
        // run against a form that isn't ready.
        waitFor(() -> form.findViewById(R.id.publish_button_submit).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.publish_body)).setText(body);
        form.findViewById(R.id.publish_button_submit).performClick();
    }

    /** Waits for the form's success toast; the form closes when the toast has been shown. */
    private void toastThenFinish(Activity form, int message) throws Exception {
        // If no matching toast appears, the latest dialog's message is put into the failure to
        // show why the form refused.
        try {
            waitFor(() -> text(form, message).equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : (TextView) d.findViewById(android.R.id.message);
            throw new AssertionError("no toast; dialog: " + (m == null ? d : m.getText()), e);
        }
        // Advances the main looper clock by 2.5 seconds so the delayed close can run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(form.isFinishing());
    }

    private ForumsApi.Post lastPost(ForumsApi.Thread thread) {
        // Reads the thread's posts from the forum; an empty thread makes get(-1) throw.
        List<ForumsApi.Post> posts = forum.forums.postsOf(thread, null);
        return posts.get(posts.size() - 1);
    }

    static int currentPage(Activity a) {
        // Pages are counted from 1, as the tests compare the result with 1 and 2.
        return ((PaginableListView) a.findViewById(R.id.list_paginble)).getPaginableListAdapter().getCurrentPage();
    }

    /** Clicks the button and OKs the confirm dialog it opens. */
    private void confirm(Activity a, View button) throws Exception {
        button.performClick();
        AlertDialog dialog = waitForShowing(null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the OK button queued, such as the subscribe request.
        idle();
    }

    /** Waits for an alert dialog (other than the given one, if not null) to show. */
    private AlertDialog waitForShowing(AlertDialog other) throws Exception {
        // With `other` null, any showing alert dialog matches, including one that was shown
        // before; the password test relies on this to see the same dialog shown again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() != other);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the answer into the dialog's text field and presses OK. */
    static void answer(AlertDialog dialog, String text) {
        // Uses the first EditText found depth-first in the dialog's view tree.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static <V extends View> V find(View v, Class<V> type) {
        // Searches depth-first in pre-order and returns the first view of the type, or null if
        // there is none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View row(ListActivity a, int position) {
        ListView list = a.getListView();
        // Builds a fresh row view from the adapter with no recycled view, rather than reading an
        // on-screen child.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row that has a text exactly equal to the title, or -1. */
    static int indexOfTitle(List<String> rows, String title) {
        for (int i = 0; i < rows.size(); i++) {
            // Splits the joined row text on " | " and needs one piece to equal the title exactly.
            if (Arrays.asList(rows.get(i).split(" \\| ")).contains(title)) {
                return i;
            }
        }
        return -1;
    }

    /** The visible texts of each row of the list, joined by " | ". */
    private static List<String> rowTexts(ListActivity a) {
        ListView list = a.getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A null row view counts as an empty string, so positions still line up with the
            // adapter.
            rows.add(row == null ? "" : texts(row));
        }
        return rows;
    }

    static String texts(View v) {
        // INVISIBLE and GONE views give no text, so hidden labels never take part in matching.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons and EditTexts are TextViews too, so their text is read here without looking at
        // children.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) {
                    // Empty pieces are skipped, so hidden children leave no doubled separators.
                    s.append(s.length() == 0 ? "" : " | ").append(t);
                }
            }
        }
        return s.toString();
    }

    private static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            // Returns the first row that contains the text; a miss fails the test and lists every
            // row.
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** Taps a row as the user does: the row's own click listener. */
    private static void click(ListActivity a, int position) {
        ListView list = a.getListView();
        View row = list.getAdapter().getView(position, null, list);
        // Requires a click listener on the row view itself; performClick returns false when none
        // is set, and the assertion then fails.
        assertTrue(row.performClick());
        idle();
    }
}
