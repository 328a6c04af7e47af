/*
 * Composes a private message in one of three modes chosen by the intent action: new, reply or
 * forward. onCreate inflates the form and starts an asynchronous buddy-list request whose result
 * feeds the recipient auto-complete. It also prefills recipients, subject and body from intent
 * extras; for a new message, each numeric recipient id is resolved to a username by its own member
 * request. onClickSend checks that all three fields are non-empty, then sends them through an
 * insert request whose outcome goes to onSendSuccess or onSendError. On success, three preference
 * flags mark the message lists stale so the list screens reload them.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.PrivateInsertPMServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageFormActivity extends BaseActivity {

	/**
	 * Holds a semicolon-separated string that can mix numeric user ids and plain usernames; it is
	 * read only for the NEW action.
	 */
	public static final String INTENT_EXTRA_RECIPIENTS = "com.ixvetec.activity.PrivateMessageFormActivity.recipients";
	/**
	 * Holds a serialized PrivateShowPMResponse, read only for REPLY and FORWARD, whose sender,
	 * title and body prefill the form.
	 */
	public static final String INTENT_EXTRA_SHOWPMRESPONSE = "com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse";

	public static final String INTENT_ACTION_NEW = "com.ixvetec.activity.PrivateMessageFormActivity.NEW";
	public static final String INTENT_ACTION_REPLY = "com.ixvetec.activity.PrivateMessageFormActivity.REPLY";
	public static final String INTENT_ACTION_FORWARD = "com.ixvetec.activity.PrivateMessageFormActivity.FORWARD";

	protected EditText pmBody = null;
	protected EditText pmSubject = null;
	protected AutoCompleteTextView pmRecipients = null;
	protected ArrayAdapter<String> autoCompleteAdapter = null;
	//used for Reply/Forward options
	private PrivateShowPMResponse response = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();

		String action = in.getAction();

		setContentView(R.layout.pm_form);

		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(getActivityTitle());

		TextView textView1 = (TextView) findViewById(R.id.pm_from);
		textView1.setText("From: " + ServicesManager.getAuthenticator().getUsername());

		this.pmBody = (EditText) findViewById(R.id.pm_body);
		this.pmSubject = (EditText) findViewById(R.id.pm_subject);
		this.pmRecipients = (AutoCompleteTextView) findViewById(R.id.pm_recipients);

		// Every callback of the buddy-list request hides this progress bar again, whatever the
		// outcome.
		showInderterminateProgressBar();

		ServicesManager.getServerRequestBuilder()
				.buildMiscBuddylistServerRequest(new IServerRequest.ServerRequestListener<List<Friend>>() {

					@Override
					public void onServerRequestSuccess(List<Friend> response) {
						hideInderterminateProgressBar();
						constructAutoCompleteAdapter(response);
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

		if (INTENT_ACTION_NEW.equals(action)) {
			String recipients = in.getStringExtra(INTENT_EXTRA_RECIPIENTS);
			if (!StringUtils.isEmpty(recipients)) {
				ArrayList<String> ids = new ArrayList<String>();
				String tempRecipients = "";
				// Each piece is trimmed only for parsing: numeric pieces become ids, others are
				// kept verbatim and joined with "; ", so "12; bob;x" gives ids [12] and text "
				// bob; x".
				for (String recipient : recipients.split(";")) {
					try {
						// Re-stringing the parsed int normalizes the id, so " 007" becomes "7".
						ids.add("" + Integer.parseInt(recipient.trim()));
					} catch (NumberFormatException e) {
						if(tempRecipients.equals("")) {
							tempRecipients += recipient;
						} else {
							tempRecipients += "; "+recipient;
						}
					}
				}
				pmRecipients.setText(tempRecipients);

				if (!ids.isEmpty()) {
					for (String id : ids) {
						// The progress bar is shown once per id, and each request's callbacks hide
						// it once.
						showInderterminateProgressBar();
						ServicesManager.getServerRequestBuilder()
								.buildMemberServerRequest(new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

									@Override
									public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
										synchronized (this) {
											// Appends the resolved username after a "; "
											// separator, so names appear in the order the
											// responses arrive rather than the order of the ids.
											String current = pmRecipients.getText().toString();
											pmRecipients.setText
													(
															(!StringUtils.isEmpty(current) ? current + "; " : "")
																	+ response.getResponseContent().getMemberInfo().getUsername()
													);
										}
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
								}, id, "friends").asyncExecute();
					}
				}
			}
		} else if (INTENT_ACTION_REPLY.equals(action)) {
			response = (PrivateShowPMResponse) in.getSerializableExtra(INTENT_EXTRA_SHOWPMRESPONSE);
			// The trailing "; " lets a further recipient be typed or appended after the original
			// sender.
			pmRecipients.setText(response.getFromusername() + "; ");
			pmSubject.setText("RE: " + response.getTitle());
			pmBody.requestFocus();
		} else if (INTENT_ACTION_FORWARD.equals(action)) {
			response = (PrivateShowPMResponse) in.getSerializableExtra(INTENT_EXTRA_SHOWPMRESPONSE);
			pmSubject.setText("FW: " + response.getTitle());
			// Wraps the original bbcode in a QUOTE tag naming its sender; the recipients field is
			// left empty for the user to fill in.
			pmBody.setText("[QUOTE=" + response.getFromusername() + "]" + response.getBody().getMessage_bbcode() + "[/QUOTE]");
		}
	}

	/**
	 * With a null or empty friend list no adapter is set, so the field offers no suggestions.
	 */
	protected void constructAutoCompleteAdapter(List<Friend> response) {
		if (response != null && response.size() > 0) {
			String[] friendNames = new String[response.size()];
			for (int i = 0; i < response.size(); i++) {
				friendNames[i] = response.get(i).getUsername();
			}

			autoCompleteAdapter = new ArrayAdapter<String>(this, R.layout.pm_form_auto_complete_item, friendNames);

			pmRecipients.setAdapter(autoCompleteAdapter);
			// AutoCompleteTextView applies a threshold of 1 for values of 0 or less, so
			// suggestions start after one typed character.
			pmRecipients.setThreshold(0);
		}


	}

	/**
	 * Falls back to the "new" title when the action is missing or unrecognized.
	 */
	private int getActivityTitle() {
		int i = R.string.pmform_title_new;
		Intent in = getIntent();

		String action = in.getAction();

		if (INTENT_ACTION_NEW.equals(action)) {
			i = R.string.pmform_title_new;
		} else if (INTENT_ACTION_REPLY.equals(action)) {
			i = R.string.pmform_title_reply;
		} else if (INTENT_ACTION_FORWARD.equals(action)) {
			i = R.string.pmform_title_forward;
		}

		return i;
	}

	public void onClickSend(View v) {
		// Checks recipients, then subject, then body, and prompts for the first one that is empty;
		// text made only of spaces counts as filled in.
		if (this.pmRecipients.getText().toString().equals("")) {
			showDialog(R.string.pm_enter_recipients_text);
		} else if (this.pmSubject.getText().toString().equals("")) {
			showDialog(R.string.pm_enter_subject_text);
		} else if (this.pmBody.getText().toString().equals("")) {
			showDialog(R.string.pm_enter_body_text);
		} else {

			showInderterminateProgressBar();

			PrivateInsertPMServerRequest req = ServicesManager.getServerRequestBuilder()
					.buildPrivateInsertPMServerRequest(this.pmBody.getText().toString(), this.pmSubject.getText().toString(), this.pmRecipients.getText().toString(), new IServerRequest.ServerRequestListener<Boolean>() {

						@Override
						public void onServerRequestSuccess(Boolean response) {
							onSendSuccess();
						}

						@Override
						public void onServerRequestError(AppError error) {
							onSendError(error);
						}

						@Override
						public void onServerRequestCanceled() {
							hideInderterminateProgressBar();
						}
					});

			req.asyncExecute();
		}
	}

	protected void onSendError(AppError error) {
		hideInderterminateProgressBar();

		// Maps known server error codes to specific messages; pm_adminoff closes the form after a
		// toast, and any other code falls through to the generic error dialog.
		if (error.getCode().equals("pmrecipientsnotfound")) {

			showDialog(R.string.pm_recipients_not_found);

		} else if (error.getCode().equals("archivepm_limitexceed")) {

			showDialog(R.string.pm_daily_limit_exceeded);

		} else if (error.getCode().equals("pmfloodcheck") || error.getCode().equals("postfloodcheck")) {

			showDialog(R.string.pm_wait_try_again);

		} else if (error.getCode().equals("invalid_pm_recipients")) {

            showDialog(R.string.pm_invalid_recipient);

        } else if (error.getCode().equals("toolong") || error.getCode().equals("maxchars_exceeded_x_y")) {
            showDialog(R.string.pm_message_toolong);
        } else if(error.getCode().equals("pm_adminoff")) {
            showToast(R.string.pms_disabled);
            finish();
        } else {

			showDialog(error);
		}
	}

	protected void onSendSuccess() {
		hideInderterminateProgressBar();

		// These flags tell the list screens to reload; PrivateMessagesFoldersList reads
		// pmFolderListDirty in onResume.
		SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListInboxDirty", true);
		SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListSentDirty", true);
		SharedPreferencesHelper.setPreference(getApplicationContext(), "pmFolderListDirty", true);

		// finish runs from the toast's callback, so the form closes only after the confirmation is
		// shown.
		showToast(R.string.privatemessages_message_sent, new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	/**
	 * Closes at once only when all three fields are empty; otherwise it asks for confirmation
	 * through onCreateDialog.
	 */
	public void onClickDiscard(View v) {
		if (this.pmBody.getText().toString().equals("")
				&& this.pmSubject.getText().toString().equals("")
				&& this.pmRecipients.getText().toString().equals("")) {

			finish();

		} else {
			showDialog(R.string.pm_discard_prompt);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;

		switch (id) {
			case R.string.pm_discard_prompt:
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setMessage(id);
				alert.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
				alert.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				result = alert.create();
				break;
			default:
				result = DialogHelper.onCreateDialog(this, id);
		}

		return result;
	}
}
