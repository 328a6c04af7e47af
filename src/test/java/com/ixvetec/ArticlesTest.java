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
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.activity.CmsTab;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Article;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ArticlesTest extends StandInRun {

    // ------------------------------------------------------------------ helpers

    /** Signs in, opens the main menu and picks its Articles entry; answers the Articles screen. */
    private TabActivity openArticles(String user, String password) throws Exception {
        Activity home = signIn(user, password);
        home.onPrepareOptionsMenu(null);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        int articles = -1;
        for (int i = 0; i < items.getCount(); i++) {
            TextView row = (TextView) items.getView(i, null, menu.getListView());
            if (row.getText().toString().equals(home.getString(R.string.main_menu_articles))) {
                articles = i;
            }
        }
        assertTrue("no Articles entry", articles >= 0);
        shadowOf(menu).clickOnItem(articles);
        Activity tab = next(home);
        assertTrue(tab instanceof CmsTab);
        return (TabActivity) tab;
    }

    private static ListActivity tab(TabActivity tabs, String tag) {
        tabs.getTabHost().setCurrentTabByTag(tag);
        idle();
        return (ListActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** Waits until the list shows articles; answers their titles in list order. */
    private List<String> waitForArticles(final ListActivity list) throws Exception {
        waitFor(() -> !articles(list).isEmpty());
        List<String> titles = new ArrayList<String>();
        for (Article a : articles(list)) {
            titles.add(a.getTitle());
        }
        return titles;
    }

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
        View row = listView.getAdapter().getView(position, null, listView);
        listView.performItemClick(row, position, listView.getAdapter().getItemId(position));
        idle();
    }

    private static int position(ListActivity list, String text) {
        ListAdapter adapter = list.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && adapter.getItem(i).toString().equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    // ------------------------------------------------------------------ jobs

    /** Job 1: the Articles screen from the main menu, with its front page, popular, categories and sections tabs. */
    @Test
    public void articlesScreenShowsItsFourTabs() throws Exception {
        TabActivity tabs = openArticles("member", "memberpass");
        assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());

        List<String> front = waitForArticles(tab(tabs, "recent"));
        assertEquals("Phone review", front.get(0));
        assertEquals("Tablet notes", front.get(1));

        List<String> popular = waitForArticles(tab(tabs, "popular"));
        assertEquals("Phone review", popular.get(0));
        assertEquals("Tablet notes", popular.get(1));
        assertEquals("News item 7", popular.get(2));

        ListActivity categories = tab(tabs, "categories");
        waitFor(() -> categories.getListView().getAdapter().getCount() == 2);
        assertEquals("Android", categories.getListView().getAdapter().getItem(0).toString());

        ListActivity sections = tab(tabs, "sections");
        assertEquals("com.ixvetec.activity.CmsSectionList", sections.getClass().getName());
        waitFor(() -> sections.getListView().getAdapter().getCount() == 3);
        assertEquals(3, forum.articles.sections.size());
    }
}
