/*
 * Exercises the search screens. These include the global search, driven through its option
 * preferences and paged results, and the per-list searches opened from a forum's thread list, a
 * thread, and the blog and article lists. Each test fills in a query, triggers the search, and
 * polls the list adapter. It then checks what is shown against what `forum` recorded, with global
 * searches kept under keys "s1", "s2" and so on. The rule tests check the dialogs for empty,
 * short, common-word and no-match queries. Most helpers read adapter items directly; row and tap
 * build row views from the adapter in order to click them.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.GlobalSearchResultsActivity;
import com.ixvetec.activity.SearchBlogList;
import com.ixvetec.activity.SearchCmsList;
import com.ixvetec.activity.SearchPostList;
import com.ixvetec.activity.SearchThreadList;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.standin.ArticlesApi;
import com.ixvetec.standin.BlogsApi;
import com.ixvetec.standin.ForumsApi;
import com.ixvetec.standin.SearchApi;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.view.PaginableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends StandInRun {

    // ---------------------------------------------------------------- jobs

    /** The Search entry of the main menu; its options; the paged results, each opening what it found. */
    @Test
    public void globalSearchWithItsOptionsPagesItsResultsAndOpensEachKind() throws Exception {
        Activity home = signIn("member", "memberpass");
        GlobalSearchOptionsActivity options = (GlobalSearchOptionsActivity) openFromMenu(home, R.string.search_button);
        // Sorting by title ascending compares strings, so "Release notes 10" and "11" come before
        // "Release notes 2".
        choose(options, R.string.global_search_sort_results_by, "title-ascending");
        GlobalSearchResultsActivity results = search(options, "notes");
        List<String> page1 = Arrays.asList("Garden notes", "Release notes 1", "Release notes 10", "Release notes 11",
                "Release notes 2", "Release notes 3", "Release notes 4", "Release notes 5", "Release notes 6", "Release notes 7");
        // the first page, then the second one that the list fetches ahead and shows below it
        waitFor(() -> found(results).size() == 13);
        // The 13 titles are the 10 of page one followed by the 3 that the list prefetched from
        // page two.
        assertEquals(page1, found(results).subList(0, 10));
        assertEquals(Arrays.asList("Release notes 8", "Release notes 9", "Tablet notes"), found(results).subList(10, 13));
        // The recorded search holds all 13 matches, not just the page shown.
        assertEquals(13, lastSearch().found.size());
        tap(results, "Garden notes");
        Intent blog = waitForNextStarted(results);
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
        // A blog result passes its entry id as a string extra under a literal key.
        assertEquals(String.valueOf(entry("Garden notes").id), blog.getStringExtra("INTENT_EXTRA_BLOG_ID"));
        tap(results, "Release notes 1");
        Intent thread = waitForNextStarted(results);
        assertEquals(ForumPostsList.class.getName(), thread.getComponent().getClassName());
        assertEquals(String.valueOf(forum.forums.threads.stream().filter(t -> t.title.equals("Release notes 1")).findFirst().get().id),
                thread.getStringExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID));
        Gallery pages = (Gallery) results.findViewById(R.id.pages_view);
        // The page gallery becomes visible with one entry per page. Clicking index 1 selects page
        // 2, which the adapter reports as its current page.
        waitFor(() -> pages.getVisibility() == View.VISIBLE && pages.getAdapter().getCount() == 2);
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        waitFor(() -> ((PaginableListView) results.findViewById(R.id.list)).getPaginableListAdapter().getCurrentPage() == 2);
        tap(results, "Tablet notes");
        Intent article = waitForNextStarted(results);
        assertEquals(CmsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(String.valueOf(article("Tablet notes").id), article.getStringExtra("INTENT_EXTRA_CONTENT_ID"));

        // member, content type, date and sort: admin's articles of a week ago or older, newest first
        check(options, R.string.global_search_search_by_keyword, false);
        // These preference changes act on the same options activity as the first search, so the
        // sort order set earlier is overridden here too.
        check(options, R.string.global_search_search_by_username, true);
        check(options, R.string.global_search_article_content_type, true);
        choose(options, R.string.global_search_find_post_from_list, "7-before");
        choose(options, R.string.global_search_sort_results_by, "dateline-descending");
        GlobalSearchResultsActivity byAdmin = search(options, "admin");
        // With username search on, the query names a member; only that member's articles from a
        // week ago or older match, newest first.
        waitFor(() -> found(byAdmin).equals(Arrays.asList("News item 3", "News item 2", "News item 1")));
    }

    /** The search button of a forum's thread list searches that forum's threads (and its sub-forums') only. */
    @Test
    public void searchTheThreadsOfAForum() throws Exception {
        // openForum walks the adapter rows with no upper bound; the loop ends only when a row's
        // text matches.
        ForumsThreadList news = openForum("Announcements");
        news.findViewById(R.id.search).performClick();
        SearchThreadList search = (SearchThreadList) next(news);
        assertEquals("Announcements", ((TextView) search.findViewById(R.id.title_text)).getText().toString());
        type(search, "welcome");
        waitFor(() -> items(search, Thread.class).size() == 1);
        // the lounge's "Welcome aboard" reply is in another forum: left out
        assertEquals(Arrays.asList(forum.forums.thread(1)), lastSearch().found);
        assertEquals("Welcome to the Stand-in Forum", items(search, Thread.class).get(0).getThreadtitle());
        // row builds the view for the first non-null item; clicking it starts the post list for
        // that thread.
        row(search, 0).performClick();
        Intent thread = waitForNextStarted(search);
        assertEquals(ForumPostsList.class.getName(), thread.getComponent().getClassName());
    }

    /** The search key in a thread searches that thread's posts. */
    @Test
    public void searchThePostsOfAThread() throws Exception {
        Activity home = signIn("member", "memberpass");
        NavigationActivityHelper.startForumsPostList(home, "1", null);
        ForumPostsList thread = (ForumPostsList) next(home);
        waitFor(() -> "Welcome to the Stand-in Forum".equals(((TextView) thread.findViewById(R.id.title_text)).getText().toString()));
        // Sending KEYCODE_SEARCH straight to the thread opens the post search, titled with the
        // thread's title.
        thread.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        SearchPostList search = (SearchPostList) next(thread);
        assertEquals("Welcome to the Stand-in Forum", ((TextView) search.findViewById(R.id.title_text)).getText().toString());
        type(search, "reply number");
        waitFor(() -> items(search, Post.class).size() == 9);
        for (Post p : items(search, Post.class)) {
            assertTrue(p.getMessage_bbcode(), p.getMessage_bbcode().startsWith("Reply number "));
        }
        // Every post the search recorded belongs to thread 1.
        for (Object p : lastSearch().found) {
            assertEquals(1, ((ForumsApi.Post) p).threadId);
        }
    }

    /** Opened without a thread, the post search still sends the query. */
    @Test
    public void aPostSearchOpenedWithoutAThreadSendsTheQuery() throws Exception {
        Activity home = signIn("member", "memberpass");
        // A null thread id still opens the post search screen, which then sends the query without
        // one.
        NavigationActivityHelper.startSearchPost(home, null);
        SearchPostList search = (SearchPostList) next(home);
        type(search, "reply number");
        // The stand-in searches posts only within a thread, so it answers with its not-found error.
        assertEquals(search.getString(R.string.invalidid_error_message), waitForDialogMessage());
    }

    /** The search button of the blog lists searches the blog entries. */
    @Test
    public void searchTheBlogs() throws Exception {
        Activity recent = openTab(R.string.main_menu_blogs, "recent");
        recent.findViewById(R.id.search).performClick();
        // The search screen is started on behalf of the tab, so the intent is taken with
        // nextStartedByTab and launched with start.
        SearchBlogList search = (SearchBlogList) start(nextStartedByTab(recent));
        type(search, "river");
        waitFor(() -> items(search, Blog.class).size() == 1);
        assertEquals("A walk by the river", items(search, Blog.class).get(0).getTitle());
        assertEquals(Arrays.asList(entry("A walk by the river")), lastSearch().found);
        row(search, 0).performClick();
        Intent blog = waitForNextStarted(search);
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
    }

    /** The search button of the article lists searches the articles (their text too). */
    @Test
    public void searchTheArticles() throws Exception {
        Activity recent = openTab(R.string.main_menu_articles, "recent");
        recent.findViewById(R.id.search).performClick();
        SearchCmsList search = (SearchCmsList) start(nextStartedByTab(recent));
        type(search, "battery");
        waitFor(() -> items(search, Article.class).size() == 1);
        assertEquals("Phone review", items(search, Article.class).get(0).getTitle());
        // The article searches map holds lists of result ids; this test made only one search, so
        // the first value is the one to check.
        assertEquals(Arrays.asList(article("Phone review").id), forum.articles.searches.values().iterator().next());
        row(search, 0).performClick();
        Intent article = waitForNextStarted(search);
        assertEquals(CmsActivity.class.getName(), article.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- rules

    /** An empty query asks for a text (a short one, in the global search, says how long it must be); nothing is searched. */
    @Test
    public void anEmptyOrShortQueryGivesTheCodesMessageAndSearchesNothing() throws Exception {
        Activity home = signIn("member", "memberpass");
        NavigationActivityHelper.startSearchBlog(home);
        SearchBlogList blogs = (SearchBlogList) next(home);
        // A query of only spaces counts as empty and gets the enter-text dialog.
        type(blogs, "   ");
        assertDialogShows(text(blogs, R.string.dialog_enter_search_text));
        GlobalSearchOptionsActivity options = (GlobalSearchOptionsActivity) openFromMenu(home, R.string.search_button);
        // A three-letter query padded with spaces is rejected as too short by the global search.
        setQuery(options, " abc ");
        assertDialogShows(text(options, R.string.global_search_query_too_short));
        // Neither rejected query reached the search records.
        assertTrue(forum.search.searches.isEmpty());
    }

    /** Common words only give the code's message for them; a search that finds nothing says so. */
    @Test
    public void commonWordsOrNoMatchesGiveTheirMessages() throws Exception {
        Activity home = signIn("member", "memberpass");
        NavigationActivityHelper.startSearchBlog(home);
        SearchBlogList blogs = (SearchBlogList) next(home);
        // A query made only of common words gets its own dialog instead of results.
        type(blogs, "the and");
        assertDialogShows(text(blogs, R.string.words_very_common_error_message));
        type(blogs, "zebra");
        assertDialogShows(text(blogs, R.string.dialog_no_matches_text));
        // A search that matches nothing is still recorded, with an empty result list.
        assertTrue(lastSearch().found.isEmpty());
        GlobalSearchOptionsActivity options = (GlobalSearchOptionsActivity) openFromMenu(home, R.string.search_button);
        setQuery(options, "this that");
        assertDialogShows(text(options, R.string.global_search_options_words_very_common_dialog));
    }

    // ---------------------------------------------------------------- helpers

    /** Waits for a dialog with that message to show (the home screen behind may show its own meanwhile). */
    private void assertDialogShows(String message) throws Exception {
        // The messages seen are gathered again on each poll, so a failure lists what the last poll
        // found.
        List<String> seen = new ArrayList<String>();
        try {
            waitFor(() -> {
                seen.clear();
                for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                    TextView m = d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
                    if (m != null) {
                        seen.add(m.getText().toString());
                    }
                }
                return seen.contains(message);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no dialog \"" + message + "\" among " + seen);
        }
        // All shown dialogs are dismissed, so a later check in the same test cannot match this
        // one.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /** The tab of the Blogs or Articles screen, once its list shows something. */
    private Activity openTab(int menuTitle, String tag) throws Exception {
        TabActivity tabs = (TabActivity) openFromMenu(signIn("member", "memberpass"), menuTitle);
        // Selecting the tab and idling lets its activity be created; the list is then polled until
        // its adapter has at least one item.
        tabs.getTabHost().setCurrentTabByTag(tag);
        idle();
        Activity list = tabs.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> ((ListActivity) list).getListView().getAdapter() != null
                && ((ListActivity) list).getListView().getAdapter().getCount() > 0);
        return list;
    }

    private ForumsThreadList openForum(String title) throws Exception {
        ListActivity index = openForumIndex("member", "memberpass");
        for (int i = 0; ; i++) {
            View row = index.getListView().getAdapter().getView(i, null, index.getListView());
            if (textsOf(row).contains(title)) {
                row.performClick();
                return (ForumsThreadList) next(index);
            }
        }
    }

    /** Types the query into a search list and presses its search button. */
    private static void type(ListActivity search, String query) {
        ((EditText) search.findViewById(R.id.search_edittext)).setText(query);
        // Idling runs the work the click posted, so the search starts before the caller polls.
        search.findViewById(R.id.search_button).performClick();
        idle();
    }

    /**
     * The preference is looked up by its key string resource; setChecked stores the new state.
     */
    private static void check(GlobalSearchOptionsActivity options, int key, boolean checked) {
        ((CheckBoxPreference) options.findPreference(options.getString(key))).setChecked(checked);
    }

    private static void choose(GlobalSearchOptionsActivity options, int key, String value) {
        ((ListPreference) options.findPreference(options.getString(key))).setValue(value);
    }

    /** Types the text into the search box laid over the options and presses its button. */
    private static void setQuery(GlobalSearchOptionsActivity options, String query) {
        EditText box = (EditText) options.findViewById(R.id.global_search_query);
        box.setText(query);
        ViewGroup parent = (ViewGroup) box.getParent();
        // The search button is taken to be the second child of the query box's parent.
        parent.getChildAt(1).performClick();
        idle();
    }

    private GlobalSearchResultsActivity search(GlobalSearchOptionsActivity options, String query) throws Exception {
        setQuery(options, query);
        // The results screen is the activity the options screen starts.
        return (GlobalSearchResultsActivity) next(options);
    }

    private SearchApi.Search lastSearch() {
        // Searches are keyed "s" plus a running number, so the newest one carries the current
        // count: after three searches it is "s3".
        return forum.search.searches.get("s" + forum.search.searches.size());
    }

    private BlogsApi.Entry entry(String title) {
        for (BlogsApi.Entry e : forum.blogs.entries) {
            if (e.title.equals(title)) {
                return e;
            }
        }
        throw new AssertionError(title);
    }

    private ArticlesApi.Article article(String title) {
        for (ArticlesApi.Article a : forum.articles.articles) {
            if (a.title.equals(title)) {
                return a;
            }
        }
        throw new AssertionError(title);
    }

    /** The titles of the results a global search list shows, in order. */
    private static List<String> found(ListActivity results) {
        List<String> titles = new ArrayList<String>();
        // Items that are not BasicContentItem, such as page separators, are left out by items.
        for (BasicContentItem item : items(results, BasicContentItem.class)) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static <T> List<T> items(ListActivity list, Class<T> type) {
        List<T> items = new ArrayList<T>();
        ListAdapter adapter = list.getListView().getAdapter();
        // A list with no adapter yet yields an empty list rather than failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                items.add(type.cast(adapter.getItem(i)));
            }
        }
        return items;
    }

    /** The view of the n-th item row of a list (page separators left out). */
    private static View row(ListActivity list, int itemIndex) {
        ListAdapter adapter = list.getListView().getAdapter();
        // n counts only non-null items, skipping separators. For items [A, null, B] and itemIndex
        // 1, n reaches 1 at i = 2, so B's view is returned.
        for (int i = 0, n = -1; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && ++n == itemIndex) {
                return adapter.getView(i, null, list.getListView());
            }
        }
        throw new AssertionError("no row " + itemIndex);
    }

    /** Taps the result with that title. */
    private static void tap(ListActivity results, String title) {
        List<String> titles = found(results);
        assertTrue(titles.toString(), titles.contains(title));
        ListAdapter adapter = results.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row with that title is clicked, and each click must have a handler.
            if (adapter.getItem(i) instanceof BasicContentItem && ((BasicContentItem) adapter.getItem(i)).getTitle().equals(title)) {
                assertTrue(adapter.getView(i, null, results.getListView()).performClick());
            }
        }
        // Idling runs the posted work of the clicks, so the next started intent is recorded.
        idle();
    }
}
