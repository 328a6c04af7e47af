/*
 * Lists the private messages of one folder in a paginated list, picking the folder from the
 * launching intent's action: the inbox and folders actions request folder 0, and the sent action
 * requests -1. onCreate builds the paginated server request and wraps PrivateMessagesListAdapter
 * in a PaginableListAdapter that uses that request and PrivateMessagesListExtractor. It then
 * starts the first load through refreshData. onResume reloads again when the shared-preference
 * dirty flag for the tab being shown is set, then clears that flag. One listener handles all
 * server errors: one specific code closes the activity and anything else shows a dialog.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesListAdapter;

public class PrivateMessagesInboxEntriesList extends BaseListActivity {
	private static final String TAG = PrivateMessagesInboxEntriesList.class.getSimpleName();

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;

	public static final String LIST_PM_INBOX_ACTION = "LIST_PM_INBOX_ACTION";
	public static final String LIST_PM_SENT_ACTION = "LIST_PM_SENT_ACTION";
	public static final String LIST_PM_FOLDERS_ACTION = "LIST_PM_FOLDERS_ACTION";
	
	public static final String INTENT_EXTRA_LIST_PM_INVALID = "com.ixvetec.activity.PrivateMessagesInboxEntriesList.invalid";

	/**
	 * Built once in onCreate for the folder the intent action selects, then handed to the
	 * paginated adapter, which uses it for every load and refresh.
	 */
	private PaginableServerRequest<PrivateMessageListResponse> privateMessageListServerRequest;

	private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listAdapter;
	private PrivateMessagesListAdapter privateMessagesListAdapter;
	IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> serverRequestListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privatemessages_list);
		// The button is made visible so onClickTopBarButton can open the new-message form from
		// this list.
		ImageView topbar_button = (ImageView) findViewById(R.id.topbar_button);
		topbar_button.setVisibility(View.VISIBLE);

		final String action = getIntent().getAction();
		
		// Folder 0 is the inbox, -1 the sent items
		if (LIST_PM_INBOX_ACTION.equals(action)) {
			privateMessageListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(0, serverRequestListener);
		} else if (LIST_PM_SENT_ACTION.equals(action)) {
			privateMessageListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(-1, serverRequestListener);
		} else if (LIST_PM_FOLDERS_ACTION.equals(action)) {
			privateMessageListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(0, serverRequestListener);
		}

		this.serverRequestListener = createPrivateMessagesListServerRequestListener();
		this.privateMessagesListAdapter = new PrivateMessagesListAdapter(this);
		// The paginated adapter gets the request, the extractor and the item adapter, and
		// refreshData works only through it. It must therefore be built before the first refresh
		// below.
		this.listAdapter = new PaginableListAdapter<PrivateMessageListItem,PrivateMessageListResponse>(this, 
				(PaginableListView) findViewById(R.id.list_paginble), 
				privateMessagesListAdapter, 
				privateMessageListServerRequest, 
				new PrivateMessagesListExtractor(), 
				this.serverRequestListener); 
		
		addFooterWhirlAds();
		getListView().setAdapter(listAdapter);

		final TextView t = (TextView) findViewById(R.id.title_text);
		t.setText(R.string.privatemessages_title);

		this.refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refresh the PM list when it has been marked dirty
		boolean inboxDirty = SharedPreferencesHelper.getBooleanPreference(this.getApplicationContext(), "pmListInboxDirty", true);
		if (inboxDirty && getIntent().getAction().equals(LIST_PM_INBOX_ACTION)) {
			this.refreshData();
			// Clearing the flag after the reload makes later resumes skip reloading until other
			// code sets it true again. Only the flag of the tab being shown is consumed, so the
			// sent flag survives while the inbox is open.
			SharedPreferencesHelper.setPreference(this.getApplicationContext(), "pmListInboxDirty", false);

		}

		boolean sentDirty = SharedPreferencesHelper.getBooleanPreference(this.getApplicationContext(), "pmListSentDirty", true);
		if (sentDirty && getIntent().getAction().equals(LIST_PM_SENT_ACTION)) {
			this.refreshData();
			SharedPreferencesHelper.setPreference(this.getApplicationContext(), "pmListSentDirty", false);

		}
	}

	private void onDataChanged(PaginableServerResponse<PrivateMessageListResponse> response) {
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}
	
	public void onClickTopBarButton(View v) {
		NavigationActivityHelper.startPMNewMessageForm(this);
	}
	
	/**
	 * Reloads only through the paginated adapter, so it relies on listAdapter having been set in
	 * onCreate.
	 */
	private void refreshData() {
		this.listAdapter.refresh();
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> createPrivateMessagesListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>>() {
			public void onServerRequestSuccess(PaginableServerResponse<PrivateMessageListResponse> response) {
				onDataChanged(response);
			}

			@Override
			public void onServerRequestError(AppError error) {
				// Private messaging switched off by the forum administrator
				if( error.getCode().equals( "pm_adminoff" ) == true )
				{
					showToast( R.string.pms_disabled );
					finish();
				}
				else
					showDialog( error );
			}

			public void onServerRequestCanceled() {
			}
		};
	}
}
