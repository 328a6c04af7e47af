/*
 * Lets the user set a picture file, named by path in the "PICTURE_DATA" extra, as the profile
 * avatar. onCreate shows a downscaled preview and starts a background task that rescales the
 * picture and writes it as PNG to a fixed temporary path. The upload button uploads that file. The
 * upload and compressing flags coordinate the task and the button: whichever of the two finishes
 * second calls doUpload. doUpload shows a progress dialog counting bytes and deletes the temporary
 * files on success.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ProfileUploadPictureActivity extends BaseActivity {

	private final String PATH_TEMP_JPEG_IMAGE = Environment.getExternalStorageDirectory() + "/ixvetec_temp_upload.png";

	/**
	 * Limits for the uploaded copy: the longer side at most 1920 wide or 1200 high, and about
	 * 500000 bytes as the target for getBitmap's size estimate.
	 */
	private static int IMAGE_MAX_WIDTH = 1920;

	private static int IMAGE_MAX_HEIGHT = 1200;

	private static int IMAGE_MAX_SIZE = 500000;  //500KB

	private ImageView iView;

	private ProgressDialog dialog;

	private ProgressDialog compressDialog;

	private long fileSize;

	private String filePath;

	protected AttachmentTypeInfoResponse response;

	private boolean upload = false;

	private boolean compressing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_upload);

		((TextView) findViewById(R.id.title_text))
		.setText(R.string.album_upload_title);
		((EditText) findViewById(R.id.upload_caption)).setVisibility(View.GONE);

		filePath = getIntent().getStringExtra("PICTURE_DATA");

		if (filePath == null) {
			showToast("Intent data passing failed.", new Runnable() {
				public void run() {
					finish();
				}
			});

		} else {
			iView = (ImageView) findViewById(R.id.album_upload_image_view);
			// The preview uses smaller limits than the upload: 1024 by 1024 and 200000 bytes.
			iView.setImageBitmap(getBitmap(filePath, 1024, 1024, 200000));

			doPNGCompress(IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, IMAGE_MAX_SIZE);

			// Setting the flag after execute still works, because onPostExecute runs on the main
			// thread only after onCreate has returned.
			compressing = true;
		}

	}
	
	private void doPNGCompress(final int width, final int height, final int fileSize) {
		
		// Compresses the picture to a temporary PNG file in the background
		// before uploading
		new AsyncTask<Integer, Object, Boolean>() {

			@Override
			protected Boolean doInBackground(Integer... params) {

				try {
					File file = new File(PATH_TEMP_JPEG_IMAGE);
					if (!file.exists()) {
						file.createNewFile();
					}
					Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

					int quality = 100;
					// params hold the width, height and size limits in the order they were passed
					// to execute.
					Bitmap bitmap = getBitmap(filePath, params[0], params[1],
							params[2]);
					FileOutputStream out = new FileOutputStream(file);
					try {
						bitmap.compress(format, quality, out);
					} finally {
						out.close();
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

				if (!result) {
					showToast("Picture compression failed.", new Runnable() {
						public void run() {
							finish();
						}
					});
					return;
				}

				compressing = false;

				// If the button was pressed during compression, the upload starts now.
				if(upload) {
					doUpload();
				}

			}
		}.execute(width, height, fileSize);
	}

	private Bitmap getBitmap(String path, int maxWidth, int maxHeight,
			int fileSize) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		int wImage = options.outWidth;
		int hImage = options.outHeight;

		File file = new File(path);

		long fileSizeOfPic = file.length();
		// When the file exceeds fileSize, both sides are scaled by a ratio, so the area shrinks by
		// that ratio squared. Example: a 4000x3000 picture of 3000000 bytes with a 500000 limit
		// gives efficiency 3000000/12000000/2.4 ≈ 0.104, an estimate of 4800000 pixels, ratio 0.4,
		// and targets of 1600x1200.
		if (fileSizeOfPic > fileSize) {
			double pixelSize = wImage * hImage * 1.0;
			double efficiency = fileSizeOfPic / pixelSize / 2.4;
			double pixelEstimate = fileSize / efficiency;
			double ratio = pixelEstimate / pixelSize;
			wImage = (int) (ratio * wImage);
			hImage = (int) (ratio * hImage);
		}

		// The clamp applies only when one side is strictly longer, so a square picture is limited
		// by the size estimate alone. In the example, 4000 > 1920 keeps 1600 wide and caps the
		// height at 1440, leaving 1200.
		if (options.outWidth > options.outHeight && options.outWidth > maxWidth) {
			wImage = Math.min(wImage, maxWidth);
			hImage = (int) Math.min(hImage, (maxWidth * 1.0 / options.outWidth)
					* options.outHeight);
		} else if (options.outHeight > options.outWidth
				&& options.outHeight > maxHeight) {
			wImage = (int) Math.min(wImage, (maxHeight * 1.0 / options.outHeight)
					* options.outWidth);
			hImage = Math.min(hImage, maxHeight);
		}

		// Calculate inSampleSize
		int height = options.outHeight;
		int width = options.outWidth;
		int scale = 1;
		// Halves until both sides are below their targets, giving a power-of-two sample size. In
		// the example 4000x3000 becomes 2000x1500, then 1000x750, so the scale is 4.
		while (height > 0 && width > 0 && (height >= hImage || width >= wImage)) {
			height /= 2;
			width /= 2;
			scale *= 2;
		}

		// Decode bitmap with inSampleSize set
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(path, options2);

		return bitmap;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case R.string.album_upload_progress_dialog:
			this.dialog = new ProgressDialog(this);

			File f = new File(PATH_TEMP_JPEG_IMAGE);

			// The temp file's length is read when the dialog is first created; showDialog creates
			// each id's dialog once, so later shows keep this max.
			fileSize = f.length();

			// The max is in bytes, matching the transferred byte counts set in
			// onPostFileTransferredChanged.
			this.dialog.setMax((int) fileSize);
			this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			this.dialog.setMessage(getString(R.string.album_upload_progress_dialog));

			dialog = this.dialog;
			break;

		case R.string.album_compress_progress_dialog:
			compressDialog = new ProgressDialog(this);
			compressDialog.setMessage(getString(R.string.album_compress_progress_dialog));
			dialog = compressDialog;
			break;

		default:
			dialog = DialogHelper.onCreateDialog(this, id);
		}
		return dialog;
	}

	public void onUploadButtonClick(View v) {		
		// Recorded so that a click during compression is picked up by onPostExecute instead of
		// being lost.
		upload = true;
		if(!compressing) {
			doUpload();		
		} else {
			// The compress dialog stays up until doUpload dismisses it.
			showDialog(R.string.album_compress_progress_dialog);
		}
		
	}

	private void doUpload() {

		if (compressDialog != null) {
			compressDialog.dismiss();
		}

		showDialog(R.string.album_upload_progress_dialog);

		ServicesManager.getServerRequestBuilder()
				.buildProfileUpdateAvatarRequest(
						PATH_TEMP_JPEG_IMAGE,
						new IServerRequest.UploadServerRequestListener<Boolean>() {

							@Override
							public void onServerRequestSuccess(Boolean response) {

								File f = new File(PATH_TEMP_JPEG_IMAGE);

								// delete temp image
								f.delete();

								// A source path containing this fixed name is treated as a
								// temporary capture and deleted as well.
								if (filePath.contains("/sdcard/temppicture.jpg")) {
									// delete the temporary source picture too
									f = new File("/sdcard/temppicture.jpg");
									f.delete();
								}

								setResult(Activity.RESULT_OK, getIntent());
								finish();

								ProfileUploadPictureActivity.this.dialog.dismiss();
							}

							@Override
							public void onServerRequestError(AppError error) {

								ProfileUploadPictureActivity.this.dialog.dismiss();

								showDialog(error);
							}

							@Override
							public void onServerRequestCanceled() {
								ProfileUploadPictureActivity.this.dialog.dismiss();
							}

							@Override
							public void onPostFileTransferredChanged(
									long transfered) {
								ProfileUploadPictureActivity.this.dialog.setProgress((int) transfered);
							}
						}).asyncExecute();	
	}

}
