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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.activity.BlogsTab;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Blog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlogsTest extends StandInRun {

    @Test
    public void blogsScreenShowsRecentMyBlogPopularAndCategoriesTabs() throws Exception {
        BlogsTab blogs = openBlogs("member", "memberpass");
        assertEquals(Arrays.asList("Summer trip", "Back to work", "Forum rules for blogs", "Welcome to the blogs",
                "Garden notes"), titles(currentTab(blogs)).subList(0, 5));

        blogs.getTabHost().setCurrentTabByTag("myBlog");
        idle();
        Activity myBlog = currentTab(blogs);
        waitFor(() -> titles(myBlog).size() == 7);
        assertEquals("member", text(myBlog, R.id.username_text));
        assertEquals("member's Blog", text(myBlog, R.id.my_blog_title_text));

        blogs.getTabHost().setCurrentTabByTag("popular");
        idle();
        Activity popular = currentTab(blogs);
        waitFor(() -> !titles(popular).isEmpty());
        assertEquals(Arrays.asList("Welcome to the blogs", "Forum rules for blogs", "Summer trip"),
                titles(popular).subList(0, 3));

        waitFor(() -> blogs.getTabHost().getTabWidget().getTabCount() == 4);
        blogs.getTabHost().setCurrentTabByTag("categories");
        idle();
        Activity categories = currentTab(blogs);
        waitFor(() -> rowCount(categories) == 2);
        assertEquals("Blogs: Categories", text(categories, R.id.title_text));
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs in, opens the main menu and picks its Blogs entry; answers the Blogs screen with its first list loaded. */
    private BlogsTab openBlogs(String username, String password) throws Exception {
        Activity home = signIn(username, password);
        home.onPrepareOptionsMenu(null);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        int position = -1;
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
        waitFor(() -> !titles(recent).isEmpty());
        return blogs;
    }

    private static Activity currentTab(TabActivity tabs) {
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListAdapter adapter(Activity list) {
        ListAdapter adapter = ((ListView) list.findViewById(android.R.id.list)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rowCount(Activity list) {
        ListAdapter adapter = adapter(list);
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The titles of the entries that a list holds, in its order. */
    private static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = adapter(list);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Blog) {
                titles.add(((Blog) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }
}
