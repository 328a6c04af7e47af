/*
 * Creates the app's standard dialogs: indeterminate progress dialogs, and alert dialogs with a
 * warning icon and a single OK button. onCreateDialog maps the int ids declared here to dialog
 * contents, and any other id is treated as a string resource for the message. The showDialog
 * overloads build an error alert from plain text or from an AppError's user message and show it
 * right away, but only while the activity is not finishing.
 */
package com.ixvetec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;

public class DialogHelper {
    /**
     * These ids are matched in onCreateDialog; they must not equal a string resource id that a
     * caller expects the default branch to show.
     */
    public final static int CONNECTING_PROGRESS_DIALOG = 1;
    public final static int LOADING_PROGRESS_DIALOG = 2;

    public final static int INGRESE_USERNAME_PASSWORD = 1004;
    public final static int OPERATION_WAS_CANCELED = 3;
    public final static int ENTER_SEARCH_TEXT = 4;
    public final static int SEARCH_NO_MATCHES = 5;
    public final static int WORDS_VERY_COMMON = 6;

    /**
     * Returns a new dialog each time it is called and does not show it; the caller decides when to
     * display it.
     */
    public static Dialog onCreateDialog(Activity activity, int id) {
        Dialog dialog;
        switch (id) {
            case CONNECTING_PROGRESS_DIALOG:
                // The connecting dialog cannot be dismissed with back, while the loading dialog
                // below can.
                dialog = createProgressDialog(activity, R.string.progress_dialog_connecting_message, false);
                break;
            case LOADING_PROGRESS_DIALOG:
                dialog = createProgressDialog(activity, R.string.progress_dialog_loading_message, true);
                break;
            case OPERATION_WAS_CANCELED:
                dialog = createAlertDialog(activity, R.string.dialog_login_title, R.string.operation_was_canceled_error_message);
                break;
            case ENTER_SEARCH_TEXT:
                dialog = createAlertDialog(activity, R.string.dialog_search_title, R.string.dialog_enter_search_text);
                break;
            case SEARCH_NO_MATCHES:
                dialog = createAlertDialog(activity, R.string.dialog_search_title, R.string.dialog_no_matches_text);
                break;
          	case WORDS_VERY_COMMON:
                dialog = createAlertDialog(activity, R.string.dialog_search_title, R.string.words_very_common_error_message);
          		break;
            case INGRESE_USERNAME_PASSWORD:
                dialog = createAlertDialog(activity, R.string.dialog_login_title, R.string.dialog_ingrese_username_password_message);
                break;
            default:
                // Any unmatched id is passed on as a message string resource, with no title. For
                // example, passing R.string.some_message shows that text in an untitled alert.
                dialog = createAlertDialog(activity, id);
                break;
        }
        return dialog;
    }

    public static void showDialog(Activity activity, String message) {
        // A finishing activity is skipped, so no dialog is attached to a window that is going
        // away.
        if (!activity.isFinishing()) {
            Dialog dialog = createAlertDialog(activity, activity.getString(R.string.dialog_error_title), message);
            dialog.show();
        }
    }

    public static void showDialog(Activity activity, AppError error) {
        // The error title comes from a resource, and the text comes from error.getUserMessage().
        showDialog(activity, activity.getString(R.string.dialog_error_title), error);
    }

  
    public static void showDialog(Activity activity,String title, AppError error) {
        if (!activity.isFinishing()) {
            Dialog dialog = createAlertDialog(activity, title, error.getUserMessage());
            dialog.show();
        }
    }
      
    /**
     * The OK button has a null listener, so tapping it only closes the dialog.
     */
    protected static Dialog createAlertDialog(Context context, String title, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
	        .setTitle(title)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setMessage(message)
	        .setPositiveButton(R.string.dialog_ok_button_text, null)
	        .create();
        return alertDialog;
    }

    protected static Dialog createAlertDialog(Context context, int titleID, int messageID) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(titleID)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(messageID)
                .setPositiveButton(R.string.dialog_ok_button_text, null)
                .create();
        return alertDialog;
    }

    /**
     * This builds the same alert as the overload above but without a title; only onCreateDialog's
     * default branch uses it.
     */
    protected static Dialog createAlertDialog(Context context, int messageID) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(messageID)
                .setPositiveButton(R.string.dialog_ok_button_text, null)
                .create();
        return alertDialog;
    }

    /**
     * An indeterminate progress dialog shows a spinner without a percentage, since the duration of
     * the operation is not known.
     */
    protected static Dialog createProgressDialog(Activity activity, int messageId, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(messageId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }
}
