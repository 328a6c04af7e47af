/*
 * Shows the user's private-message folders and, once one is picked, the messages in it, switching
 * a single ListView between two adapters. onCreate starts a folder request whose result fills the
 * folder adapter. If the activity was started with SHOW_FOLDER_ACTION, it then opens the folder
 * whose id matches the extra. refreshPMList cancels any running message-list request, builds a
 * paginated request and adapter for the chosen folder, and switches to message mode.
 * foldersListMode records which list is showing and decides how item clicks, Back and onResume
 * behave.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesFoldersListAdapter;
import com.ixvetec.view.PrivateMessagesListAdapter;

import java.util.List;

public class PrivateMessagesFoldersList extends BaseListActivity {

	public static final String SHOW_FOLDER_ACTION = "com.ixvetec.activity.PrivateMessagesFoldersList.showfolder";
	/**
	 * When SHOW_FOLDER_ACTION comes without this extra, folder id 1 is used.
	 */
	public static final String INTENT_EXTRA_FOLDER_FOLDERID = "INTENT_EXTRA_FOLDER_FOLDERID";

	private static final String TAG = PrivateMessagesFoldersList.class.getSimpleName();
	private static final Class<? extends android.app.Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;

	/**
	 * True while the folder list is shown and false while a folder's messages are shown.
	 */
	private boolean foldersListMode;

	private PrivateMessagesFoldersListAdapter foldersListAdapter;

	private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listAdapter;

	private PaginableServerRequest<PrivateMessageListResponse> messagesListServerRequest;
	/**
	 * Set by changeToMessagesList and cleared only by cancelMessagesListRequestInProcess; it also
	 * guards against using listAdapter before any folder has been opened.
	 */
	private boolean messagesListRequestInProcess;
	private String foldersTitle;

	private ServerRequest<?> privateEditFoldersServerRequest;
	private IServerRequest.ServerRequestListener<PrivateEditFoldersResponse> privateEditFoldersServerRequestListener;

	private TextView titleText;

	private PrivateMessagesListAdapter messagesAdapter;
	/**
	 * -2 means no folder should be opened automatically; any larger value makes onDataChanged open
	 * the folder with that id once the folders arrive.
	 */
	private int movedToFolder = -2;
	private List<PrivateEditFoldersItem> folders = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemessages_list);
		ImageView topBarButtonView = (ImageView) findViewById(R.id.topbar_button);
		topBarButtonView.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title_text);
		foldersTitle = getString(R.string.privatemessages_title);

		// The listener must exist before any folder is opened, because refreshPMList passes this
		// same instance to both the request and the adapter.
		messagesListServerRequestListener = createMessagesListServerRequestListener();
		privateEditFoldersServerRequestListener = createPrivateEditFoldersServerRequestListener();
		privateEditFoldersServerRequest = ServicesManager.getServerRequestBuilder().
				buildPrivateEditFoldersServerRequest(privateEditFoldersServerRequestListener);

		// One messages adapter is reused for every folder; clearPMList empties it before each new
		// folder loads.
		messagesAdapter = new PrivateMessagesListAdapter(this);
		addFooterWhirlAds();
		getListView().setAdapter(messagesAdapter);
		foldersListAdapter = new PrivateMessagesFoldersListAdapter(this);

		String action = getIntent().getAction();
		if (SHOW_FOLDER_ACTION.equals(action)) {
			movedToFolder = getIntent().getIntExtra(INTENT_EXTRA_FOLDER_FOLDERID, 1);
		}
		// The activity always starts in folder mode, and refreshData fetches the folders that fill
		// it.
		changeToFoldersList();
		refreshData();
	}

	@Override
	public Class<? extends android.app.Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	public void onClickTopBarButton(View v) {
		NavigationActivityHelper.startPMNewMessageForm(this);
	}

	private void changeToFoldersList() {
		foldersListMode = true;
		PaginableListView paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
		// A fresh PageNav resets the paginable view's navigation while folders are shown.
		paginableListView.setPageNav(new PageNav());
		getListView().setAdapter(foldersListAdapter);
		titleText.setText(foldersTitle);
	}

	/**
	 * Needs listAdapter, which refreshPMList builds just before calling this.
	 */
	private void changeToMessagesList(PrivateEditFoldersItem item) {
		foldersListMode = false;
		getListView().setAdapter(listAdapter);
		messagesListRequestInProcess = true;
		listAdapter.refresh();
		titleText.setText(item.getFoldername());
	}

	private void refreshData() {
		showInderterminateProgressBar();
		privateEditFoldersServerRequest.asyncExecute();
	}

	/**
	 * Cancels any previous folder's request and clears its rows first, so the old folder's results
	 * do not mix into the new list.
	 */
	private void refreshPMList(PrivateEditFoldersItem item) {
		cancelMessagesListRequestInProcess();
		clearPMList();
		messagesListServerRequest = ServicesManager.getServerRequestBuilder().
				buildPrivateMessageListServerRequest(item.getFolderid(), messagesListServerRequestListener);

		listAdapter = new PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse>(this,
				(PaginableListView) findViewById(R.id.list_paginble), messagesAdapter,
				messagesListServerRequest, new PrivateMessagesListExtractor(),
				messagesListServerRequestListener);

		changeToMessagesList(item);
	}

	protected void onDataChanged(PrivateEditFoldersResponse response) {
		this.folders = response.getEditfoldersitem();
		// A null or empty folder list hides the list and shows the no-data view instead.
		if (this.folders != null && this.folders.size() > 0) {
			foldersListAdapter.onDataChanged(folders);
			if(movedToFolder > -2) {
				for(PrivateEditFoldersItem i : folders) {
					// Every folder whose id equals movedToFolder is opened, so a matching id from
					// the intent goes straight to that folder's messages.
					if(i.getFolderid() == movedToFolder) {
						refreshPMList(i);
					}
				}
			}
		} else {
			changeToNoFolders();
		}
	}

	private void changeToNoFolders() {
		findViewById(R.id.list_paginble).setVisibility(View.GONE);
		findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
	}

	/**
	 * This overload receives the paginated message-list responses and ignores them.
	 */
	private void onDataChanged(PaginableServerResponse<PrivateMessageListResponse> response) {

	}

	private void clearPMList() {
		// Passing null empties the shared messages adapter.
		messagesAdapter.onDataChanged(null);
	}

	private void cancelMessagesListRequestInProcess() {
		if (messagesListRequestInProcess) {
			// The flag starts false, so listAdapter is never touched before the first folder has
			// been opened.
			listAdapter.cancelRequests();
			messagesListRequestInProcess = false;
		}
	}

	/**
	 * Assigned in onCreate and shared by every messages request and paginable adapter this
	 * activity builds.
	 */
	IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> messagesListServerRequestListener;

	private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> createMessagesListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>>() {

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<PrivateMessageListResponse> response) {
				onDataChanged(response);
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

	private IServerRequest.ServerRequestListener<PrivateEditFoldersResponse> createPrivateEditFoldersServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PrivateEditFoldersResponse>() {

			@Override
			public void onServerRequestSuccess(PrivateEditFoldersResponse response) {
				onDataChanged(response);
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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Clicks are handled only on folders; taps on messages do nothing here.
		if (foldersListMode) {
			PrivateEditFoldersItem item = (PrivateEditFoldersItem) l.getItemAtPosition(position);
			refreshPMList(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// In message mode Back returns to the folder list instead of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && !foldersListMode) {
			changeToFoldersList();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		cancelMessagesListRequestInProcess();
		// Cancels any pending folder request for this listener so it cannot call back into a
		// destroyed activity.
		ServerRequest.cancelRequestsForListener(privateEditFoldersServerRequestListener);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!foldersListMode) {
			// Defaults to true, so an unset flag also triggers a reload; the flag is written by
			// PrivateMessageFormActivity after a send and cleared here once the open folder has
			// been refreshed.
			boolean pmListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "pmFolderListDirty", true);

			if (pmListDirty && listAdapter != null) {
				listAdapter.refresh();

				SharedPreferencesHelper.setPreference(getApplicationContext(), "pmFolderListDirty", false);
			}
		}
	}
}
