/*
 * Drives the home screen, which lists forum content as either newest or top items of a chosen
 * content type, or the user's subscribed threads, and also shows a notification bar, a panel of
 * notices and a logged-in or anonymous user panel. The server requests are built once in onCreate,
 * each with its own listener. On success, each listener hands the response to an onDataChanged
 * overload, which caches it and redraws. The display methods read the cached responses and the
 * selected filter and type indexes; when a cache is null they start the request, so nulling a
 * cache forces a reload. filterOptions stays null until configureAccordingUser runs, and every
 * method that reads it checks for null first. Each request shows the indeterminate progress bar,
 * and every listener callback hides it again.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.authentication.IAuthenticator.AuthenticatorListener;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.Features;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.NewTopData;
import com.ixvetec.model.beans.NewTopResponse;
import com.ixvetec.model.beans.Notice;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.DismissNoticeServerRequest;
import com.ixvetec.server.requests.apimethods.ForumServerRequest;
import com.ixvetec.server.requests.apimethods.GetNewTopServerRequest;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.server.requests.apimethods.ViewSubscriptionServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;
import com.ixvetec.view.BasicContentListAdapter;
import com.ixvetec.view.HtmlView;
import com.ixvetec.view.NoticeViewAdapter;
import com.ixvetec.view.NoticeViewAdapter.NoticeViewAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is also the click listener for the refresh, sign-in, logout, filter and
 * content-type buttons and for the notification bar; onClick tells these apart by comparing view
 * identity.
 */
public class Home extends BaseListActivity implements OnClickListener {
	private static final String TAG = Home.class.getSimpleName();

	// dialogs
	protected static final int LOGOUT_CONFIRM_DIALOG = R.string.home_confirm_logout_dialog;

	/**
	 * The logged and anonymous panels are swapped by showUserPanel; the hidden one is made
	 * INVISIBLE rather than GONE, so it keeps its layout space.
	 */
	private View loggedUserPanel;
	private TextView loggedWelcomeText;

	private View anonymousUserPanel;
	private TextView anonymousWelcomeText;

	/**
	 * Visible only after a forum response reports at least one notification; hidden while
	 * notifications reload and for anonymous users.
	 */
	private View notificationBarPanel;
	private TextView notificationsText;

	/**
	 * Holds one child view per notice from the latest forum response; it is emptied before each
	 * reload and rebuilt on success.
	 */
	private LinearLayout noticesPanel;

	private View refreshButton;
	private Button signinButton;
	private Button logoutButton;
	private Button contentTypeButton;
	private Button filterButton;
	private ImageView userAvatarImage;

	/**
	 * Content-type codes are stored in OptionItem.code and matched in showNewTopContent; they are
	 * not positions in contentTypeOptions, whose entries depend on which features are enabled.
	 */
	private static final int ALL_TYPE_OPTION_ITEM = 0;
	private static final int FORUMS_TYPE_OPTION_ITEM = 1;
	private static final int ARTICLES_TYPE_OPTION_ITEM = 2;
	private static final int BLOGS_TYPE_OPTION_ITEM = 3;

	private OptionItem[] contentTypeOptions;
	/**
	 * Position of the selected entry in contentTypeOptions, starting at 0; ensureContentTypes
	 * keeps it when it rebuilds the array.
	 */
	private int contentTypeOtpionsIndex;

	/**
	 * Filter codes; for these, the position in filterOptions equals the code, because
	 * buildFilterOptions adds them in this order.
	 */
	private static final int NEWEST_OPTION_ITEM = 0;
	private static final int TOP_OPTION_ITEM = 1;
	private static final int SUBSCRIBED_OPTION_ITEM = 2;

	/**
	 * Null until configureAccordingUser builds it at the end of onCreate.
	 */
	private OptionItem[] filterOptions;
	private int filterOptionsIndex;

	private BasicContentListAdapter listAdapter;
	private NoticeViewAdapter noticeViewAdapter;

