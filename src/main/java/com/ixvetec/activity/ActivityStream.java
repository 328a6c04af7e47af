/*
 * Shows the forum activity as a list and lets the user switch between recent, popular and
 * subscribed content, narrowed by content type. onCreate wires the views, the two list adapters
 * and the three listeners, then calls configureAccordingUser. That method picks the guest or
 * signed-in panels and calls setFilter, which stores filterId and contentTypeId, updates the
 * filter bar and calls loadContent. loadContent cancels pending requests of both list listeners,
 * puts the adapter for the chosen filter on the list and starts a subscription request or an
 * activity request; the matching listener fills that adapter. Logout goes through a confirm dialog
 * and the authenticator, and on success configureAccordingUser runs again.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.authentication.IAuthenticator.AuthenticatorListener;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.ActivityMenuBuilder;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.ActivityServerRequest;
import com.ixvetec.server.requests.apimethods.ViewSubscriptionServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ActivityListAdapter;
import com.ixvetec.view.BasicContentListAdapter;

/**
 * Home screen of the forums whose version is not 3: the activity stream, filtered by sort
 * (recent, popular or the subscribed content) and content type.
 */
public class ActivityStream extends BaseListActivity implements OnClickListener {

	// dialogs
	protected static final int LOGOUT_CONFIRM_DIALOG = R.string.home_confirm_logout_dialog;

	// filters of the ActivityMenuBuilder
	private static final int FILTER_RECENT = 0;
	private static final int FILTER_POPULAR = 1;
	private static final int FILTER_SUBSCRIBED = 2;

	// content types of the ActivityMenuBuilder
	private static final int CONTENT_TYPE_ALL = 0;
	private static final int CONTENT_TYPE_FORUMS = 1;
	private static final int CONTENT_TYPE_ARTICLES = 2;
	private static final int CONTENT_TYPE_BLOGS = 3;
	private static final int CONTENT_TYPE_PHOTOS = 4;

	private Button signinButton;
	private Button logoutButton;
	private Button filterButton;
	private View messageBar;
	private TextView anonymousWelcomeText;
	private View filterBar;
	private TextView filterBarText;
	private View closeFilterBarButton;

	/**
	 * The current selection. It starts at recent/all, the only pair that hides the filter bar. It
	 * is kept across configureAccordingUser, so a choice survives a logout unless it was the
	 * subscribed filter.
	 */
	private int filterId = FILTER_RECENT;
	private int contentTypeId = CONTENT_TYPE_ALL;

	/**
	 * Only one of the two adapters is on the list view at a time; loadContent picks it from
	 * filterId.
	 */
	private ActivityListAdapter activityListAdapter;
	private BasicContentListAdapter subscribedListAdapter;

