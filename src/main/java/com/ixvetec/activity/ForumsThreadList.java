/*
 * Shows the threads of one forum and lets a moderator act on the threads checked in the list.
 * onCreate accepts only FORUM_DISPLAY_ACTION and reads the Forum from the intent. It builds a
 * forum display request carrying any cached forum password, wraps a ThreadListAdapter in a
 * ModeratePaginableListAdpater, and loads the first page. Every page comes back through one shared
 * listener to onDataChanged, which reveals the moderate button, sets the subscribe button and
 * redraws the moderation toolbar. Each moderation action runs in order: a toolbar click flips its
 * toggle back and opens a confirm dialog whose id is a string resource; the dialog's OK calls an
 * execute method that sends the checked thread ids; the success callback flips the local thread
 * flags, toggles the button and reloads. A missing-password error opens a password dialog, and its
 * input rebuilds the request and adapters through resubmitWithPassword.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.helper.ForumDisplayListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DoAddSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ForumDisplayServerRequest;
import com.ixvetec.server.requests.apimethods.RemoveSubscriptionServerRequest;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.ModeratePaginableListAdpater;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.ThreadListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity state is the current Forum, the list adapter and the lazily built subscription
 * requests. Moderation always targets the threads that are checked at that moment, read fresh each
 * time through getSelectedThreads.
 */
public class ForumsThreadList<T> extends BaseListActivity {

    /**
     * Intent extra key for a serializable Forum. It is used both to open this activity and to
     * return the chosen target forum from the picker in onActivityResult.
     */
    public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";

    /**
     * The only action onCreate accepts; any other action makes it throw
     * UnsupportedOperationException.
     */
    public static final String FORUM_DISPLAY_ACTION = "FORUM_DISPLAY_ACTION";

    private static final String TAG = ForumsThreadList.class.getSimpleName();

    /**
     * Request code for the forum picker when copying; executeCopyMovePostAction also uses it to
     * choose the copy request.
     */
    public static final int FORUM_RESULT_PICK_FOR_COPY = 2001;
    
    /**
     * Request code for the forum picker when moving; on success the moved threads are removed from
     * the list before the reload.
     */
    public static final int FORUM_RESULT_PICK_FOR_MOVE = 2002;

    /**
     * Rebuilt on every resubmitWithPassword so it carries the current password; the same instance
     * goes to the list adapter, which pages through it.
     */
    private ForumDisplayServerRequest forumDisplayServerRequest;

    /**
     * Built on the first subscribe and reused afterwards, so it keeps the password that was cached
     * when it was built.
     */
    private DoAddSubscriptionServerRequest addSubscriptionRequest;

    /**
     * Built on the first unsubscribe and reused, like addSubscriptionRequest.
     */
    private RemoveSubscriptionServerRequest removeSubscriptionRequest;

    /**
     * Shared by both subscription requests and created once, in executeSubscriptionAction.
     */
    private IServerRequest.ServerRequestListener<Boolean> subscriptionListener;

    /**
     * Outer adapter: it drives paging through forumDisplayServerRequest, holds the moderate-mode
     * flag and reports the checked items that getSelectedThreads filters.
     */
    private ModeratePaginableListAdpater<Object, ForumDisplayResponse> listAdapter;

    private PaginableListView paginableListView;

    /**
     * Its text is the only record of the subscription state: the subscribe label means not
     * subscribed. Both executeSubscriptionAction and buttonSubscribeClick read it.
     */
    private Button subscriptionBtn;

    /**
     * Moderation toolbar; setModerateMode swaps it with forumButtons so only one is visible at a
     * time.
     */
    private ViewGroup forumModerateButtons;

    private ViewGroup forumButtons;
    
    /**
     * Set from the intent in onCreate; its id is the key into ForumPasswordHelper.Passwords for
     * every request.
     */
    private Forum forum;
    
