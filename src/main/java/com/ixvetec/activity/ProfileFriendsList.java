/*
 * Shows one member's friends as a paged list inside the profile tabs, starting from the member
 * response that ProfileTab puts in the launching intent. onCreate builds a "friends" member
 * request for that member's user id. It hands the request, a row adapter, an extractor and a
 * listener to a paginated adapter that starts from the page it was given. The stored response is
 * shared state: the top-bar button reads its user id to send a friend request, and the request
 * listener replaces it and shows or hides that button whenever a new member page arrives.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.helper.FriendListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Friends sub-tab in Profile tab. Lists the member's friends.
 * 
 */
public class ProfileFriendsList extends BaseListActivity {

	private static final String TAG = ProfileFriendsList.class.getSimpleName();

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;

	/**
	 * Key under which the caller stores the serialized paginated member response: the class's
	 * simple name followed by a fixed suffix.
	 */
	public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileFriendsList.class
			.getSimpleName() + "INTENT_EXTRA_MEMBER_RESPONSE";

	private MemberServerRequest memberServerRequest;

	private PaginableListAdapter<Friend, MemberResponse> friendListPaginableAdapter;

	private PaginableServerResponse<MemberResponse> response;

	private FriendListAdapter friendListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitormessages_list);

		// Unchecked cast: the extra must hold a PaginableServerResponse of MemberResponse or be
		// absent. When it is absent nothing below runs and the list stays empty.
		response = (PaginableServerResponse<MemberResponse>) getIntent()
				.getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);

		if (response != null) {
			IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();

			memberServerRequest = ServicesManager
					.getServerRequestBuilder()
					.buildMemberServerRequest(
							memberRequestlistener,
							response.getResponseContent().getMemberInfo()
									.getUserid(), "friends");

			ImageViewDownloadImageListener downloadImageListener = new ImageViewDownloadImageListener(
					R.drawable.default_logged_user_avatar, R.drawable.loading);

			friendListAdapter = new FriendListAdapter(this,
					downloadImageListener);

			// The paginated adapter gets this request plus a second listener from
			// createMemberServerRequestListener, separate from the one built into the request.
			friendListPaginableAdapter = new PaginableListAdapter<Friend, MemberResponse>(
					this,
					((PaginableListView) findViewById(R.id.list_paginble)),
					friendListAdapter, memberServerRequest,
					new FriendListExtractor(),
					createMemberServerRequestListener());
			addFooterWhirlAds();
			getListView().setAdapter(friendListPaginableAdapter);
			// Seeds the adapter with the page that came in the intent, so the first friends page
			// is the one ProfileTab already fetched.
			friendListPaginableAdapter.addPageToCache(response);

			// The add button is shown only when the member info allows a friendship; otherwise it
			// keeps the layout's default visibility.
			if (response.getResponseContent().getMemberInfo().isCanbefriend()) {
				findViewById(R.id.topbar_button).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.topbar_button))
						.setImageResource(R.drawable.ic_add);
			}
		}
		// The title bar is hidden whether or not a response arrived.
		findViewById(R.id.title_bar).setVisibility(View.GONE);

	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	public void onClickTopBarButton(View v) {

		// With no response there is no user id, so the click does nothing.
		if (response != null) {
			String userid = response.getResponseContent().getMemberInfo()
					.getUserid();

			showInderterminateProgressBar();

			// Sends an add-to-list request of kind "friend" for the shown member; inside the
			// listener the parameter named response is the Boolean result and shadows the field.
			ServicesManager
					.getServerRequestBuilder()
					.buildProfileDoAddListServerRequest(userid,
							"friend",
							true,
							new IServerRequest.ServerRequestListener<Boolean>() {

								@Override
								public void onServerRequestSuccess(
										Boolean response) {
									hideInderterminateProgressBar();
									showToast(R.string.profile_tab_friend_request_sent);
									friendListPaginableAdapter.refresh();
								}

								@Override
								public void onServerRequestError(AppError error) {
									hideInderterminateProgressBar();
									// The "redirect_friendspending" error code gets its own dialog
									// instead of the generic error dialog.
									if (error.getCode().equals(
											"redirect_friendspending")) {
										showDialog(R.string.profile_tab_friends_pending_dialog);
									} else
										showDialog(error);
								}

								@Override
								public void onServerRequestCanceled() {
									hideInderterminateProgressBar();

								}
							}).asyncExecute();

		}
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
			@Override
			public void onServerRequestSuccess(
					PaginableServerResponse<MemberResponse> response) {
				// Later button clicks use the user id from this newest page.
				ProfileFriendsList.this.response = response;

				View topbar_button = findViewById(R.id.topbar_button);

				// The button may be missing from the layout, so it is checked before use.
				if (null != topbar_button) {
					if (response.getResponseContent().getMemberInfo()
							.isCanbefriend()) {
						topbar_button.setVisibility(View.VISIBLE);
					} else {
						topbar_button.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onServerRequestError(AppError error) {

				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}
}
