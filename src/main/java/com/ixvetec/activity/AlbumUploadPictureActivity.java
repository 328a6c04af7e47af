/*
 * Uploads a local picture to an album in two server steps. First it asks the server for the
 * attachment size limits, and uses default limits when the server reports no picture types. It
 * then decodes the image with enough downsampling to fit in memory, previews it, and writes it as
 * PNG to a shared temp file on a background thread. The `upload` and `compressing` flags let the
 * upload click and the end of compression happen in either order: whichever comes last calls
 * doUpload. doUpload sends the temp file with a byte progress dialog, then registers the new
 * picture with its caption, deletes the temp files and finishes with RESULT_OK.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.AttachmentTypeInfo;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AlbumUploadPictureActivity extends BaseActivity {

    /**
     * One shared temp file: the compression task writes it, the progress dialog is sized from it,
     * the upload sends it, and it is deleted after success. It lies on the external storage (the
     * /sdcard of a phone), asked for when the screen is made.
     */
    private final String PATH_TEMP_JPEG_IMAGE = new File(Environment.getExternalStorageDirectory(), "ixvetec_temp_upload.png").getPath();
    /**
     * These defaults apply when the server reports no picture limits, or reports no entry with a
     * "jpg" extension.
     */
    private static int IMAGE_MAX_WIDTH = 1920;
    private static int IMAGE_MAX_HEIGHT = 1200;
    private static int IMAGE_MAX_SIZE = 500000;

    private ImageView iView;
    private String filePath;
    private int albumId;
    private String poststarttime;
    private String posthash;
    private EditText caption;
    private long fileSize;
    private ProgressDialog dialog;
    private ProgressDialog dialog2;
	protected AttachmentTypeInfoResponse response;
	/**
	 * upload is true once the button is pressed; compressing is true from the end of onCreate
	 * until the PNG has been written.
	 */
	private boolean upload = false;
	private boolean compressing = false;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_upload);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.album_upload_title);

        caption = (EditText) findViewById(R.id.upload_caption);

        // Get the picture path and album data from the intent
        Intent intent = getIntent();
        filePath = intent.getStringExtra("PICTURE_DATA");
        posthash = intent.getStringExtra("INTENT_EXTRA_POSTHASH");
        poststarttime = intent.getStringExtra("INTENT_EXTRA_POSTSTARTTIME");
        albumId = intent.getIntExtra("INTENT_EXTRA_ALBUM_ID", 0);
        // A missing path or album id shows a toast and then finishes, and the return skips the
        // limits request.
        if (filePath==null || albumId==0) {
        	showToast("Intent data passing failed.", new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
            return;
        }

        ServicesManager.getServerRequestBuilder()
				   .buildAttachmentTypeInfoRequest(albumId, poststarttime, posthash,
						   new IServerRequest.ServerRequestListener<AttachmentTypeInfoResponse>() {

	  		 @Override
	          public void onServerRequestSuccess(AttachmentTypeInfoResponse response) {
	        	 doPNGCompress(response);
	  		 }

	  		 @Override
	         public void onServerRequestError(AppError error) {
	        	 // This error code means the server lists no picture types; any other error also
	        	 // shows a dialog. Either way the default limits are used.
	        	 if ( !error.getCode().equals(ErrorCodes.NOSELECT_PICTURES_ERROR_CODE) ) {
	        		 showDialog(error);
	        	 }
	        	 doPNGCompress(IMAGE_MAX_WIDTH,IMAGE_MAX_HEIGHT,IMAGE_MAX_SIZE);
	         }

	         @Override
	         public void onServerRequestCanceled() {
	         }

	 }).asyncExecute();
        
        // Set so that an upload click that comes before the PNG is written waits for onPostExecute
        // instead of sending an incomplete file.
        compressing  = true;
    }


    /**
     * The first attachment type whose extension is exactly "jpg" supplies all three limits; if
     * there is none, the defaults stay.
     */
    private void doPNGCompress(AttachmentTypeInfoResponse response) {
    	int maxWidth = IMAGE_MAX_WIDTH;
    	int maxHeight = IMAGE_MAX_HEIGHT;
    	int maxSize = IMAGE_MAX_SIZE;
    	for (AttachmentTypeInfo info : response.getAttachmenttypeinfos()) {
			if ( info.getExtension().equals("jpg") ) {
				maxWidth = info.getWidth();
				maxHeight = info.getHeight();
				maxSize = info.getSize();
				break;
			}
		}
    	doPNGCompress(maxWidth,maxHeight,maxSize);
    }

    private void doPNGCompress(int maxWidth,int maxHeight,int maxSize) {

        // Decoding runs on the calling thread before the background task, so the preview appears
        // before the file is written.
        final Bitmap bitmap = getBitmap(filePath, maxWidth, maxHeight, maxSize);

        iView = (ImageView) findViewById(R.id.album_upload_image_view);
        iView.setImageBitmap(bitmap);

        new AsyncTask<Integer, Object, Boolean>() {

            @Override
            protected Boolean doInBackground(Integer... params) {
                try {
                    File file = new File(PATH_TEMP_JPEG_IMAGE);
                    if ( !file.exists() ){
                        // FileOutputStream truncates an existing file, so a leftover from an
                        // earlier run is overwritten.
                        file.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // PNG is lossless, and Bitmap.compress ignores the quality argument for
                        // this format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    // While the written file exceeds a positive size limit, the image is halved
                    // in both dimensions and written again.
                    Bitmap image = bitmap;
                    while (params[2] > 0 && file.length() > params[2] && image.getWidth() > 1 && image.getHeight() > 1) {
                        image = Bitmap.createScaledBitmap(image, image.getWidth() / 2, image.getHeight() / 2, true);
                        out = new FileOutputStream(file);
                        try {
                            image.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            out.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // The result is false when the file could not be written.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
            	if ( !result ) {
            		new File(PATH_TEMP_JPEG_IMAGE).delete();
            		if ( dialog2 != null ) {
            			dialog2.dismiss();
            		}
            		showToast("Picture compression failed.", new Runnable() {
            			@Override
            			public void run() {
            				finish();
            			}
            		});
            		return;
            	}
            	// Clearing the flag means a later button click uploads directly; if the
            	// click already happened, the upload starts here.
            	compressing = false;
            	if ( upload ) {
            		doUpload();
            	}
            }
        }.execute(maxWidth, maxHeight, maxSize);
    }

    /**
     * A bounds-only first decode reads the dimensions, and their size is estimated at 4 bytes per
     * pixel. While the estimate exceeds free memory, the estimate is quartered and the sample size
     * doubled. Example: 4000x3000 gives 48,000,000; with 20,000,000 free this becomes 12,000,000
     * at scale 2. The sample size is then doubled while the width or height exceeds a positive limit.
     */
    private Bitmap getBitmap(String filePath,int maxWidth,int maxHeight,int maxSize) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);

		int dstWidth;
        int dstHeight;
        dstWidth = o.outWidth;
        dstHeight = o.outHeight;

        int bitmapSize = dstWidth * dstHeight * 4;
        // Free memory is estimated as the maximum heap minus the bytes already allocated on the
        // native heap.
        long freeMemory = Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize();
        o = new BitmapFactory.Options();
        int scale = 1;
        // Double the sample size until the decoded bitmap fits into the available memory
		while (bitmapSize>freeMemory) {
			Log.e("something", bitmapSize +"b "+ freeMemory + "f " + maxSize + "m");
			bitmapSize /= 4;
			scale *= 2;
		}
		while ((maxWidth > 0 && dstWidth / scale > maxWidth) || (maxHeight > 0 && dstHeight / scale > maxHeight)) {
			scale *= 2;
		}
		o.inSampleSize = scale;

	   // The second decode uses fresh options, so it loads real pixels at the chosen power-of-two
	   // sample size.
	   return BitmapFactory.decodeFile(filePath, o);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // The maximum is the temp file's length in bytes, matching the byte counts later
            // passed to setProgress.
            case R.string.album_upload_progress_dialog :
                dialog = this.dialog = new ProgressDialog(this);
                File f = new File(PATH_TEMP_JPEG_IMAGE);
                fileSize = f.length();
                this.dialog.setMax((int)fileSize);
                this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.dialog.setMessage(getString(R.string.album_upload_progress_dialog));
                break;
            // A plain spinner shown while waiting for compression; doUpload dismisses it.
            case R.string.album_compress_progress_dialog :
                this.dialog2 = new ProgressDialog(this);
                this.dialog2.setMessage(getString(R.string.album_compress_progress_dialog));
                dialog = this.dialog2;
                break;
            default:
                dialog = DialogHelper.onCreateDialog(this, id);
                break;
        }
        return dialog;
    }

    public void onUploadButtonClick(View v) {
    	// The flag is set before the check so that onPostExecute starts the upload if compression
    	// is still running.
    	if ( upload && !compressing ) {
    		return;
    	}
    	upload = true;
    	if ( !compressing  ) {
			doUpload();
		} else {
    		showDialog(R.string.album_compress_progress_dialog);
    	}
    }


	private void doUpload() {
		if ( dialog2 != null ) {
    		dialog2.dismiss();
    	}
    	showDialog(R.string.album_upload_progress_dialog);

    	ServicesManager.getServerRequestBuilder().buildAlbumUploadPictureRequest(
            albumId,PATH_TEMP_JPEG_IMAGE,poststarttime, posthash,
            new IServerRequest.UploadServerRequestListener<Integer>() {

           @Override
           public void onServerRequestSuccess(Integer response) {
                 // The upload returns the new picture's id, which the second request attaches to
                 // the album together with the caption.
                 int pictureId = response;

                 showInderterminateProgressBar();
                 ServicesManager.getServerRequestBuilder()
                                .buildAlbumNewPictureRequest(albumId,pictureId,caption.getText().toString(),poststarttime, posthash,
                                new IServerRequest.ServerRequestListener<Boolean>() {

                       @Override
                       public void onServerRequestSuccess(Boolean response) {
                       	File f = new File(PATH_TEMP_JPEG_IMAGE);
    	             	f.delete();

    	             	// When the source path contains that fixed sdcard file, that file is also
    	             	// deleted.
    	             	if (filePath.contains("/sdcard/temppicture.jpg")) {
                       		File f1 = new File("/sdcard/temppicture.jpg");
        	             	f1.delete();
                       	}

                            hideInderterminateProgressBar();

                            // The launching intent is returned unchanged with RESULT_OK.
                            setResult(Activity.RESULT_OK, AlbumUploadPictureActivity.this.getIntent());
                            AlbumUploadPictureActivity.this.finish();
                       }

                       @Override
                       public void onServerRequestError(AppError error) {
                            hideInderterminateProgressBar();
                            upload = false;
    	                    AlbumUploadPictureActivity.this.showDialog(error);
                       }

                       @Override
                       public void onServerRequestCanceled() {
                            hideInderterminateProgressBar();
                            upload = false;
                       }
                }).asyncExecute();
                 // The byte progress dialog closes as soon as the second request starts; the
                 // indeterminate bar covers that step.
                 dialog.dismiss();
           }

           @Override
           public void onServerRequestError(AppError error) {
           		dialog.dismiss();
           		upload = false;
    			showDialog(error);
           }

           @Override
           public void onServerRequestCanceled() {
                dialog.dismiss();
                upload = false;
           }

           @Override
           public void onPostFileTransferredChanged(long bytes) {
        	    // Bytes are cast to int to match the int maximum set from the file length.
        	    dialog.setProgress((int)bytes);
           }
		}).asyncExecute();

	}
}
