/*
 * Robolectric tests that drive the private-message screens through the UI against the in-memory
 * forum held in the inherited forum field. Each test signs in and opens the Messages tab from the
 * main menu. It then taps views and dialog buttons and checks both what the screens show and what
 * forum.privateMessages holds afterwards: inbox and sent boxes, message copies and their read and
 * folder state, and reports. The helpers near the end find views by their shown text, read list
 * rows as "title | from/to line" strings and wait for asynchronous loads. later() moves the main
 * looper past the toast delay so that actions posted after a toast, such as finishing a form or
 * opening the tab, actually run.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.build_506.R;
import com.ixvetec.standin.ForumStandIn;
import com.ixvetec.standin.PrivateMessagesApi;
import com.ixvetec.view.PaginableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrivateMessagesTest extends StandInRun {

    // ---------------------------------------------------------------------------------------------- one test a job

    @Test
    public void messagesScreenListsInboxSentItemsAndFoldersPageByPage() throws Exception {
        // Thirty days back, in Unix seconds. Adding i gives each note a later time than the one
        // before, so Note 11 is the newest note and Note 1 the oldest, and all of them are older
        // than the seeded Welcome.
        long old = System.currentTimeMillis() / 1000 - 30 * 24 * 3600;
        for (int i = 1; i <= 11; i++) {
            forum.privateMessages.send(admin(), Arrays.asList(member()), "Note " + i, "note", old + i);
        }
        PrivateMessagesTab tab = openMessages("member", "memberpass");

        Activity inbox = tab.getLocalActivityManager().getCurrentActivity();
        // Waits for twelve message rows: the seeded Welcome plus the eleven notes, newest first.
        List<String> rows = rows(inbox, 12);
        // The prefix length cuts the row just before the date: "Welcome | From admin on" is 23
        // characters. The same idea gives 7 for "Note 11" and 6 for "Note 1".
        assertEquals("Welcome | From admin on", rows.get(0).substring(0, 23));
        assertEquals("Note 11", rows.get(1).substring(0, 7));
        assertEquals("Note 1", rows.get(11).substring(0, 6));
        // Twelve messages span more than one page, so the page bar shows two buttons.
        assertEquals(Arrays.asList("1", "2"), pageButtons(inbox));

        // Tab 1 holds sent items and tab 2 holds the folders. Switching tabs makes the local
        // activity manager's current activity the new screen.
        tab.getTabHost().setCurrentTab(1);
        Activity sent = tab.getLocalActivityManager().getCurrentActivity();
        assertEquals("RE: Welcome | To admin on", rows(sent, 1).get(0).substring(0, 25));

        tab.getTabHost().setCurrentTab(2);
        Activity folders = tab.getLocalActivityManager().getCurrentActivity();
        ListView folderList = listOf(folders);
        // The member starts with exactly one folder of their own, and the check must pass before
        // its row can be clicked.
        waitFor(() -> folderList.getAdapter().getCount() == 1);
        clickItem(folderList, "Saved");
        // Picking a folder replaces the folder list with that folder's messages in the same
        // screen, under the folder's name.
        assertEquals("Saved", ((TextView) folders.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Forum rules | From admin on", rows(folders, 1).get(0).substring(0, 27));
    }

    @Test
    public void readingAMessageShowsItAndMarksItRead() throws Exception {
        PrivateMessagesTab tab = openMessages("member", "memberpass");
        Activity inbox = tab.getLocalActivityManager().getCurrentActivity();
        rows(inbox, 1);
        // The Welcome row starts unread, so its unread icon is visible before the message is
        // opened.
        assertEquals(View.VISIBLE, rowView(inbox, "Welcome").findViewById(R.id.unread_icon).getVisibility());

        rowView(inbox, "Welcome").performClick();
        Activity pm = next(inbox);
        // The Reply button stays disabled until the message has loaded, so its enabled state is
        // the readiness signal here and in openRow.
        waitFor(() -> pm.findViewById(R.id.reply).isEnabled());
        assertEquals("admin", text(pm, R.id.pm_username_text));
        waitFor(() -> CoreTest.avatarWidth(pm) == 7);
        assertEquals("Welcome", text(pm, R.id.post_title_text));
        WebView body = (WebView) pm.findViewById(R.id.post_data);
        // The body reaches the WebView as HTML, so the bold markup appears as a <b> tag. Compare
        // the BBCode [b] in the forwarded quote checked further down.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Welcome to the forum, <b>member</b>!"));
        // Opening the message sets the read flag on the member's inbox copy held by the forum.
        assertTrue(inboxCopy(member(), "Welcome").read);
    }

    @Test
    public void newMessageReachesEachRecipientsInboxAndTheSendersSentItems() throws Exception {
        ForumStandIn.User carol = addCarol();
        PrivateMessagesTab tab = openMessages("member", "memberpass");
        Activity inbox = tab.getLocalActivityManager().getCurrentActivity();
        inbox.findViewById(R.id.topbar_button).performClick();
        PrivateMessageFormActivity form = (PrivateMessageFormActivity) next(inbox);

        AutoCompleteTextView recipients = (AutoCompleteTextView) form.findViewById(R.id.pm_recipients);
        waitFor(() -> recipients.getAdapter() != null);
        // Only the text after the last "; " is matched against user names. Here "ca" matches only
        // carol, so the suggestion list has exactly one entry.
        recipients.setText("admin; ca");
        waitFor(() -> recipients.getAdapter().getCount() == 1);
        assertEquals("carol", recipients.getAdapter().getItem(0));
        recipients.showDropDown(); // it shows by itself on a focused window, which Robolectric's lacks
        idle();
        assertTrue(recipients.isPopupShowing());
        recipients.setListSelection(0);
        recipients.performCompletion();
        // Completion replaces the partial name with the full one and adds the separator, leaving
        // the earlier recipient untouched.
        assertEquals("admin; carol; ", recipients.getText().toString());
        ((EditText) form.findViewById(R.id.pm_subject)).setText("Lunch");
        ((EditText) form.findViewById(R.id.pm_body)).setText("Lunch at noon?");
        clickButton(form, R.string.pm_send);
        waitFor(() -> form.getString(R.string.privatemessages_message_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The form finishes only after the toast's delayed action runs, so the looper has to be
        // moved on first.
        later();
        assertTrue(form.isFinishing());

        // Every recipient gets its own unread inbox copy, from the sender, as the newest item.
        for (ForumStandIn.User to : Arrays.asList(admin(), carol)) {
            PrivateMessagesApi.Copy copy = forum.privateMessages.box(to, PrivateMessagesApi.INBOX).get(0);
            assertEquals("Lunch", copy.message.title);
            assertEquals("member", copy.message.from.username);
            assertFalse(copy.read);
        }
        PrivateMessagesApi.Copy sent = forum.privateMessages.box(member(), PrivateMessagesApi.SENT).get(0);
        assertEquals("Lunch at noon?", sent.message.text);
        // The sent copy keeps the recipients in the order they were typed.
        assertEquals(Arrays.asList(admin(), carol), sent.message.to);
    }

    @Test
    public void replyAndForwardAMessage() throws Exception {
        ForumStandIn.User carol = addCarol();
        Activity pm = openMessage("member", "memberpass", "Welcome");

        pm.findViewById(R.id.reply).performClick();
        PrivateMessageFormActivity reply = (PrivateMessageFormActivity) next(pm);
        // A reply pre-fills the original sender followed by the separator and puts RE: before the
        // subject.
        assertEquals("admin; ", text(reply, R.id.pm_recipients));
        assertEquals("RE: Welcome", text(reply, R.id.pm_subject));
        ((EditText) reply.findViewById(R.id.pm_body)).setText("See you there.");
        clickButton(reply, R.string.pm_send);
        // The send is asynchronous, so the test waits until admin's newest inbox message carries
        // the reply text.
        waitFor(() -> forum.privateMessages.box(admin(), PrivateMessagesApi.INBOX).get(0).message.text.equals("See you there."));
        assertEquals("RE: Welcome", forum.privateMessages.box(admin(), PrivateMessagesApi.INBOX).get(0).message.title);

        pm.findViewById(R.id.forward).performClick();
        PrivateMessageFormActivity forward = (PrivateMessageFormActivity) next(pm);
        // A forward starts with no recipients and puts FW: before the subject.
        assertEquals("", text(forward, R.id.pm_recipients));
        assertEquals("FW: Welcome", text(forward, R.id.pm_subject));
        ((EditText) forward.findViewById(R.id.pm_recipients)).setText("carol");
        clickButton(forward, R.string.pm_send);
        waitFor(() -> forum.privateMessages.box(carol, PrivateMessagesApi.INBOX).size() == 1);
        PrivateMessagesApi.Message forwarded = forum.privateMessages.box(carol, PrivateMessagesApi.INBOX).get(0).message;
        assertEquals("FW: Welcome", forwarded.title);
        // The forwarded body opens with the original text quoted in BBCode, with the sender's name
        // in the QUOTE tag.
        assertTrue(forwarded.text.startsWith("[QUOTE=admin]Welcome to the forum, [b]member[/b]!"));
    }

    @Test
    public void moveAMessageToAFolderThenDeleteIt() throws Exception {
        Activity pm = openMessage("member", "memberpass", "Welcome");
        PrivateMessagesApi.Copy welcome = inboxCopy(member(), "Welcome");

        pm.findViewById(R.id.move).performClick();
        AlertDialog moveMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The move menu lists only Saved. It is the member's single folder, and the message
        // currently sits in the inbox.
        assertEquals(1, moveMenu.getListView().getAdapter().getCount());
        clickItem(moveMenu.getListView(), "Saved");
        waitFor(() -> pm.getString(R.string.privatemessages_move_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, welcome.folderId);
        later();
        // Once the toast delay passes, the message screen opens the tab again with the folders tab
        // (index 2) selected.
        PrivateMessagesTab tab = (PrivateMessagesTab) next(pm);
        assertEquals(2, tab.getTabHost().getCurrentTab());
        Activity saved = tab.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> "Saved".equals(text(saved, R.id.title_text)));
        // Saved now holds two messages: Forum rules and the Welcome that was just moved into it.
        rows(saved, 2);

        rowView(saved, "Welcome").performClick();
        Activity again = next(saved);
        waitFor(() -> again.findViewById(R.id.delete).isEnabled());
        again.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.pm_delete_prompt), dialogMessage(confirm));
        // The positive button of the confirmation dialog is what sends the delete.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> again.getString(R.string.privatemessages_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // The copy object is removed from the forum's store, and folder 1 is left with only Forum
        // rules.
        assertFalse(forum.privateMessages.copies.contains(welcome));
        assertEquals(1, forum.privateMessages.box(member(), 1).size());
        later();
        assertTrue(again.isFinishing());
    }

    @Test
    public void reportAMessageToTheStaff() throws Exception {
        Activity pm = openMessage("member", "memberpass", "Welcome");

        pm.findViewById(R.id.report).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(prompt).getView()).setText("Spam");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The outcome is shown as a dialog whose message text is checked.
        assertEquals(pm.getString(R.string.post_report_success_dialog), waitForDialogMessage());
        assertEquals(1, forum.privateMessages.reports.size());
        assertEquals("Spam", forum.privateMessages.reports.get(0).reason);
        assertEquals("Welcome", forum.privateMessages.reports.get(0).copy.message.title);

        // A forum that cannot email its staff says so.
        forum.privateMessages.reportEmailEnabled = false;
        // The prompt from the first report is confirmed again with its reason still filled in.
        // This time the forum refuses, and the count below shows that no second report was stored.
        pm.findViewById(R.id.report).performClick();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(pm.getString(R.string.report_email_disabled_dialog_message), waitForDialogMessage());
        assertEquals(1, forum.privateMessages.reports.size());
    }

    // ---------------------------------------------------------------------------------------------- rules

    @Test
    public void formAsksForRecipientsSubjectAndMessageAndBeforeLeavingWithText() throws Exception {
        PrivateMessagesTab tab = openMessages("member", "memberpass");
        Activity inbox = tab.getLocalActivityManager().getCurrentActivity();
        inbox.findViewById(R.id.topbar_button).performClick();
        PrivateMessageFormActivity form = (PrivateMessageFormActivity) next(inbox);
        // The number of copies is recorded here so the test can show later that a failed send
        // stored nothing.
        int messagesBefore = forum.privateMessages.copies.size();

        // Fields are checked in this order: recipients, then subject, then body. Each Send fills
        // one more field to reach the next check.
        clickButton(form, R.string.pm_send);
        assertEquals(form.getString(R.string.pm_enter_recipients_text), waitForDialogMessage());
        ((EditText) form.findViewById(R.id.pm_recipients)).setText("nobody; ");
        clickButton(form, R.string.pm_send);
        assertEquals(form.getString(R.string.pm_enter_subject_text), waitForDialogMessage());
        ((EditText) form.findViewById(R.id.pm_subject)).setText("Hello");
        clickButton(form, R.string.pm_send);
        assertEquals(form.getString(R.string.pm_enter_body_text), waitForDialogMessage());
        ((EditText) form.findViewById(R.id.pm_body)).setText("Hi there");
        clickButton(form, R.string.pm_send);
        // With every field filled, the unknown recipient is only caught after the request runs, so
        // this check waits for the dialog.
        waitFor(() -> form.getString(R.string.pm_recipients_not_found).equals(dialogMessage(ShadowDialog.getLatestDialog())));
        assertEquals(messagesBefore, forum.privateMessages.copies.size());

        clickButton(form, R.string.pm_discard);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.pm_discard_prompt), dialogMessage(ask));
        // With text in the form, Discard only asks. The form keeps running until the positive
        // button is pressed.
        assertFalse(form.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());

        // An empty form leaves at once.
        inbox.findViewById(R.id.topbar_button).performClick();
        PrivateMessageFormActivity empty = (PrivateMessageFormActivity) next(inbox);
        clickButton(empty, R.string.pm_discard);
        // An empty form finishes without asking, so no idle or dialog step is needed.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void moveOffersOnlyOtherFoldersAndSaysWhenThereAreNone() throws Exception {
        ForumStandIn.User carol = addCarol();
        long now = System.currentTimeMillis() / 1000;
        // Carol gets "Hi carol" in her inbox, and her own message "Hi member" goes into her sent
        // items.
        forum.privateMessages.send(member(), Arrays.asList(carol), "Hi carol", "hi", now);
        forum.privateMessages.send(carol, Arrays.asList(member()), "Hi member", "hello", now);
        PrivateMessagesTab tab = openMessages("carol", "carolpass");

        // A sent message has no Move.
        tab.getTabHost().setCurrentTab(1);
        Activity sentPm = openRow(tab.getLocalActivityManager().getCurrentActivity(), "Hi member");
        // A message opened from sent items hides Move entirely.
        assertEquals(View.GONE, sentPm.findViewById(R.id.move).getVisibility());

        // In the inbox without folders of one's own there is nowhere to move to.
        tab.getTabHost().setCurrentTab(0);
        Activity inbox = tab.getLocalActivityManager().getCurrentActivity();
        Activity pm = openRow(inbox, "Hi carol");
        pm.findViewById(R.id.move).performClick();
        // Carol has no folders, so Move shows a message dialog instead of a list.
        assertEquals(pm.getString(R.string.pm_move_no_folders), dialogMessage(ShadowDialog.getLatestDialog()));

        // When the folder list cannot be fetched, the error shows and no report prompt opens.
        forum.on("private_editfolders", call -> {
            throw new IllegalStateException("folder list unavailable");
        });
        // Every later folder request now throws because of the handler registered just above. The
        // same inbox row is reopened to fetch the list again.
        Activity again = openRow(inbox, "Hi carol");
        again.findViewById(R.id.move).performClick();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The newest dialog is the error dialog, with the error title, rather than a prompt.
        assertEquals(again.getString(R.string.dialog_error_title), shadowOf(shown).getTitle().toString());
    }

    // ---------------------------------------------------------------------------------------------- helpers

    private ForumStandIn.User admin() {
        return forum.user("admin");
    }

    private ForumStandIn.User member() {
        return forum.user("member");
    }

    private ForumStandIn.User addCarol() {
        ForumStandIn.User carol = new ForumStandIn.User(3, "carol", "carolpass", "carol@example.com", false);
        // Adding carol to the forum's user list lets her sign in and be found as a recipient.
        forum.users.add(carol);
        return carol;
    }

    private PrivateMessagesApi.Copy inboxCopy(ForumStandIn.User owner, String title) {
        for (PrivateMessagesApi.Copy copy : forum.privateMessages.box(owner, PrivateMessagesApi.INBOX)) {
            if (copy.message.title.equals(title)) {
                return copy;
            }
        }
        // A missing title fails the test here instead of returning null to the caller.
        throw new AssertionError("no " + title);
    }

    /** Signs in, opens the main menu on the first screen and picks its Messages entry. */
    private PrivateMessagesTab openMessages(String username, String password) throws Exception {
        Activity home = signIn(username, password);
        // Calling this on the first screen makes it show its main menu as an AlertDialog, which is
        // then fetched as the newest dialog.
        home.onPrepareOptionsMenu(null);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        clickItem(menu.getListView(), home.getString(R.string.main_menu_messages));
        return (PrivateMessagesTab) next(home);
    }

    /** Opens Messages and the inbox message with the given title; waits until it has loaded. */
    private Activity openMessage(String username, String password, String title) throws Exception {
        // The screen current right after opening is the inbox, tab 0.
        return openRow(openMessages(username, password).getLocalActivityManager().getCurrentActivity(), title);
    }

    /** Taps the row of the message with the given title in a list screen; waits until the message has loaded. */
    private Activity openRow(Activity list, String title) throws Exception {
        // Waiting for at least one row guarantees the adapter exists and is filled. rowView does
        // not wait on its own.
        rows(list, 1);
        rowView(list, title).performClick();
        Activity pm = next(list);
        waitFor(() -> pm.findViewById(R.id.reply).isEnabled());
        return pm;
    }

    /** Lets the toasts' follow-up actions run (they are posted 2.5 s later). */
    private static void later() {
        // Three seconds covers the 2.5-second delay with room to spare. The clock moves only in
        // the test's looper, so no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(Activity a, int viewId) {
        return ((TextView) a.findViewById(viewId)).getText().toString();
    }

    private static String dialogMessage(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // Returns null for dialogs that have no standard message view, such as list dialogs.
        // Callers then compare against null.
        return message == null ? null : message.getText().toString();
    }

    /** Clicks the button that shows the given text. */
    private static void clickButton(Activity a, int textId) {
        // Searches the whole window depth first, so the first TextView or Button with exactly this
        // text is the one clicked.
        View button = find(a.getWindow().getDecorView(), a.getString(textId));
        assertNotNull(button);
        button.performClick();
    }

    private static View find(View view, String text) {
        // Button extends TextView, so buttons match on their label as well.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row of a list whose text is the given one. */
    private static void clickItem(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Building the row with a null convertView gives a fresh view. performItemClick passes
            // that view to the list's click listener even though it is not attached to the list.
            View row = adapter.getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        // A missing row fails the test instead of being silently skipped.
        throw new AssertionError("no row " + text);
    }

    private static ListView listOf(Activity screen) {
        return ((PaginableListView) screen.findViewById(R.id.list_paginble)).getListView();
    }

    /** The message rows a list screen shows once at least the given number have loaded: "title | from/to line". */
    private List<String> rows(Activity screen, int atLeast) throws Exception {
        ListView list = listOf(screen);
        List<String> rows = new ArrayList<String>();
        // The list is cleared on every poll, so rows from earlier polls cannot pile up. The null
        // check covers the time before the screen sets its adapter.
        waitFor(() -> {
            rows.clear();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Adapter items of other types are skipped, so only message rows are counted.
                if (adapter.getItem(i) instanceof com.ixvetec.model.beans.PrivateMessageListItem) {
                    View row = adapter.getView(i, null, list);
                    rows.add(((TextView) row.findViewById(R.id.title_text)).getText() + " | "
                            + ((TextView) row.findViewById(R.id.username_and_date_text)).getText());
                }
            }
            // Returning true ends the wait. rows keeps the last snapshot, which is why the list is
            // built outside the lambda.
            return rows.size() >= atLeast;
        });
        return rows;
    }

    /** The row view of the message with the given title, as the list shows it. */
    private static View rowView(Activity screen, String title) {
        ListView list = listOf(screen);
        ListAdapter adapter = list.getAdapter();
        // Reads the adapter as it is at call time, without waiting. Callers run rows() first.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof com.ixvetec.model.beans.PrivateMessageListItem) {
                View row = adapter.getView(i, null, list);
                if (title.equals(((TextView) row.findViewById(R.id.title_text)).getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The page numbers the list's page bar offers (empty when it is hidden). */
    static List<String> pageButtons(Activity screen) {
        Gallery pages = (Gallery) screen.findViewById(R.id.pages_view);
        List<String> numbers = new ArrayList<String>();
        // The visibility check comes first in the condition, so a hidden bar gives an empty list
        // without touching its adapter.
        for (int i = 0; pages.getVisibility() == View.VISIBLE && i < pages.getAdapter().getCount(); i++) {
            numbers.add(((TextView) pages.getAdapter().getView(i, null, pages)).getText().toString());
        }
        return numbers;
    }
}
