/*
 * Form for posting a visitor message to the user whose id comes in the intent. It reuses the base
 * publish form but hides the title, type, media, font and smiley controls, leaving only the body
 * editor. On submit, a body longer than two characters is sent asynchronously behind a modal
 * progress dialog. On success it sets a flag in shared preferences, returns RESULT_OK and closes
 * after a toast.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class VisitorMessagePublishFormActivity extends PublishFormActivity {

	public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";

	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.publish_content_type_title).setVisibility(View.GONE);
		findViewById(R.id.publish_content_type).setVisibility(View.GONE);
		findViewById(R.id.insert_image).setVisibility(View.GONE);
		findViewById(R.id.insert_video).setVisibility(View.GONE);
		findViewById(R.id.publish_title).setVisibility(View.GONE);
		findViewById(R.id.font_size).setVisibility(View.GONE);

		findViewById(R.id.font_style).setVisibility(View.GONE);
		findViewById(R.id.smiley).setVisibility(View.GONE);
		findViewById(R.id.font_size).setVisibility(View.GONE);

		userid = getIntent().getStringExtra(INTENT_EXTRA_USERID);
		// Without a user id a toast is shown, and once it completes the activity ends with
		// RESULT_CANCELED.
		if (userid == null) {
			showToast("Invalid UserID", new Runnable() {
				
				@Override
				public void run() {
					VisitorMessagePublishFormActivity.this.setResult(RESULT_CANCELED);
					VisitorMessagePublishFormActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected int getActivityTitle() {
		return R.string.visitor_message_new_message;
	}

	@Override
	public void onClickChange(View v) {
		// unused here
	}

	@Override
	public void onClickSubmit(View v) {
		IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				visitorMessageSuccessComplete();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};

		String message = editorBody.getText().toString().trim();
		// The trimmed body needs at least three characters: "hi" (length 2) shows the too-short
		// dialog, while "hey" (length 3) is sent.
		if (message.length() > 2) {
			// Stored in the inherited request field.
			request = ServicesManager.getServerRequestBuilder().buildVisitorMessageMessageServerRequest(userid, message, listener);
			request.asyncExecute();
			showModalProgressDialog();
		} else {
			showDialog(R.string.visitor_message_too_short);
		}
	}

	protected void visitorMessageSuccessComplete() {
		// Stores visitorMessagesListDirty as true under the application context, so the flag
		// outlives this activity.
		SharedPreferencesHelper.setPreference(getApplicationContext(), "visitorMessagesListDirty", true);

		// Returns the launching intent with RESULT_OK, and finish waits for the toast's callback.
		setResult(RESULT_OK, getIntent());
		showToast(R.string.visitor_message_sent_success, new Runnable() {

			@Override
			public void run() {
				VisitorMessagePublishFormActivity.this.finish();
			}
		});

	}
}
