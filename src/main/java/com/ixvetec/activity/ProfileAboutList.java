/*
 * Shows a member's profile details from a PaginableServerResponse<MemberResponse> passed as a
 * serialized intent extra, with a top-bar button that sends a friend request when the member
 * allows it. A picture comes from the camera, written to a fixed temp file, or from the gallery,
 * resolved to a file path, and is handed to ProfileUploadPictureActivity. A successful upload
 * reloads the member, which replaces the stored response and refills the adapter. Facebook session
 * events are listened to only while the activity is resumed: authentication triggers a link
 * request and logout an unlink request.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.AboutListAdapter;

import java.io.File;
import java.io.Serializable;

public class ProfileAboutList extends BaseListActivity {	
	private static final String TAG = ProfileAboutList.class.getSimpleName();
	
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;
	public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileAboutList.class.getSimpleName() + "INTENT_EXTRA_MEMBER_RESPONSE";
	
	private AboutListAdapter aboutListAdapter;
	private ListView aboutList;
	/**
	 * Set from the intent in onCreate and replaced by each successful reload; refreshData and
	 * onClickTopBarButton read the member's user id from it.
	 */
	private PaginableServerResponse<MemberResponse> response;
	private DownloadImageListener downloadImageListener;

    /**
     * Request codes for startActivityForResult
     */
    public static final int AUTHORIZE_ACTIVITY_REQUEST_CODE = 0;
    public static final int GET_PHOTO_FROM_ALBUM_REQUEST_CODE = 1;
    public static final int GET_PHOTO_FROM_CAMERA_REQUEST_CODE = 2;
    public static final int UPLOAD_ACTIVITY_REQUEST_CODE = 3;

    /**
     * Passed to the camera as EXTRA_OUTPUT and read back in onActivityResult; every capture reuses
     * this one path and overwrites the previous picture.
     */
    public static final String CAMERA_TEMP_FILE = "/sdcard/temppicture.jpg";
    public static final String INTENT_EXTRA_PICTURE_DATA = "PICTURE_DATA";

    /**
     * Holds the photo-source dialog so doPhotoFromCamera and doPhotoFromLibrary can dismiss it; it
     * is set only when that dialog is created.
     */
    private Dialog dialog;
    private String filePath = null;
    private long fileSize = 0;
    private FacebookUtils facebookUtils;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_about_list);
		
		//get the member data passed in the intent
		Serializable obj = this.getIntent().getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);
		response = (PaginableServerResponse<MemberResponse>)obj;
		this.downloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar, R.drawable.loading);
		facebookUtils = FacebookUtils.getInstance();
			
		// Without a response nothing is populated and the top-bar button stays as laid out; the
		// title bar is hidden either way.
		if(response != null) {
			//create a new list from the layout
			aboutList = (ListView)this.getLayoutInflater().inflate(R.layout.profile_tab_content_basic_list, null, false);
			//set the adapter for the new list
			aboutListAdapter = new AboutListAdapter(this, downloadImageListener);
			aboutList.setAdapter(aboutListAdapter);
			//set the data and populate the list with the data
			aboutListAdapter.onDataChanged(response.getResponseContent());
			
			//add the ads (if there are any)
			addFooterWhirlAds();
			//we add the list to the parent
		    getListView().setAdapter(aboutListAdapter);
		    
		    //if the member can be added as a friend
		    if(response.getResponseContent().getMemberInfo().isCanbefriend()) {
		    	findViewById(R.id.topbar_button).setVisibility(View.VISIBLE);
		    	((ImageView)findViewById(R.id.topbar_button)).setImageResource(R.drawable.ic_add);
		    }
		}
		
		//hide the "About" topbar
		findViewById(R.id.title_bar).setVisibility(View.GONE);
	}
	
    @Override
	protected Dialog onCreateDialog(int id)
	{
        // Dialog ids are string resource ids, so each case is keyed by the text resource it shows;
        // unknown ids go to DialogHelper.
        switch (id)
        {

            case R.string.album_dialog_new_photo:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.album_new_photo_dialog);

                final Button cameraBtn = (Button)dialog.findViewById(R.id.from_camera_button);
                cameraBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        doPhotoFromCamera();
                    }
                });

                final Button libBtn = (Button)dialog.findViewById(R.id.from_library_button);
                libBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        doPhotoFromLibrary();
                    }
                });

                return dialog;

            case R.string.album_upload_progress_dialog:
                final ProgressDialog progressDialog = new ProgressDialog(this);
                final File f = new File(this.filePath);
                this.fileSize = f.length();
                // The progress maximum is the file's byte length narrowed to int, so the bar is
                // scaled in bytes.
                progressDialog.setMax((int)this.fileSize);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(this.getString(R.string.album_upload_progress_dialog));
                return progressDialog;
           default:
            	return DialogHelper.onCreateDialog(this, id);
        }
	}
    
    /**
     * Reached from the photo-source dialog, or directly on a device without a camera; asks the
     * system for any image content.
     */
    public void doPhotoFromLibrary()
    {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GET_PHOTO_FROM_ALBUM_REQUEST_CODE);
        // Without a camera the photo-source dialog is never created.
        if (dialog != null) dialog.dismiss();
    }
    
    /**
     * Has the same precondition as doPhotoFromLibrary. The camera app is told to save the picture
     * at CAMERA_TEMP_FILE, so the result is read from that file.
     */
    protected void doPhotoFromCamera()
    {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_TEMP_FILE)));
        startActivityForResult(intent, GET_PHOTO_FROM_CAMERA_REQUEST_CODE);
        dialog.dismiss();
    }
    
    /**
     * A null path, for example a gallery row with no DATA value, ends in a toast instead of
     * starting the upload screen.
     */
    private void doUpload(final String filePath)
    {
        if (filePath != null)
        {
            final Intent intent = new Intent();
            intent.setClass(this, ProfileUploadPictureActivity.class);
            intent.putExtra(INTENT_EXTRA_PICTURE_DATA, filePath);
            startActivityForResult(intent, UPLOAD_ACTIVITY_REQUEST_CODE);
        }
        else
        {
            this.showToast("Unable to get picture data.");
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // The authorize result is forwarded to Facebook whatever its result code, before the
        // RESULT_OK check below filters the other requests.
        switch (requestCode)
        {
            case AUTHORIZE_ACTIVITY_REQUEST_CODE:
            	facebookUtils.get().authorizeCallback(requestCode, resultCode, data);
            	break;
        }

        if (resultCode == RESULT_OK)
        {
            if (requestCode == GET_PHOTO_FROM_CAMERA_REQUEST_CODE)
            {
                final File f = new File(CAMERA_TEMP_FILE);
                // The picture is found only through the temp file, not through data; if the file
                // is missing a toast is shown.
                if (f.exists() == true)
                {
                    doUpload(f.getAbsolutePath());
                }
                else
                    this.showToast("Unable to find camera temporary file.");
            }
            else
            if (requestCode == GET_PHOTO_FROM_ALBUM_REQUEST_CODE)
            {
                // The gallery returns a content Uri; the first row's MediaStore DATA column gives
                // the absolute file path the upload screen needs.
                final Uri selectedImageUri = data.getData();
                final Cursor cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
                String absoluteFilePath = null;
                if (cursor != null)
                {
                    try
                    {
                        if (cursor.moveToFirst())
                        {
                            final int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if (idx >= 0)
                                absoluteFilePath = cursor.getString(idx);
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
                doUpload(absoluteFilePath);
            }
            else if (requestCode == UPLOAD_ACTIVITY_REQUEST_CODE) {
            	
            	// A completed upload reloads the member so the list reflects the upload.
            	refreshData();
            }
        }
    }

    /**
     * Needs response to be non-null, since the member id comes from it; the listener from
     * createMemberServerRequestListener hides the progress bar shown here.
     */
    private void refreshData() {
    	showInderterminateProgressBar();
    	ServicesManager.getServerRequestBuilder().buildMemberServerRequest(createMemberServerRequestListener(), response.getResponseContent().getMemberInfo().getUserid(), "friends").asyncExecute();
    }

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}
	
	/**
	 * Sends a friend request for the shown member. The redirect_friendspending code gets the
	 * friends-pending dialog; other errors get the generic AppError dialog.
	 */
	public void onClickTopBarButton(View v) {
		if(response != null) {
			String userid = response.getResponseContent().getMemberInfo().getUserid();
			showInderterminateProgressBar();
			ServicesManager.getServerRequestBuilder().buildProfileDoAddListServerRequest(
					userid, 
					"friend", 
					true, 
					new IServerRequest.ServerRequestListener<Boolean>() {
						
						@Override
						public void onServerRequestSuccess(Boolean response) {

							hideInderterminateProgressBar();
							showToast(R.string.profile_tab_friend_request_sent);
						}
						
						@Override
						public void onServerRequestError(AppError error) {
							hideInderterminateProgressBar();
							if (error.getCode().equals("redirect_friendspending")) {
								showDialog( R.string.profile_tab_friends_pending_dialog );
							}
							else {
								showDialog( error );
							}
						}

						@Override
						public void onServerRequestCanceled() {
							hideInderterminateProgressBar();
						}
					}).asyncExecute();
		}

	}

    @Override
    protected void onResume()
    {
        super.onResume();
        // Added on every resume and removed on every pause, so the listeners stay registered only
        // while this activity is in front.
        SessionEvents.addAuthListener(authListener);
        SessionEvents.addLogoutListener(logoutListener);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SessionEvents.removeAuthListener( authListener );
        SessionEvents.removeLogoutListener( logoutListener );
    }
	
	private void doLinkFacebookAccount()
	{
		this.showModalProgressDialog();

		// The Facebook user id, username and signed request are sent together in one request to
		// link the account.
		final String signedRequest = facebookUtils.getSignedRequest();
		final ServerRequest<Boolean> serverRequest = ServicesManager.getServerRequestBuilder().buildLinkFacebookServerRequest(facebookUtils.getUserid(), facebookUtils.getUsername(), signedRequest, new IServerRequest.ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(final Boolean response) {
				hideModalProgressDialog();
				showFacebookLinkSuccessDialog();
			}

			@Override
			public void onServerRequestError(final AppError error) {
				hideModalProgressDialog();
				// This uses contains, not equals, so any code that includes the already-registered
				// code picks the already-linked message. All other failures get one fixed message
				// rather than the server's error.
				if (error.getCode().contains(ErrorCodes.FACEBOOK_ALREADY_REGISTERED_ERROR_CODE)) {
					showDialog( R.string.facebook_already_linked_withanother );
				}
				else {
					showDialog( R.string.unable_to_link_facebook_account );
				}
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		});
		serverRequest.asyncExecute();
	}

	private void doUnlinkFacebookAccount() {
		this.showModalProgressDialog();

		// Success only closes the progress dialog; failures show the AppError dialog.
		final ServerRequest<Boolean> serverRequest = ServicesManager.getServerRequestBuilder().buildUnlinkFacebookServerRequest(new IServerRequest.ServerRequestListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(final Boolean response) {
				hideModalProgressDialog();
			}

			@Override
			public void onServerRequestError(final AppError error) {
				hideModalProgressDialog();
				showDialog( error );
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		});
		serverRequest.asyncExecute();
	}

	private SessionEvents.AuthListener authListener = new SessionEvents.AuthListener() {

        public void onAuthSucceed(Bundle values) {
        	// Linking waits for the user-details request to complete, so doLinkFacebookAccount
        	// runs only after getFbUserDetails reports back; the response text is not used.
        	facebookUtils.getFbUserDetails(new BaseRequestListener(){

        		public void onComplete(String response, Object state) {
        			doLinkFacebookAccount();
        		}
        		
        	});
        }
    
        public void onAuthFail(String error)
        {
        	
        }
    };
    
    private SessionEvents.LogoutListener logoutListener = new SessionEvents.LogoutListener() {
    	
        public void onLogoutBegin()
        {
        	// The modal progress dialog is shown again inside doUnlinkFacebookAccount; the unlink
        	// callbacks and onLogoutFinish both hide it.
        	showModalProgressDialog();
            doUnlinkFacebookAccount();
        }
        
        public void onLogoutFinish()
        {
            hideModalProgressDialog();
        }
    };

	private void showFacebookLinkSuccessDialog() {
		// The message resource is formatted with the app name; the OK button has no listener and
		// just closes the dialog.
		final Dialog d = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setMessage(this.getString(R.string.register_dialog_facebook_linked, this.getString(R.string.app_name)))
		.setPositiveButton(R.string.dialog_ok_button_text, null)
		.create();
		d.show();
	}
	
	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
			public void onServerRequestSuccess(final PaginableServerResponse<MemberResponse> response) {
				// Replacing the stored response makes later refreshes and friend requests use the
				// fresh member data; all three outcomes hide the progress bar that refreshData
				// showed.
				ProfileAboutList.this.response = response;
				aboutListAdapter.onDataChanged(response.getResponseContent());
				hideInderterminateProgressBar();
			}
			
			public void onServerRequestError(AppError error) {
				hideInderterminateProgressBar();
				showDialog(error);
			}

			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}
		};
	}
}