	private ServerRequestListener<NewTopResponse> newTopRequestlistener;
	private GetNewTopServerRequest newTopServerRequest;

	/**
	 * Cached new/top response; null means not loaded, which makes showNewTopContent start
	 * newTopServerRequest.
	 */
	private NewTopResponse newTopResponse;

	private AuthenticatorListener logoutAuthenticatorListener;

	/**
	 * Cached subscriptions; null means showViewSubscriptionContent must fetch them again.
	 */
	private ViewSubscriptionResponse viewSubscriptionResponse;

	private ServerRequestListener<ViewSubscriptionResponse> viewSubscriptionRequestlistener;
	private ViewSubscriptionServerRequest viewSubscriptionServerRequest;

	private ServerRequestListener<ApiForumResponse> apiForumRequestlistener;

	/**
	 * Its notification list is passed to the notifications screen when the bar is tapped.
	 */
	private ApiForumResponse apiForumResponse;

	/**
	 * The header avatar and the list avatars use separate listeners so that each falls back to its
	 * own default image, with the same loading placeholder.
	 */
	private ImageViewDownloadImageListener loguedUserAvatarDownloadImageListener;
	private ForumServerRequest forumServerRequest;
	private ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener;

	private ImageViewDownloadImageListener avatarDownloadImageListener;

	private ServerRequestListener<Boolean> dismissNoticeRequestlistener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views and listeners are wired first, then requests are built, then content types, and
		// only then configureAccordingUser starts the first load, since that load needs all of
		// them.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.home_title_text);

		loggedUserPanel = findViewById(R.id.logged_user_panel);
		loggedWelcomeText = (TextView) findViewById(R.id.logged_welcome_text);

		anonymousUserPanel = findViewById(R.id.anonymous_user_panel);
		anonymousWelcomeText = (TextView) findViewById(R.id.anonymous_welcome_text);

		notificationBarPanel = findViewById(R.id.notification_bar_panel);
		notificationBarPanel.setOnClickListener(this);

		noticesPanel = (LinearLayout) findViewById(R.id.notices_panel);

		userAvatarImage = (ImageView) findViewById(R.id.avatar);

		refreshButton = (Button) findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(this);

		signinButton = (Button) findViewById(R.id.signin_button);
		signinButton.setOnClickListener(this);

