/*
 * Shows a member's profile as a tab host with about, optional visitor-messages, friends and photos
 * tabs. onCreate works out the user id and builds two member requests, "visitor_messaging" and
 * "friends". It then draws placeholder tabs backed by empty list views and starts the
 * visitor-messages request. That request's success stores response and chains the friends request.
 * The friends request's success stores response2 and rebuilds the tabs with intents for
 * ProfileAboutList, ProfileVisitorMessagesList, ProfileFriendsList and AlbumListActivity, each
 * carrying the data it needs. An error or cancel at either step hides the progress bar and leaves
 * the placeholders in place.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;

/**
 * ixveTec profile tab of main views
 * 
 */
// CHECKSTYLE:OFF
public class ProfileTab extends BaseTabActivity implements
		TabHost.TabContentFactory {
	// CHECKSTYLE:ON
	private static final String TAG = ProfileTab.class.getSimpleName();

	/**
	 * The id of the about tab at the tab host.
	 */
	private static final String ABOUT_TAB_ID = "about";

	/**
	 * The id of the messages tab at the tab host.
	 */
	private static final String MESSAGES_TAB_ID = "messages";

	/**
	 * The id of the friends tab at the tab host.
	 */
	private static final String FRIENDS_TAB_ID = "friends";

	/**
	 * The id for the braodcast action for showing user profile info. To send an
	 * intent to show the user profile, use this action.
	 */
	public static final String SHOW_USER_PROFILE_ACTION = "SHOW_USER_PROFILE_ACTION";

	/**
	 * The id for the broadcast action for showing the visitor messages. To send
	 * an intent to show the visitor messages, use this action.
	 */
	public static final String SHOW_VISITOR_MESSAGES_ACTION = "SHOW_VISITOR_MESSAGES_ACTION";

	/**
	 * The Intent id for the user id.
	 */
	public static final String INTENT_EXTRA_USER_ID = "com.ixvetec.activity.ForumsThreadList.userid";

	/**
	 * The photos tab id in the tab host.
	 */
	private static final String PHOTOS_TAB_ID = "photos";

	/**
	 * The tab host holding the profile tabs.
	 */
	private TabHost tabHost;

	/**
	 * Current tab in the tab host.
	 */
	private String currentTab;

	/**
	 * The id of the user to show the info.
	 */
	private String userId;

	/**
	 * Tag of the about tab.
	 */
	protected static final String TAB_ABOUT = "about";

	/**
	 * Tag of the messages tab.
	 */
	protected static final String TAB_MESSAGES = "messages";

	/**
	 * Tag of the friends tab.
	 */
	protected static final String TAB_FRIENDS = "friends";

	/**
	 * Tag of the photos tab.
	 */
	protected static final String TAB_PHOTOS = "photos";

	/**
	 * The request to fetch member messages.
	 */
	private MemberServerRequest memberServerRequest;

	/**
	 * Request for friends info.
	 */
	private MemberServerRequest friendsMemberServerRequest;

	/**
	 * Text view of the title rebuilt dynamically.
	 */
	private TextView titleText;

	/**
	 * The server response
	 */
	private PaginableServerResponse<MemberResponse> response;

	/**
	 * The server response friends
	 */
	protected PaginableServerResponse<MemberResponse> response2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_tab);

		// With no user id extra, the profile shown is the signed-in user's own.
		userId = getIntent().getStringExtra(INTENT_EXTRA_USER_ID);

		if (userId == null) {
			userId = ServicesManager.getAuthenticator().getUserId();
		}
		titleText = (TextView) findViewById(R.id.title_text);
		// getActivityTitle and getAboutTabLabel are protected, so a subclass can change the title
		// and the about label; the label is read again when the tabs are rebuilt.
		titleText.setText(getActivityTitle());

		// Visitor messages
		memberServerRequest = ServicesManager.getServerRequestBuilder()
				.buildMemberServerRequest(createMemberServerRequestListener(),
						userId, "visitor_messaging");

		// Friends
		friendsMemberServerRequest = ServicesManager
				.getServerRequestBuilder().buildMemberServerRequest(
						createMemberServerRequestListener2(), userId,
						"friends");

		// Order matters: the placeholder tabs exist before refreshData starts the requests whose
		// listeners replace them.
		inflateTabViews();
		initializeTabHostView();
		refreshData();
	}

	/**
	 * Provides the title for the activity
	 * 
	 * @return Returns the title to display
	 */
	protected String getActivityTitle() {
		return getString(R.string.profile_friend_title_text);
	}

	/**
	 * Provides the string for the about tab of the activity
	 * 
	 * @return Returns the about tab string
	 */
	protected String getAboutTabLabel() {
		return getString(R.string.profile_about_friend_tab_text);
	}

	/**
	 * Check if visitor messages should be showed
	 * 
	 * @return Returns true if visitor messages should be showed false otherwise
	 */
	protected boolean showVisitorMessages() {
		// False until the visitor-messages request has succeeded, so the placeholder tab set built
		// in onCreate never includes the messages tab.
		return (response == null ? false : response.getResponseContent()
				.isShowVisitorMessages());
	}

	/**
	 * Infates the view for individual tabs.
	 */
	private void inflateTabViews() {
		// No op for now...
	}

	/**
	 * Initializes the tab host and dynamic views.
	 */
	private void initializeTabHostView() {
		Resources res = getResources();

		tabHost = getTabHost();
		// Tab content here comes from createTabContent, because this activity is the
		// TabContentFactory passed to setContent.
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();

		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec(ABOUT_TAB_ID)
				.setIndicator(getAboutTabLabel(),
						res.getDrawable(R.drawable.ic_tab_myblog))
				.setContent(this);
		tabHost.addTab(tabSpec);

		if (showVisitorMessages()) {
			String label = getString(R.string.profile_messages_tab_text);
			tabSpec = tabHost
					.newTabSpec(MESSAGES_TAB_ID)
					.setIndicator(label,
							res.getDrawable(R.drawable.ic_tab_messages))
					.setContent(this);
			tabHost.addTab(tabSpec);
			if (SHOW_VISITOR_MESSAGES_ACTION.equals(getIntent().getAction()))
				tabHost.setCurrentTabByTag(MESSAGES_TAB_ID);
		}

		String label = getString(R.string.profile_friends_tab_text);
		tabSpec = tabHost
				.newTabSpec(FRIENDS_TAB_ID)
				.setIndicator(label,
						res.getDrawable(R.drawable.ic_tab_friends))
				.setContent(this);
		tabHost.addTab(tabSpec);

		label = getString(R.string.profile_photos_tab_text);
		tabSpec = tabHost
				.newTabSpec(PHOTOS_TAB_ID)
				.setIndicator(label,
						res.getDrawable(R.drawable.ic_tab_photos))
				.setContent(this);
		tabHost.addTab(tabSpec);

		// The placeholder host is made unclickable and disabled while data loads.
		tabHost.setClickable(false);
		tabHost.setEnabled(false);
	}

	/**
	 * Initializes the tab host and dynamic views.
	 */
	private void initializeTabHostWithData() {
		Resources res = getResources();

		tabHost = getTabHost();
		// The selected tab's tag is saved before the tabs are cleared and restored at the end, so
		// a rebuild keeps the same tab. A SHOW_VISITOR_MESSAGES_ACTION (or the own profile's
		// INTENT_ACTION_MESSAGES_TAB) intent replaces the saved tag with the messages tab.
		currentTab = tabHost.getCurrentTabTag();
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();

		Intent intent = new Intent(this, ProfileAboutList.class);
		// The about tab gets response2, the result of the friends request, not the
		// visitor-messages response.
		intent.putExtra(ProfileAboutList.INTENT_EXTRA_MEMBER_RESPONSE,
				response2);

		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec(ABOUT_TAB_ID)
				.setIndicator(getAboutTabLabel(),
						res.getDrawable(R.drawable.ic_tab_myblog))
				.setContent(intent);
		tabHost.addTab(tabSpec);

		if (showVisitorMessages()) {
			Intent visitorMessagesIntent = new Intent(this,
					ProfileVisitorMessagesList.class);
			// Only the messages tab receives the visitor-messages response.
			visitorMessagesIntent.putExtra(
					ProfileVisitorMessagesList.INTENT_EXTRA_MEMBER_RESPONSE,
					this.response);

			String label = getString(R.string.profile_messages_tab_text);
			tabSpec = tabHost
					.newTabSpec(MESSAGES_TAB_ID)
					.setIndicator(label,
							res.getDrawable(R.drawable.ic_tab_messages))
					.setContent(visitorMessagesIntent);
			tabHost.addTab(tabSpec);
			if (SHOW_VISITOR_MESSAGES_ACTION.equals(getIntent().getAction())
					|| MyProfileTab.INTENT_ACTION_MESSAGES_TAB.equals(getIntent().getAction())) {
				currentTab = MESSAGES_TAB_ID;
				tabHost.setCurrentTabByTag(MESSAGES_TAB_ID);
			}
		}

		intent = new Intent(this, ProfileFriendsList.class);
		intent.putExtra(ProfileFriendsList.INTENT_EXTRA_MEMBER_RESPONSE,
				response2);

		String label = getString(R.string.profile_friends_tab_text);
		tabSpec = tabHost
				.newTabSpec(FRIENDS_TAB_ID)
				.setIndicator(label,
						res.getDrawable(R.drawable.ic_tab_friends))
				.setContent(intent);
		tabHost.addTab(tabSpec);

		Intent photoIntent = new Intent(this, AlbumListActivity.class);
		photoIntent.setAction("INTENT_ACTION_EMBEDDED");
		// userId must be a decimal integer string, such as "42" giving 42; Integer.parseInt throws
		// NumberFormatException otherwise.
		photoIntent.putExtra("INTENT_EXTRA_USERID", Integer.parseInt(userId));

		label = getString(R.string.profile_photos_tab_text);
		tabSpec = tabHost
				.newTabSpec(PHOTOS_TAB_ID)
				.setIndicator(label,
						res.getDrawable(R.drawable.ic_tab_photos))
				.setContent(photoIntent);
		tabHost.addTab(tabSpec);

		tabHost.setCurrentTabByTag(currentTab);
		tabHost.setClickable(true);
		tabHost.setEnabled(true);
	}

	@Override
	public View createTabContent(String tab) {
		// Placeholder content: every tab gets a new empty ListView whatever its tag, until
		// initializeTabHostWithData swaps in activities.
		ListView listView = new ListView(this);
		return listView;
	}

	/**
	 * Refreshes the data for the tab contents.
	 */
	private void refreshData() {

		// The progress bar stays on across both chained requests. Only the friends success, or an
		// error or cancel in either request, hides it.
		showInderterminateProgressBar();

		// Only the visitor-messages request starts here; the friends request starts from its
		// success callback.
		memberServerRequest.asyncExecute();

	}

	/**
	 * Creates a server request listener for fetching the list of user data.
	 * 
	 * @return Returns a server request listener for fetching the list of user
	 *         data.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener2() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
			@Override
			public void onServerRequestSuccess(
					PaginableServerResponse<MemberResponse> response) {
				response2 = response;
				// Tabs are rebuilt only after both responses are in, since the messages tab
				// depends on response and the other tabs on response2.
				initializeTabHostWithData();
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
	 * Creates a server request listener for fetching the list of visitors
	 * messages.
	 * 
	 * @return Returns a server request listener for fetching the list of
	 *         visitors messages.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
			@Override
			public void onServerRequestSuccess(
					PaginableServerResponse<MemberResponse> response) {

				ProfileTab.this.response = response;

				// Chaining makes sure response is set before the friends listener rebuilds the
				// tabs. A failure here means friends is never requested.
				friendsMemberServerRequest.asyncExecute();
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
