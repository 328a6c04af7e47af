/*
 * Collects a title, description and type for a new photo album and sends them with an album-update
 * server request. While the request runs, the submit button is disabled and a progress dialog is
 * shown. Success marks the album list as dirty in preferences and closes the screen after a toast;
 * an error or cancellation re-enables the button so the user can retry.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumUpdateAlbumServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

/**
 * Activity for the creation of a new photo album.
 */
public class NewAlbumFormActivity extends BaseActivity {

    /**
     * Form fields that stay protected, so subclasses can read or prefill them.
     */
    protected EditText description;
    protected Spinner type;
    protected EditText title;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_album_form);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.new_album_title);

        description = (EditText) findViewById(R.id.new_album_description);
        type = (Spinner) findViewById(R.id.new_album_type);
        title = (EditText) findViewById(R.id.new_album_title);
        // No click listener is set here; onClickSubmit is public and takes the clicked View.
        submit = (Button) findViewById(R.id.submit_button);
    }

    /**
     * Sends the new album to be created.
     * 
     * @param v
     *            the button that was clicked
     */
    public void onClickSubmit(View v) {
        // If any field converts to an empty string, the method returns without sending anything
        // and without any message.
        if (description.getText().toString().equals("") || type.getSelectedItem().toString().equals("")
                || title.getText().toString().equals("")) {
            // form is invalid
            return;
        }

        // send the album to the server
        submit.setEnabled(false);
        // The button is disabled before the request so repeated taps cannot send the album twice.
        showModalProgressDialog();

        // The three form values are read again at send time and passed in the order title,
        // description, type.
        AlbumUpdateAlbumServerRequest req = ServicesManager.getServerRequestBuilder().buildAlbumUpdateAlbumServerRequest(
                title.getText().toString(), description.getText().toString(), type.getSelectedItem().toString(),
                new IServerRequest.ServerRequestListener<Boolean>() {

                    @Override
                    public void onServerRequestSuccess(Boolean response) {
                        onSendSuccess();
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        // Re-enabled before the error dialog so the user can correct the form and
                        // submit again.
                        submit.setEnabled(true);
                        onSendError(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        // Cancellation shows no message; it only restores the form.
                        submit.setEnabled(true);
                        hideModalProgressDialog();
                    }
                });
        req.asyncExecute();
    }

    /**
     * Displays a dialog with an error.
     * 
     * @param error
     *            the error to be displayed in the dialog
     */
    protected void onSendError(AppError error) {
        // The progress dialog is hidden before the AppError dialog is shown.
        hideModalProgressDialog();
        showDialog(error);
    }

    /**
     * Closes this activity after a successful operation.
     */
    protected void onSendSuccess() {
        hideModalProgressDialog();
        // The "albumListDirty" flag in preferences marks the album list as outdated after a
        // successful create.
        SharedPreferencesHelper.setPreference(getApplicationContext(), "albumListDirty", true);
        // finish runs only after the toast is done, so the confirmation is seen before the screen
        // closes.
        showToast(R.string.new_album_created, new Runnable() {

            @Override
            public void run() {
                // Close activity after toast finished.
                finish();
            }
        });
    }
}
