/*
 * Shows one album picture at a time, starting from the album and picture ids in the launching
 * intent. Each load asks the server for that picture's data, then shows its caption and downloads
 * its image into the ImageView. Swipes and the prev/next buttons move to neighbouring pictures
 * using the ids in the last successful response. A tap opens the picture full screen, and the
 * other buttons open comments or send a report. The shared `response` field stays null until the
 * first load succeeds, and every navigation action does nothing until then.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

public class AlbumSlideShowActivity extends BaseActivity {
    private static final String TAG = AlbumSlideShowActivity.class.getName();

    public static final String INTENT_EXTRA_PICTURE_ID = "INTENT_EXTRA_PICTURE_ID";

    /**
     * albumId stays fixed for the activity's lifetime, while pictureId changes only after a
     * successful load, so a report always names the picture on screen.
     */
    private int albumId;
    private int pictureId;
    private TextView caption;
    private ImageView image;
    protected DownloadImageListener downloadImageListener;
    /**
     * Holds the last successful server result; a failed load leaves the previous one in place.
     */
    protected AlbumPictureResponse response;
    private GestureDetector gestureDetector;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_slide_show);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.photos_title);

        caption = (TextView) findViewById(R.id.caption);

        // Get the album and picture ids from the intent
        Intent intent = getIntent();
        // A missing extra becomes 0, which fails the positive-id check below.
        albumId = intent.getIntExtra("INTENT_EXTRA_ALBUM_ID", 0);
        pictureId = intent.getIntExtra(INTENT_EXTRA_PICTURE_ID, 0);

        // Both ids must be positive; otherwise only an error dialog appears and no image or
        // listener is set up.
        if (albumId > 0 && pictureId > 0) {

            image = (ImageView) findViewById(R.id.picture);

            // One listener serves every download: the progress bar shows while an image loads and
            // hides when its bitmap arrives, and the super calls do the default work on the target
            // view.
            downloadImageListener = new ImageViewDownloadImageListener() {
                @Override
                public void onPreDownload(String imageURL, Object target) {
                    super.onPreDownload(imageURL, target); // important, necessary for default behaviour
                    showInderterminateProgressBar();
                }

                @Override
                public void onImageAvailable(String imageURL, Object target, Bitmap image) {
                    super.onImageAvailable(imageURL, target, image); // important, necessary for default behaviour
                    hideInderterminateProgressBar();
                }
            };

            setImageTo(pictureId);
        } else {
            showDialog(R.string.album_invalid_album_id_error_message);
        }

        // Gesture detection
        gestureDetector = new GestureDetector(new MyGestureDetector());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whatever the detector returns is what this activity reports as handled.
        return gestureDetector.onTouchEvent(event);
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Distances are compared with MotionEvent coordinates in pixels, and the velocity limit
         * with GestureDetector's per-second fling velocity.
         */
        private static final int SWIPE_MIN_DISTANCE = 50;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling that drifts too far vertically is not treated as a swipe; for example, a
                // vertical difference of 300 returns false.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // Right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (response != null) {
                    	setImageTo(response.getNextPictureId());
                    }
                }
                // Left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	if (response != null) {
                    	setImageTo(response.getPrevPictureId());
                    }
                }
            } catch (Exception e) {
            }
            // The fling counts as handled even when no picture changed or an exception was
            // swallowed above.
            return true;
        }

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Full-screen view opens only after some picture has loaded, because it needs the URL
			// from the response.
			if ( response != null ){
				NavigationActivityHelper.startFullScreenPictureActivity(AlbumSlideShowActivity.this, response.getPictureUrl());
			}
			return true;
		}

    }

    /**
     * Shows the progress bar, then asks the server for newPictureId within this album. Success
     * stores the result, updates the caption, commits pictureId and starts the async image
     * download. Errors and cancels only hide the bar, so the current picture stays on screen.
     */
    private void setImageTo(int newPictureId) {
    	showInderterminateProgressBar();
    	ServicesManager.getServerRequestBuilder()
		   .buildAlbumPictureServerRequest(this.albumId, newPictureId,
				   new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>>() {

   		 @Override
          public void onServerRequestSuccess(PaginableServerResponse<AlbumPictureResponse> response) {
        	 // Replacing the shared response is what makes the next swipe or button use this
        	 // picture's neighbours.
        	 AlbumSlideShowActivity.this.response = response.getResponseContent();
        	 // An empty caption is hidden with GONE so it takes no layout space.
        	 if (!StringUtils.isEmpty(response.getResponseContent().getCaption())) {
        		 caption.setVisibility(View.VISIBLE);
        		 caption.setText(response.getResponseContent().getCaption());
        	 } else {
        		 caption.setVisibility(View.GONE);
        		 caption.setText("");
        	 }
        	 // pictureId changes only here, after the server has confirmed the picture.
        	 pictureId = newPictureId;
        	 ServicesManager.getImageCache().asyncDownloadImage(response.getResponseContent().getPictureUrl(), downloadImageListener, image);
        	 // This runs right after the download is queued; the listener then shows and hides the
        	 // bar again for the image itself.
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

   }).asyncExecute();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
         // Dialog ids here are string resource ids, all resolved by DialogHelper.
         return DialogHelper.onCreateDialog(this, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing to do, overwriting default behaviour
    }
    
    public void onCommentsButtonClick(View v) {
        if (response != null) {
        	// The whole response is passed on, so the comments screen gets the picture currently
        	// shown.
        	NavigationActivityHelper.startPictureCommentsList(this, response);
        }
    }

    public void onPrevButtonClick(View v) {
        if (response != null) {
        	setImageTo(response.getPrevPictureId());
        }
    }

    public void onNextButtonClick(View v) {
        if (response != null) {
        	setImageTo(response.getNextPictureId());
        }
    }

    /**
     * Builds a result listener, then an input dialog for the reason. OK sends the current album
     * and picture ids with the typed text and shows a modal progress dialog, which every listener
     * callback closes.
     */
    public void onClickReport(View v) {
        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                 hideModalProgressDialog();
                 showDialog(R.string.post_report_success_dialog);
            }

            @Override
            public void onServerRequestError(AppError error) {
                 hideModalProgressDialog();
                 // The email-disabled error code gets its own message, compared without regard to
                 // case; every other error uses the generic dialog.
                 if (ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE.equalsIgnoreCase(error.getCode())) {
                	 showDialog(R.string.report_email_disabled_dialog_message);
                 } else {
                	 showDialog(error);
                 }
            }

            @Override
            public void onServerRequestCanceled() {
                 hideModalProgressDialog();
            }
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.publish_post_report_reason_title);
        alert.setIcon(R.drawable.ic_button_report);

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setLines(4);
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setVerticalScrollBarEnabled(true);
        alert.setView(input);

        alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
        	   String value = input.getText().toString();

        	   // The ids are turned into strings by appending an empty string.
        	   ServicesManager.getServerRequestBuilder()
        	   				  .buildAlbumReportSendemailServerRequest(albumId+"", pictureId+"", value, listener)
        	   				  .asyncExecute();
        	   showModalProgressDialog();

           }
        });

        // The dialog is created before the watcher is added so that the watcher can reach its OK
        // button.
        final AlertDialog dialog = alert.create();

        // Enable the OK button only when a reason has been entered
        input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,int count) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void afterTextChanged(Editable s) {
        	   boolean ready = !TextUtils.isEmpty(s.toString());
               dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(ready);
            }
        });

        dialog.show();
        // AlertDialog buttons exist only after show(), so OK is disabled here; the input starts
        // empty and the watcher enables OK after text is typed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

}
