/*
 * Shows one private message, fetched by the id in the launching intent, and lets the user reply
 * to, forward, delete, move or report it. onCreate binds the widgets, reads the message id and
 * folder id, builds one show-message request and starts it through refreshData. On success, the
 * listener from createShowPMServerRequestListener passes the response to onDataChanged, which
 * fills the header and body and enables the buttons. The stored privateShowPMResponse is shared
 * state that the action handlers read, so those actions depend on a loaded response. Delete, move
 * and report dialogs are built in onCreateDialog, keyed by string resource ids, and successful
 * deletes and moves set list dirty flags in shared preferences.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.menu.IconContextMenu;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.apimethods.PrivateEditFoldersServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateManagePMServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMovePMServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PrivateMessageViewAdapter;

import java.util.ArrayList;

public class PrivateMessageActivity extends BaseActivity {
	/**
	 * The intent action this screen accepts; both intent readers throw
	 * UnsupportedOperationException for any other action, including a null one.
	 */
	public static final String SHOW_PM_ACTION = "SHOW_PM_ACTION";
	public static final String INTENT_EXTRA_PM_ID = "INTENT_EXTRA_PM_ID";
	public static final String INTENT_EXTRA_PM_FOLDERID = "INTENT_EXTRA_PM_FOLDERID";
	
	private static final String TAG = PrivateMessageActivity.class.getSimpleName();
	
	// Menu entry class --------------------------------------

	@SuppressWarnings("unchecked")
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;
	
	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}
	
	// Server requests --------------------------------------------------------------------------------------

	private IServerRequest.ServerRequestListener<PrivateShowPMResponse> serverRequestListener;
	/**
	 * Built once in onCreate for the message id and reused by every refreshData call.
	 */
	private ServerRequest<?> serverRequest;

	// Private data ----------------------------------------------------------------------------------------

	private ImageViewDownloadImageListener avatarDownloadImageListener;
	/**
	 * Null until a show-message response arrives, and reset to null by refreshData; the action
	 * buttons are only enabled after onDataChanged stores it, because the click handlers read it.
	 */
	private PrivateShowPMResponse privateShowPMResponse;
	
	/**
	 * Kept as the raw intent string; onCreate parses it with Integer.parseInt, so a missing or
	 * non-numeric extra throws NumberFormatException there.
	 */
	private String pmId;
	/**
	 * Defaults to 0 when the intent has no folder extra; -1 hides the move button, and any value
	 * other than 0 adds an Inbox target with id 0 to the move menu.
	 */
	private int folderId;
	
	private PrivateMessageViewAdapter pmViewAdapter;
	
	// Widget assets -------------------------------------------------------------------------------------------

	private TextView title;
	private TextView pmUsername;
	private TextView postTitleText;

	private Button replyButton;
	private Button forwardButton;
	private Button deleteButton;
	private Button moveButton;
	private Button reportButton;

	private ImageView avatarImage;

	/**
	 * Container handed to the message adapter together with the post body.
	 */
	private View contentView;

	// Activity lifecycle ---------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.private_message);

		((TextView) findViewById(R.id.title_text)).setText(R.string.privatemessages_title);

		this.title = (TextView) this.findViewById(R.id.pm_title_text);
		this.pmUsername = (TextView) this.findViewById(R.id.pm_username_text);
		this.postTitleText = (TextView) this.findViewById(R.id.post_title_text);

		this.replyButton = (Button) this.findViewById(R.id.reply);
		this.forwardButton = (Button) this.findViewById(R.id.forward);
		this.deleteButton = (Button) this.findViewById(R.id.delete);
		this.moveButton = (Button) this.findViewById(R.id.move);
		this.reportButton = (Button) this.findViewById(R.id.report);

		this.avatarImage = (ImageView) this.findViewById(R.id.avatar);

		this.contentView = this.findViewById(R.id.content_panel);

		this.addFooterWhirlAds();

		// Both readers throw UnsupportedOperationException unless the intent action is
		// SHOW_PM_ACTION, so an intent with any other action fails here, before any request is
		// built.
		this.pmId = this.getPMIdFromIntent();
		this.folderId = this.getFolderIdFromIntent();
		
		// Initialize folderId dependent UI
		if (this.folderId == -1) {
			// Hide move button when folderId is -1
			this.moveButton.setVisibility(View.GONE);
		}

		// The listener must exist before the request is built because the builder receives it.
		this.serverRequestListener = this.createShowPMServerRequestListener();
		this.serverRequest = ServicesManager.getServerRequestBuilder().buildPrivateShowPMServerRequest(
				Integer.parseInt(this.pmId), this.serverRequestListener);

		// The header avatar and the adapter get separate image listeners whose first drawables
		// differ (default_logged_user_avatar versus bg_avatar); both take the loading drawable as
		// the second argument.
		this.avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar,
				R.drawable.loading);
		this.pmViewAdapter = new PrivateMessageViewAdapter(this, new ImageViewDownloadImageListener(
				R.drawable.bg_avatar, R.drawable.loading));

		// Starts the first load; the buttons stay disabled until a response with a body arrives.
		this.refreshData();
	}

	private String getPMIdFromIntent() {
		Intent intent = this.getIntent();
		String action = intent.getAction();

		if (SHOW_PM_ACTION.equals(action)) {
			String pmId = intent.getStringExtra(INTENT_EXTRA_PM_ID);
			return pmId;
		}

		throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
				+ PrivateMessageActivity.class.getSimpleName());
	}
	
	private int getFolderIdFromIntent() {
		Intent intent = this.getIntent();
		String action = intent.getAction();

		if (SHOW_PM_ACTION.equals(action)) {
			// The default 0 applies when the extra is absent, so a caller that omits it is treated
			// as folder 0 by the move menu and by enabledButtons.
			int folderId = intent.getIntExtra(INTENT_EXTRA_PM_FOLDERID, 0);
			return folderId;
		}

		throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
				+ PrivateMessageActivity.class.getSimpleName());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids are string resource ids; the first three cases build dialogs for this screen
		// and any other id goes to DialogHelper. Android keeps a dialog created here and reuses it
		// on later showDialog calls with the same id.
		switch (id) {
		case R.string.pm_delete_prompt:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(id);
			alert.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					ArrayList<Integer> ids = new ArrayList<Integer>();
					// Reads the loaded response, which is set by the time the delete button is
					// enabled.
					ids.add(Integer.valueOf(PrivateMessageActivity.this.privateShowPMResponse.getPmid()));
					// Sends a "delete" manage request carrying a one-element id list for this
					// message.
					PrivateManagePMServerRequest req = ServicesManager.getServerRequestBuilder()
							.buildPrivateManagePMServerRequest("delete", ids,
									-2,
									new ServerRequestListener<PrivateManagePMResponse>() {
										@Override
										public void onServerRequestSuccess(PrivateManagePMResponse response) {
											PrivateMessageActivity.this.hideInderterminateProgressBar();

											// Deleting sets the inbox, sent and folder-list dirty
											// flags to true; the move path sets only the inbox and
											// folder-list flags.
											SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListInboxDirty", true);
	
											SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListSentDirty", true);
											SharedPreferencesHelper.setPreference(getApplicationContext(), "pmFolderListDirty", true);
											
											// The activity is finished only from the Runnable
											// handed to showToast, not directly in this callback.
											PrivateMessageActivity.this.showToast(R.string.privatemessages_delete_success,
													new Runnable() {
														@Override
														public void run() {
															PrivateMessageActivity.this.finish();
														}
													});
										}

										@Override
										public void onServerRequestError(AppError error) {
											PrivateMessageActivity.this.hideInderterminateProgressBar();
											PrivateMessageActivity.this.showDialog(error);
										}

										@Override
										public void onServerRequestCanceled() {
											PrivateMessageActivity.this.hideInderterminateProgressBar();
										}
									});
					// The progress bar is shown before the request starts; each of the three
					// listener callbacks hides it again.
					PrivateMessageActivity.this.showInderterminateProgressBar();
					req.asyncExecute();
				}
			});
			alert.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			return alert.create();

		case R.string.pm_move_prompt:
			// The folder list is fetched with execute, which returns the response directly, so the
			// menu is built from it before this case returns a dialog.
			this.showInderterminateProgressBar();
			try {
				ServerRequest<PrivateEditFoldersResponse> req = ServicesManager.getServerRequestBuilder()
						.buildPrivateEditFoldersServerRequest(null);
				ServerRequestResponse<PrivateEditFoldersResponse> res = req
						.execute(PrivateEditFoldersServerRequest.createPrivateEditFoldersRequestParams());
				// On a server error no dialog is returned for this id, and the error is shown
				// through showDialog instead.
				if (res.getError() != null) {
					this.hideInderterminateProgressBar();
					this.showDialog(res.getError());
					return null;
				}

				this.hideInderterminateProgressBar();
				Resources resources = this.getResources();
				IconContextMenu iconContextMenu = new IconContextMenu(this);
				// When the message is outside folder 0, Inbox with id 0 is offered as a target; in
				// folder 0 with no folders in the response there is nowhere to move to, so the
				// base class's dialog for pm_move_no_folders is returned.
				if (this.folderId != 0) {
					iconContextMenu.addItem(resources, "Inbox", R.drawable.blank, 0);
				} else if (res.getContent().getEditfoldersitem().isEmpty()) {
					return super.onCreateDialog(R.string.pm_move_no_folders);
				}

				// The current folder is skipped: folderId 3 with folders 3 and 5 gives Inbox (0)
				// and folder 5, while folderId 0 with folders 3 and 5 gives 3 and 5.
				for (PrivateEditFoldersItem f : res.getContent().getEditfoldersitem()) {
					if (f.getFolderid() != this.folderId) {
						iconContextMenu.addItem(resources, f.getFoldername(), R.drawable.blank, f.getFolderid());
					}
				}
				iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
					public void onClick(int menuId) {
						PrivateMessageActivity.this.onMoveMenuItemClick(menuId);
					}
				});
				// Kept so onDeleteButtonClick can dismiss it if it is still showing.
				this.moveMenu = iconContextMenu.createMenu(getString(R.string.pm_move_prompt));
				return this.moveMenu;
			} catch (Exception e) {
				this.hideInderterminateProgressBar();
				this.showDialog(new AppError(e.getMessage()));
				return null;
			}

		case R.string.pm_report_prompt:
			// Used by the report dialog's OK button; every callback closes the modal progress
			// dialog that the button opens.
			ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {
				@Override
				public void onServerRequestSuccess(Boolean response) {
					PrivateMessageActivity.this.hideModalProgressDialog();
					PrivateMessageActivity.this.showDialog(R.string.post_report_success_dialog);
				}

				@Override
				public void onServerRequestError(AppError error) {
					PrivateMessageActivity.this.hideModalProgressDialog();

					// An email-disabled error code, compared ignoring case, gets its own message;
					// any other error is shown as is.
					if (ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE.equalsIgnoreCase(error.getCode())) {
						PrivateMessageActivity.this.showDialog(R.string.report_email_disabled_dialog_message);
					} else {
						PrivateMessageActivity.this.showDialog(error);
					}
				}

				@Override
				public void onServerRequestCanceled() {
					PrivateMessageActivity.this.hideModalProgressDialog();

				}
			};

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(R.string.pm_report_prompt);
			alertBuilder.setIcon(R.drawable.ic_button_report);

			final EditText input = new EditText(this);
			input.setLines(4);
			input.setGravity(Gravity.TOP | Gravity.LEFT);
			input.setVerticalScrollBarEnabled(true);
			
			alertBuilder.setView(input);

			alertBuilder.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The text is sent as typed, so an empty field still sends a request.
					String value = input.getText().toString();

					ServicesManager.getServerRequestBuilder()
							.buildPrivateSendemailServerRequest(
									PrivateMessageActivity.this.privateShowPMResponse.getPmid(), value, listener)
							.asyncExecute();

					// The modal progress dialog is opened right after the request is started; the
					// listener closes it on success, error or cancel.
					PrivateMessageActivity.this.showModalProgressDialog();
				}
			});

			return alertBuilder.create();

		default:
			return DialogHelper.onCreateDialog(this, id);
		}
	}

	/**
	 * Set by the move case of onCreateDialog; null until the move menu is first built.
	 */
	private Dialog moveMenu = null;

	/**
	 * Moving takes two requests: a "move" manage request with the chosen folder id, then, in its
	 * success listener, a move request built from the message ids that response returns. The
	 * progress bar shown here is hidden by whichever listener ends the chain.
	 */
	protected void onMoveMenuItemClick(int menuId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(Integer.valueOf(PrivateMessageActivity.this.privateShowPMResponse.getPmid()));
		PrivateManagePMServerRequest req = ServicesManager.getServerRequestBuilder()
				.buildPrivateManagePMServerRequest("move", ids, menuId, createManagePMMoveServerRequestListener(menuId));
		
		PrivateMessageActivity.this.showInderterminateProgressBar();
		req.asyncExecute();
	}

	// Private methods -------------------------------------------------------------------------------------------

	private void refreshData() {
		// A refresh clears the stored response and disables every button first, so no action can
		// read a stale or missing response while the request is in flight.
		this.showInderterminateProgressBar();

		this.disableButtons();

		this.privateShowPMResponse = null;

		this.serverRequest.asyncExecute();
	}

	private void disableButtons() {
		this.replyButton.setEnabled(false);
		this.forwardButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
		this.moveButton.setEnabled(false);
		this.reportButton.setEnabled(false);
	}

	/**
	 * Unlike disableButtons, this also sets the move button's visibility: visible for any folder
	 * except -1, gone for -1.
	 */
	private void enabledButtons() {
		this.replyButton.setEnabled(true);
		this.forwardButton.setEnabled(true);
		this.deleteButton.setEnabled(true);
		this.reportButton.setEnabled(true);
		
		if (this.folderId != -1) {
			// Show move button only if folderId isn't -1
			this.moveButton.setEnabled(true);
			this.moveButton.setVisibility(View.VISIBLE);
		} else {
			// Otherwise, hide it
			this.moveButton.setVisibility(View.GONE);
		}
	}

	private void onDataChanged(PrivateShowPMResponse response) {
		// The response is stored even when its body is null; in that case the header is left
		// unchanged and the buttons stay disabled.
		this.privateShowPMResponse = response;

		final Post post = response.getBody();

		if (post != null) {
			// Clicking the avatar opens the profile of the sender's user id through
			// onHeaderClicked.
			OnClickListener listen = new OnClickListener() {
				@Override
				public void onClick(View v) {
					PrivateMessageActivity.this.onHeaderClicked(post.getUserid());
				}
			};
			
			this.pmUsername.setText(post.getUsername());
			this.title.setText(this.getString(R.string.pm_sent_on_tag, post.getFormattedPostDate()));
			
			this.avatarImage.setOnClickListener(listen);
			this.postTitleText.setText(post.getTitle());

			ServicesManager.getImageCache().asyncDownloadImage(post.getAvatarurl(), this.avatarDownloadImageListener,
					this.avatarImage);
			// The adapter is given the post and the existing content panel; its return value is
			// not used.
			this.pmViewAdapter.getView(post, this.contentView, null);

			this.enabledButtons();
		}
	}

	private void onHeaderClicked(String userId) {
		NavigationActivityHelper.startProfile(this, userId);
	}
	
    /**
     * menuId is captured so the follow-up move request and the final navigation both use the
     * folder picked in the menu.
     */
    private ServerRequestListener<PrivateManagePMResponse> createManagePMMoveServerRequestListener(final int menuId) {
    	return new ServerRequestListener<PrivateManagePMResponse>() {
			@Override
			public void onServerRequestSuccess(PrivateManagePMResponse response) {
				// The progress bar stays up on this success because the second request still has
				// to run; only an error or cancel at this step hides it.
				PrivateMovePMServerRequest req = ServicesManager.getServerRequestBuilder().buildPrivateMovePMServerRequest(
						response.getMessageids(), menuId, createMovePMServerRequestListener(menuId));
				req.asyncExecute();
			}

			@Override
			public void onServerRequestError(AppError error) {
				PrivateMessageActivity.this.hideInderterminateProgressBar();
				PrivateMessageActivity.this.showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				PrivateMessageActivity.this.hideInderterminateProgressBar();
			}
        	
        };
    }

    private ServerRequestListener<Boolean> createMovePMServerRequestListener(final int menuId) {
    	return new ServerRequestListener<Boolean>() {
    		@Override
    		public void onServerRequestSuccess(Boolean response) {
				SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListInboxDirty", true);
				
				SharedPreferencesHelper.setPreference(getApplicationContext(), "pmFolderListDirty", true);

    			PrivateMessageActivity.this.hideInderterminateProgressBar();
    			
    			// The progress bar is hidden before the toast; the toast's Runnable then opens the
    			// destination folder through afterMoveToastDone.
    			PrivateMessageActivity.this.onMovePMSuccess(menuId);
    		}

    		@Override
    		public void onServerRequestError(AppError error) {
    			PrivateMessageActivity.this.hideInderterminateProgressBar();
    			PrivateMessageActivity.this.showDialog(error);
    		}

    		@Override
    		public void onServerRequestCanceled() {
    			PrivateMessageActivity.this.hideInderterminateProgressBar();
    		}
    	};
    }

	protected void onMovePMSuccess(final int menuId) {
		this.showToast(R.string.privatemessages_move_success, new Runnable() {
			@Override
			public void run() {
				PrivateMessageActivity.this.afterMoveToastDone(menuId);
			}
		});
	}
	
	private void afterMoveToastDone(int menuId) {
		NavigationActivityHelper.startFolderAfterMoveActivity(this, menuId);
	}
    
	/**
	 * On success the data is applied before the progress bar is hidden; errors hide the bar and
	 * show the error, and cancels only hide it.
	 */
	private ServerRequestListener<PrivateShowPMResponse> createShowPMServerRequestListener() {
		return new ServerRequestListener<PrivateShowPMResponse>() {
			@Override
			public void onServerRequestSuccess(PrivateShowPMResponse response) {
				PrivateMessageActivity.this.onDataChanged(response);
				PrivateMessageActivity.this.hideInderterminateProgressBar();
			}

			@Override
			public void onServerRequestError(AppError error) {
				PrivateMessageActivity.this.hideInderterminateProgressBar();
				PrivateMessageActivity.this.showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				PrivateMessageActivity.this.hideInderterminateProgressBar();
			}
		};
	}

	// Handlers for clicks on buttons --------------------------------------------------------------------------------

	public void onReplyButtonClick(View v) {
		// Reads privateShowPMResponse, which is loaded whenever this button is enabled.
		NavigationActivityHelper.startPMReplyMessageForm(this, this.privateShowPMResponse);
	}

	public void onForwardButtonClick(View v) {
		NavigationActivityHelper.startPMForwardMessageForm(this, this.privateShowPMResponse);
	}

	public void onDeleteButtonClick(View v) {
		// A move menu still showing is dismissed first, so the delete prompt does not open on top
		// of it.
		if (this.moveMenu != null && this.moveMenu.isShowing())
			this.moveMenu.dismiss();
		this.showDialog(R.string.pm_delete_prompt);
	}

	public void onMoveButtonClick(View v) {
		this.showDialog(R.string.pm_move_prompt);
	}

	public void onReportButtonClick(View v) {
		this.showDialog(R.string.pm_report_prompt);
	}

}