    /**
     * Top-bar compose button; hidden while moderate mode is on.
     */
    private View composeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.thread_list);

        composeBtn = (ImageView) findViewById(R.id.topbar_button);
        // Shown at start; setModerateMode hides it again while moderating.
        composeBtn.setVisibility(View.VISIBLE);
        final TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.forums_title_text);
        
        // One listener instance is passed to both the request and the adapter, so every page load
        // reaches onDataChanged and the password-error handling.
        IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> forumDisplayRequestlistener = createForumDisplayServerRequestListener();
        
        Intent intent = getIntent();
        String action = intent.getAction();
        // The forum must be read here, before the code below, because everything after it uses
        // forum.getForumid().
        if (FORUM_DISPLAY_ACTION.equals(action)) {
            forum = (Forum) intent.getSerializableExtra(INTENT_EXTRA_FORUM);
            // Passwords.get returns whatever password is cached for this forum id; the request is
            // built with it as it stands.
            forumDisplayServerRequest = ServicesManager.getServerRequestBuilder().buildForumDisplayServerRequest(
                    forum.getForumid(), ForumPasswordHelper.Passwords.get(forum.getForumid()), forumDisplayRequestlistener);
        }
        else {
            throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
                    + ForumsThreadList.class.getSimpleName());
        }
        
        subscriptionBtn = (Button) findViewById(R.id.subscribe);
        // Stays hidden until onDataChanged knows whether the user is logged in.
        subscriptionBtn.setVisibility(View.GONE);

        forumModerateButtons = (ViewGroup) findViewById(R.id.moderate_bottom_buttons);
        forumButtons = (ViewGroup) findViewById(R.id.forum_bottom_buttons);
        
        // Checking or unchecking a thread recomputes which moderation buttons are enabled and
        // checked.
        ThreadListAdapter wrappedListAdapter = new ThreadListAdapter(this, new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
                redrawModerateForumButtons();
            }
        });
        wrappedListAdapter.setForumPass(forum.getForumid());

        paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
        // The wrapped adapter draws the rows; this outer adapter pages through the request, passes
        // the extracted items on, and reports results to the same listener.
        listAdapter = new ModeratePaginableListAdpater<Object, ForumDisplayResponse>(this, paginableListView, wrappedListAdapter,
                forumDisplayServerRequest, new ForumDisplayListExtractor(), forumDisplayRequestlistener);

        addFooterWhirlAds();
        
        this.getListView().setAdapter(listAdapter);

        // First page load; the result arrives asynchronously through forumDisplayRequestlistener.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "threadListDirty" preference defaults to true, so a resume with no stored value
        // reloads, even right after onCreate's own load. After reloading the flag is cleared, so a
        // later reload needs something else to set it true again.
        boolean threadListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
                "threadListDirty", true);
        if (threadListDirty) {
            // Rebuilds the request with the cached password rather than only refreshing, so a
            // password stored in the map since then is used.
            resubmitWithPassword(ForumPasswordHelper.Passwords.get(forum.getForumid()));
            SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty",
            		false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picker results share this handling. The request code is passed on to
        // executeCopyMovePostAction to choose copy or move; a cancelled pick does nothing.
        switch (requestCode) {
            case FORUM_RESULT_PICK_FOR_COPY:
            case FORUM_RESULT_PICK_FOR_MOVE:
                if (resultCode == RESULT_OK) {
                    Forum targetForum = (Forum) data.getSerializableExtra(INTENT_EXTRA_FORUM);
                    // Picking the forum the threads are already in is caught here without sending
                    // a request. For example, source and target both with id "12" just show the
                    // already-in-forum dialog.
                    if (targetForum.getForumid().equals(forum.getForumid())) {
                        showDialog(R.string.forum_copy_move_thread_already_in_forum);
                    }
                    else {
                        executeCopyMovePostAction(targetForum, requestCode);
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            case R.string.forum_subscribe_this_forum:
            case R.string.forum_unsubscribe_this_forum:
                // Both subscription messages share one dialog. Its OK runs
                // executeSubscriptionAction, which decides add or remove from the button text, not
                // from the id that was shown.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.forum_subscription).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                executeSubscriptionAction();
                            }
                        }).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(
                                R.drawable.btn_subscribe_unselected).create();
                break;

            case R.string.forum_dialog_confirm_thread_delete:
                dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.forum_dialog_confirm_thread_delete)).setCancelable(
                        false).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Option 1 makes executeDeleteAction send a plain delete request.
                        executeDeleteAction(1);
                        dialog.cancel();
                    }
                }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
                break;

            case R.string.forum_dialog_confirm_thread_delete_spam:
                dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.forum_dialog_confirm_thread_delete_spam)).setCancelable(
                        false).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Option 0 makes executeDeleteAction send the spam-delete request.
                        executeDeleteAction(0);
                        dialog.cancel();
                    }
                }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
                break;

            case R.string.moderate_dialog_close:
            case R.string.moderate_dialog_open:
                // Open and close share one dialog; executeOpenCloseAction picks the direction from
                // the close toggle's checked state.
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_close).setMessage(id).setPositiveButton(
                        R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                executeOpenCloseAction();
                            }
                        }).setNegativeButton(R.string.dialog_no_button_text, null).create();
                break;

            case R.string.moderate_dialog_stick:
            case R.string.moderate_dialog_unstick:
                // Stick and unstick share one dialog; executeStickyAction reads the stick toggle
                // to decide which request to send.
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_aprove_attach).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                executeStickyAction();
                            }
                        }).setNegativeButton(R.string.dialog_no_button_text, null).create();
                break;

            case R.string.moderate_dialog_approve:
            case R.string.moderate_dialog_unapprove:
                // Approve and unapprove share one dialog; executeApproveUnapproveAction reads the
                // approve toggle to decide.
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_moderate).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                executeApproveUnapproveAction();
                            }
                        }).setNegativeButton(R.string.dialog_no_button_text, null).create();
                break;
                
            case R.string.moderate_dialog_undelete:
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_delete).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Option -1 makes executeDeleteAction send the undelete request.
                                executeDeleteAction(-1);
                            }
                        }).setNegativeButton(R.string.dialog_no_button_text, null).create();
                break;

            case R.string.moderate_dialog_delete:
                // Deleting takes two steps: an options list, then a yes/no confirm. Item 0 opens
                // the spam confirm and item 1 the plain one; any other item does nothing.
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_delete).setTitle(id).setItems(
                        R.array.moderate_dialog_delete_options, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item) {
                                    case 0:
                                        showDialog(R.string.forum_dialog_confirm_thread_delete_spam);
                                        break;

                                    case 1:
                                        showDialog(R.string.forum_dialog_confirm_thread_delete);
                                        break;
                                }
                            }
                        }).create();
                break;

            case R.string.moderate_dialog_copy_move:
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_delete).setTitle(id).setItems(
                        R.array.moderate_dialog_move_options, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Copy is item 0 and allowed only for a single thread, because
                                // executeCopyMovePostAction sends just the first id. With three
                                // threads checked, item 0 shows the cannot-copy message, while
                                // item 1 still opens the move picker.
                                boolean isMultipleSelect = getSelectedThreads().size() > 1;
                                
                                if (isMultipleSelect && item == 0) {
                                    ForumsThreadList.super.showDialog(R.string.moderate_dialog_cant_copy_multiple);
                                }
                                else {
                                    executeCopyMoveAction(item);
                                }
                            }
                        }).create();
                break;

            case R.string.forum_password_dialog:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(id);
                // The password field fills the width with 8-pixel side margins.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.setMargins(8, 0, 8, 0);
                final EditText input = new EditText(this);
                input.setLayoutParams(rlp);
                alert.setView(input);
                alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Any text, empty included, is stored as this forum's password and the
                    	// whole list is rebuilt with it. Cancel just closes the dialog and leaves
                    	// the list without data.
                    	resubmitWithPassword(input.getText().toString());
                    }
                });
                alert.setNegativeButton(R.string.dialog_cancel_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                dialog = alert.create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean response;
        // While moderating, Back leaves moderate mode and the key is consumed; only outside
        // moderate mode does the base class handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && listAdapter.isModerateMode()) {
            setModerateMode(false);
            response = true;
        }
        else {
            response = super.onKeyDown(keyCode, event);
        }

        return response;
    }

    @Override
    public boolean doSearchMethod() {
        // Opens thread search scoped to this forum; returning true reports the search as handled.
        NavigationActivityHelper.startSearchThread(this, forum);
        return true;
    }
    
    /**
     * The password is stored on the forum and in the shared map keyed by forum id. Then the
     * listener, request, inner adapter and outer adapter are all rebuilt, because the request
     * keeps the password it was built with and the adapter keeps the request. The old adapter's
     * checked items and moderate mode are dropped with it.
     */
    private void resubmitWithPassword(String pass) {
        forum.setForumPass(pass);
        ForumPasswordHelper.Passwords.put(forum.getForumid(), pass);
        IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> forumDisplayRequestlistener = createForumDisplayServerRequestListener();
        forumDisplayServerRequest = ServicesManager.getServerRequestBuilder().buildForumDisplayServerRequest(
                forum.getForumid(), ForumPasswordHelper.Passwords.get(forum.getForumid()), forumDisplayRequestlistener);

        ThreadListAdapter wrappedListAdapter = new ThreadListAdapter(this, new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
                redrawModerateForumButtons();
            }
        });
        wrappedListAdapter.setForumPass(forum.getForumid());

        // Looks up the same view again; the new outer adapter is bound to it just as in onCreate.
        paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
        listAdapter = new ModeratePaginableListAdpater<Object, ForumDisplayResponse>(this, paginableListView, wrappedListAdapter,
                forumDisplayServerRequest, new ForumDisplayListExtractor(), forumDisplayRequestlistener);
        
        this.getListView().setAdapter(listAdapter);

        // Loads the first page through the new request; a wrong password comes back as the same
        // error and reopens the password dialog.
        refreshData();
    }

    private void executeSubscriptionAction() {
        // Shown before the request; all three subscriptionListener callbacks hide it again.
        showInderterminateProgressBar();
        if (subscriptionListener == null) {
            subscriptionListener = createSubscriptionListener();
        }

        // The subscribe label means not subscribed, so the add request is sent; any other text
        // sends the remove request.
        if (getString(R.string.forum_subscribe).equals(subscriptionBtn.getText())) {
            if (addSubscriptionRequest == null) {
                addSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildDoAddSubscriptionServerRequest(
                		forum.getForumid(), null, ForumPasswordHelper.Passwords.get(forum.getForumid()), subscriptionListener);
            }
            // Reuses the same request object on every subscribe, with the forum id and the
            // password cached when it was first built.
            addSubscriptionRequest.asyncExecute();
        }
        else {
            if (removeSubscriptionRequest == null) {
                removeSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildRemoveSubscriptionServerRequest(
                		forum.getForumid(), null, ForumPasswordHelper.Passwords.get(forum.getForumid()), subscriptionListener);
            }
            removeSubscriptionRequest.asyncExecute();
        }
    }

    private void refreshSubcribeBtn(boolean isSubscribed) {
        // The label is flipped first. If the user is logged in and not anonymous, the final text
        // is then set from isSubscribed alone, so the flip only remains when the button ends up
        // hidden.
        if (getString(R.string.forum_subscribe).equals(subscriptionBtn.getText())) {
            subscriptionBtn.setText(R.string.forum_unsubscribe);
        }
        else {
            subscriptionBtn.setText(R.string.forum_subscribe);
        }

        // Subscribing needs a logged-in, non-anonymous user; anyone else never sees the button.
        if (ServicesManager.getAuthenticator().isUserLogged() && !ServicesManager.getAuthenticator().isAnonymous()) {
            subscriptionBtn.setVisibility(View.VISIBLE);
            if (isSubscribed) {
                subscriptionBtn.setText(R.string.forum_unsubscribe);
            }
            else {
                subscriptionBtn.setText(R.string.forum_subscribe);
            }
        }
        else {
            subscriptionBtn.setVisibility(View.GONE);
        }
    }

    private void refreshData() {
        // The adapter re-sends the forum display request; the result comes back through the shared
        // listener to onDataChanged.
        listAdapter.refresh();
    }

    private void onDataChanged(ForumDisplayResponse forumDisplayResponse) {
        // A null response changes nothing. The moderate button is only ever made visible here,
        // never hidden again. The subscribe state is updated only when forum info is present, but
        // the toolbar is redrawn either way.
        if (forumDisplayResponse != null) {
            Forum forumInfo = forumDisplayResponse.getForuminfo();
            if (forumInfo != null) {
                if (forumInfo.canModerate()) {
                    findViewById(R.id.moderate).setVisibility(View.VISIBLE);
                }
                refreshSubcribeBtn(forumInfo.isSubscribed());
            }
            redrawModerateForumButtons();
        }
    }
    
    /**
     * The same listener serves add and remove; on success the server's Boolean goes straight to
     * refreshSubcribeBtn as the subscribed flag.
     */
    private IServerRequest.ServerRequestListener<Boolean> createSubscriptionListener() {
        return new IServerRequest.ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                refreshSubcribeBtn(response);
                hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        };
    }
    
    private IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> createForumDisplayServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<ForumDisplayResponse> paginableForumDisplayResponse) {
                onDataChanged(paginableForumDisplayResponse.getResponseContent());
            }

            @Override
            public void onServerRequestError(AppError error) {
                // A missing forum password opens the password dialog, whose OK calls
                // resubmitWithPassword; every other error gets the generic error dialog. A
                // cancelled request is ignored.
                if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
                    showDialog(R.string.forum_password_dialog);
                }
                else {
                    showDialog(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }

    public void buttonSubscribeClick(View v) {
        Button b = (Button) v;
        // Chooses the confirm message from the button's current label, matching the decision
        // executeSubscriptionAction will make.
        if (getString(R.string.forum_subscribe).equals(b.getText())) {
            showDialog(R.string.forum_subscribe_this_forum);
        }
        else {
            showDialog(R.string.forum_unsubscribe_this_forum);
        }
    }

    public void buttonModerateClick(View v) {
        // Clears the moderate check on every thread currently reported as selected, so each
        // moderation session starts with nothing checked. The redraw in setModerateMode then
        // disables every button, the zero-selection case.
        for (Thread thread : getSelectedThreads()) {
            thread.setCheckedForModerate(false);
        }
        setModerateMode(true);
    }

    public void buttonSearchClick(View v) {
        doSearchMethod();
    }

    public void buttonRefreshClick(View v) {
        refreshData();
    }
    
    public void onClickTopBarButton(View v) {
    	// Opens the new-thread form for this forum.
    	NavigationActivityHelper.startPublishThreadForm(this, forum, forum.getForumid());
    }

    /**
     * opt 1 deletes, 0 deletes as spam and -1 undeletes. Any other value sends nothing, yet the
     * progress bar is still shown.
     */
    public void executeDeleteAction(final int opt) {
        final ToggleButton deleteBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_delete);

        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
            
            @Override
            public void onServerRequestSuccess(Boolean response) {
                for (Thread thread : getSelectedThreads()) {
                    // Each thread's flag is flipped rather than set. This stays consistent because
                    // redrawModerateForumButtons enables delete only when all checked threads
                    // share the same deleted state.
                    thread.setDeleted(!thread.isDeleted());
                }
                listAdapter.notifyDataSetChanged();
                hideInderterminateProgressBar();
                // Brings the toggle in line with the new state, since onClickDelete had restored
                // it to its state before the click.
                deleteBtn.toggle();
                // Reloads from the server so the list matches the real result, not just the local
                // flips.
                refreshData();
            }
            
            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                showDialog(error);
            }
            
            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        };

        List<String> ids = new ArrayList<String>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }

        switch (opt) {
            case 1:
                ServicesManager.getServerRequestBuilder().buildInlinemodDoDeleteThreadsServerRequest(ids, listener).asyncExecute();
                break;
            case 0:
                ServicesManager.getServerRequestBuilder().buildInlinemodDeleteThreadSpamServerRequest(ids, listener).asyncExecute();
                break;
            case -1:
                ServicesManager.getServerRequestBuilder().buildInlinemodUndeleteThreadServerRequest(ids, listener).asyncExecute();
            	break;
        }
        showInderterminateProgressBar();
    }
    
    public void onClickDelete(View v) {
        ToggleButton btn = (ToggleButton) v;
        // A ToggleButton flips itself before its click handler runs; toggling again restores it,
        // so isChecked still tells whether the checked threads are deleted. Checked offers
        // undelete; unchecked offers the delete options.
        btn.toggle();
        
        if (btn.isChecked()) {
            showDialog(R.string.moderate_dialog_undelete);
        }
        else {
            showDialog(R.string.moderate_dialog_delete);
        }
    }

    public void onClickClose(View v) {
        ToggleButton btn = (ToggleButton) v;
        // Restores the state before the click. Checked means the checked threads are closed, so
        // the open dialog is offered; otherwise the close dialog.
        btn.toggle();

        if (btn.isChecked()) {
            showDialog(R.string.moderate_dialog_open);
        }
        else {
            showDialog(R.string.moderate_dialog_close);
        }
    }

    /**
     * The toggle's checked state means closed, so checked sends the open request and unchecked
     * sends close. These actions use the modal progress dialog rather than the indeterminate bar.
     */
    public void executeOpenCloseAction() {
        final ToggleButton closeBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_close);

        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
            
            @Override
            public void onServerRequestSuccess(Boolean response) {
                for (Thread thread : getSelectedThreads()) {
                    thread.setClosed(!thread.isClosed());
                }
                listAdapter.notifyDataSetChanged();
                closeBtn.toggle();
                hideModalProgressDialog();
                refreshData();
            }
            
            @Override
            public void onServerRequestError(AppError error) {
                hideModalProgressDialog();
                showDialog(error);
            }
            
            @Override
            public void onServerRequestCanceled() {
                hideModalProgressDialog();
            }
        };

        List<String> ids = new ArrayList<String>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }

        if (closeBtn.isChecked()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodOpenServerRequest(ids, listener).asyncExecute();
        }
        else {
            ServicesManager.getServerRequestBuilder().buildInlinemodCloseServerRequest(ids, listener).asyncExecute();
        }
        showModalProgressDialog();
    }
    
    /**
     * Copy sends only the first checked id; move sends them all. The same error a pre-check
     * catches in onActivityResult may still come from the server and gets the same local message.
     */
    public void executeCopyMovePostAction(final Forum f, final int requestCode) {
        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
            
            @Override
            public void onServerRequestSuccess(Boolean response) {
                if (requestCode == FORUM_RESULT_PICK_FOR_MOVE) {
                    // The threads are read again when the callback runs, so this removes the
                    // threads checked at that moment from the adapter before the reload.
                    for (Thread thread : getSelectedThreads()) {
                        listAdapter.remove(thread);
                    }
                    listAdapter.notifyDataSetChanged();
                }
                hideModalProgressDialog();
                refreshData();        
            }
            
            @Override
            public void onServerRequestError(AppError error) {
                hideModalProgressDialog();
                if (error.getCode().equals("thread_is_already_in_the_forum")) {
                    showDialog(R.string.forum_copy_move_thread_already_in_forum);
                }
                else {
                    showDialog(error);
                }
            }
            
            @Override
            public void onServerRequestCanceled() {
                hideModalProgressDialog();
            }
        };
        
        List<String> ids = new ArrayList<String>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }

        switch (requestCode) {
            case  FORUM_RESULT_PICK_FOR_COPY:
                // Copy takes one thread id. More than one selection is refused earlier for copy,
                // and the move button is disabled when nothing is checked.
                ServicesManager.getServerRequestBuilder().buildPostingCopyThreadServerRequest(ids.get(0), f.getForumid(), listener).asyncExecute();
                break;
            case FORUM_RESULT_PICK_FOR_MOVE:
                ServicesManager.getServerRequestBuilder().buildInlinemodDoMoveThreadServerRequest(ids, f.getForumid(), listener).asyncExecute();
                break;
        }
        showModalProgressDialog();
    }
    
    public void executeCopyMoveAction(int item) {
        // Both items open the same forum picker; only the request code differs, and
        // onActivityResult uses it to choose copy or move. Other items are ignored.
        switch (item) {
            case 0:
                Intent getForumForCopy = new Intent(ForumsThreadList.this, ForumSimpleSelectListActivity.class);
                startActivityForResult(getForumForCopy, FORUM_RESULT_PICK_FOR_COPY);
                break;
                
            case 1:
                Intent getForumForMove = new Intent(ForumsThreadList.this, ForumSimpleSelectListActivity.class);
                startActivityForResult(getForumForMove, FORUM_RESULT_PICK_FOR_MOVE);
                break;
        }
    }
    
    public void onClickMove(View v) {
        // Opens the copy/move choice list handled in onCreateDialog.
        showDialog(R.string.moderate_dialog_copy_move);
    }
    
    /**
     * Checked means approved, so checked sends unapprove and unchecked sends approve; success
     * flips each thread's approved flag and the toggle.
     */
    public void executeApproveUnapproveAction() {
        final ToggleButton approveBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve);

        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
            
            @Override
            public void onServerRequestSuccess(Boolean response) {
                for (Thread thread : getSelectedThreads()) {
                    thread.setApproved(!thread.isApproved());
                }
                listAdapter.notifyDataSetChanged();
                approveBtn.toggle();
                hideModalProgressDialog();
                refreshData();
            }
            
            @Override
            public void onServerRequestError(AppError error) {
                hideModalProgressDialog();
                showDialog(error);
            }
            
            @Override
            public void onServerRequestCanceled() {
                hideModalProgressDialog();
            }
        };
        
        List<String> ids = new ArrayList<String>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }

        if (approveBtn.isChecked()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodUnapproveThreadServerRequest(ids, listener).asyncExecute();
        }
        else {
            ServicesManager.getServerRequestBuilder().buildInlinemodApproveThreadServerRequest(ids, listener).asyncExecute();
        }
        showModalProgressDialog();
    }
    
    public void onClickApprove(View v) {
        ToggleButton btn = (ToggleButton) v;
        // Restores the state before the click; checked means approved, so the unapprove dialog is
        // offered, otherwise the approve dialog.
        btn.toggle();
        
        if (btn.isChecked()) {
            showDialog(R.string.moderate_dialog_unapprove);
        }
        else {
            showDialog(R.string.moderate_dialog_approve);
        }
    }

    /**
     * Checked means sticky, so checked sends unstick and unchecked sends stick. On success the
     * list is redrawn by the refreshData reload instead of notifyDataSetChanged.
     */
    public void executeStickyAction() {
        final ToggleButton stickyBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_stick);

        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
            
            @Override
            public void onServerRequestSuccess(Boolean response) {
                for (Thread thread : getSelectedThreads()) {
                    thread.setSticky(!thread.isSticky());
                }
                stickyBtn.toggle();
                hideModalProgressDialog();
                refreshData();
            }
            
            @Override
            public void onServerRequestError(AppError error) {
                hideModalProgressDialog();
                showDialog(error);
            }
            
            @Override
            public void onServerRequestCanceled() {
                hideModalProgressDialog();
            }
        };
        
        List<String> ids = new ArrayList<String>();
        List<Thread> threadList = getSelectedThreads();
        for (Thread thread : threadList) {
            ids.add(thread.getThreadid());
        }
        if (stickyBtn.isChecked()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodUnstickServerRequest(ids, listener).asyncExecute();
        }
        else {
            ServicesManager.getServerRequestBuilder().buildInlinemodStickServerRequest(ids, listener).asyncExecute();
        }
        showModalProgressDialog();
    }
    
    public void onClickStick(View v) {
        ToggleButton btn = (ToggleButton) v;
        // Restores the state before the click; checked means sticky, so the unstick dialog is
        // offered, otherwise the stick dialog.
        btn.toggle();
        
        if (btn.isChecked()) {
            showDialog(R.string.moderate_dialog_unstick);
        }
        else {
            showDialog(R.string.moderate_dialog_stick);
        }
    }

    /**
     * No selection disables all five buttons. One selection enables them all and mirrors that
     * thread's flags. With several, each toggle shows the first thread's state and stays enabled
     * only if all share it. Example: A deleted and open, B deleted and closed gives delete enabled
     * and checked, close disabled and unchecked. The move button is left as it was in that case.
     */
    private void redrawModerateForumButtons() {
        List<Thread> selectedThreads = getSelectedThreads();
        boolean deleteMode, deleteEnabled, closedMode, closedEnabled, stickyMode, stickyEnabled, approvedMode, approvedEnabled;
        
        final ToggleButton deleteBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_delete);
        final ToggleButton closeBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_close);
        final Button moveBtn = (Button) forumModerateButtons.findViewById(R.id.moderate_move);
        final ToggleButton approveBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve);
        final ToggleButton stickBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_stick);

        switch (selectedThreads.size()) {
            case 0:
                deleteBtn.setEnabled(false);
                closeBtn.setEnabled(false);
                moveBtn.setEnabled(false);
                approveBtn.setEnabled(false);
                stickBtn.setEnabled(false);
                break;
            case 1:
                Thread item = selectedThreads.get(0);
                deleteBtn.setEnabled(true);
                closeBtn.setEnabled(true);
                moveBtn.setEnabled(true);
                approveBtn.setEnabled(true);
                stickBtn.setEnabled(true);

                deleteBtn.setChecked(item.isDeleted());
                closeBtn.setChecked(item.isClosed());
                approveBtn.setChecked(item.isApproved());
                stickBtn.setChecked(item.isSticky());
                break;
            default:
                // The iterator starts again at the first thread, which simply matches itself.
                Iterator<Thread> iterator = selectedThreads.iterator();
                deleteEnabled = closedEnabled =  approvedEnabled = stickyEnabled = true;

                Thread firstElement = selectedThreads.get(0);
                deleteMode = firstElement.isDeleted();
                closedMode = firstElement.isClosed();
                approvedMode = firstElement.isApproved();
                stickyMode = firstElement.isSticky();

                deleteBtn.setChecked(deleteMode);
                closeBtn.setChecked(closedMode);
                approveBtn.setChecked(approvedMode);
                stickBtn.setChecked(stickyMode);

                // A button stays enabled only while all selected threads share the first one's state
                while (iterator.hasNext()) {
                    Thread iteratedThread = iterator.next();
                    deleteEnabled = deleteEnabled && deleteMode == iteratedThread.isDeleted();
                    closedEnabled = closedEnabled && closedMode == iteratedThread.isClosed();
                    approvedEnabled = approvedEnabled && approvedMode == iteratedThread.isApproved();
                    stickyEnabled = stickyEnabled && stickyMode == iteratedThread.isSticky();
                }

                deleteBtn.setEnabled(deleteEnabled);
                closeBtn.setEnabled(closedEnabled);
                approveBtn.setEnabled(approvedEnabled);
                stickBtn.setEnabled(stickyEnabled);
                break;
        }
    }

    private void setModerateMode(boolean mode) {
        // The buttons are redrawn before the toolbars swap in both directions, so the visible
        // toolbar always matches the current selection.
        if (mode) {
            redrawModerateForumButtons();
            swapBottomButtons(forumButtons, forumModerateButtons);
            composeBtn.setVisibility(View.GONE);
        }
        else {
            redrawModerateForumButtons();
            swapBottomButtons(forumModerateButtons, forumButtons);
            composeBtn.setVisibility(View.VISIBLE);
        }
        // The adapter's mode is switched last; onKeyDown reads it back through isModerateMode.
        listAdapter.setModerateMode(mode);
    }

    /**
     * Hides its first argument and shows its second, whatever the parameter names say.
     */
    private void swapBottomButtons(View visibleView, View invisibleView) {
        visibleView.setVisibility(View.GONE);
        invisibleView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only Thread items from the adapter's checked items, in adapter order. A new list is
     * built on each call, so it reflects the checks at that moment.
     */
    private List<Thread> getSelectedThreads() {
        ArrayList<Thread> threads = new ArrayList<Thread>();
        List<Object> items = listAdapter.getModerateItems();
        for (Object item : items) {
            if (item instanceof Thread) {
                threads.add((Thread) item);
            }
        }
        return threads;
    }
}
