/*
 * Shows one forum thread's posts as a paged list and lets the user reply, subscribe, jump to a
 * given or first unread post, and moderate checked posts (delete, approve, approve attachments,
 * copy or move). onCreate reads the thread or thread id from the intent and builds a
 * ShowThreadServerRequest. It wraps a PostListAdapter in a ModeratePaginableListAdpater, and
 * jumpToPost then either loads the page holding a given post or refreshes page one. Every page
 * load ends in onDataChanged, which replaces the shared thread and totalPages fields and redraws
 * the header, unread button and moderation bar. Each request sends the password stored in
 * ForumPasswordHelper.Passwords under forumID; a missing-password error opens a dialog whose
 * answer goes to resubmitWithPassword, which rebuilds the request and both adapters. Moderation
 * actions take the checked posts from listAdapter.getModerateItems(), confirm through dialogs
 * keyed by string resource ids, and reload the list on success.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.helper.ShowThreadListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DoAddSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.NewReplyCompleteServerRequest;
import com.ixvetec.server.requests.apimethods.RemoveSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ShowThreadServerRequest;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ModeratePaginableListAdpater;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListItemSelector;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PostListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseListActivity for the progress bar and modal dialog helpers, showDialog(AppError),
 * the ad footer and getListView().
 */
public class ForumPostsList extends BaseListActivity {

	/**
	 * Lower bound on the length of the new thread title typed in showTitleDialog: "ab" (2 chars)
	 * is rejected and reopens the prompt, while "abc" is accepted.
	 */
	private static final int MIN_POST_TITLE_CHARS = 3;

	private static final String TAG = ForumPostsList.class.getSimpleName();

	/**
	 * Key under which the forum picker returns the chosen Forum to onActivityResult for a copy or
	 * move.
	 */
	public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";
	/**
	 * Its string value is read into forumID, which is then used as the key into
	 * ForumPasswordHelper.Passwords.
	 */
	public static final String INTENT_EXTRA_FORUMPASS = "com.ixvetec.activity.ForumPostsList.forumpass";
	public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.ForumPostsList.thread";
	public static final String INTENT_EXTRA_THREAD_ID = "com.ixvetec.activity.ForumPostsList.threadId";
	public static final String INTENT_EXTRA_PARENTFORUM = "com.ixvetec.activity.ForumPostsList.parentforum";
	/**
	 * Holds a post id as an int; 0, which is also the value when the extra is absent, means open
	 * page one with no jump.
	 */
	public static final String INTENT_EXTRA_JUMPTOPOST = "com.ixvetec.activity.ForumPostsList.jumptopage";

	/**
	 * Request codes for the forum picker; showTitleDialog and the copy/move listener reuse them to
	 * tell copy from move.
	 */
	public final static int FORUM_RESULT_PICK_FOR_COPY = 2001;
	public final static int FORUM_RESULT_PICK_FOR_MOVE = 2002;

