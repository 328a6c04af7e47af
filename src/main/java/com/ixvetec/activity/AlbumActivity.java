/*
 * Shows the pictures of one album in a grid and lets the user add a picture from the camera or the
 * image library, then hands the chosen file to an upload screen. onCreate reads the album id,
 * builds a paginable album request, and builds a grid adapter that drives it. Both share one
 * listener, which passes each response to onDataChanged. That method stores the post hash, start
 * time and picture list, and toggles the add button and the empty view. Adding runs
 * onClickTopBarButton, an optional chooser dialog, the camera or library activity,
 * onActivityResult, doUpload, then the upload screen, whose result refreshes the grid and marks
 * the album list dirty through shared preferences.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.AlbumPictureListAdapter;

import java.io.File;
import java.util.List;

public class AlbumActivity extends BaseActivity {
    private static final String TAG = AlbumActivity.class.getName();

    public static final String INTENT_EXTRA_ALBUM_ID = "INTENT_EXTRA_ALBUM_ID";
    public static final String INTENT_EXTRA_USER_ID = "INTENT_EXTRA_USER_ID";
    public static final String INTENT_EXTRA_PICTURE_DATA = "PICTURE_DATA";
    public static final String INTENT_EXTRA_POSTSTARTTIME = "INTENT_EXTRA_POSTSTARTTIME";
    public static final String INTENT_EXTRA_POSTHASH = "INTENT_EXTRA_POSTHASH";

    private AlbumPictureListAdapter albumListAdapter;
    private PaginableServerRequest<AlbumResponse> albumsRequest;
    private DownloadImageListener albumDownloadImageListener;

    /**
     * Read from the intent in onCreate and 0 when the extra is missing; any value of 0 or less
     * stops onCreate before the grid, adapter or request are built.
     */
    private int albumId;

    // Might be better to get it dynamically from a method somewhere
    // since this isn't too portable
    public static final String CAMERA_TEMP_FILE = "/sdcard/temppicture.jpg";

    /**
     * Holds the camera-or-library chooser built in onCreateDialog so the two photo actions can
     * dismiss it; it stays null until that dialog has been created.
     */
    private Dialog dialog;
    private GridView gridView;
    private TextView noData;

    /**
     * Copied from the latest album response in onDataChanged and forwarded to the upload screen;
     * doUpload sends both only when posthash is non-null.
     */
    private String posthash;
    private String poststarttime;
    private List<Picture> pictures;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.photos_title);

        noData = (TextView) findViewById(R.id.no_data_view);

        Intent in = this.getIntent();
        this.albumId = in.getIntExtra(INTENT_EXTRA_ALBUM_ID, 0);
        // if no albumId then error. Should never be this situation
        if (this.albumId <= 0) {
            // The id is a string resource, so it falls to the default branch of onCreateDialog and
            // DialogHelper builds the error dialog.
            showDialog(R.string.album_invalid_album_id_error_message);
        } else {
            ImageView plusButton = (ImageView) findViewById(R.id.topbar_button);
            plusButton.setImageResource(R.drawable.ic_add);
            // Hidden until a response says pictures may be added; onDataChanged makes that call on
            // every response.
            plusButton.setVisibility(View.GONE);

            this.gridView = (GridView) findViewById(R.id.grid_view);
            // Each thumbnail shows the blank drawable until it loads, and the progress bar is
            // shown for each download and hidden when that image arrives.
            albumDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.blank) {
                @Override
                public void onPreDownload(String imageURL, Object target) {
                    super.onPreDownload(imageURL, target);
                    showInderterminateProgressBar();
                }
                
                @Override
                public void onImageAvailable(String imageURL, Object target, Bitmap image) {
                    super.onImageAvailable(imageURL, target, image);
                    hideInderterminateProgressBar();
                    ImageView view = (ImageView)target;
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Every loaded image gets a 120 by 120 cell size; the params must be
                    // AbsListView ones because the view is a grid child, and the grid is then
                    // redrawn and relaid so the new size takes effect.
                    view.setLayoutParams(new AbsListView.LayoutParams(120, 120));
                    gridView.postInvalidate();
                    gridView.forceLayout();
                }
            };

            // The request and the adapter get the same listener, so every page of results passes
            // through onDataChanged and hides the progress bar.
            ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener =
                createMemberServerRequestListener();

            this.albumsRequest = ServicesManager.getServerRequestBuilder().
                buildAlbumServerRequest(albumId, listener);

            albumListAdapter = new AlbumPictureListAdapter(this, 
                                                        albumDownloadImageListener,
                                                        albumsRequest, listener);
            gridView.setAdapter(albumListAdapter);
            // Starts the first fetch; the progress bar stays up until the listener reports
            // success, error or cancel.
            albumListAdapter.refresh();
            showInderterminateProgressBar();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.album);
        
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.photos_title);
        
        noData = (TextView) findViewById(R.id.no_data_view);
        ImageView plusButton = (ImageView) findViewById(R.id.topbar_button);
        plusButton.setImageResource(R.drawable.ic_add);

        this.gridView = (GridView) findViewById(R.id.grid_view);
        this.gridView.setAdapter(albumListAdapter);
    }
    
    /**
     * Reads the album response. canAddPicture decides the add button, and the hash, start time and
     * pictures are kept for a later upload.
     */
    protected void onDataChanged(PaginableServerResponse<AlbumResponse> response) {
        if (response.getResponseContent().canAddPicture()) {
            findViewById(R.id.topbar_button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.topbar_button).setVisibility(View.GONE);
        }

        this.posthash = response.getResponseContent().getPosthash();
        this.poststarttime = response.getResponseContent().getPoststarttime();
        this.pictures = response.getResponseContent().getPictures();

        // check if data
        if (pictures.size() < 1) {
            gridView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
    }

    /**
     * With a camera the chooser dialog offers camera or library; without one the library picker
     * opens at once and no dialog is ever created.
     */
    public void onClickTopBarButton(View v) {
        // Check for a camera since we use it in a different,
        // manually built dialog
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            showDialog(R.string.album_dialog_new_photo);
        } else {
            doPhotoFromLibrary();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case R.string.album_dialog_new_photo: {
            this.dialog = new Dialog(this);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(R.layout.album_new_photo_dialog);

            Button b = (Button) this.dialog.findViewById(R.id.from_camera_button);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPhotoFromCamera();
                }
            });
            b = (Button) this.dialog.findViewById(R.id.from_library_button);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPhotoFromLibrary();
                }
            });
            dialog = this.dialog;
            break;
        }
        default: {
            dialog = DialogHelper.onCreateDialog(this, id);
        }
        }
        return dialog;
    }

    /**
     * Uses request code 1, which onActivityResult treats as a library pick; any installed app that
     * handles image content may answer.
     */
    protected void doPhotoFromLibrary() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
        // the dialog only exists when a camera was offered
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void doPhotoFromCamera() {
        // Uses request code 0; EXTRA_OUTPUT makes the camera write the full image to
        // CAMERA_TEMP_FILE, so onActivityResult reads that file rather than the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(CAMERA_TEMP_FILE)));
        startActivityForResult(intent, 0);
        dialog.dismiss();
    }

    /**
     * A null path, as from a failed library lookup, only shows a toast; otherwise the upload
     * screen gets the file path and album id and reports back under request code 2.
     */
    private void doUpload(String filePath) {
        if (filePath != null) {
            // TODO: This also should be doing a show dialog in case we
            // don't get complete data.
            // TODO: For that matter, some sanity checks shouldn't hurt
            Intent intent = new Intent();
            intent.setClass(this, AlbumUploadPictureActivity.class);
            intent.putExtra(INTENT_EXTRA_PICTURE_DATA, filePath);
            intent.putExtra(INTENT_EXTRA_ALBUM_ID, this.albumId);
            if(this.posthash != null) {
                intent.putExtra(INTENT_EXTRA_POSTSTARTTIME, this.poststarttime);
                intent.putExtra(INTENT_EXTRA_POSTHASH, this.posthash);
            }
            startActivityForResult(intent, 2);
        } else {
            showToast("Unable to get picture data.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Camera result. The result don't actually contain the data
                // but they gave us an easy place to save it,
                // so we should have it locally.
                File f = new File(CAMERA_TEMP_FILE);
                // Crosscheck that it's there
                if (f.exists()) {
                    // This really should be done in another thread
                    doUpload(f.getAbsolutePath());
                } else {
                    showToast("Unable to find camera temporary file.");
                }

            } else if (requestCode == 1) {
                // Photo gallery. The selected image is returned in data;
                // resolve it to a file path.

                Uri selectedImageUri = data.getData();

                // A null projection returns all columns and the DATA column gives the file path; a
                // null cursor, a missing column (index -1) or no row leaves the path null.
                Cursor cursor = getContentResolver().query(selectedImageUri, null, null,
                                             null, null);
                String absoluteFilePath = null;
                if (cursor != null) {
                    try {
                        int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (cursor.moveToFirst() && idx >= 0) {
                            absoluteFilePath = cursor.getString(idx);
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if reading the column
                        // throws.
                        cursor.close();
                    }
                }

                doUpload(absoluteFilePath);
            } else if (requestCode == 2) {
                // Probably we return from upload
                this.albumListAdapter.refresh();
                // Setting albumListDirty makes AlbumListActivity refetch on its next resume, so
                // the upload shows there too.
                SharedPreferencesHelper.setPreference(getApplicationContext(), "albumListDirty", true);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only when albumGridViewDirty is true, defaulting to false when never written,
        // and clears the flag so the next resume does not refetch again.
        boolean pmListDirty = SharedPreferencesHelper
                .getBooleanPreference(getApplicationContext(), "albumGridViewDirty", false);
        if (pmListDirty) {
            this.albumListAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "albumGridViewDirty", false);
        }
    }
    
    private ServerRequestListener<PaginableServerResponse<AlbumResponse>>
        createMemberServerRequestListener() {
        return new ServerRequestListener<PaginableServerResponse<AlbumResponse>>() {
            @Override
            public void onServerRequestSuccess(
                                               PaginableServerResponse<AlbumResponse> response) {
                onDataChanged(response);
                hideInderterminateProgressBar();
            }

            @Override
            public void
                onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                AlbumActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        };
    }
}
