/*
 * Runs the app's blog screens end to end under Robolectric: signing in, opening the Blogs tabs
 * from the main menu, browsing lists, reading, sharing, commenting, publishing and editing
 * entries. Each test clicks through real activities and result intents, then checks both what the
 * screens show and the entries held in forum.blogs, which the tests also read and change directly.
 * Every test starts with openBlogs, which signs in and returns the tab screen with its first list
 * loaded. The helpers at the bottom read list adapters and dialogs, and openEntry, openPublishForm
 * and dialogShowing are built on titles, row and adapter. Screens the app starts are taken up one
 * at a time with next or start, in the order the app opens them.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.activity.BlogCommentList;
import com.ixvetec.activity.BlogPublishFormActivity;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.standin.BlogsApi;
import com.ixvetec.util.NavigationActivityHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * forum, signIn, next, start, idle, waitFor, waitForNextStarted and text are not declared or
 * statically imported here, so every test relies on them being inherited from StandInRun.
 */
public class BlogsTest extends StandInRun {
    /**
     * Gives each test a new directory that JUnit deletes afterwards, so the picture files written
     * by the publishing tests never carry over into another test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void blogsScreenShowsRecentMyBlogPopularAndCategoriesTabs() throws Exception {
        // Right after openBlogs the Recent tab is current, so its first five titles are compared
        // in the list's own order.
        BlogsTab blogs = openBlogs("member", "memberpass");
        assertEquals(Arrays.asList("Summer trip", "Back to work", "Forum rules for blogs", "Welcome to the blogs",
                "Garden notes"), titles(currentTab(blogs)).subList(0, 5));

        // Switching tabs changes which activity currentTab returns, so idle runs before that
        // activity is read.
        blogs.getTabHost().setCurrentTabByTag("myBlog");
        idle();
        Activity myBlog = currentTab(blogs);
        // My Blog fills in after it opens, so the test waits for all seven of the member's entries
        // before reading the header texts.
        waitFor(() -> titles(myBlog).size() == 7);
        assertEquals("member", shown(myBlog, R.id.username_text));
        assertEquals("member's Blog", shown(myBlog, R.id.my_blog_title_text));

        blogs.getTabHost().setCurrentTabByTag("popular");
        idle();
        Activity popular = currentTab(blogs);
        waitFor(() -> !titles(popular).isEmpty());
        assertEquals(Arrays.asList("Welcome to the blogs", "Forum rules for blogs", "Summer trip"),
                titles(popular).subList(0, 3));

        // The categories tab is selected by tag only after the widget reports four tabs.
        waitFor(() -> blogs.getTabHost().getTabWidget().getTabCount() == 4);
        blogs.getTabHost().setCurrentTabByTag("categories");
        idle();
        Activity categories = currentTab(blogs);
        // The categories list is ready once it holds its two category rows.
        waitFor(() -> rowCount(categories) == 2);
        assertEquals("Blogs: Categories", shown(categories, R.id.title_text));
    }

    @Test
    public void entryListsByCategoryByTagAndByMemberWithPaging() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        waitFor(() -> blogs.getTabHost().getTabWidget().getTabCount() == 4);
        blogs.getTabHost().setCurrentTabByTag("categories");
        idle();
        Activity categories = currentTab(blogs);
        waitFor(() -> rowCount(categories) == 2);
        ListView list = (ListView) categories.findViewById(android.R.id.list);
        // Position 1 with id 1 picks the second category; the same activity then lists that
        // category's entries, so titles are read from it again and its title bar changes to
        // "Blogs: Travel".
        list.performItemClick(null, 1, 1);
        waitFor(() -> titles(categories).size() == 3);
        assertEquals(Arrays.asList("Summer trip", "Mountain weekend", "A walk by the river"), titles(categories));
        assertEquals("Blogs: Travel", shown(categories, R.id.title_text));

        // Starts the tag list directly rather than by tapping a tag, and next picks up the screen
        // it opens.
        NavigationActivityHelper.startBlogListByTags(categories, "food");
        Activity tagged = next(categories);
        waitFor(() -> titles(tagged).size() == 2);
        assertEquals(Arrays.asList("Garden notes", "Bread at home"), titles(tagged));

        // User id "2" is the signed-in member, whose seven entries make up the list checked below.
        NavigationActivityHelper.startBlogListByUserId(tagged, "2");
        Activity memberBlog = next(tagged);
        // five entries a page: the member's seventh entry comes on the second page
        waitFor(() -> titles(memberBlog).size() == 7);
        assertEquals("Back to work", titles(memberBlog).get(0));
        assertEquals("Hello blog", titles(memberBlog).get(6));
        assertEquals("Blogs: member's Blog", shown(memberBlog, R.id.title_text));
    }

    @Test
    public void readAnEntryAndShareIt() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        // The entry object lives in forum.blogs, so its view counter can be read before and after
        // opening the entry.
        BlogsApi.Entry welcome = entry("Welcome to the blogs");
        int views = welcome.views;
        Activity entry = openEntry(currentTab(blogs), "Welcome to the blogs");
        assertEquals("admin", shown(entry, R.id.username_text));
        assertEquals("admin's Blog", shown(entry, R.id.blog_title_text));
        // Opening the entry once must raise the stored view count by exactly one.
        assertEquals(views + 1, welcome.views);
        // The member is not the entry's author, admin, so the edit button is hidden.
        assertEquals(View.GONE, entry.findViewById(R.id.edit_button).getVisibility());

        entry.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT carries the actual SEND intent.
        Intent chooser = waitForNextStarted(entry);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("admin's Blog", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Write about anything you like here."));
        // The body ends with the entry link built from the forum URL and the entry id, for example
        // id 3 gives "<url>/entry.php?3".
        assertTrue(body, body.endsWith(forum.url() + "/entry.php?" + welcome.id));
    }

    @Test
    public void anEntityInAnEntryTitleShowsItsCharacter() throws Exception {
        // a forum in a one-byte charset sends the characters it cannot hold as entities
        entry("Garden notes").title = "Garden notes: seeds at 2 &#8364;";
        // &#8364; is the HTML numeric entity for U+20AC, so openEntry must find the title with
        // that character both in the list and on the entry screen.
        BlogsTab blogs = openBlogs("member", "memberpass");
        openEntry(currentTab(blogs), "Garden notes: seeds at 2 \u20AC");
    }

    @Test
    public void readTheCommentsOfAnEntryOneCommentAndWriteOne() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        Activity entry = openEntry(currentTab(blogs), "Welcome to the blogs");
        entry.findViewById(R.id.comments_button).performClick();
        // The comment list is built with startKept so its controller can pause and resume it
        // further down, making it load its comments again.
        ActivityController<? extends Activity> listController = startKept(waitForNextStarted(entry));
        Activity comments = listController.get();
        waitFor(() -> commentTexts(comments).size() == 2);
        assertEquals(Arrays.asList("Thanks for the blogs!", "You are welcome."), commentTexts(comments));

        // Row 0 is the first comment, "Thanks for the blogs!", written by the member.
        clickRow(comments, 0);
        Activity comment = next(comments);
        assertEquals("member", shown(comment, R.id.username_text));
        assertTrue(allText(comment.findViewById(R.id.comment_text)).contains("Thanks for the blogs!"));

        // Comments are allowed on this entry, so the top bar button for a new comment is visible.
        View newComment = comments.findViewById(R.id.topbar_button);
        assertEquals(View.VISIBLE, newComment.getVisibility());
        newComment.performClick();
        Activity form = next(comments);
        ((EditText) form.findViewById(R.id.publish_body)).setText("Glad to be here.");
        form.findViewById(R.id.publish_button_submit).performClick();
        BlogsApi.Entry welcome = entry("Welcome to the blogs");
        // Waits both for the forum to hold the third comment and for the form to close, so the
        // list is only refreshed after the send completes.
        waitFor(() -> welcome.comments.size() == 3 && form.isFinishing());
        assertEquals("member", welcome.comments.get(2).username);
        assertEquals("Glad to be here.", welcome.comments.get(2).message);

        // Pausing and resuming the kept list makes it fetch the comments again, and the new one
        // comes last.
        listController.pause().resume();
        waitFor(() -> commentTexts(comments).size() == 3);
        assertEquals("Glad to be here.", commentTexts(comments).get(2));
    }

    @Test
    public void publishAnEntryWithItsOptionsAndAPicture() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        BlogPublishFormActivity form = openPublishForm(currentTab(blogs));

        form.findViewById(R.id.publish_button_change).performClick();
        Intent optionsIntent = waitForNextStarted(form);
        // The options screen is started by hand from its intent so its result can be handed back
        // to the form at the receiveResult call below.
        Activity options = start(optionsIntent);
        Spinner category = (Spinner) options.findViewById(R.id.blog_post_options_category_spinner);
        category.setSelection(1);
        idle();
        Spinner status = (Spinner) options.findViewById(R.id.blog_post_options_publish_status_spinner);
        // Picking the second publish status opens a date picker and then a time picker, each taken
        // as the latest dialog.
        status.setSelection(1);
        idle();
        // One year ahead, so the scheduled date is in the future whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, Calendar.MARCH, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Clicking the checkbox turns comments off, which the saved entry's allowComments must
        // reflect.
        options.findViewById(R.id.blog_post_options_comments_checkbox).performClick();
        // Hands the options screen's result intent to the form as if that screen had finished with
        // RESULT_OK.
        shadowOf(form).receiveResult(optionsIntent, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        String chosen = shown(form, R.id.publish_at_name);
        // The form writes the date month first with a 1-based month: Calendar.MARCH is 2 but shows
        // as 3, so the text reads "3-15-<year>, 10:30".
        assertTrue(chosen, chosen.contains("Travel") && chosen.contains("3-15-" + year + ", 10:30"));

        for (String name : Arrays.asList("harbour.png", "boats.png")) {
            File picture = temp.newFile(name);
            // Eight bytes of content, which must arrive whole on the forum as the last assertion
            // checks.
            Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
            form.findViewById(R.id.insert_image).performClick();
            // Tapping insert image may first show a choice dialog; when it does, the library
            // button is pressed so a GET_CONTENT pick follows.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.from_library_button).performClick();
            }
            Intent pick = waitForNextStarted(form);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }

        ((EditText) form.findViewById(R.id.publish_title)).setText("Harbour lights");
        ((EditText) form.findViewById(R.id.publish_body)).setText("Boats at night.");
        // The entry count before sending, so exactly one new entry can be checked.
        int before = forum.blogs.entries.size();
        form.findViewById(R.id.publish_button_submit).performClick();
        assertDialogShows(text(form, R.string.blog_publish_success_dialog));

        assertEquals(before + 1, forum.blogs.entries.size());
        BlogsApi.Entry saved = entry("Harbour lights");
        assertEquals("member", saved.username);
        assertEquals("Boats at night.", saved.message);
        Calendar publishOn = Calendar.getInstance();
        publishOn.set(year, Calendar.MARCH, 15, 10, 30, 0);
        // The forum keeps the time in seconds; set leaves the current milliseconds in place, but
        // dividing by 1000 drops them.
        assertEquals(publishOn.getTimeInMillis() / 1000, saved.time);
        assertFalse(saved.allowComments);
        // Spinner position 1 chose "Travel", which the forum stores as category id 2.
        assertEquals(Arrays.asList(2), saved.categories);
        assertEquals(2, saved.attachments.size());
        assertEquals("harbour.png", saved.attachments.get(0).filename);
        assertEquals("boats.png", saved.attachments.get(1).filename);
        // The second attachment's URL leads to a stored file of the same eight bytes written
        // above.
        assertEquals(8, forum.file(saved.attachments.get(1).url).data.length);
    }

    @Test
    public void aPictureThatCannotBeUploadedShowsTheErrorOverTheForm() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        BlogPublishFormActivity form = openPublishForm(currentTab(blogs));
        // a picture that is gone from the device by the time the entry is sent
        File gone = new File(temp.getRoot(), "gone.png");
        form.findViewById(R.id.insert_image).performClick();
        shadowOf(form).receiveResult(waitForNextStarted(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        ((EditText) form.findViewById(R.id.publish_title)).setText("Harbour lights");
        ((EditText) form.findViewById(R.id.publish_body)).setText("Boats at night.");
        form.findViewById(R.id.publish_button_submit).performClick();
        // The connection error message must show over the form, and no progress dialog may be left
        // on screen.
        assertDialogShows(text(form, R.string.connection_error_message));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void editOnesEntry() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        blogs.getTabHost().setCurrentTabByTag("myBlog");
        idle();
        Activity myBlog = currentTab(blogs);
        waitFor(() -> titles(myBlog).size() == 7);
        // "Rainy Sunday" is one of the member's own entries, so its screen offers the edit button.
        Activity entry = openEntry(myBlog, "Rainy Sunday");
        View edit = entry.findViewById(R.id.edit_button);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent editIntent = waitForNextStarted(entry);
        // The edit form is started by hand so its result can be relayed to the entry screen
        // afterwards.
        Activity form = start(editIntent);
        EditText title = (EditText) form.findViewById(R.id.publish_title);
        EditText body = (EditText) form.findViewById(R.id.publish_body);
        assertEquals("Rainy Sunday", title.getText().toString());
        assertEquals("Books and tea.", body.getText().toString());

        title.setText("Rainy Sunday afternoon");
        body.setText("Books, tea and a cat.");
        form.findViewById(R.id.publish_button_submit).performClick();
        // The renamed entry must exist in the forum and the form must have finished before its
        // result is read.
        waitFor(() -> entry("Rainy Sunday afternoon") != null && form.isFinishing());
        BlogsApi.Entry rainy = entry("Rainy Sunday afternoon");
        assertEquals("Books, tea and a cat.", rainy.message);

        // Passes the form's result code and intent back to the entry screen, which then shows the
        // new title.
        shadowOf(entry).receiveResult(editIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> shown(entry, R.id.post_title_text).equals("Rainy Sunday afternoon"));
        // back on the Blogs screen, My Blog lists the new title
        blogs.getLocalActivityManager().dispatchPause(false);
        blogs.getLocalActivityManager().dispatchResume();
        waitFor(() -> titles(myBlog).contains("Rainy Sunday afternoon"));
    }

    @Test
    public void insertAVideoLinkAndOpenItFromTheEntry() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        BlogPublishFormActivity form = openPublishForm(currentTab(blogs));
        ((EditText) form.findViewById(R.id.publish_title)).setText("A good film");
        EditText body = (EditText) form.findViewById(R.id.publish_body);
        body.setText("Watch this: ");
        // Puts the cursor at the end so the video tag is inserted after the existing text.
        body.setSelection(body.length());
        form.findViewById(R.id.insert_video).performClick();
        // The add video dialog has no message, so it is matched by its title.
        AlertDialog dialog = (AlertDialog) dialogShowing(form.getString(R.string.publish_add_video_title));
        ((EditText) shadowOf(dialog).getView()).setText("https://m.youtube.com/watch?v=abc123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The link is wrapped in [video]...[/video] at the cursor.
        assertEquals("Watch this: [video]https://m.youtube.com/watch?v=abc123[/video]", body.getText().toString());

        form.findViewById(R.id.publish_button_submit).performClick();
        AlertDialog saved = (AlertDialog) dialogShowing(text(form, R.string.blog_publish_success_dialog));
        assertEquals("Watch this: [video]https://m.youtube.com/watch?v=abc123[/video]", entry("A good film").message);
        // The success dialog's negative button opens the new entry, which next then takes from the
        // form.
        saved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Activity entry = next(form);
        waitFor(() -> shown(entry, R.id.post_title_text).equals("A good film"));

        WebView content = (WebView) entry.findViewById(R.id.post_data);
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        // The watch link with v=abc123 is shown as an embed link to abc123 in the HTML loaded into
        // the web view.
        assertTrue(html, html.contains("<a href=\"http://www.youtube.com/embed/abc123\">"));
        // Simulates tapping the link; the client must hand it off as a VIEW intent rather than
        // load it in place.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "http://www.youtube.com/embed/abc123");
        Intent video = waitForNextStarted(entry);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("http://www.youtube.com/embed/abc123"), video.getData());
    }

    @Test
    public void aShortTitleAndAMessageOfTheForumsMinimumLengthArePublished() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        BlogPublishFormActivity form = openPublishForm(currentTab(blogs));
        ((EditText) form.findViewById(R.id.publish_title)).setText("Tea");
        ((EditText) form.findViewById(R.id.publish_body)).setText("Yum");
        form.findViewById(R.id.publish_button_submit).performClick();
        // A three-letter title and a three-letter message are accepted and saved.
        assertDialogShows(text(form, R.string.blog_publish_success_dialog));
        assertEquals("Yum", entry("Tea").message);
    }

    @Test
    public void anEmptyTitleOrMessageIsRefusedWithTheMinimumLengthMessage() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        BlogPublishFormActivity form = openPublishForm(currentTab(blogs));
        int before = forum.blogs.entries.size();
        ((EditText) form.findViewById(R.id.publish_body)).setText("Some text.");
        form.findViewById(R.id.publish_button_submit).performClick();
        // An empty title is refused first; the dialog is dismissed so the second refusal can be
        // matched on its own.
        dialogShowing(text(form, R.string.client_postminchars_validation)).dismiss();

        ((EditText) form.findViewById(R.id.publish_title)).setText("A title");
        ((EditText) form.findViewById(R.id.publish_body)).setText("");
        form.findViewById(R.id.publish_button_submit).performClick();
        assertDialogShows(text(form, R.string.client_postminchars_validation));
        // Neither refused attempt may add an entry.
        assertEquals(before, forum.blogs.entries.size());
    }

    @Test
    public void commentsAreRefusedWhenAnEntryDisallowsThemOrTheCommentIsTooShort() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        Activity recent = currentTab(blogs);
        // the count bubble of an entry without comments asks for a new comment
        View bubble = row(recent, titles(recent).indexOf("Forum rules for blogs")).findViewById(R.id.count_text);
        // "+" marks an entry that has no comments yet, and tapping it opens the comment list.
        assertEquals("+", ((TextView) bubble).getText().toString());
        bubble.performClick();
        Activity comments = next(recent);
        // This entry disallows comments, so a dialog says so and the new comment button is hidden.
        assertDialogShows(text(comments, R.string.comments_disabled));
        assertEquals(View.GONE, comments.findViewById(R.id.topbar_button).getVisibility());

        // Opens the comment form for the welcome entry directly, since the list above offers no
        // button.
        NavigationActivityHelper.startCommentPublish(comments, String.valueOf(entry("Welcome to the blogs").id),
                BlogCommentList.INTENT_EXTRA_BLOG_DATA);
        Activity form = next(comments);
        ((EditText) form.findViewById(R.id.publish_body)).setText(" ok ");
        form.findViewById(R.id.publish_button_submit).performClick();
        // A body of " ok " is refused as too short, and the welcome entry keeps its two comments.
        assertDialogShows(text(form, R.string.comment_too_short));
        assertEquals(2, entry("Welcome to the blogs").comments.size());
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs in, opens the main menu and picks its Blogs entry; answers the Blogs screen with its first list loaded. */
    private BlogsTab openBlogs(String username, String password) throws Exception {
        // signIn returns the home screen that the main menu is opened from.
        Activity home = signIn(username, password);
        // Calling onPrepareOptionsMenu with no menu shows the main menu as a list dialog, which is
        // taken as the latest dialog.
        home.onPrepareOptionsMenu(null);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        int position = -1;
        // Checks every row; position stays -1 when no row reads as the Blogs menu text, which the
        // assertion below reports.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            TextView row = (TextView) items.getAdapter().getView(i, null, items);
            if (row.getText().toString().equals(home.getString(R.string.main_menu_blogs))) {
                position = i;
            }
        }
        assertTrue("no Blogs entry in the main menu", position >= 0);
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
        BlogsTab blogs = (BlogsTab) next(home);
        Activity recent = currentTab(blogs);
        // The Recent tab is only returned once it lists at least one entry.
        waitFor(() -> !titles(recent).isEmpty());
        return blogs;
    }

    /**
     * Returns the first forum entry whose title matches exactly, or null, so it also serves in
     * waitFor conditions while an entry is not yet saved.
     */
    private BlogsApi.Entry entry(String title) {
        for (BlogsApi.Entry entry : forum.blogs.entries) {
            if (entry.title.equals(title)) {
                return entry;
            }
        }
        return null;
    }

    /** Taps the row of the entry with that title in a list; answers the entry's screen once it shows the entry. */
    private Activity openEntry(Activity list, String title) throws Exception {
        // The position among the list's entries is also the index that row expects, since both
        // skip rows that are not entries.
        int position = titles(list).indexOf(title);
        assertTrue(title + " not listed", position >= 0);
        row(list, position).performClick();
        Activity entry = next(list);
        // The entry screen fills in after it opens, so it is returned only once its title shows.
        waitFor(() -> shown(entry, R.id.post_title_text).equals(title));
        return entry;
    }

    /** The "+" of a list of entries; answers the new entry form once it has its options from the forum. */
    private BlogPublishFormActivity openPublishForm(Activity list) throws Exception {
        list.findViewById(R.id.topbar_button).performClick();
        BlogPublishFormActivity form = (BlogPublishFormActivity) next(list);
        // The submit button is clickable only once the form has its options, so the form is
        // returned after that.
        waitFor(() -> form.findViewById(R.id.publish_button_submit).isClickable());
        return form;
    }

    /** Waits for a dialog with that message (or title) to show: other screens' dialogs may show meanwhile. */
    private Dialog dialogShowing(String text) throws Exception {
        // A one-element array because the lambda cannot assign to a local variable.
        final Dialog[] found = new Dialog[1];
        final List<String> seen = new ArrayList<String>();
        try {
            waitFor(() -> {
                // Cleared on each pass so the failure message lists only the dialogs seen on the
                // last one.
                seen.clear();
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (!dialog.isShowing() || !(dialog instanceof AlertDialog)) {
                        continue;
                    }
                    TextView message = (TextView) dialog.findViewById(android.R.id.message);
                    CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                    // Joins message and title as "message|title": a message "Saved" with no title
                    // gives "Saved|null", matched by startsWith("Saved|"), and a title-only dialog
                    // "Add video" gives "|Add video", matched by endsWith.
                    String shown = (message == null ? "" : message.getText().toString()) + "|" + title;
                    seen.add(shown);
                    if (shown.startsWith(text + "|") || shown.endsWith("|" + text)) {
                        found[0] = dialog;
                    }
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no dialog \"" + text + "\" among " + seen);
        }
        return found[0];
    }

    private void assertDialogShows(String message) throws Exception {
        dialogShowing(message);
    }

    private ActivityController<? extends Activity> startKept(Intent intent) throws Exception {
        // Builds the activity class named by the intent's component with that intent and takes it
        // through setup and visible, returning the controller so the caller can pause and resume
        // it later.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible();
        idle();
        return controller;
    }

    private static Activity currentTab(TabActivity tabs) {
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListAdapter adapter(Activity list) {
        ListAdapter adapter = ((ListView) list.findViewById(android.R.id.list)).getAdapter();
        // A list with headers or footers wraps its adapter; unwrapping it keeps positions and
        // items those of the data.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rowCount(Activity list) {
        ListAdapter adapter = adapter(list);
        // A list with no adapter yet counts as empty.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The titles of the entries that a list holds, in its order. */
    private static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = adapter(list);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows that are not Blog items, such as separators, are skipped.
            if (adapter.getItem(i) instanceof Blog) {
                titles.add(((Blog) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** The view of the row at a position among the items of a list (separators left out). */
    private static View row(Activity list, int itemIndex) {
        ListAdapter adapter = adapter(list);
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        // n counts only non-null items; with items [null, A, B], itemIndex 1 reaches n == 1 at i
        // == 2 and returns B's view.
        for (int i = 0, n = -1; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && ++n == itemIndex) {
                return adapter.getView(i, null, listView);
            }
        }
        // Fails the test when the list has fewer items than the index asks for.
        throw new AssertionError("no row " + itemIndex);
    }

    private static void clickRow(Activity list, int itemIndex) {
        row(list, itemIndex).performClick();
    }

    /** The texts of the comments that a list holds, in its order. */
    private static List<String> commentTexts(Activity list) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = adapter(list);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only Comment items count; each comment contributes its BBCode message text.
            if (adapter.getItem(i) instanceof Comment) {
                texts.add(((Comment) adapter.getItem(i)).getMessage_bbcode());
            }
        }
        return texts;
    }

    /**
     * Joins the text of every TextView under the view depth first, without separators, so callers
     * check with contains.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