	/**
	 * Set on the list view; it loads pages through showThreadServerRequest and tracks the page and
	 * the posts checked in moderate mode. resubmitWithPassword replaces it.
	 */
	private ModeratePaginableListAdpater<Post, ShowThreadResponse> listAdapter;
	private PaginableListView paginableListView;
	private PostListAdapter wrappedListAdapter;
	private ShowThreadServerRequest showThreadServerRequest;
	private TextView titleTextView;
	private Button subscriptionBtn;
	private Forum parentForum;
	/**
	 * Value of the INTENT_EXTRA_FORUMPASS extra, or null when that extra is empty. It is passed to
	 * the adapters and the reply form, and every request looks up its password under it.
	 */
	private String forumID;
	/**
	 * Starts as the intent's Thread, or a placeholder holding only the id and a default title. It
	 * is overwritten by every server response, so callbacks always read the latest copy.
	 */
	private Thread thread;
	/**
	 * Page count from the last response, 0 until one arrives. It enables the unread button and
	 * shows the quick-reply footer only on the last page.
	 */
	private int totalPages;
	private Button unreadPostsBtn;
	/**
	 * Built on first use and then reused for later taps, so it keeps the thread id and password it
	 * was built with.
	 */
	private DoAddSubscriptionServerRequest addSubscriptionRequest;
	/**
	 * Shared by the add and remove requests, so either one updates the button label the same way.
	 */
	private IServerRequest.ServerRequestListener<Boolean> subscriptionListener;
	private RemoveSubscriptionServerRequest removeSubscriptionRequest;
	private View composeBtn;
	private DownloadImageListener avatarDownloadImageListener;
	private ViewGroup forumButtons;
	private ViewGroup forumModerateButtons;
	/**
	 * Reply editor panel from the activity layout. While it is shown the list is GONE, which
	 * onKeyDown uses to know that Back should close it.
	 */
	private View quickReplyBox;
	private EditText quickReplyText;
	/**
	 * Page listener built in onCreate, kept so a rebuilt paging adapter gets it too.
	 */
	private PaginableListAdapter<Post, ShowThreadResponse>.OnPageChangedListener pageChangedListener;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thread_post_list);
		this.composeBtn = findViewById(R.id.topbar_button);
		this.composeBtn.setVisibility(View.VISIBLE);
		this.forumModerateButtons = (ViewGroup) findViewById(R.id.moderate_bottom_buttons);
		this.forumButtons = (ViewGroup) findViewById(R.id.forum_bottom_buttons);
		this.titleTextView = (TextView) findViewById(R.id.title_text);
		this.unreadPostsBtn = (Button) findViewById(R.id.firstunread);
		// Stays disabled until a load sets totalPages and updateViews or onPageChanged re-enables
		// it.
		this.unreadPostsBtn.setEnabled(false);
		this.subscriptionBtn = (Button) findViewById(R.id.subscribe);
		// Hidden until updateViews knows the subscription state and the user is logged in and not
		// anonymous.
		this.subscriptionBtn.setVisibility(View.GONE);

		final Intent intent = getIntent();
		// An empty extra is treated like an absent one, so the password lookups use a null key.
		forumID = StringUtils.isEmpty(intent.getStringExtra(INTENT_EXTRA_FORUMPASS)) ? null : intent.getStringExtra(INTENT_EXTRA_FORUMPASS);
		final boolean isSubscriptionKnown;
		final String threadId;
		thread = (Thread) intent.getSerializableExtra(INTENT_EXTRA_THREAD);
		parentForum = (Forum) intent.getSerializableExtra(INTENT_EXTRA_PARENTFORUM);
		final int jumpToPost = intent.getIntExtra(INTENT_EXTRA_JUMPTOPOST, 0);
		// A full Thread from the intent carries its subscribed flag, so the subscription state
		// counts as known. With only an id, a placeholder is made and the subscribe button stays
		// hidden until updateViews runs with the state known.
		if (thread != null) {
			threadId = thread.getThreadid();
			isSubscriptionKnown = true;
		} else {
			threadId = intent.getStringExtra(INTENT_EXTRA_THREAD_ID);
			thread = new Thread();
			thread.setThreadid(threadId);
			thread.setThreadtitle(getString(R.string.forum_post_list_default_title));
			isSubscriptionKnown = false;
		}

		// The parent forum's canModerate wins when present. Otherwise the thread's flag decides,
		// and Integer.MIN_VALUE there means unknown, which triggers a separate request to find
		// out.
		if (parentForum != null) {
			if (parentForum.canModerate()) {
				findViewById(R.id.moderate).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.moderate).setVisibility(View.GONE);
			}
		} else {
			if (thread.canModerate() != Integer.MIN_VALUE) {
				if (thread.canModerate() == 1) {
					findViewById(R.id.moderate).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.moderate).setVisibility(View.GONE);
				}
			} else {
				showInderterminateProgressBar();
				// This one-off request runs alongside the list's own load. Besides deciding
				// whether the moderate button shows, it sets totalPages and the unread button
				// label.
				ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(threadId, ForumPasswordHelper.Passwords.get(forumID), false,
						new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {

					@Override
					public void onServerRequestSuccess(PaginableServerResponse<ShowThreadResponse> response) {
						hideInderterminateProgressBar();
						thread = response.getResponseContent().getThread();
						// Moderation shows only when canModerate() is exactly 1; a response
						// without a thread hides it.
						if (thread != null && thread.canModerate() == 1) {
							findViewById(R.id.moderate).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.moderate).setVisibility(View.GONE);
						}
						updateUnreadButton(response.getResponseContent());
					}

					@Override
					public void onServerRequestError(com.ixvetec.error.AppError error) {
						hideInderterminateProgressBar();
					}

					@Override
					public void onServerRequestCanceled() {
						hideInderterminateProgressBar();
					}
				}).asyncExecute();
			}
		}
		// Shows the intent's title or the placeholder default; updateViews later overwrites it
		// with the server title when that is non-empty.
		titleTextView.setText(thread.getThreadtitle());

		// The same listener goes to both the request and the paging adapter, so every page load
		// ends in onDataChanged or the password dialog.
		final IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> showThreadServerRequestlistener = createShowThreadServerRequestListener();
		showThreadServerRequest = ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(threadId, ForumPasswordHelper.Passwords.get(forumID), false,
				showThreadServerRequestlistener);

		avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
		// Each time a post's checkbox changes in moderate mode, the set of enabled moderation
		// buttons is recomputed.
		wrappedListAdapter = new PostListAdapter(this, thread, avatarDownloadImageListener, new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				redrawModerateForumButtons();
			}
		});
		wrappedListAdapter.setForumPass(forumID);
		paginableListView = (PaginableListView) findViewById(R.id.list_paginble);

		listAdapter = new ModeratePaginableListAdpater<Post, ShowThreadResponse>(this, paginableListView, wrappedListAdapter,
				showThreadServerRequest, new ShowThreadListExtractor(), showThreadServerRequestlistener);

		final View quickReplyFooter = createQuickReplyFooter();
		// Added before setAdapter, as older Android list views require, and not selectable
		// (false). It starts hidden and only the scroll and page callbacks reveal it.
		getListView().addFooterView(quickReplyFooter, null, false);
		quickReplyFooter.setVisibility(View.GONE);
		getListView().setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Shown only on the last page. For example, with totalPages 3 a current page of 2
				// or more shows it. Before any load totalPages is 0, so the test is page >= -1 and
				// the footer shows.
				quickReplyFooter.setVisibility(listAdapter.getCurrentPage() >= totalPages - 1 ? View.VISIBLE : View.GONE);
			}
		});

		pageChangedListener = listAdapter.new OnPageChangedListener() {

			@Override
			public void onPageChanged(int pageNumber) {
				// Changing page always closes the reply editor and re-applies the last-page rule
				// for the footer.
				unreadPostsBtn.setEnabled(pageNumber < totalPages);
				showHideQuickReplyBox(false);
				quickReplyFooter.setVisibility(pageNumber < totalPages - 1 ? View.GONE : View.VISIBLE);
			}
		};
		listAdapter.setOnPageChangedListener(pageChangedListener);

		// Adds the ad footer after the quick-reply footer, so the ad sits below it in the list.
		addFooterWhirlAds();
		getListView().setAdapter(listAdapter);
		// Starts the first load; the result arrives through the listeners set up above.
		jumpToPost(jumpToPost, isSubscriptionKnown);
	}

	/**
	 * Inflates the footer detached, but finds the submit button, title and text field with the
	 * activity's findViewById, so they belong to the activity layout's reply box. The footer row
	 * only opens that box.
	 */
	private View createQuickReplyFooter() {
		final View quickReplyFooter = getLayoutInflater().inflate(R.layout.quick_reply_box, null);
		final Button submitButton = (Button) findViewById(R.id.submit_button);
		final TextView titleText = (TextView) findViewById(R.id.title_quick_reply);
		quickReplyText = (EditText) findViewById(R.id.text_quick_reply);
		quickReplyBox = findViewById(R.id.quick_reply_box);
		// A single listener serves all three views and tells them apart by the identity of the
		// clicked view.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == quickReplyFooter) {
					showHideQuickReplyBox(true);
					// Focuses the text field so the soft keyboard targets it as soon as the box
					// opens.
					quickReplyText.requestFocus();
				} else if (v == titleText) {
					showHideQuickReplyBox(false);
				} else if (v == submitButton) {
					hideSoftKeyboard();
					submitQuickReply();
				}
			}
		};
		quickReplyFooter.setOnClickListener(onClickListener);
		titleText.setOnClickListener(onClickListener);
		submitButton.setOnClickListener(onClickListener);
		return quickReplyFooter;
	}

	/**
	 * Switches between the reply editor and the list. The compose button is hidden along with the
	 * list, so only one way to reply is shown at a time.
	 */
	private void showHideQuickReplyBox(boolean show) {
		if (show) {
			quickReplyBox.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			composeBtn.setVisibility(View.GONE);
		} else {
			quickReplyBox.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			composeBtn.setVisibility(View.VISIBLE);
			// Closing the editor also dismisses the soft keyboard, so it does not stay over the
			// list.
			hideSoftKeyboard();
		}

	}

	/**
	 * Uses the text field's window token, so createQuickReplyFooter must have set quickReplyText
	 * before this runs.
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(quickReplyText.getWindowToken(), 0);
	}

	/**
	 * Checks only that the reply text is non-empty, then posts it with the thread title as subject
	 * and the thread's current subscribed flag. A modal progress dialog stays up until a callback.
	 * On success the editor is cleared and closed and the current page reloads to show the new
	 * post.
	 */
	public void submitQuickReply() {
		final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				showHideQuickReplyBox(false);
				quickReplyText.setText("");
				refreshData();
			}

			@Override
			public void onServerRequestError(AppError errors) {
				// Known top-level error codes each map to a single dialog; the password case lets
				// the user enter the missing forum password.
				if (ErrorCodes.FORUMPASSWORDMISSING.equals(errors.getCode())) {
					hideModalProgressDialog();
					showDialog(R.string.forum_password_dialog);
				} else if ("thread_prefix_required".equals(errors.getCode())) {
					hideModalProgressDialog();
					showDialog(R.string.thread_prefix_required);
				} else if ("postfloodcheck".equals(errors.getCode())) {
					hideModalProgressDialog();
					showDialog(R.string.pm_wait_try_again);
				} else {
					// Otherwise each entry of the error map is checked, and any recognised key
					// shows its own dialog and suppresses the generic one. For example, a map
					// holding "tooshort" and an unknown key shows only the message-too-short
					// dialog.
					boolean showall = true;
					for (Map.Entry<String, String> error : errors.getErrors().entrySet()) {

						if (error.getKey().equals("tag_too_short_min_x")) {
							hideModalProgressDialog();
							showDialog(R.string.new_thread_tag_too_short);
							showall = false;
						} else if (error.getKey().equals("tooshort")) {
							hideModalProgressDialog();
							// For tooshort and toolong the dialog appears only when the entry has
							// a value, but the generic dialog is suppressed either way.
							if (error.getValue() != null) {
								showDialog(R.string.new_thread_message_too_short);
							}
							showall = false;
						} else if (error.getKey().equals("toolong") || error.getKey().equals("maxchars_exceeded_x_y")) {
							hideModalProgressDialog();
							if (error.getValue() != null) {
								showDialog(R.string.new_thread_message_too_long);
							}
							showall = false;
						} else if (error.getKey().equals("nosubject")) {
							hideModalProgressDialog();
							showDialog(R.string.new_thread_subject_missing);
							showall = false;
						}
					}
					if (showall) {
						hideModalProgressDialog();
						showDialog(errors);
					}
				}
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};

		boolean validationError = false;

		String subject = thread.getThreadtitle();
		String message = quickReplyText.getText().toString();

		// Only an empty message is caught here; a message of spaces passes, and length limits come
		// back as the server errors handled above.
		if (message.length() == 0) {
			showDialog(R.string.new_thread_message_too_short);
			validationError = true;
		}

		if (!validationError) {
			ServicesManager.getAuthenticator().getUserId();
			final String threadId = thread.getThreadid();
			showModalProgressDialog();
			// The password is looked up at send time, so one entered after the screen opened is
			// used.
			NewReplyCompleteServerRequest request = ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(listener,
					threadId, ForumPasswordHelper.Passwords.get(forumID), message, subject, thread.isSubscribed(), null);
			request.asyncExecute();
		}

	}

	/**
	 * Stores the page count and labels the button first-unread when the response names a first
	 * unread post, otherwise last-post. buttonFirstUnreadClick makes the same choice when picking
	 * its target.
	 */
	private void updateUnreadButton(ShowThreadResponse response) {
		totalPages = response.getTotalPages();
		if (!StringUtils.isEmpty(response.getFirstUnreadPostId())) {
			unreadPostsBtn.setText(R.string.thread_first_unread);
		} else {
			unreadPostsBtn.setText(R.string.thread_last_post);
		}

	}

	/**
	 * With a non-zero post id, asks the server for the page containing that post (the id is sent
	 * as a string), then makes the paging adapter select that page and the matching post. With 0,
	 * shows page one from the thread in hand and starts a normal refresh.
	 */
	private void jumpToPost(final int jumpToPost, final boolean isSubscriptionKnown) {
		if (thread != null && jumpToPost != 0) {
			final int jumpToPostConst = jumpToPost;
			showInderterminateProgressBar();
			ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(thread.getThreadid(), jumpToPost + "", ForumPasswordHelper.Passwords.get(forumID),
					new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {

						@Override
						public void onServerRequestSuccess(PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse) {
							hideInderterminateProgressBar();
							listAdapter.selectPage(paginableShowThreadResponse.getPageNav().getPagenumber(), new PaginableListItemSelector<Post>() {
								@Override
								public Post getItem(UpdatableArrayAdapter<Post> adapter) {
									for (int i = 0; i < adapter.getCount(); i++) {
										Post item = adapter.getItem(i);
										// Compares ids as strings: a jumpToPost of 1234 matches
										// postid "1234". Returning null when nothing matches
										// selects the page without a particular post.
										if (item.getPostid().equals("" + jumpToPostConst)) {
											return item;
										}
									}
									return null;
								}
							});
							// Uses the server's thread, so the subscription state is treated as
							// known.
							updateViews(paginableShowThreadResponse.getResponseContent().getThread(), paginableShowThreadResponse.getPageNav()
									.getPagenumber(), true, paginableShowThreadResponse.getResponseContent().getTotalPages());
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
					}).asyncExecute();
		} else {
			// Page 1 of 1 stands until the refresh response reaches onDataChanged with the real
			// count.
			updateViews(thread, 1, isSubscriptionKnown, 1);
			refreshData();
		}
	}

	/**
	 * Does nothing when thread is null. Otherwise it updates the title, subscribe button, adapter
	 * thread and the unread button's enabled state.
	 */
	protected void updateViews(Thread thread, int page, boolean isSubscriptionKnown, int totalPages) {
		if (thread != null) {
			// A blank title from the server keeps the title already shown.
			if (thread.getThreadtitle() != null && !StringUtils.isEmpty(thread.getThreadtitle())) {
				titleTextView.setText(thread.getThreadtitle());
			}

			if (isSubscriptionKnown) {
				if (ServicesManager.getAuthenticator().isUserLogged() && !ServicesManager.getAuthenticator().isAnonymous()) {
					subscriptionBtn.setVisibility(View.VISIBLE);
					refreshSubscribeBtn(thread.isSubscribed());
				} else {
					subscriptionBtn.setVisibility(View.GONE);
				}
			} else {
				subscriptionBtn.setVisibility(View.GONE);
			}
			// Gives PostListAdapter the thread and page it renders against.
			wrappedListAdapter.setThread(thread, page);
			this.totalPages = totalPages;
			// Uses the paging adapter's current page rather than the page argument.
			unreadPostsBtn.setEnabled(listAdapter.getCurrentPage() < totalPages);
		}
	}

	/**
	 * The label doubles as the state: buttonSubscribeClick and executeSubscriptionAction compare
	 * it with forum_subscribe to decide whether to add or remove.
	 */
	private void refreshSubscribeBtn(boolean isSubscribed) {
		if (isSubscribed) {
			subscriptionBtn.setText(R.string.forum_unsubscribe);
		} else {
			subscriptionBtn.setText(R.string.forum_subscribe);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A flag that was never written counts as dirty, so in that case the first resume rebuilds
		// and reloads through resubmitWithPassword with the stored password, then clears the flag.
		final boolean postListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "postListDirty", true);
		if (postListDirty) {
			resubmitWithPassword(ForumPasswordHelper.Passwords.get(forumID));
			SharedPreferencesHelper.setPreference(getApplicationContext(), "postListDirty", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Both picker codes carry the chosen Forum back; a cancelled pick does nothing.
		switch (requestCode) {
		case FORUM_RESULT_PICK_FOR_COPY:
		case FORUM_RESULT_PICK_FOR_MOVE:
			if (resultCode == RESULT_OK) {
				Forum f = (Forum) data.getSerializableExtra(INTENT_EXTRA_FORUM);
				executeCopyMovePostAction(f, requestCode);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case R.string.forum_subscribe_this_thread:
		case R.string.forum_unsubscribe_this_thread:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.forum_subscription).setMessage(id)
					.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Whether this adds or removes is decided from the button label when
							// OK is pressed.
							executeSubscriptionAction();
						}
					}).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(R.drawable.btn_subscribe_unselected).create();
			break;
		case R.string.moderate_dialog_copy_move:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_move).setTitle(id)
					.setItems(R.array.moderate_dialog_move_post_options, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// The index into moderate_dialog_move_post_options is passed on;
							// executeCopyMoveAction treats 0 as copy and 1 as move.
							executeCopyMoveAction(item);
						}
					}).create();
			break;
		case R.string.moderate_dialog_delete_post:
		case R.string.moderate_dialog_undelete_post:
			dialog = new AlertDialog.Builder(this).setMessage(id).setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					executeDeleteUndeleteAction();
				}
			}).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(R.drawable.ic_button_delete).create();
			break;
		case R.string.moderate_dialog_approve_post:
		case R.string.moderate_dialog_unapprove_post:
			dialog = new AlertDialog.Builder(this).setMessage(id).setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					executeApproveUnapprovePostAction();
				}
			}).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(R.drawable.ic_button_moderate).create();
			break;
		case R.string.moderate_dialog_approve_attach:
		case R.string.moderate_dialog_unapprove_attach:
			dialog = new AlertDialog.Builder(this).setMessage(id).setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					executeApproveUnapproveAttachAction();
				}
			}).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(R.drawable.ic_button_suscribe).create();
			break;
		case R.string.thread_title_too_short:
			dialog = new AlertDialog.Builder(this).setMessage(id).setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Reopens the title prompt with the arguments saved when a too-short title was
					// entered, so the user can retry without reselecting posts or forum.
					if (tempParams != null) {
						showTitleDialog(tempParams.listener, tempParams.ids, tempParams.f, tempParams.requestCode);
					}
				}
			}).create();
			break;
		case R.string.forum_password_dialog:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(id);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rlp.setMargins(8, 0, 8, 0);
			final EditText input = new EditText(this);
			input.setLayoutParams(rlp);
			alert.setView(input);
			alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The typed text becomes the forum password, and the whole list is rebuilt and
					// reloaded with it.
					resubmitWithPassword(input.getText().toString());
				}
			});
			alert.setNegativeButton(R.string.dialog_cancel_button_text, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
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

	/**
	 * Stores the password under forumID and marks the thread list dirty. It then rebuilds the
	 * request, listener and both adapters as onCreate does, and reruns jumpToPost with the
	 * intent's post id.
	 */
	protected void resubmitWithPassword(String password) {
		SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);
		ForumPasswordHelper.Passwords.put(forumID, password);
		final int jumpToPost = getIntent().getIntExtra(INTENT_EXTRA_JUMPTOPOST, 0);

		final IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> showThreadServerRequestlistener = createShowThreadServerRequestListener();
		showThreadServerRequest = ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(thread.getThreadid(),
				ForumPasswordHelper.Passwords.get(forumID), false, showThreadServerRequestlistener);

		avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
		wrappedListAdapter = new PostListAdapter(this, thread, avatarDownloadImageListener, new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				redrawModerateForumButtons();
			}
		});
		wrappedListAdapter.setForumPass(forumID);
		paginableListView = (PaginableListView) findViewById(R.id.list_paginble);

		listAdapter = new ModeratePaginableListAdpater<Post, ShowThreadResponse>(this, paginableListView, wrappedListAdapter, showThreadServerRequest,
				new ShowThreadListExtractor(), showThreadServerRequestlistener);
		listAdapter.setOnPageChangedListener(pageChangedListener);
		getListView().setAdapter(listAdapter);

		// Passing true lets the subscribe button show even when the screen was opened by thread id
		// alone.
		jumpToPost(jumpToPost, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && getListView().getVisibility() == View.GONE) {
			showHideQuickReplyBox(false);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && listAdapter.isModerateMode()) {
			setModerateMode(false);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchPost(this, thread);
		return true;
	}

	private void refreshData() {
		listAdapter.refresh();
	}

	/**
	 * Adds the subscription when the label reads forum_subscribe, otherwise removes it. The
	 * Boolean reply from the server sets the new label in createSubscriptionListener.
	 */
	private void executeSubscriptionAction() {
		showInderterminateProgressBar();
		if (subscriptionListener == null) {
			subscriptionListener = createSubscriptionListener();
		}
		if (getString(R.string.forum_subscribe).equals(subscriptionBtn.getText())) {
			if (addSubscriptionRequest == null) {
				addSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildDoAddSubscriptionServerRequest(null, thread.getThreadid(),
						ForumPasswordHelper.Passwords.get(forumID), subscriptionListener);
			}
			addSubscriptionRequest.asyncExecute();
		} else {
			if (removeSubscriptionRequest == null) {
				removeSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildRemoveSubscriptionServerRequest(null, thread.getThreadid(),
						ForumPasswordHelper.Passwords.get(forumID), subscriptionListener);
			}
			removeSubscriptionRequest.asyncExecute();
		}
	}

	/**
	 * Asks for confirmation first; the dialog text follows the label, and its OK button calls
	 * executeSubscriptionAction.
	 */
	public void buttonSubscribeClick(View v) {
		final Button b = (Button) v;
		if (getString(R.string.forum_subscribe).equals(b.getText())) {
			showDialog(R.string.forum_subscribe_this_thread);
		} else {
			showDialog(R.string.forum_unsubscribe_this_thread);
		}
	}

	public void buttonModerateClick(View v) {
		// Clears the checks from an earlier moderation session, so moderate mode starts with
		// nothing selected and every action button disabled.
		for (Post thread : listAdapter.getModerateItems()) {
			thread.setCheckedForModerate(false);
		}
		setModerateMode(true);
	}

	/**
	 * Requests the thread with true as the third argument, selects the page the server returns,
	 * then targets the first unread post id, or the last post id when there is none. For example,
	 * an empty firstunread and a lastpost of "987" selects post 987.
	 */
	public void buttonFirstUnreadClick(View v) {
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(thread.getThreadid(), ForumPasswordHelper.Passwords.get(forumID), true,
				new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {

					@Override
					public void onServerRequestSuccess(final PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse) {
						hideInderterminateProgressBar();
						listAdapter.selectPage(paginableShowThreadResponse.getPageNav().getPagenumber(), new PaginableListItemSelector<Post>() {
							@Override
							public Post getItem(UpdatableArrayAdapter<Post> adapter) {
								final String firstunread = paginableShowThreadResponse.getResponseContent().getFirstUnreadPostId();
								final String lastpost = paginableShowThreadResponse.getResponseContent().getLastPostId();
								final String targetPost = StringUtils.isEmpty(firstunread) ? lastpost : firstunread;
								for (int i = 0; i < adapter.getCount(); i++) {
									Post item = adapter.getItem(i);
									if (item.getPostid().equals(targetPost)) {
										return item;
									}
								}
								return null;
							}
						});
						updateUnreadButton(paginableShowThreadResponse.getResponseContent());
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
				}).asyncExecute();
	}

	/**
	 * Opens the full reply form with the thread and the forumID value.
	 */
	public void onClickTopBarButton(View v) {
		NavigationActivityHelper.startPublishReplyPostForm(this, thread, forumID);
	}

	/**
	 * The delete toggle is checked when the selected posts are deleted (redraw copies isDeleted),
	 * so checked sends undelete and unchecked sends delete. On success the button and each post's
	 * deleted flag are flipped locally before the reload.
	 */
	public void executeDeleteUndeleteAction() {
		final ToggleButton deleteBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_delete);
		final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				deleteBtn.toggle();
				for (Post p : listAdapter.getModerateItems()) {
					p.setDeleted(!p.isDeleted());
				}
				listAdapter.notifyDataSetChanged();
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
		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post post : postsList) {
			ids.add(post.getPostid());
		}
		if (deleteBtn.isChecked()) {
			ServicesManager.getServerRequestBuilder().buildInlinemodUndeletePostServerRequest(ids, listener).asyncExecute();
		} else {
			ServicesManager.getServerRequestBuilder().buildInlinemodDoDeletePostServerRequest(ids, listener).asyncExecute();
		}

		// The progress dialog appears after the async start; every callback path hides it.
		showModalProgressDialog();

	}

	public void buttonRefreshClick(View v) {
		refreshData();
	}

	/**
	 * A click has already toggled the button, so toggle() restores it to the current state; it
	 * only changes when the action succeeds. That state picks the confirm dialog: checked asks to
	 * undelete.
	 */
	public void onClickDelete(View v) {
		final ToggleButton btn = (ToggleButton) v;
		btn.toggle();
		if (btn.isChecked()) {
			showDialog(R.string.moderate_dialog_undelete_post);
		} else {
			showDialog(R.string.moderate_dialog_delete_post);
		}
	}

	/**
	 * Same pattern as delete: a checked approve toggle means the posts are approved, so it sends
	 * unapprove. On success each post's flag is flipped through setModerated(isApproved()) and
	 * the page reloads.
	 */
	private void executeApproveUnapprovePostAction() {
		final ToggleButton approveBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_post);
		final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				approveBtn.toggle();
				for (Post p : listAdapter.getModerateItems()) {
					p.setModerated(p.isApproved());
				}
				listAdapter.notifyDataSetChanged();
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
		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post post : postsList) {
			ids.add(post.getPostid());
		}
		if (approveBtn.isChecked()) {
			ServicesManager.getServerRequestBuilder().buildInlinemodUnapprovePostServerRequest(ids, listener).asyncExecute();
		} else {
			ServicesManager.getServerRequestBuilder().buildInlinemodApprovePostServerRequest(ids, listener).asyncExecute();
		}
		showModalProgressDialog();
	}

	/**
	 * Undoes the click's toggle so the button keeps showing the real approval state while the
	 * confirm dialog is open.
	 */
	public void onClickApprovePost(View v) {
		final ToggleButton btn = (ToggleButton) v;
		btn.toggle();
		if (btn.isChecked()) {
			showDialog(R.string.moderate_dialog_unapprove_post);
		} else {
			showDialog(R.string.moderate_dialog_approve_post);
		}
	}

	/**
	 * Handles attachment approval the same way, using the attachment toggle and each post's
	 * attachment-approved flag.
	 */
	private void executeApproveUnapproveAttachAction() {
		final ToggleButton approveAttachBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_att);
		final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				approveAttachBtn.toggle();
				for (Post p : listAdapter.getModerateItems()) {
					p.setModeratedattachment(p.isAttachmentsApproved());
				}
				listAdapter.notifyDataSetChanged();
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
		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post post : postsList) {
			ids.add(post.getPostid());
		}
		if (approveAttachBtn.isChecked()) {
			ServicesManager.getServerRequestBuilder().buildInlinemodUnapproveAttachmentsServerRequest(ids, listener).asyncExecute();
		} else {
			ServicesManager.getServerRequestBuilder().buildInlinemodApproveAttachmentsServerRequest(ids, listener).asyncExecute();
		}
		showModalProgressDialog();
	}

	/**
	 * Undoes the click's toggle as the other moderation buttons do, then asks to approve or
	 * unapprove attachments.
	 */
	public void onClickApproveAttach(View v) {
		final ToggleButton btn = (ToggleButton) v;
		btn.toggle();
		if (btn.isChecked()) {
			showDialog(R.string.moderate_dialog_unapprove_attach);
		} else {
			showDialog(R.string.moderate_dialog_approve_attach);
		}
	}

	/**
	 * Both choices open the forum picker, told apart only by request code; any other index does
	 * nothing.
	 */
	public void executeCopyMoveAction(int item) {
		switch (item) {
		case 0:
			Intent getForumForCopy = new Intent(this, ForumSimpleSelectListActivity.class);
			startActivityForResult(getForumForCopy, FORUM_RESULT_PICK_FOR_COPY);
			break;
		case 1:
			Intent getForumForMove = new Intent(this, ForumSimpleSelectListActivity.class);
			startActivityForResult(getForumForMove, FORUM_RESULT_PICK_FOR_MOVE);
			break;
		}
	}

	/**
	 * Collects the selected post ids and asks for a new thread title before sending. On a move,
	 * the moved posts are removed locally, the screen closes if no posts are left, and the thread
	 * list is marked dirty. A copy only hides the progress dialog.
	 */
	public void executeCopyMovePostAction(final Forum f, final int requestCode) {
		final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				if (requestCode == FORUM_RESULT_PICK_FOR_MOVE) {
					for (Post item : listAdapter.getModerateItems()) {
						listAdapter.remove(item);
					}
					// For example, moving all 5 posts of a single-page thread leaves 0 items and
					// closes the screen.
					if (listAdapter.getItems().size() < 1) {
						finish();
					}
					listAdapter.notifyDataSetChanged();
					SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);
					refreshData();
				}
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
		List<Post> postList = listAdapter.getModerateItems();
		for (Post post : postList) {
			ids.add(post.getPostid());
		}

		showTitleDialog(listener, ids, f, requestCode);
	}

	/**
	 * Built and shown directly rather than through showDialog, so each call gets a fresh empty
	 * input. A too-short title saves the arguments in tempParams, and the thread_title_too_short
	 * dialog's OK reopens this prompt.
	 */
	private void showTitleDialog(final ServerRequestListener<Boolean> listener, final List<String> ids, final Forum f, final int requestCode) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.moderate_dialog_new_thread_title);
		alert.setIcon(R.drawable.ic_button_move);
		final EditText input = new EditText(this);
		alert.setView(input);
		alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				if (value.length() < MIN_POST_TITLE_CHARS) {
					tempParams = new TitleRequestParams(listener, ids, f, requestCode);
					showDialog(R.string.thread_title_too_short);
				} else {
					switch (requestCode) {
					case FORUM_RESULT_PICK_FOR_COPY:
						ServicesManager.getServerRequestBuilder().buildInlinemodDoCopyPostServerRequest(ids, f.getForumid(), value, listener).asyncExecute();
						break;
					case FORUM_RESULT_PICK_FOR_MOVE:
						ServicesManager.getServerRequestBuilder().buildInlinemodDoMovePostServerRequest(ids, f.getForumid(), value, listener).asyncExecute();
						break;
					default:
						// An unknown request code returns before the progress dialog is shown.
						return;
					}
					showModalProgressDialog();
				}

			}
		});
		alert.show();
	}

	public void onClickMove(View v) {
		showDialog(R.string.moderate_dialog_copy_move);
	}

	/**
	 * Takes the Boolean response as the new subscribed state and relabels the button accordingly.
	 */
	private ServerRequestListener<Boolean> createSubscriptionListener() {
		return new ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean response) {
				refreshSubscribeBtn(response);
				listAdapter.notifyDataSetChanged();
				refreshData();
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

	/**
	 * Shared by the paging adapter and every ShowThreadServerRequest built here. A missing
	 * password opens the password dialog, other errors show generically, and cancels are ignored.
	 */
	private ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> createShowThreadServerRequestListener() {
		return new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {
			@Override
			public void onServerRequestSuccess(final PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse) {
				onDataChanged(paginableShowThreadResponse.getResponseContent(), paginableShowThreadResponse.getPageNav().getPagenumber());
			}

			@Override
			public void onServerRequestError(AppError error) {
				if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())) {
					showDialog(R.string.forum_password_dialog);
				} else {
					showDialog(error);
				}
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}

	/**
	 * Runs for every page load: stores the server thread, updates the header with the subscription
	 * state known, recomputes the moderation buttons, then refreshes totalPages and the unread
	 * label.
	 */
	private void onDataChanged(ShowThreadResponse showThreadResponse, int page) {
		this.thread = showThreadResponse.getThread();
		updateViews(thread, page, true, showThreadResponse.getTotalPages());
		redrawModerateForumButtons();
		updateUnreadButton(showThreadResponse);
	}

	/**
	 * Enables moderation buttons for the current selection. None selected disables all. One
	 * selected enables them and mirrors the post's states, with attachments allowed only when the
	 * post has any. For several, the checked states come from the first post.
	 */
	private void redrawModerateForumButtons() {
		final List<Post> selectedPosts = listAdapter.getModerateItems();
		final ToggleButton deleteBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_delete);
		final ToggleButton approvePostBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_post);
		final ToggleButton approveAttachBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_att);
		final Button moveBtn = (Button) forumModerateButtons.findViewById(R.id.moderate_move);
		switch (selectedPosts.size()) {
		case 0:
			deleteBtn.setEnabled(false);
			approvePostBtn.setEnabled(false);
			approveAttachBtn.setEnabled(false);
			moveBtn.setEnabled(false);
			break;
		case 1:
			final Post item = selectedPosts.get(0);
			deleteBtn.setEnabled(true);
			approvePostBtn.setEnabled(true);
			moveBtn.setEnabled(true);
			approveAttachBtn.setEnabled(item.hasAttachments() || item.hasModeratedAttachments());

			deleteBtn.setChecked(item.isDeleted());
			approvePostBtn.setChecked(item.isApproved());
			approveAttachBtn.setChecked(item.isAttachmentsApproved());
			break;
		default:
			Iterator<Post> i = selectedPosts.iterator();
			boolean deletedEnabled = true;
			boolean appPostEnabled = true;
			boolean appAttachsEnabled;

			final Post firstElement = selectedPosts.get(0);
			appAttachsEnabled = firstElement.hasAttachments() || firstElement.hasModeratedAttachments();
			boolean deleted = firstElement.isDeleted();
			boolean approvedPost = firstElement.isApproved();
			boolean approvedAttachs = firstElement.isAttachmentsApproved();
			deleteBtn.setChecked(deleted);
			approvePostBtn.setChecked(approvedPost);
			approveAttachBtn.setChecked(approvedAttachs);

			// a button stays enabled only while every selected post shares the first post's state
			while (i.hasNext()) {
				Post iteratedThread = i.next();
				// The first post is compared with itself too, which leaves the flags unchanged.
				// For example, deleted states true, true, false disable delete.
				deletedEnabled = deletedEnabled && deleted == iteratedThread.isDeleted();
				appPostEnabled = appPostEnabled && approvedPost == iteratedThread.isApproved();
				appAttachsEnabled = appAttachsEnabled && approvedAttachs == iteratedThread.isAttachmentsApproved() &&
						(iteratedThread.hasAttachments() || iteratedThread.hasModeratedAttachments());
			}
			deleteBtn.setEnabled(deletedEnabled);
			approvePostBtn.setEnabled(appPostEnabled);
			approveAttachBtn.setEnabled(appAttachsEnabled);
			break;
		}
	}

	/**
	 * Redraws the buttons for the current checks, swaps the bottom bars, and hides the compose
	 * button while moderating. The adapter is told last.
	 */
	private void setModerateMode(boolean mode) {
		if (mode) {
			redrawModerateForumButtons();
			swapBottomButtons(forumButtons, forumModerateButtons);
			composeBtn.setVisibility(View.GONE);
		} else {
			redrawModerateForumButtons();
			swapBottomButtons(forumModerateButtons, forumButtons);
			composeBtn.setVisibility(View.VISIBLE);
		}
		listAdapter.setModerateMode(mode);
	}

	/**
	 * Hides the first view and shows the second.
	 */
	private void swapBottomButtons(View visibleView, View invisibleView) {
		visibleView.setVisibility(View.GONE);
		invisibleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the copy/move arguments between a too-short title and the retry prompt; it is
	 * overwritten on each too-short entry and never cleared.
	 */
	private TitleRequestParams tempParams = null;

	/**
	 * Immutable bundle of showTitleDialog's arguments, kept so the prompt can be reopened from the
	 * thread_title_too_short dialog.
	 */
	private final class TitleRequestParams {

		public final ServerRequestListener<Boolean> listener;
		public final List<String> ids;
		public final Forum f;
		public final int requestCode;

		public TitleRequestParams(ServerRequestListener<Boolean> listener, List<String> ids, Forum f, int requestCode) {
			super();
			this.listener = listener;
			this.ids = ids;
			this.f = f;
			this.requestCode = requestCode;
		}

	}
}