		logoutButton = (Button) findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);

		filterButton = (Button) findViewById(R.id.filter_button);
		filterButton.setOnClickListener(this);

		contentTypeButton = (Button) findViewById(R.id.type_filter_button);
		contentTypeButton.setOnClickListener(this);

		notificationsText = (TextView) findViewById(R.id.notifications_text);

		// Opens the profile only for a logged user; for an anonymous user a tap does nothing.
		userAvatarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ServicesManager.getAuthenticator().isUserLogged()) {
					NavigationActivityHelper.startProfile(getApplicationContext(), ServicesManager.getAuthenticator()
							.getUserId());
				}
			}
		});

		// create the listeners for logout authenticator
		logoutAuthenticatorListener = createLogoutAuthenticatorListener();

		loguedUserAvatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar,
				R.drawable.loading);

		avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);

		listAdapter = new BasicContentListAdapter(this, avatarDownloadImageListener);

		addFooterWhirlAds();

		getListView().setAdapter(listAdapter);

		// create the listeners for load new top
		newTopRequestlistener = createGetNewTopServerRequestListener();
		// The request object is reused; each refresh calls asyncExecute on it again instead of
		// building a new one.
		newTopServerRequest = ServicesManager.getServerRequestBuilder().buildGetNewTopServerRequest(
				newTopRequestlistener);

		// create the listeners for load subscribed threads
		viewSubscriptionRequestlistener = createViewSubscriptionRequestListener();
		// The subscription request is built once with the fixed argument "all".
		viewSubscriptionServerRequest = ServicesManager.getServerRequestBuilder()
				.buildViewSubscriptionServerRequest(viewSubscriptionRequestlistener, "all");

		// create the listeners for load forum data, such as notifications and
		// notices
		apiForumRequestlistener = createApiForumRequestListener();
		forumServerRequest = ServicesManager.getServerRequestBuilder().buildForumServerRequest(apiForumRequestlistener);

		memberRequestlistener = createMemberServerRequestListener();

		// create the dismiss notice listener
		dismissNoticeRequestlistener = createDismissNoticeRequestListener();

		contentTypeOptions = buildContentTypeOptions();

		// The index is still 0 here, so the first built option is selected: All when articles or
		// blogs are enabled, otherwise Forums. filterOptions is still null, so this call only sets
		// the label and visibility.
		setContentTypeButton(contentTypeOtpionsIndex);

		NoticeViewAdapterListener noticeViewAdapterListener = createNoticeViewAdapterListener();
		noticeViewAdapter = new NoticeViewAdapter(this, noticeViewAdapterListener);

		// Starts the first load and builds the filter options for the current login state.
		configureAccordingUser();

		if (ServicesManager.isADSEnabled()) {
		}

	}

	/**
	 * Reloads everything the screen shows: content types, new/top items, the subscription cache
	 * and notifications.
	 */
	private void refreshData() {
		// renew and ensure new token are used
		ensureContentTypes();

		showInderterminateProgressBar();

		// get new threads or articles and blogs
		newTopResponse = null;
		newTopServerRequest.asyncExecute();

		// clear subscribed threads
		viewSubscriptionResponse = null;

		refreshNotifications();

	}

	/**
	 * Removes old notices and hides the bar before fetching, so stale items do not show while the
	 * forum request runs.
	 */
	private void refreshNotifications() {
		cleanNotices();

		// set data and update view
		apiForumResponse = null;
		notificationBarPanel.setVisibility(View.GONE);

		showInderterminateProgressBar();
		forumServerRequest.asyncExecute();
	}

	protected void onDataChanged(NewTopResponse newTopResponse) {
		// Redraws through showNewTopContent, which reads the current filter and type, so a
		// response that arrives after the selection changed is shown for the new selection.
		this.newTopResponse = newTopResponse;

		showNewTopContent();
	}

	protected void onDataChanged(ViewSubscriptionResponse viewSubscriptionResponse) {
		this.viewSubscriptionResponse = viewSubscriptionResponse;

		showViewSubscriptionContent();
	}

	protected void onDataChanged(ApiForumResponse apiForumResponse) {
		this.apiForumResponse = apiForumResponse;

		// For example, a total of 1 uses the singular string and 3 uses the plural one; 0 or less
		// hides the bar.
		int notificationsTotal = apiForumResponse.getNotificationsTotal();

		if (notificationsTotal > 0) {
			if (notificationsTotal == 1) {
				notificationsText.setText(getString(R.string.home_one_notification_tag, notificationsTotal));
			} else {
				notificationsText.setText(getString(R.string.home_many_notifications_tag, notificationsTotal));
			}

			notificationBarPanel.setVisibility(View.VISIBLE);
		} else {
			notificationBarPanel.setVisibility(View.GONE);
		}

		// show must read notices
		List<Notice> notices = apiForumResponse.getNotices();
		// Clears again because a notice could have been added back or left over between the
		// request and its response; the panel is rebuilt from scratch with no recycled views.
		cleanNotices();

		if (notices != null && !notices.isEmpty()) {
			for (Notice notice : notices) {
				noticesPanel.addView(noticeViewAdapter.getView(notice, null, noticesPanel));
			}
		}
	}

	protected void onDataChanged(MemberResponse memberResponse) {
		// set the user image
		MemberInfo memberInfo = memberResponse.getMemberInfo();
		// Without member info the current avatar image is left as it is.
		if (memberInfo != null) {
			String imageURL = memberInfo.getAvatarurl();
			ServicesManager.getImageCache().asyncDownloadImage(imageURL, loguedUserAvatarDownloadImageListener,
					userAvatarImage);
		}
	}

	/**
	 * Reloads only the notifications; the content list is left unchanged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// reload the notifications
		refreshNotifications();
	}

	private void ensureContentTypes() {
		// The token is renewed synchronously before the rebuild, because the options depend on the
		// authenticator's configuration features.
		ServicesManager.getAuthenticator().renewAccessTokenSync();

		contentTypeOptions = buildContentTypeOptions();
		setContentTypeButton(contentTypeOtpionsIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// The search key opens search and reports the event as handled; every other key goes to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			doSearch();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	protected void doSearch() {
		NavigationActivityHelper.startActivity(this, GlobalSearchOptionsActivity.class);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;

		switch (id) {
		case LOGOUT_CONFIRM_DIALOG:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(id);
			alert.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					IAuthenticator authenticator = ServicesManager.getAuthenticator();
					// Login is checked again when Yes is tapped; the modal progress dialog shown
					// here is hidden by the logout listener on every outcome.
					if (authenticator.isUserLogged()) {
						showModalProgressDialog();
						authenticator.logout(logoutAuthenticatorListener);
					}
				}
			});
			alert.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// nothing to do
				}
			});
			dialog = alert.create();
			break;

		default:
			dialog = DialogHelper.onCreateDialog(Home.this, id);
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		// be sure to clean the listeners
		if (newTopRequestlistener != null) {
			ServerRequest.cancelRequestsForListener(newTopRequestlistener);
		}

		if (viewSubscriptionRequestlistener != null) {
			ServerRequest.cancelRequestsForListener(viewSubscriptionRequestlistener);
		}

		if (memberRequestlistener != null) {
			ServerRequest.cancelRequestsForListener(memberRequestlistener);
		}

		if (apiForumRequestlistener != null) {
			ServerRequest.cancelRequestsForListener(apiForumRequestlistener);
		}

		super.onDestroy();
	}

	public void onClick(View v) {
		if (v == signinButton) {
			goToLogin();
		} else if (v == refreshButton) {
			// Unlike refreshData, the refresh button keeps the caches and runs only the request
			// for the current filter; the response then replaces the cache and redraws.
			ensureContentTypes();
			refreshNotifications();
			showInderterminateProgressBar();
			if (filterOptions[filterOptionsIndex].code == SUBSCRIBED_OPTION_ITEM) {
				viewSubscriptionServerRequest.asyncExecute();
			} else {
				newTopServerRequest.asyncExecute();
			}
		} else if (v == logoutButton) {
			onLogoutClick();
		} else if (v == filterButton) {
			showFilterOptions(v);
		} else if (v == contentTypeButton) {
			showContentTypeOtpions(v);
		} else if (v == notificationBarPanel) {
			// apiForumResponse is set whenever the bar is visible, because the bar is made visible
			// only in onDataChanged after the response is stored.
			NavigationActivityHelper.startNotificationsActivity(this,
					(ArrayList) apiForumResponse.getNotifications());
		}
	}

	private void goToLogin() {
		// Opens login with the clear-top flag helper, so activities above an existing login screen
		// are dropped.
		NavigationActivityHelper.startActivityWithClearTop(this, Login.class);
	}

	private void onLogoutClick() {
		showDialog(LOGOUT_CONFIRM_DIALOG);
	}

	/**
	 * Called from onCreate and after a successful logout, so it resets the list and filters for
	 * the current login state.
	 */
	private void configureAccordingUser() {
		IAuthenticator authenticator = ServicesManager.getAuthenticator();

		// clean list and refresh data
		listAdapter.onDataChanged(null);
		refreshData();

		// set the filters
		boolean isUserLogged = authenticator.isUserLogged();
		// Runs before the array is rebuilt: if Subscribed (index 2) was selected and the user is
		// now anonymous, the new array has only 2 entries, so the index is reset to 0 (Newest) to
		// stay in range.
		if (!isUserLogged && filterOptions != null) {
			if (filterOptions[filterOptionsIndex].code == SUBSCRIBED_OPTION_ITEM) {
				filterOptionsIndex = 0;
			}
		}
		filterOptions = buildFilterOptions(isUserLogged);
		// Sets the label and redraws the list for the selected filter.
		setFilterButton(filterOptionsIndex);

		showUserPanel(authenticator);
	}

	private void showUserPanel(IAuthenticator authenticator) {
		if (authenticator.isUserLogged()) {
			String loggedWelcomeMessage = getString(R.string.home_logged_welcome_text, authenticator.getUsername());

			loggedWelcomeText.setText(loggedWelcomeMessage);

			anonymousUserPanel.setVisibility(View.INVISIBLE);
			loggedUserPanel.setVisibility(View.VISIBLE);

			// load the logged user image
			showInderterminateProgressBar();
			// A member request is built on each call for the current user id, with an empty string
			// as its last argument.
			MemberServerRequest memberServerRequest = ServicesManager.getServerRequestBuilder()
					.buildMemberServerRequest(memberRequestlistener, authenticator.getUserId(), "");
			memberServerRequest.asyncExecute();
		} else {
			String anonymousWelcomeMessage = getString(R.string.home_anonymous_welcome_text,
					getString(R.string.app_name));

			anonymousWelcomeText.setText(anonymousWelcomeMessage);

			notificationBarPanel.setVisibility(View.GONE);
			loggedUserPanel.setVisibility(View.INVISIBLE);
			anonymousUserPanel.setVisibility(View.VISIBLE);
		}
	}

	private AuthenticatorListener createLogoutAuthenticatorListener() {
		// After logout succeeds, the whole screen is rebuilt for the anonymous state; an error
		// shows a dialog and leaves the screen as it was.
		return new AuthenticatorListener() {
			@Override
			public void onSuccess() {
				hideModalProgressDialog();
				configureAccordingUser();
			}

			@Override
			public void onError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onCanceled() {
				hideModalProgressDialog();
			}

		};
	}

	private ServerRequestListener<NewTopResponse> createGetNewTopServerRequestListener() {
		// create the listener
		return new ServerRequestListener<NewTopResponse>() {
			@Override
			public void onServerRequestSuccess(NewTopResponse response) {
				Home.this.onDataChanged(response);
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

	private ServerRequestListener<ApiForumResponse> createApiForumRequestListener() {
		// create the listener
		return new ServerRequestListener<ApiForumResponse>() {
			@Override
			public void onServerRequestSuccess(ApiForumResponse response) {
				Home.this.onDataChanged(response);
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

	private ServerRequestListener<ViewSubscriptionResponse> createViewSubscriptionRequestListener() {
		// create the listener
		return new ServerRequestListener<ViewSubscriptionResponse>() {
			@Override
			public void onServerRequestSuccess(ViewSubscriptionResponse response) {
				Home.this.onDataChanged(response);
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

	private ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		// create the listener
		return new ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
				// The member data comes wrapped in a pageable response and is unwrapped before
				// use.
				Home.this.onDataChanged(response.getResponseContent());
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

	private ServerRequestListener<Boolean> createDismissNoticeRequestListener() {
		// create the listener
		return new ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean success) {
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

	private NoticeViewAdapterListener createNoticeViewAdapterListener() {
		return new NoticeViewAdapterListener() {
			@Override
			public void onNoticeClose(View view, Notice notice) {
				// remove view from panel and dismiss notice
				noticesPanel.removeView(view);

				IAuthenticator authenticator = ServicesManager.getAuthenticator();
				if (authenticator.isUserLogged()) {
					showInderterminateProgressBar();
					DismissNoticeServerRequest dismissNoticeServerRequest = ServicesManager.getServerRequestBuilder()
							.buildDismissNoticetServerRequest(notice.getNoticeId(), dismissNoticeRequestlistener);
					dismissNoticeServerRequest.asyncExecute();
				}
			}

			@Override
			public void onNoticeClick(View view, Notice notice) {
				// show dialog with the notice
				showNoticeDialog(notice);
			}
		};
	}

	private void showNoticeDialog(Notice notice) {
		// Renders the notice HTML into an HtmlView in white with padding of 15, 5, 5 and 10 pixels
		// (left, top, right, bottom); the OK button has no listener, so it only closes the dialog.
		HtmlView view = new HtmlView(this);
		view.setColor(getResources().getColor(R.color.white));
		view.setPadding(15, 5, 5, 10);
		HtmlHelper.htmlToView(view, notice.getNoticeHtml());

		new AlertDialog.Builder(this).setTitle(R.string.home_notice_title_dialog)
				.setPositiveButton(R.string.dialog_ok_button_text, null).setIcon(android.R.drawable.ic_dialog_info)
				.setView(view).create().show();
	}

	protected void cleanNotices() {
		// Views are removed only when the panel has children.
		if (noticesPanel.getChildCount() > 0) {
			noticesPanel.removeAllViews();
		}
	}

	/**
	 * When logged in, this returns [Newest, Top, Subscribed] with codes 0, 1 and 2; when
	 * anonymous, it returns only the first two.
	 */
	private OptionItem[] buildFilterOptions(boolean isUserLogged) {
		ArrayList<OptionItem> items = new ArrayList<OptionItem>();

		items.add(new OptionItem(this, R.string.home_filter_option_newest, NEWEST_OPTION_ITEM));
		items.add(new OptionItem(this, R.string.home_filter_option_top, TOP_OPTION_ITEM));

		if (isUserLogged) {
			items.add(new OptionItem(this, R.string.home_filter_option_subscribed, SUBSCRIBED_OPTION_ITEM));
		}

		// convert list in array
		return items.toArray(new OptionItem[items.size()]);
	}

	/**
	 * With articles enabled and blogs disabled, this returns [All, Articles, Forums] with codes 0,
	 * 2 and 1, so positions differ from codes; with no configuration info, it returns only Forums.
	 */
	private OptionItem[] buildContentTypeOptions() {
		ArrayList<OptionItem> items = new ArrayList<OptionItem>();

		if (ServicesManager.getAuthenticator().getConfigurationInfo() != null) {
			Features features = ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures();

			if (features.getCmsenabled() || features.getBlogenabled()) {
				items.add(new OptionItem(this, R.string.home_content_type_option_all, ALL_TYPE_OPTION_ITEM));
			}

			if (features.getCmsenabled()) {
				items.add(new OptionItem(this, R.string.home_content_type_option_articles, ARTICLES_TYPE_OPTION_ITEM));
			}

			if (features.getBlogenabled()) {
				items.add(new OptionItem(this, R.string.home_content_type_option_blogs, BLOGS_TYPE_OPTION_ITEM));
			}
		}

		items.add(new OptionItem(this, R.string.home_content_type_option_forums, FORUMS_TYPE_OPTION_ITEM));

		// convert list in array
		return items.toArray(new OptionItem[items.size()]);
	}

	private void showFilterOptions(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.dialog_select_filter);

		// OptionItem is a CharSequence, so the array is passed straight to setItems; the tapped
		// position becomes the new index.
		builder.setItems(filterOptions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				setFilterButton(item);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showContentTypeOtpions(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.dialog_select_content_type);

		builder.setItems(contentTypeOptions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				setContentTypeButton(item);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void setFilterButton(int optionIndex) {
		filterOptionsIndex = optionIndex;
		OptionItem optionItem = filterOptions[optionIndex];
		filterButton.setText(optionItem);

		// The type button is hidden for Subscribed, which is not split by type, or when Forums is
		// the only type.
		if (optionItem.code == SUBSCRIBED_OPTION_ITEM || contentTypeOptions.length == 1) {
			contentTypeButton.setVisibility(View.GONE);
		} else {
			contentTypeButton.setVisibility(View.VISIBLE);
		}

		onChangeSelections();
	}

	private void setContentTypeButton(int optionIndex) {
		contentTypeOtpionsIndex = optionIndex;
		contentTypeButton.setText(contentTypeOptions[optionIndex]);

		OptionItem optionItem = null;

		// filterOptions may still be null during onCreate; the type button's visibility then
		// depends only on how many types exist.
		if (filterOptions != null) {
			optionItem = filterOptions[filterOptionsIndex];
		}

		contentTypeButton.setVisibility((optionItem != null && optionItem.code == SUBSCRIBED_OPTION_ITEM)
				|| contentTypeOptions.length == 1 ? View.GONE : View.VISIBLE);

		onChangeSelections();
	}

	private void onChangeSelections() {
		// Does nothing until filterOptions exists, so selections made during onCreate cause no
		// load.
		if (filterOptions != null) {
			if (filterOptions[filterOptionsIndex].code == SUBSCRIBED_OPTION_ITEM) {
				showViewSubscriptionContent();
			} else {
				showNewTopContent();
			}
		}
	}

	private void showViewSubscriptionContent() {
		// With no cache, null is passed to the adapter, which empties the list, and the request is
		// started; its listener calls this method again with the data.
		List<BasicContentItem> items = null;

		if (viewSubscriptionResponse != null) {
			items = viewSubscriptionResponse.getThreadbits();
		} else {
			showInderterminateProgressBar();
			viewSubscriptionServerRequest.asyncExecute();
		}

		listAdapter.onDataChanged(items);
	}

	/**
	 * Both option arrays must exist. For example, filter Top with type Articles shows
	 * getTopItems().getArticles(); a filter code that is neither Newest nor Top leaves the items
	 * null.
	 */
	private void showNewTopContent() {
		if (filterOptions != null && contentTypeOptions != null) {
			int filterOptionCode = filterOptions[filterOptionsIndex].code;

			List<BasicContentItem> items = null;

			if (newTopResponse != null) {
				NewTopData newTopData = null;

				if (filterOptionCode == NEWEST_OPTION_ITEM) {
					newTopData = newTopResponse.getNewItems();
				} else if (filterOptionCode == TOP_OPTION_ITEM) {
					newTopData = newTopResponse.getTopItems();
				}

				if (newTopData != null) {
					int typeOptionCode = contentTypeOptions[contentTypeOtpionsIndex].code;

					switch (typeOptionCode) {
					case ALL_TYPE_OPTION_ITEM:
						items = newTopData.getAll();
						break;
					case FORUMS_TYPE_OPTION_ITEM:
						items = newTopData.getThreads();
						break;
					case ARTICLES_TYPE_OPTION_ITEM:
						items = newTopData.getArticles();
						break;
					case BLOGS_TYPE_OPTION_ITEM:
						items = newTopData.getBlogs();
						break;
					}
				}
			} else {
				showInderterminateProgressBar();
				newTopServerRequest.asyncExecute();
			}

			listAdapter.onDataChanged(items);
		}
	}

	/**
	 * Option label and code; it delegates CharSequence to its text so it can be passed to setItems
	 * and setText, while the code identifies the option whatever its position.
	 */
	protected static class OptionItem implements CharSequence {
		protected String text;
		protected int code;

		public OptionItem(String text, int code) {
			this.text = text;
			this.code = code;
		}

		public OptionItem(Context context, int textResourceId, int code) {
			// The resource string is resolved once, when the item is constructed.
			this(context.getString(textResourceId), code);
		}

		@Override
		public char charAt(int index) {
			return text.charAt(index);
		}

		@Override
		public int length() {
			return text.length();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return text.subSequence(start, end);
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		/**
		 * Returns the label, so consumers that call toString show the text.
		 */
		public String toString() {
			return text;
		}
	}
}
