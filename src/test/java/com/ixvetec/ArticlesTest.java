/*
 * Robolectric tests of the articles section, which the main menu opens as a four-tab screen. They
 * cover the front page, popular, category and section lists with paging; reading an article page
 * by page and sharing it; its comments; and publishing, editing and drafting articles through the
 * form and its options screen. Each test drives the screens as a user would and waits with waitFor
 * for the asynchronous answers. It then checks both what the screens show and what forum.articles
 * stores, since the screens change that data. The tests rely on the stored order: index 7 is Phone
 * review and index 8 is Tablet notes.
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
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCommentList;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.CmsPublishOptionsActivity;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.factories.ArticleFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.RequestServicesManager;
import com.ixvetec.standin.ArticlesApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ArticlesTest extends StandInRun {
    /**
     * Gives each test a new folder that is removed afterwards; it holds the picture attached in
     * the publish test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // ------------------------------------------------------------------ helpers

    /** Signs in, opens the main menu and picks its Articles entry; answers the Articles screen. */
    private TabActivity openArticles(String user, String password) throws Exception {
        // openFromMenu starts from the screen that sign-in answers and picks the menu entry by its
        // string resource.
        Activity tab = openFromMenu(signIn(user, password), R.string.main_menu_articles);
        assertTrue(tab instanceof CmsTab);
        return (TabActivity) tab;
    }

    private static ListActivity tab(TabActivity tabs, String tag) {
        // Switching tabs brings up that tab's activity. idle lets this run before the current
        // activity is read, and the cast then requires it to be a ListActivity.
        tabs.getTabHost().setCurrentTabByTag(tag);
        idle();
        return (ListActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** Waits until the list shows articles; answers their titles in list order. */
    private List<String> waitForArticles(final ListActivity list) throws Exception {
        // The list loads asynchronously, so the titles are read again once the poll first sees an
        // article.
        waitFor(() -> !articles(list).isEmpty());
        List<String> titles = new ArrayList<String>();
        for (Article a : articles(list)) {
            titles.add(a.getTitle());
        }
        return titles;
    }

    /**
     * Rows whose item is not an Article are left out. A list with no adapter yet gives an empty
     * result rather than failing, so this method can be polled while loading.
     */
    private static List<Article> articles(ListActivity list) {
        List<Article> found = new ArrayList<Article>();
        ListAdapter adapter = list.getListView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Article) {
                found.add((Article) adapter.getItem(i));
            }
        }
        return found;
    }

    /** Taps the list row at the position as a user does (ListActivity.onListItemClick). */
    private static void tapRow(ListActivity list, int position) {
        ListView listView = list.getListView();
        // Builds a fresh row with no recycled view; performItemClick then reaches onListItemClick
        // with that row's position and id.
        View row = listView.getAdapter().getView(position, null, listView);
        listView.performItemClick(row, position, listView.getAdapter().getItemId(position));
        idle();
    }

    private static int position(ListActivity list, String text) {
        // Returns the first row whose item's toString equals the text and skips null items. If no
        // row matches, it throws an AssertionError naming the text.
        ListAdapter adapter = list.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && adapter.getItem(i).toString().equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    // ------------------------------------------------------------------ jobs

    /** The Articles screen from the main menu, with its front page, popular, categories and sections tabs. */
    @Test
    public void articlesScreenShowsItsFourTabs() throws Exception {
        TabActivity tabs = openArticles("member", "memberpass");
        // Exactly four tabs, each picked by its tag below.
        assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());

        // The front page lists Phone review before Tablet notes; the popular tab adds News item 7
        // in third place.
        List<String> front = waitForArticles(tab(tabs, "recent"));
        assertEquals("Phone review", front.get(0));
        assertEquals("Tablet notes", front.get(1));

        List<String> popular = waitForArticles(tab(tabs, "popular"));
        assertEquals("Phone review", popular.get(0));
        assertEquals("Tablet notes", popular.get(1));
        assertEquals("News item 7", popular.get(2));

        ListActivity categories = tab(tabs, "categories");
        // The categories list is ready once both rows are present; Android is first, and Community
        // is second.
        waitFor(() -> categories.getListView().getAdapter().getCount() == 2);
        assertEquals("Android", categories.getListView().getAdapter().getItem(0).toString());

        ListActivity sections = tab(tabs, "sections");
        // The sections tab is checked by its class name only.
        assertEquals("com.ixvetec.activity.CmsSectionList", sections.getClass().getName());
        waitFor(() -> sections.getListView().getAdapter().getCount() == 3);
        // The three rows on screen match the three stored sections.
        assertEquals(3, forum.articles.sections.size());
    }

    /** A category's and a section's articles, page by page; Back returns to the categories. */
    @Test
    public void categoryAndSectionListArticlesWithPaging() throws Exception {
        TabActivity tabs = openArticles("member", "memberpass");
        ListActivity categories = tab(tabs, "categories");
        waitFor(() -> categories.getListView().getAdapter().getCount() == 2);
        // Tapping a category reuses the same list screen for that category's articles, newest
        // first, and sets the title through cms_title_format.
        tapRow(categories, position(categories, "Android"));
        assertEquals(Arrays.asList("Phone review", "News item 6", "News item 5", "News item 4", "News item 3"),
                waitForArticles(categories).subList(0, 5));
        assertEquals(text(categories, R.string.cms_title_format, "Android"),
                ((TextView) categories.findViewById(R.id.title_text)).getText().toString());
        // Back with a null event returns the list to the categories rather than closing the
        // screen.
        categories.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("Community", categories.getListView().getAdapter().getItem(1).toString());

        ListActivity sections = tab(tabs, "sections");
        waitFor(() -> sections.getListView().getAdapter().getCount() == 3);
        tapRow(sections, position(sections, "News"));
        List<String> first = waitForArticles(sections);
        assertEquals("News item 7", first.get(0));
        selectPage(sections, 2);
        // News item 7 tops the first page, so its absence shows that page 2 has replaced it.
        waitFor(() -> !waitForArticles(sections).contains("News item 7"));
        // The expected second page is rebuilt from the stored articles of section 2, the one the
        // test opens as News: they are sorted by publishTime and the first PER_PAGE are dropped.
        List<ArticlesApi.Article> stored = new ArrayList<ArticlesApi.Article>();
        for (ArticlesApi.Article a : forum.articles.articles) {
            if (a.sectionId == 2) {
                stored.add(a);
            }
        }
        // Comparing y before x sorts newest first, matching the list's order.
        stored.sort((x, y) -> Long.compare(y.publishTime, x.publishTime));
        List<String> secondPage = new ArrayList<String>();
        for (ArticlesApi.Article a : stored.subList(ArticlesApi.PER_PAGE, stored.size())) {
            secondPage.add(a.title);
        }
        // Exactly two entries remain after the first page, and the screen must show those two in
        // this order.
        assertEquals(Arrays.asList("News item 2", "News item 1"), secondPage);
        assertEquals(secondPage, waitForArticles(sections));
    }

    /** An article from the front page, read page by page, then shared. */
    @Test
    public void readAnArticlePageByPageAndShareIt() throws Exception {
        CmsActivity article = openPhoneReview();
        // The stored record of the article on screen, used to compare its view count.
        ArticlesApi.Article stored = forum.articles.articles.get(7);
        assertEquals("Phone review", ((TextView) article.findViewById(R.id.cms_title_text)).getText().toString());
        assertTrue(shownText(article).contains("The phone is fast."));
        int views = stored.views;

        // The page button opens a dialog with one entry per page; choosing Page 2 loads that
        // page's text into the WebView.
        article.findViewById(R.id.page_button).performClick();
        AlertDialog pages = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, pages.getListView().getAdapter().getCount());
        assertEquals("Page 2", pages.getListView().getAdapter().getItem(1).toString());
        shadowOf(pages).clickOnItem(1);
        waitFor(() -> shownText(article).contains("The battery lasts two days."));
        // Loading the second page counts one more view on the stored article.
        assertEquals(views + 1, stored.views);

        article.findViewById(R.id.share_button).performClick();
        // Share starts a chooser. Its EXTRA_INTENT is the mail, with the title as subject and a
        // text ending in the article's content.php link.
        Intent chooser = shadowOf(article).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Phone review", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(forum.url() + "/content.php?" + stored.id));
    }

    /** An article's comments, and a new one written from them. */
    @Test
    public void readAnArticlesCommentsAndWriteOne() throws Exception {
        CmsActivity article = openPhoneReview();
        article.findViewById(R.id.comments_button).performClick();
        // Built through a controller rather than next(), because the test pauses and resumes this
        // screen later.
        ActivityController<CmsCommentList> controller = Robolectric.buildActivity(CmsCommentList.class,
                shadowOf(article).getNextStartedActivity()).setup().visible();
        CmsCommentList comments = controller.get();
        waitFor(() -> comments(comments).size() == 2);
        assertEquals("I bought one too.", comments(comments).get(1).getMessage_plain());
        // The topbar button, which opens the comment form, is shown while the article takes
        // comments.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.topbar_button).getVisibility());

        comments.findViewById(R.id.topbar_button).performClick();
        Activity form = next(comments);
        ((EditText) form.findViewById(R.id.publish_body)).setText("A third comment.");
        form.findViewById(R.id.publish_button_submit).performClick();
        // The form finishes once the comment is sent. The stored article then holds it as its
        // third comment, under the signed-in user's name.
        waitFor(form::isFinishing);
        ArticlesApi.Comment stored = forum.articles.articles.get(7).comments.get(2);
        assertEquals("A third comment.", stored.text);
        assertEquals("member", stored.username);

        // Pausing and resuming makes the list load again, so the new comment shows as the third
        // row.
        controller.pause().resume();
        waitFor(() -> comments(comments).size() == 3);
        assertEquals("A third comment.", comments(comments).get(2).getMessage_plain());
    }

    /** A new article in the section being listed, with its category, without comments, published now, and a picture. */
    @Test
    public void publishAnArticleInASectionWithItsOptions() throws Exception {
        TabActivity tabs = openArticles("member", "memberpass");
        ListActivity sections = tab(tabs, "sections");
        waitFor(() -> sections.getListView().getAdapter().getCount() == 3);
        // Reviews is opened so that the new article takes its section from the list being shown.
        tapRow(sections, position(sections, "Reviews"));
        waitForArticles(sections);
        sections.findViewById(R.id.topbar_button).performClick();
        CmsPublishFormActivity form = (CmsPublishFormActivity) next(sections);
        ((EditText) form.findViewById(R.id.publish_title)).setText("Watch review");
        ((EditText) form.findViewById(R.id.publish_body)).setText("It tells the time.");
        // Only the file's name is checked later, as the stored attachment's filename.
        File picture = temp.newFile("watch.png");
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        form.findViewById(R.id.insert_image).performClick();
        // When a chooser dialog is showing, its library button is pressed; in both cases a pick
        // activity is started and awaited below.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.from_library_button).performClick();
        }
        // Robolectric does not return activity results by itself, so the file's Uri is handed to
        // the form as the pick's result.
        shadowOf(form).receiveResult(waitForNextStarted(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        CmsPublishOptionsActivity options = openOptions(form);
        // The section spinner starts on the section the form was opened from.
        assertEquals("Reviews", ((Spinner) options.findViewById(R.id.cms_post_options_section_spinner)).getSelectedItem().toString());
        checkCategory(options, "Android");
        CheckBox comments = (CheckBox) options.findViewById(R.id.cms_post_options_comments_checkbox);
        // performClick toggles the box, so it is clicked only when checked; clicking an unchecked
        // box would allow comments.
        if (comments.isChecked()) {
            comments.performClick();
        }
        closeOptions(form, options);
        String shown = ((TextView) form.findViewById(R.id.publish_at_name)).getText().toString();
        // The form's summary line reflects the options screen's result: the chosen category and
        // publishing now.
        assertTrue(shown, shown.contains("Android") && shown.contains(text(form, R.string.options_selected_publish_now_text)));
        // The camera choice is offered only with the camera feature; the result then comes back
        // with null data.
        shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        form.findViewById(R.id.insert_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_camera_button).performClick();
        shadowOf(form).receiveResult(waitForNextStarted(form), Activity.RESULT_OK, null);
        // the photo's result reaches the attachment code (no camera wrote a file here), not the options
        assertEquals("Unable to find camera temporary file.", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.publish_button_submit).performClick();
        assertEquals(text(form, R.string.cms_publish_success_dialog), waitForDialogMessage());
        // The newest stored article, appended by the publish request.
        ArticlesApi.Article stored = last();
        assertEquals("Watch review", stored.title);
        assertEquals("It tells the time.", stored.text);
        // Section 3 and category 1 are stored for the Reviews section and the Android category
        // chosen above, and commentsAllowed is false because of the cleared box.
        assertEquals(3, stored.sectionId);
        assertEquals(Arrays.asList(1), stored.categoryIds);
        assertFalse(stored.commentsAllowed);
        assertTrue(stored.visible());
        assertEquals("member", stored.authorName);
        assertEquals("watch.png", stored.attachments.get(0).filename);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        CmsActivity article = (CmsActivity) next(form);
        waitFor(() -> shownText(article).contains("It tells the time."));
        assertEquals("Watch review", ((TextView) article.findViewById(R.id.cms_title_text)).getText().toString());
        // The attachment button shows a grid holding the one picture sent.
        article.findViewById(R.id.has_attach).performClick();
        assertEquals(1, ((GridView) article.findViewById(R.id.attachments_gridview)).getAdapter().getCount());
    }

    /** The author edits his article from its screen. */
    @Test
    public void editOnesArticle() throws Exception {
        TabActivity tabs = openArticles("member", "memberpass");
        ListActivity front = tab(tabs, "recent");
        CmsActivity article = openArticle(front, "Tablet notes");
        // The edit button is shown because member wrote this article.
        assertEquals(View.VISIBLE, article.findViewById(R.id.edit_button).getVisibility());
        article.findViewById(R.id.edit_button).performClick();
        CmsPublishFormActivity form = (CmsPublishFormActivity) next(article);
        EditText body = (EditText) form.findViewById(R.id.publish_body);
        assertEquals("My tablet notes.", body.getText().toString());
        // The change button becomes enabled once the form has loaded the article for editing.
        waitFor(() -> form.findViewById(R.id.publish_button_change).isEnabled());
        body.setText("My tablet notes, revised.");
        form.findViewById(R.id.publish_button_submit).performClick();
        assertEquals(text(form, R.string.cms_edit_success_dialog), waitForDialogMessage());
        // Only the text of the article at index 8 changes; its title, its visibility and category
        // 2 stay as they were.
        ArticlesApi.Article stored = forum.articles.articles.get(8);
        assertEquals("My tablet notes, revised.", stored.text);
        assertEquals("Tablet notes", stored.title);
        assertTrue(stored.visible());
        assertEquals(Arrays.asList(2), stored.categoryIds);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the dialog's negative button, idle lets the form finish itself.
        idle();
        assertTrue(form.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    /** The form checks the title first, then the text; nothing reaches the forum until both are given. */
    @Test
    public void publishNeedsATitleAndAText() throws Exception {
        TabActivity tabs = openArticles("member", "memberpass");
        ListActivity front = tab(tabs, "recent");
        waitForArticles(front);
        front.findViewById(R.id.topbar_button).performClick();
        // The form is started by hand from the intent the tab sent, read through nextStartedByTab.
        CmsPublishFormActivity form = (CmsPublishFormActivity) start(nextStartedByTab(front));
        // The count is taken first to prove that neither refused submit adds an article.
        int before = forum.articles.articles.size();
        // With both fields empty, the title is reported first.
        form.findViewById(R.id.publish_button_submit).performClick();
        assertEquals(text(form, R.string.cms_publish_title_empty), waitForDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.publish_title)).setText("A title");
        ((EditText) form.findViewById(R.id.publish_body)).setText("   ");
        // A text of only spaces counts as empty.
        form.findViewById(R.id.publish_button_submit).performClick();
        assertEquals(text(form, R.string.cms_publish_message_empty), waitForDialogMessage());
        assertEquals(before, forum.articles.articles.size());
    }

    /** A draft is not published, and its options still say so when it is edited; Publish now there publishes it. */
    @Test
    public void aDraftStaysADraftTillPublishedFromEdit() throws Exception {
        TabActivity tabs = openArticles("member", "memberpass");
        ListActivity sections = tab(tabs, "sections");
        waitFor(() -> sections.getListView().getAdapter().getCount() == 3);
        tapRow(sections, position(sections, "News"));
        waitForArticles(sections);
        sections.findViewById(R.id.topbar_button).performClick();
        CmsPublishFormActivity form = (CmsPublishFormActivity) next(sections);
        ((EditText) form.findViewById(R.id.publish_title)).setText("Draft notes");
        ((EditText) form.findViewById(R.id.publish_body)).setText("Not ready yet.");
        CmsPublishOptionsActivity options = openOptions(form);
        Spinner status = (Spinner) options.findViewById(R.id.cms_post_options_publish_status_spinner);
        // Position 2 of the status spinner is the entry that later reads Do not publish.
        status.setSelection(2);
        closeOptions(form, options);
        form.findViewById(R.id.publish_button_submit).performClick();
        assertEquals(text(form, R.string.cms_publish_success_dialog), waitForDialogMessage());
        ArticlesApi.Article stored = last();
        assertEquals("Draft notes", stored.title);
        assertFalse(stored.setPublish);
        // The draft is stored with setPublish false and is not visible.
        assertFalse(stored.visible());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        CmsActivity article = (CmsActivity) next(form);
        waitFor(() -> shownText(article).contains("Not ready yet."));
        // The draft's comments button is disabled.
        assertFalse(article.findViewById(R.id.comments_button).isEnabled());
        article.findViewById(R.id.edit_button).performClick();
        CmsPublishFormActivity edit = (CmsPublishFormActivity) next(article);
        waitFor(() -> edit.findViewById(R.id.publish_button_change).isEnabled());
        CmsPublishOptionsActivity editOptions = openOptions(edit);
        Spinner editStatus = (Spinner) editOptions.findViewById(R.id.cms_post_options_publish_status_spinner);
        // Reopened for editing, the options still show the draft status.
        assertEquals("Do not publish", editStatus.getSelectedItem().toString());
        // Position 0 means publishing now, as the summary check below confirms.
        editStatus.setSelection(0);
        closeOptions(edit, editOptions);
        assertTrue(((TextView) edit.findViewById(R.id.publish_at_name)).getText().toString()
                .contains(text(edit, R.string.options_selected_publish_now_text)));
        edit.findViewById(R.id.publish_button_submit).performClick();
        assertEquals(text(edit, R.string.cms_edit_success_dialog), waitForDialogMessage());
        // The record kept from before the edit is now visible, so the edit changed that same
        // stored article.
        assertTrue(stored.visible());
    }

    /** A comment under three characters is refused by the form; an article closed to comments offers no form. */
    @Test
    public void commentRules() throws Exception {
        CmsActivity article = openPhoneReview();
        article.findViewById(R.id.comments_button).performClick();
        CmsCommentList comments = (CmsCommentList) next(article);
        waitFor(() -> comments(comments).size() == 2);
        comments.findViewById(R.id.topbar_button).performClick();
        Activity form = next(comments);
        ((EditText) form.findViewById(R.id.publish_body)).setText(" ab ");
        // " ab " has four characters with its spaces but two without them. The form refuses it,
        // and the stored comment count stays at 2.
        form.findViewById(R.id.publish_button_submit).performClick();
        assertEquals(text(form, R.string.comment_too_short), waitForDialogMessage());
        assertEquals(2, forum.articles.articles.get(7).comments.size());

        // Comments are closed in the stored data, and the list is reopened from the same intent to
        // pick that up.
        forum.articles.articles.get(7).commentsAllowed = false;
        CmsCommentList closed = start(CmsCommentList.class, comments.getIntent());
        waitFor(() -> comments(closed).size() == 2);
        assertEquals(View.GONE, closed.findViewById(R.id.topbar_button).getVisibility());
        // The handler is called directly because the button is hidden; it answers with the
        // comments_disabled message instead of a form.
        closed.onClickTopBarButton(null);
        assertEquals(text(closed, R.string.comments_disabled), waitForDialogMessage());
    }

    /** A server sends showpublishdate as a number: 0 hides an article's publish date, 1 shows it. */
    @Test
    public void publishDateFlagSentAsANumber() throws Exception {
        // showpublishdate arrives as 0 or 1 rather than a boolean, and it must map to false and
        // true.
        assertFalse(ArticleFactory.getFactory().create(new JSONObject()
                .put("title", "Phone review").put("showpublishdate", 0)).isShowPublishDate());
        assertTrue(ArticleFactory.getFactory().create(new JSONObject()
                .put("title", "Phone review").put("showpublishdate", 1)).isShowPublishDate());
    }

    // ------------------------------------------------------------------ more helpers

    private CmsActivity openPhoneReview() throws Exception {
        TabActivity tabs = openArticles("member", "memberpass");
        return openArticle(tab(tabs, "recent"), "Phone review");
    }

    /** Taps the article's row in the list; answers the article's screen once it shows the article. */
    private CmsActivity openArticle(ListActivity list, String title) throws Exception {
        List<String> titles = waitForArticles(list);
        ListView listView = list.getListView();
        int pos = -1;
        // The loop has no break, so with duplicate titles the last matching row is used.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof Article && ((Article) item).getTitle().equals(title)) {
                pos = i;
            }
        }
        assertTrue(titles.toString(), pos >= 0);
        // Unlike tapRow, this clicks the row view itself, so the row's own click listener starts
        // the article.
        listView.getAdapter().getView(pos, null, listView).performClick();
        CmsActivity article = (CmsActivity) start(nextStartedByTab(list));
        // the screen loads the article on create and again on its first resume: wait for both answers
        IServerRequestScheduler requests = RequestServicesManager.getServerRequestScheduler();
        waitFor(() -> ((TextView) article.findViewById(R.id.cms_title_text)).getText().toString().equals(title)
                && requests.getPendingRequestsCount() + requests.getRunningRequestsCount() == 0);
        return article;
    }

    private static String shownText(CmsActivity article) {
        android.webkit.WebView web = (android.webkit.WebView) article.findViewById(R.id.post_data);
        // Before any load there is no record; the empty string then keeps the callers' contains
        // checks false while waitFor polls.
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    /**
     * Same filtering as articles, for Comment rows.
     */
    private static List<Comment> comments(ListActivity list) {
        List<Comment> found = new ArrayList<Comment>();
        ListAdapter adapter = list.getListView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Comment) {
                found.add((Comment) adapter.getItem(i));
            }
        }
        return found;
    }

    private void selectPage(ListActivity list, int page) {
        Gallery pages = (Gallery) list.findViewById(R.id.pages_view);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // Pages are numbered from 1 but gallery positions from 0, so page 2 is position 1, which
        // is also passed as the id.
        View button = pages.getAdapter().getView(page - 1, null, pages);
        pages.performItemClick(button, page - 1, page - 1);
        idle();
    }

    private CmsPublishOptionsActivity openOptions(CmsPublishFormActivity form) throws Exception {
        form.findViewById(R.id.publish_button_change).performClick();
        CmsPublishOptionsActivity options = (CmsPublishOptionsActivity) next(form);
        ListView categories = (ListView) options.findViewById(R.id.cms_post_options_category_listview);
        // Both the category list and the section spinner fill asynchronously; idle then settles
        // their layout before any rows are touched.
        waitFor(() -> categories.getAdapter() != null
                && ((Spinner) options.findViewById(R.id.cms_post_options_section_spinner)).getAdapter() != null);
        idle();
        return options;
    }

    /** Taps the category's row as the list shows it. */
    private static void checkCategory(CmsPublishOptionsActivity options, String title) {
        ListView categories = (ListView) options.findViewById(R.id.cms_post_options_category_listview);
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (categories.getAdapter().getItem(i).toString().equals(title)) {
                // getChildAt counts only laid-out rows from the first visible one, so the category
                // row must be on screen when clicked.
                View row = categories.getChildAt(i - categories.getFirstVisiblePosition());
                categories.performItemClick(row, i, i);
            }
        }
    }

    /** Leaves the options screen as Back does, handing its result to the form. */
    private static void closeOptions(CmsPublishFormActivity form, CmsPublishOptionsActivity options) {
        // Robolectric does not pass the options' result back on finish. It is delivered to the
        // form by hand, with the intent that the form started for a result.
        idle();
        options.finish();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        idle();
    }

    private ArticlesApi.Article last() {
        return forum.articles.articles.get(forum.articles.articles.size() - 1);
    }
}
