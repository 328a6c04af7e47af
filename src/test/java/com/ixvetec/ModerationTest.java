/*
 * Drives the thread-list and post-list moderation screens as an admin, then checks each job's
 * effect on the forum model held by the ForumStandIn. Each test signs in, opens a forum and
 * sometimes a thread, then presses the moderate button. In moderate mode a row tap toggles that
 * row's check, and the bottom buttons act on the checked rows. The helpers act, deleteThread and
 * pickForum check a row, press a button and answer the dialogs they wait for. waitForDone then
 * waits both for the model change and for the reload that clears the checks. Tests read and
 * sometimes change the model's live Thread and Post objects, so the lambdas they pass see the
 * server's state at the time each check runs.
 */
package com.ixvetec;

import static com.ixvetec.ForumsTest.answer;
import static com.ixvetec.ForumsTest.currentPage;
import static com.ixvetec.ForumsTest.indexOfTitle;
import static com.ixvetec.ForumsTest.row;
import static com.ixvetec.ForumsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumSimpleSelectListActivity;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.Post;
import com.ixvetec.standin.ForumsApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ModerationTest extends StandInRun {

    // ---------------------------------------------------------------- jobs

    @Test
    public void threadsCloseOpenStickUnstickUnapproveApproveDeleteUndeleteSpamCopyAndMove() throws Exception {
        // Admin signs in; the Announcements forum lets this user moderate, so the moderate button
        // must be visible.
        ForumsThreadList news = openForum(openForumIndex("admin", "adminpass"), "Announcements");
        assertEquals(View.VISIBLE, news.findViewById(R.id.moderate).getVisibility());
        // Enters moderate mode; without it the row taps in the helpers would open threads instead
        // of checking rows.
        news.findViewById(R.id.moderate).performClick();
        // t is the model's own Thread object, so each lambda below reads the state the app's
        // request left on the server.
        ForumsApi.Thread t = thread("Release notes 11");

        // The close button is a toggle: the first press closes the thread, and the second shows
        // the open message and reopens it. Stick and approve work the same way in pairs.
        act(news, "Release notes 11", R.id.moderate_close, R.string.moderate_dialog_close, () -> !t.open);
        act(news, "Release notes 11", R.id.moderate_close, R.string.moderate_dialog_open, () -> t.open);
        act(news, "Release notes 11", R.id.moderate_stick, R.string.moderate_dialog_stick, () -> t.sticky);
        act(news, "Release notes 11", R.id.moderate_stick, R.string.moderate_dialog_unstick, () -> !t.sticky);
        act(news, "Release notes 11", R.id.moderate_approve, R.string.moderate_dialog_unapprove, () -> !t.visible);
        act(news, "Release notes 11", R.id.moderate_approve, R.string.moderate_dialog_approve, () -> t.visible);
        // Delete dialog option 1 is a plain delete and option 0 deletes as spam; the spam list
        // tells the two apart.
        deleteThread(news, "Release notes 11", 1, R.string.forum_dialog_confirm_thread_delete);
        waitForDone(news, R.id.moderate_delete, () -> t.deleted && !forum.moderation.spamThreads.contains(t.id));
        // On a deleted thread the delete button undeletes, so the thread is back before the spam
        // delete is tried.
        act(news, "Release notes 11", R.id.moderate_delete, R.string.moderate_dialog_undelete, () -> !t.deleted);
        deleteThread(news, "Release notes 11", 0, R.string.forum_dialog_confirm_thread_delete_spam);
        waitForDone(news, R.id.moderate_delete, () -> t.deleted && forum.moderation.spamThreads.contains(t.id));

        ForumsApi.Thread ten = thread("Release notes 10");
        // Option 0 copies the thread: the original stays in Announcements and the copy in Members
        // Lounge has the same first post text.
        pickForum(news, "Release notes 10", 0, "Members Lounge");
        waitForDone(news, R.id.moderate_move, () -> threadIn("Members Lounge", "Release notes 10") != null);
        ForumsApi.Thread copy = threadIn("Members Lounge", "Release notes 10");
        assertEquals(forum("Announcements").id, ten.forumId);
        assertEquals(forum.forums.firstPost(ten).text, forum.forums.firstPost(copy).text);

        ForumsApi.Thread eight = thread("Release notes 8");
        // Option 1 moves the thread, so after the reload its row is gone from the Announcements
        // list, which gives -1.
        pickForum(news, "Release notes 8", 1, "Off Topic");
        waitForDone(news, R.id.moderate_move, () -> eight.forumId == forum("Off Topic").id);
        assertEquals(-1, indexOfTitle(rowTexts(news), "Release notes 8"));
    }

    @Test
    public void postsDeleteUndeleteUnapproveApproveTheirAttachmentsCopyAndMoveIntoNewThreads() throws Exception {
        ForumPostsList welcome = openThread(openForum(openForumIndex("admin", "adminpass"), "Announcements"),
                "Welcome to the Stand-in Forum");
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.moderate).getVisibility());
        welcome.findViewById(R.id.moderate).performClick();
        // Posts are taken by id from the model: post 1 is the welcome post with two attachments
        // and post 3 is a reply.
        ForumsApi.Post third = forum.forums.post(3);
        ForumsApi.Post first = forum.forums.post(1);
        // the attachment list links each file name to the attachment's own URL
        Spanned files = (Spanned) ((TextView) row(welcome, 0).findViewById(R.id.post_attach_other)).getText();
        URLSpan rules = files.getSpans(0, files.length(), URLSpan.class)[0];
        assertEquals(first.attachments.get(1).url, rules.getURL());
        assertEquals("rules.pdf", files.subSequence(files.getSpanStart(rules), files.getSpanEnd(rules)).toString());

        // The trailing space matters because indexOf matches by contains: "Reply number 3 " does
        // not match a "Reply number 30" row.
        act(welcome, "Reply number 3 ", R.id.moderate_delete, R.string.moderate_dialog_delete_post,
                () -> third.deleted && "admin".equals(third.deletedBy));
        // A deleted post's row shows the post_deleted_by text for admin in place of its body, so
        // the row is found by that text.
        act(welcome, text(welcome, R.string.post_deleted_by, "admin"), R.id.moderate_delete,
                R.string.moderate_dialog_undelete_post, () -> !third.deleted);
        // act returns the row's Post adapter item, so the flags the list holds can be checked next
        // to the model's.
        Post shown = act(welcome, "Reply number 3 ", R.id.moderate_approve_post, R.string.moderate_dialog_unapprove_post,
                () -> !third.visible);
        assertFalse(shown.isApproved());
        shown = act(welcome, "Reply number 3 ", R.id.moderate_approve_post, R.string.moderate_dialog_approve_post,
                () -> third.visible);
        assertTrue(shown.isApproved());
        // Attachment approval works per post: one press changes the visible flag of both
        // attachments of post 1.
        shown = act(welcome, "Welcome everyone!", R.id.moderate_approve_att, R.string.moderate_dialog_unapprove_attach,
                () -> !first.attachments.get(0).visible && !first.attachments.get(1).visible);
        assertFalse(shown.isAttachmentsApproved());
        shown = act(welcome, "Welcome everyone!", R.id.moderate_approve_att, R.string.moderate_dialog_approve_attach,
                () -> first.attachments.get(0).visible && first.attachments.get(1).visible);
        assertTrue(shown.isAttachmentsApproved());

        // Copying a post into another forum needs a title for the new thread, which is typed into
        // the title dialog.
        pickForum(welcome, "Reply number 3 ", 0, "Members Lounge");
        answer(waitForShowing(R.string.moderate_dialog_new_thread_title), "Copied reply");
        waitFor(() -> threadIn("Members Lounge", "Copied reply") != null);
        ForumsApi.Thread copied = threadIn("Members Lounge", "Copied reply");
        // This copy is not followed by waitForDone, so post 3's row is still checked; tapping it
        // again clears the check before the move below.
        click(welcome, indexOf(rowTexts(welcome), "Reply number 3 "));
        assertEquals(third.text, forum.forums.firstPost(copied).text);
        // A copy leaves the post in thread 1; the move below instead changes post 4's threadId to
        // the new thread.
        assertEquals(1, third.threadId);

        pickForum(welcome, "Reply number 4 ", 1, "Off Topic");
        answer(waitForShowing(R.string.moderate_dialog_new_thread_title), "Moved reply");
        // Both conditions are needed: the new thread exists on the server, and the list has
        // reloaded without the moved reply.
        waitFor(() -> threadIn("Off Topic", "Moved reply") != null
                && indexOf(rowTexts(welcome), "Reply number 4 ") < 0);
        assertEquals(threadIn("Off Topic", "Moved reply").id, forum.forums.post(4).threadId);
    }

    @Test
    public void moderateModeShowsCheckboxesAndEnablesTheButtonsTheCheckedRowsShare() throws Exception {
        // The flag is set before the forum opens, so the list loads Release notes 10 as closed.
        thread("Release notes 10").open = false;
        ForumsThreadList news = openForum(openForumIndex("admin", "adminpass"), "Announcements");
        int eleven = indexOfTitle(rowTexts(news), "Release notes 11");
        // Before moderate mode the checkbox is INVISIBLE, which keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, row(news, eleven).findViewById(R.id.thread_checkbox).getVisibility());
        news.findViewById(R.id.moderate).performClick();
        assertEquals(View.VISIBLE, row(news, eleven).findViewById(R.id.thread_checkbox).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.forum_bottom_buttons).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.topbar_button).getVisibility());
        // Order of the flags in the enabled string: delete, close, move, approve, stick.
        int[] buttons = {R.id.moderate_delete, R.id.moderate_close, R.id.moderate_move, R.id.moderate_approve,
                R.id.moderate_stick};
        // With no row checked, all five buttons are disabled.
        assertEquals("00000", enabled(news, buttons));
        click(news, indexOfTitle(rowTexts(news), "Release notes 10"));
        // Checking only the closed thread enables every button, and the close toggle shows checked
        // because that thread is closed.
        assertEquals("11111", enabled(news, buttons));
        assertTrue(((android.widget.ToggleButton) news.findViewById(R.id.moderate_close)).isChecked());
        click(news, eleven);
        // Checking the open Release notes 11 too mixes closed and open, so only the second flag,
        // close, drops: "10111".
        assertEquals("10111", enabled(news, buttons));
        // Back leaves moderate mode and restores the normal buttons instead of closing the
        // activity.
        news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, news.findViewById(R.id.forum_bottom_buttons).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.moderate_bottom_buttons).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.topbar_button).getVisibility());

        ForumPostsList welcome = openThread(news, "Welcome to the Stand-in Forum");
        welcome.findViewById(R.id.moderate).performClick();
        // Flag order here: delete, approve post, approve attachments, move.
        int[] postButtons = {R.id.moderate_delete, R.id.moderate_approve_post, R.id.moderate_approve_att, R.id.moderate_move};
        assertEquals("0000", enabled(welcome, postButtons));
        click(welcome, indexOf(rowTexts(welcome), "Welcome everyone!"));
        assertEquals("1111", enabled(welcome, postButtons));
        click(welcome, indexOf(rowTexts(welcome), "Thanks, I have read them."));
        // With the reply checked too, only the attachment approval flag drops to 0: "1101".
        assertEquals("1101", enabled(welcome, postButtons));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aMemberWhomTheForumDoesNotLetModerateSeesNoModerateButton() throws Exception {
        // A plain member opens the same forum and thread and gets no moderate button on either
        // screen.
        ForumsThreadList news = openForum(openForumIndex("member", "memberpass"), "Announcements");
        assertEquals(View.GONE, news.findViewById(R.id.moderate).getVisibility());
        ForumPostsList welcome = openThread(news, "Welcome to the Stand-in Forum");
        assertEquals(View.GONE, welcome.findViewById(R.id.moderate).getVisibility());
    }

    @Test
    public void onlyADeletedThreadsRowIsDimmed() throws Exception {
        // The deleted flag is set before the list loads, so that row is drawn as a deleted thread.
        thread("Release notes 11").deleted = true;
        ForumsThreadList news = openForum(openForumIndex("admin", "adminpass"), "Announcements");
        View deleted = row(news, indexOfTitle(rowTexts(news), "Release notes 11"));
        View kept = row(news, indexOfTitle(rowTexts(news), "Release notes 10"));
        // 255 is a fully opaque background; the dimmed row has any lower alpha.
        assertEquals(255, kept.findViewById(R.id.item_layout).getBackground().getAlpha());
        assertTrue(deleted.findViewById(R.id.item_layout).getBackground().getAlpha() < 255);
    }

    @Test
    public void copyingSeveralThreadsMovingIntoTheSameForumAndAShortNewThreadTitleGiveTheirMessages() throws Exception {
        ForumsThreadList news = openForum(openForumIndex("admin", "adminpass"), "Announcements");
        // The thread count taken here is checked at the end to show the refused title added no
        // thread.
        int threads = forum.forums.threads.size();
        news.findViewById(R.id.moderate).performClick();
        click(news, indexOfTitle(rowTexts(news), "Release notes 10"));
        click(news, indexOfTitle(rowTexts(news), "Release notes 11"));
        news.findViewById(R.id.moderate_move).performClick();
        // Item 0 is copy, which is refused when more than one thread is checked.
        shadowOf(waitForShowing(R.string.moderate_dialog_copy_move)).clickOnItem(0);
        assertEquals(text(news, R.string.moderate_dialog_cant_copy_multiple), waitForDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        news.findViewById(R.id.moderate_move).performClick();
        // Item 1 is move; picking the forum both threads are already in gives an error and leaves
        // them in place.
        shadowOf(waitForShowing(R.string.moderate_dialog_copy_move)).clickOnItem(1);
        pick(news, "Announcements");
        assertEquals(text(news, R.string.forum_copy_move_thread_already_in_forum), waitForDialogMessage());
        assertEquals(forum("Announcements").id, thread("Release notes 10").forumId);

        news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ForumPostsList welcome = openThread(news, "Welcome to the Stand-in Forum");
        welcome.findViewById(R.id.moderate).performClick();
        pickForum(welcome, "Reply number 3 ", 0, "Members Lounge");
        AlertDialog title = waitForShowing(R.string.moderate_dialog_new_thread_title);
        // "ab" is two characters, which the app rejects as too short.
        answer(title, "ab");
        assertEquals(text(welcome, R.string.thread_title_too_short), waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(waitForShowing(R.string.moderate_dialog_new_thread_title) != title);
        assertEquals(threads, forum.forums.threads.size());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Checks the row that shows the text, presses the moderation button, OKs the confirm dialog with the given
     * message and waits for the stand-in's change and the reload; answers the row's item as it was checked.
     */
    private Post act(ListActivity a, String rowText, int button, int message, Callable<Boolean> done) throws Exception {
        // Thread rows are matched by title with indexOfTitle, and post rows by any text they
        // contain.
        int position = a instanceof ForumsThreadList ? indexOfTitle(rowTexts(a), rowText) : indexOf(rowTexts(a), rowText);
        // The adapter item is read before the tap, while the position still refers to this row.
        Object item = a.getListView().getAdapter().getItem(position);
        click(a, position);
        a.findViewById(button).performClick();
        AlertDialog confirm = waitForShowing(message);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDone(a, button, done);
        return item instanceof Post ? (Post) item : null;
    }

    /** Waits for the stand-in's change, then for the reload (which leaves nothing checked: the button disabled). */
    private void waitForDone(Activity a, int button, Callable<Boolean> done) throws Exception {
        waitFor(done);
        // The reload leaves no row checked, so a disabled button shows the list has reloaded
        // before the next step uses row positions.
        waitFor(() -> !a.findViewById(button).isEnabled());
    }

    private void deleteThread(ForumsThreadList list, String title, int option, int confirmMessage) throws Exception {
        click(list, indexOfTitle(rowTexts(list), title));
        list.findViewById(R.id.moderate_delete).performClick();
        // The delete dialog lists the kinds of delete; option picks one, and the given confirm
        // message must then appear.
        shadowOf(waitForShowing(R.string.moderate_dialog_delete)).clickOnItem(option);
        waitForShowing(confirmMessage).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Checks the row, presses Move, picks copy (0) or move (1) and the forum in the forum picker. */
    private void pickForum(ListActivity a, String rowText, int option, String forumTitle) throws Exception {
        click(a, a instanceof ForumsThreadList ? indexOfTitle(rowTexts(a), rowText) : indexOf(rowTexts(a), rowText));
        a.findViewById(R.id.moderate_move).performClick();
        shadowOf(waitForShowing(R.string.moderate_dialog_copy_move)).clickOnItem(option);
        pick(a, forumTitle);
    }

    /** Answers the forum picker that the activity started with the forum of that title. */
    private void pick(Activity a, String forumTitle) throws Exception {
        // The activity asked for a forum picker with startActivityForResult; the request records
        // the intent to answer.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ForumSimpleSelectListActivity.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric does not run started activities, so the picker is built here from the same
        // intent.
        ForumSimpleSelectListActivity picker = (ForumSimpleSelectListActivity) start(request.intent);
        // The picker loads its forums from the server, so its list is empty until that load
        // finishes.
        waitFor(() -> picker.getListView().getAdapter().getCount() > 0);
        click(picker, indexOfTitle(rowTexts(picker), forumTitle));
        // A tap on a forum must set the result and finish the picker.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the moderating activity, as the system
        // would.
        shadowOf(a).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** "1" for each enabled button, "0" for each disabled one. */
    private static String enabled(Activity a, int... ids) {
        // For example, ids {delete, close} with only delete enabled give "10".
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(a.findViewById(id).isEnabled() ? '1' : '0');
        }
        return s.toString();
    }

    /** Waits for an alert dialog with that message or title to show. */
    private AlertDialog waitForShowing(int messageOrTitle) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog may not be an AlertDialog or may already be dismissed; the wait
            // then goes on.
            if (!(d instanceof AlertDialog) || !d.isShowing()) {
                return false;
            }
            // The id is resolved through the dialog's context; String.valueOf turns a missing
            // message or title into "null" instead of throwing.
            String wanted = d.getContext().getString(messageOrTitle);
            CharSequence message = shadowOf((AlertDialog) d).getMessage();
            CharSequence title = shadowOf((AlertDialog) d).getTitle();
            return wanted.equals(String.valueOf(message)) || wanted.equals(String.valueOf(title));
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private ForumsThreadList openForum(ListActivity index, String title) throws Exception {
        click(index, indexOf(rowTexts(index), title));
        // The thread list is the activity the forum index started when its row was tapped.
        final ForumsThreadList list = (ForumsThreadList) next(index);
        waitFor(() -> list.getListView().getAdapter().getCount() > 0);
        return list;
    }

    private ForumPostsList openThread(ForumsThreadList list, String title) throws Exception {
        click(list, indexOfTitle(rowTexts(list), title));
        final ForumPostsList posts = (ForumPostsList) next(list);
        // The thread counts as loaded once page 1 is current, more than two rows show and the
        // first row has text.
        waitFor(() -> currentPage(posts) == 1 && rowTexts(posts).size() > 2 && !rowTexts(posts).get(0).isEmpty());
        return posts;
    }

    /**
     * Looks a thread up in the model by its exact title and fails with that title when none
     * exists.
     */
    private ForumsApi.Thread thread(String title) {
        for (ForumsApi.Thread t : forum.forums.threads) {
            if (t.title.equals(title)) {
                return t;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Unlike thread, this answers null when no thread has that title in that forum, so it can be
     * used inside waitFor conditions.
     */
    private ForumsApi.Thread threadIn(String forumTitle, String title) {
        for (ForumsApi.Thread t : forum.forums.threads) {
            if (t.title.equals(title) && t.forumId == forum(forumTitle).id) {
                return t;
            }
        }
        return null;
    }

    /** The first row whose texts contain the text, or -1. */
    private static int indexOf(List<String> rows, String text) {
        // Matches by contains, so the first row holding the text wins, even if a later row holds
        // it too.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The visible texts of each row of the first page, joined by " | ". It stops there as a user who stays on the
     * first page does: drawing a row of the next page makes that page the list's current one.
     */
    private static List<String> rowTexts(ListActivity a) {
        ListView list = a.getListView();
        List<String> rows = new ArrayList<String>();
        // Both tags are formatted for page 2; a row that reads as either one marks the end of page
        // 1.
        List<String> nextPage = Arrays.asList(text(a, R.string.list_page_separator_tag, 2),
                text(a, R.string.list_page_loading_tag, 2));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build a fresh row each time, so a recycled
            // view cannot carry old texts.
            View row = list.getAdapter().getView(i, null, list);
            // A null row is read as an empty string.
            String texts = row == null ? "" : texts(row);
            if (nextPage.contains(texts)) {
                break;
            }
            rows.add(texts);
        }
        return rows;
    }

    /** Taps a row as the user does: the row's own click listener (in moderate mode it toggles the row's check). */
    private static void click(ListActivity a, int position) {
        // A -1 from the index helpers fails here with the rows the list showed.
        assertTrue("no such row in " + rowTexts(a), position >= 0);
        ListView list = a.getListView();
        View row = list.getAdapter().getView(position, null, list);
        // performClick is true only when the row has a click listener, so a row without one fails
        // the test.
        assertTrue(row.performClick());
        // Runs the work the tap posted, such as a reload or starting an activity, before the
        // caller goes on.
        idle();
    }
}
