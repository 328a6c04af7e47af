/*
 * Shows the signed-in user's buddy list page by page, with accept and decline controls on each
 * friend. A PaginableListAdapter drives the buddy-list request, pulls items out with
 * BuddyListExtractor and fills the FriendListAdapter. The same listener switches between the list
 * and an empty-state view. When no fetched friend carries a user title, a second "friends" member
 * request runs, and its titles are merged by username into the adapter's items. Accept and decline
 * each send a profile update request for that friend, with true or false respectively.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.helper.BuddyListExtractor;
import com.ixvetec.model.helper.FriendListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileBuddylistServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;
import com.ixvetec.view.FriendViewAdapter.FriendViewAdapterListener;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListActivity extends BaseListActivity {
	private static final String TAG = FriendListActivity.class.getName();

	private PaginableListAdapter<Friend, ProfileBuddylistResponse> listPaginableAdapter;
	private ProfileBuddylistServerRequest friendsRequest;
	private MemberServerRequest memberRequest;
	private DownloadImageListener friendDownloadImageListener;
	private FriendListAdapter friendListAdapter;
	private TextView noData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paginable_list_with_button);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.friends_title);

		// The list is replaced by this view whenever a fetch returns no friends.
		noData = (TextView) findViewById(R.id.no_data_view);
		noData.setText(getString(R.string.no_friends));

		friendDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
		friendListAdapter = new FriendListAdapter(this, friendDownloadImageListener, true, new FriendViewAdapterListener() {
			@Override
			public void onDeclineClick(final View acceptButton, final View declineButton, final Friend f) {
				ServerRequestListener<Boolean> reqListener = new ServerRequestListener<Boolean>() {
					@Override
					public void onServerRequestSuccess(Boolean data) {
						hideInderterminateProgressBar();
						friendListAdapter.remove(f);
						friendListAdapter.notifyDataSetChanged();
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

				showInderterminateProgressBar();
				ServicesManager.getServerRequestBuilder()
						.buildProfileUpdateListServerRequest(f.getUserid(), false, reqListener).asyncExecute();
			}

			@Override
			public void onAcceptClick(final View acceptButton, final View declineButton, final Friend f) {
				ServerRequestListener<Boolean> reqListener = new ServerRequestListener<Boolean>() {
					@Override
					public void onServerRequestSuccess(Boolean data) {
						hideInderterminateProgressBar();
						f.setAlreadyFriend(true);
						acceptButton.setVisibility(View.GONE);
						declineButton.setVisibility(View.GONE);
						friendListAdapter.notifyDataSetChanged();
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

				showInderterminateProgressBar();
				ServicesManager.getServerRequestBuilder()
						.buildProfileUpdateListServerRequest(f.getUserid(), true, reqListener).asyncExecute();
			}
		});

		// The same listener instance is given both to the request and to the paginable adapter
		// below.
		ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> serverRequestListener = createProfileBuddylistServerRequestListener();
		friendsRequest = ServicesManager.getServerRequestBuilder().buildProfileBuddylistServerRequest(serverRequestListener);
		// This request targets the signed-in user's id. It is built once and runs only from the
		// buddy-list success path when titles are missing.
		memberRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(createMemberServerRequestListener(),
				ServicesManager.getAuthenticator().getUserId(), "friends");

		listPaginableAdapter = new PaginableListAdapter<Friend, ProfileBuddylistResponse>(this,
				(PaginableListView) findViewById(R.id.list_paginble), friendListAdapter, friendsRequest,
				new BuddyListExtractor(), serverRequestListener);

		getListView().setAdapter(listPaginableAdapter);
		// refresh starts the first page load through friendsRequest.
		listPaginableAdapter.refresh();

		addFooterWhirlAds();
	}

	private ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> createProfileBuddylistServerRequestListener() {
		return new ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>>() {

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<ProfileBuddylistResponse> data) {
				// The fetched page is extracted again here, only to decide between the list and
				// the empty view and whether titles are needed.
				List<Friend> fetchedItems = new BuddyListExtractor().getList(data);
				if (!fetchedItems.isEmpty()) {
					getListView().setVisibility(View.VISIBLE);
					noData.setVisibility(View.GONE);

					// The loop stops at the first friend with a non-empty title. For example,
					// three friends who all have empty titles leave the flag false, and
					// memberRequest is run.
					boolean userTitleWasAvaialble = false;
					for (Friend friend : fetchedItems) {
						if (!TextUtils.isEmpty(friend.getUsertitle())) {
							userTitleWasAvaialble = true;
							break;
						}
					}

					if (!userTitleWasAvaialble) {
						memberRequest.asyncExecute();
					}
				} else {
					getListView().setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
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

	private ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> data) {
				// The member response is turned into friends that carry titles, and these are
				// merged into the items already held by the paginable adapter.
				List<Friend> friends = new FriendListExtractor().getList(data);
				List<Friend> items = listPaginableAdapter.getItems();

				fillItemsWithUserTitle(items, friends);
				listPaginableAdapter.notifyDataSetChanged();
			}

			@Override
			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}

			// Titles are keyed by username, so a later duplicate username overwrites an earlier
			// one. Only items with an empty title receive a non-empty looked-up title. For
			// example, items [alice "", bob "Mod"] with titles alice→"Member" and bob→"Admin" give
			// alice "Member", while bob keeps "Mod".
			private void fillItemsWithUserTitle(List<Friend> items, List<Friend> friends) {
				Map<String, String> userTitles = new HashMap<String, String>();

				for (Friend friend : friends) {
					userTitles.put(friend.getUsername(), friend.getUsertitle());
				}

				for (Friend item : items) {
					String userTitle = userTitles.get(item.getUsername());
					if (TextUtils.isEmpty(item.getUsertitle()) && !TextUtils.isEmpty(userTitle)) {
						item.setUsertitle(userTitle);
					}
				}
			}
		};
	}
}