	/**
	 * Kept as fields because requests are cancelled by listener: loadContent and onDestroy pass
	 * these same instances to ServerRequest.cancelRequestsForListener.
	 */
	private ServerRequestListener<ActivityResponse> activityRequestListener;
	private ServerRequestListener<ViewSubscriptionResponse> viewSubscriptionRequestListener;
	private AuthenticatorListener logoutAuthenticatorListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stream);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.activity_stream_title_text);

		signinButton = (Button) findViewById(R.id.signin_button);
		signinButton.setOnClickListener(this);

		logoutButton = (Button) findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);

		filterButton = (Button) findViewById(R.id.filter_button);
		filterButton.setOnClickListener(this);

		messageBar = findViewById(R.id.message_bar);
		anonymousWelcomeText = (TextView) findViewById(R.id.anonymous_welcome_text);

		filterBar = findViewById(R.id.filter_bar);
		filterBarText = (TextView) findViewById(R.id.filter_bar_text);
		closeFilterBarButton = findViewById(R.id.close_filter_bar_button);
		closeFilterBarButton.setOnClickListener(this);

		// A single listener instance gives the avatars of both adapters the same default and
		// loading drawables.
		ImageViewDownloadImageListener avatarDownloadImageListener = new ImageViewDownloadImageListener(
				R.drawable.default_avatar, R.drawable.loading);
		activityListAdapter = new ActivityListAdapter(this, avatarDownloadImageListener);
		subscribedListAdapter = new BasicContentListAdapter(this, avatarDownloadImageListener);

		activityRequestListener = createActivityRequestListener();
		viewSubscriptionRequestListener = createViewSubscriptionRequestListener();
		logoutAuthenticatorListener = createLogoutAuthenticatorListener();

		addFooterWhirlAds();

		// Must run last, because it ends in setFilter and loadContent, which use the views,
		// adapters and listeners set above.
		configureAccordingUser();
	}

	@Override
	protected void onDestroy() {
		// be sure to clean the listeners
		if (activityRequestListener != null) {
			ServerRequest.cancelRequestsForListener(activityRequestListener);
		}

		if (viewSubscriptionRequestListener != null) {
			ServerRequest.cancelRequestsForListener(viewSubscriptionRequestListener);
		}

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;

		switch (id) {
		// The dialog id is itself a string resource, so setMessage(id) shows that text. Yes logs
		// out only while the authenticator still reports a signed-in user, and the modal progress
		// dialog stays up until logoutAuthenticatorListener hides it.
		case LOGOUT_CONFIRM_DIALOG:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(id);
			alert.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					IAuthenticator authenticator = ServicesManager.getAuthenticator();
					if (authenticator.isUserLogged()) {
						showModalProgressDialog();
						authenticator.logout(logoutAuthenticatorListener);
					}
				}
			});
			alert.setNegativeButton(R.string.dialog_no, null);
			dialog = alert.create();
			break;

		default:
			// Any other id is built by DialogHelper.
			dialog = DialogHelper.onCreateDialog(this, id);
		}

		return dialog;
	}

	public void onClick(View v) {
		// The buttons are told apart by identity. Closing the filter bar resets to recent/all,
		// which hides the bar and reloads the list.
		if (v == signinButton) {
			NavigationActivityHelper.startActivityWithClearTop(this, Login.class);
		} else if (v == logoutButton) {
			showDialog(LOGOUT_CONFIRM_DIALOG);
		} else if (v == filterButton) {
			// The menu gets the current pair; onSelect calls setFilter, which reloads even when
			// the same pair is picked again.
			ActivityMenuBuilder.showMenuDialog(this, filterId, contentTypeId,
					new ActivityMenuBuilder.MenuOnClickListener() {
						@Override
						public void onSelect(int selectedFilterId, int selectedContentTypeId) {
							setFilter(selectedFilterId, selectedContentTypeId);
						}
					});
		} else if (v == closeFilterBarButton) {
			setFilter(FILTER_RECENT, CONTENT_TYPE_ALL);
		}
	}

	/**
	 * Shows the panels of the current user (guest or signed in) and loads the list again.
	 */
	private void configureAccordingUser() {
		IAuthenticator authenticator = ServicesManager.getAuthenticator();
		boolean isUserLogged = authenticator.isUserLogged();

		// Guests see the sign-in button and a welcome bar whose text includes app_name; signed-in
		// users see only the logout button.
		if (isUserLogged) {
			signinButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
			messageBar.setVisibility(View.GONE);
		} else {
			anonymousWelcomeText.setText(getString(R.string.home_anonymous_welcome_text,
					getString(R.string.app_name)));

			logoutButton.setVisibility(View.GONE);
			signinButton.setVisibility(View.VISIBLE);
			messageBar.setVisibility(View.VISIBLE);
		}

		// the subscribed content is only for signed in users
		if (!isUserLogged && filterId == FILTER_SUBSCRIBED) {
			// A guest left on the subscribed filter, for example right after logout, goes back to
			// recent/all; the content type is reset too.
			setFilter(FILTER_RECENT, CONTENT_TYPE_ALL);
		} else {
			// Otherwise the current pair is applied again, which reloads the list.
			setFilter(filterId, contentTypeId);
		}
	}

	/**
	 * Stores the pair, then either hides the filter bar or shows it with the text "filter -
	 * content type", then reloads. Example: popular with blogs shows the activity_stream_popular
	 * text, " - ", then the main_menu_blogs text.
	 */
	private void setFilter(int filterId, int contentTypeId) {
		this.filterId = filterId;
		this.contentTypeId = contentTypeId;

		if (filterId == FILTER_RECENT && contentTypeId == CONTENT_TYPE_ALL) {
			filterBar.setVisibility(View.GONE);
		} else {
			filterBarText.setText(getString(getFilterTitleId(filterId)) + " - "
					+ getString(getContentTypeTitleId(contentTypeId)));
			filterBar.setVisibility(View.VISIBLE);
		}

		loadContent();
	}

	private void loadContent() {
		// Requests for the previous filter are cancelled before the new one starts. Each adapter
		// is emptied with onDataChanged(null) before it is shown, so rows from an earlier load are
		// not visible while the new list loads.
		ServerRequest.cancelRequestsForListener(activityRequestListener);
		ServerRequest.cancelRequestsForListener(viewSubscriptionRequestListener);
		showInderterminateProgressBar();

		if (filterId == FILTER_SUBSCRIBED) {
			subscribedListAdapter.onDataChanged(null);
			getListView().setAdapter(subscribedListAdapter);

			ViewSubscriptionServerRequest request = ServicesManager.getServerRequestBuilder()
					.buildViewSubscriptionServerRequest(viewSubscriptionRequestListener, getSubscriptionSearchType());
			request.asyncExecute();
		} else {
			activityListAdapter.onDataChanged(null);
			getListView().setAdapter(activityListAdapter);

			// Any filter other than popular sorts by recent.
			String sortBy = filterId == FILTER_POPULAR ? ActivityServerRequest.SORTBY_POPULAR
					: ActivityServerRequest.SORTBY_RECENT;
			ActivityServerRequest request = ServicesManager.getServerRequestBuilder()
					.buildGetNewTopActivityServerRequest(sortBy, getActivityShow(), activityRequestListener);
			request.asyncExecute();
		}
	}

	/**
	 * Maps contentTypeId to the show value of the activity request; an unknown id falls back to
	 * SHOW_ALL.
	 */
	private String getActivityShow() {
		switch (contentTypeId) {
		case CONTENT_TYPE_FORUMS:
			return ActivityServerRequest.SHOW_FORUM;
		case CONTENT_TYPE_ARTICLES:
			return ActivityServerRequest.SHOW_CMS;
		case CONTENT_TYPE_BLOGS:
			return ActivityServerRequest.SHOW_BLOG;
		case CONTENT_TYPE_PHOTOS:
			return ActivityServerRequest.SHOW_PHOTOS;
		default:
			return ActivityServerRequest.SHOW_ALL;
		}
	}

	/**
	 * Subscriptions tell apart only forums and blogs. Articles and photos map to
	 * PARAM_SEARCHALL_VALUE, as all does, so subscribed with photos lists every subscription while
	 * the bar still reads photos.
	 */
	private String getSubscriptionSearchType() {
		switch (contentTypeId) {
		case CONTENT_TYPE_FORUMS:
			return ViewSubscriptionServerRequest.PARAM_SEARCHFORUM_VALUE;
		case CONTENT_TYPE_BLOGS:
			return ViewSubscriptionServerRequest.PARAM_SEARCHBLOG_VALUE;
		default:
			return ViewSubscriptionServerRequest.PARAM_SEARCHALL_VALUE;
		}
	}

	/**
	 * Gives the string id for the filter bar text; an unknown id reads as recent.
	 */
	private static int getFilterTitleId(int filterId) {
		switch (filterId) {
		case FILTER_POPULAR:
			return R.string.activity_stream_popular;
		case FILTER_SUBSCRIBED:
			return R.string.activity_stream_subscribed;
		default:
			return R.string.activity_stream_recent;
		}
	}

	/**
	 * Gives the string id for the filter bar text; an unknown id reads as all.
	 */
	private static int getContentTypeTitleId(int contentTypeId) {
		switch (contentTypeId) {
		case CONTENT_TYPE_FORUMS:
			return R.string.main_menu_forums;
		case CONTENT_TYPE_ARTICLES:
			return R.string.main_menu_articles;
		case CONTENT_TYPE_BLOGS:
			return R.string.main_menu_blogs;
		case CONTENT_TYPE_PHOTOS:
			return R.string.main_menu_photos;
		default:
			return R.string.main_menu_all;
		}
	}

	/**
	 * On success the screen is set up again for a guest, which also drops the subscribed filter
	 * and reloads. On error or cancel only the progress dialog goes away, and an error dialog
	 * follows on error.
	 */
	private AuthenticatorListener createLogoutAuthenticatorListener() {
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

	private ServerRequestListener<ActivityResponse> createActivityRequestListener() {
		return new ServerRequestListener<ActivityResponse>() {
			@Override
			public void onServerRequestSuccess(ActivityResponse response) {
				hideInderterminateProgressBar();
				// An activity answer is ignored if the user has switched to the subscribed filter
				// in the meantime, since the list then shows the other adapter.
				if (filterId != FILTER_SUBSCRIBED) {
					activityListAdapter.onDataChanged(response.getActivities());
				}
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
		return new ServerRequestListener<ViewSubscriptionResponse>() {
			@Override
			public void onServerRequestSuccess(ViewSubscriptionResponse response) {
				hideInderterminateProgressBar();
				// The mirror check: subscription rows are applied only while the subscribed filter
				// is selected.
				if (filterId == FILTER_SUBSCRIBED) {
					subscribedListAdapter.onDataChanged(response.getThreadbits());
				}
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
}
