/*
 * Collects a new blog post and submits it. onCreate hides the header views used for other content
 * types, makes the submit and options buttons unclickable, and asks the server for new-post data.
 * The success callback stores the title and body length limits, the categories, a post hash and a
 * start time in a BlogPublishOptions object, then makes the buttons clickable again. onClickChange
 * hands the options to BlogPublishOptionsActivity and onActivityResult takes them back.
 * onClickSubmit checks lengths, uploads any attachments behind a progress dialog, then submits the
 * post; the returned blog id decides which buttons the success dialog shows.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity used to submit a new blog entry.
 */
public class BlogPublishFormActivity extends PublishFormActivity<BlogPostEditBlogResponse> {
	/**
	 * Extra key under which the serializable BlogPublishOptions object goes to
	 * BlogPublishOptionsActivity and comes back from it.
	 */
	public static final String BLOG_OPTIONS = "BLOG_OPTIONS";
	/**
	 * Request code by which onActivityResult recognises the reply from the options screen.
	 */
	public static final int ACTIVITY_FOR_PUBLISH_OPTIONS = 2001;
	public static final String BLOG_OPTIONS_CATEGORIES = "BLOG_OPTIONS_CATEGORIES";
	private BlogPublishOptions options;
	private Button blogPublishOptionsButton;
	/**
	 * The field first points at the content type title and then at publish_at_name, which
	 * displayOptions later fills with the options summary.
	 */
	private TextView text;
	private Button submitButton;
	private String postPublishStatusDefault;
	/**
	 * Filled from the new-post response; until then both limits are zero.
	 */
	private int postTitleMaxChars;
	private int postPostMinChars;
	private List<BlogCategory> categories;
	private ArrayList<String> categoryNames;
	private ArrayList<String> categoryIds;
	private long fileSize;
	private ProgressDialog dialog;
	/**
	 * Id of the post just created, set by blogPostUpdateBlogSuccessComplete; when it is empty, the
	 * success dialog shows only an OK button.
	 */
	private String blogId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//initialize blog options
		options = new BlogPublishOptions();
		
		//disable forum button from PublishFormActivity
		text = (TextView)findViewById(R.id.publish_content_type_title);
		text.setVisibility(View.GONE);
		
		//disable thread options
		text = (TextView)findViewById(R.id.publish_at_name);
		text.setText("");
		
		//enable blog options button
		submitButton = (Button)findViewById(R.id.publish_button_submit); 
		blogPublishOptionsButton = (Button)findViewById(R.id.publish_button_change);
		blogPublishOptionsButton.setText(R.string.blogs_publish_options);
		// Both buttons stay unclickable until the new-post data, including the post hash that
		// submission and uploads use, has arrived.
		blogPublishOptionsButton.setClickable(false);
		submitButton.setClickable(false);
		
		postPublishStatusDefault = getString(R.string.blogs_post_options_publish_status_default);
		
		//create server request listener for obtaining blog post new blog data
		IServerRequest.ServerRequestListener<BlogPostNewBlogResponse> listener = new IServerRequest.ServerRequestListener<BlogPostNewBlogResponse>() {
			@Override
			public void onServerRequestSuccess(
					BlogPostNewBlogResponse response) {
				//data successfully recovered
				postTitleMaxChars = response.getMaxTitleLength();
				postPostMinChars = response.getMinPostLength();
				categories = response.getCategories();
				
				if(categories != null && !categories.isEmpty()) {
					//set categories
					categoryNames = getCategoryNames(categories);
					categoryIds = getCategoryIds(categories);
					
					options.setCategoryNameList(categoryNames);
					options.setCategoryIdList(categoryIds);
					// The first category is preselected; names and ids are built in the same
					// order, so index 0 in both lists refers to the same category.
					options.setCategoryName(categoryNames.get(0));
					options.setCategoryId(categoryIds.get(0));
				}
				
				options.setPublishStatus(postPublishStatusDefault);
				// The post hash and start time are sent with the attachment upload request in
				// onClickSubmit.
				options.setPosthash(response.getPosthash());
				options.setPoststarttime(response.getPoststarttime());
				
				//display options for the first time
				displayOptions();
				
				submitButton.setClickable(true);
				blogPublishOptionsButton.setClickable(true);
			}
			@Override
			public void onServerRequestError(AppError error) {
				//if has not permissions then exit
				if (error.getCode().equals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE) || error.getCode().equals(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE)) {
					showToast(getString(R.string.blogs_no_permission_create_post), new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				} else {
					showDialog(error);
				}
			}
			
			@Override
			public void onServerRequestCanceled() {
			}
		};

		//get the blog categories
		ServicesManager.getServerRequestBuilder().buildBlogPostNewBlogServerRequest(listener, null).asyncExecute();
	}

	/**
	 * Builds category titles in the same order as getCategoryIds, so one position picks out both
	 * the name and its matching id.
	 */
	private ArrayList<String> getCategoryNames(List<BlogCategory> categories) {
		ArrayList<String> names = new ArrayList<String>();
		
		for(int i = 0; i < categories.size(); i++) {
			names.add(categories.get(i).getTitle());
		}
		
		return names;
	}
	
	private ArrayList<String> getCategoryIds(List<BlogCategory> categories) {
		ArrayList<String> ids = new ArrayList<String>();
		
		for(int i = 0; i < categories.size(); i++) {
			ids.add(categories.get(i).getBlogcategoryid());
		}
		
		return ids;
	}

	@Override
	protected int getActivityTitle() {
        return R.string.blogs_new_button;
   }

	//upload post background dialog
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        // Dialog ids are string resource ids. The progress maximum is the total size in bytes of
        // the attachment files, so byte counts from onPostFileTransferredChanged map directly onto
        // it; files of 1000 and 500 bytes give a maximum of 1500.
        switch(id) {
        case R.string.blog_upload_progress_dialog:
            // Kept in the field so the upload callbacks can update the dialog and dismiss it.
            this.dialog = new ProgressDialog(this);
    			for(String path: attachments) {
    				File f = new File(path);
    				fileSize += f.length();
    			}
    			
    			// ProgressDialog takes int values, so the long total is cast.
    			this.dialog.setMax((int)fileSize);
    	        this.dialog.setProgress(0);
    	        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	        this.dialog.setMessage(getString(R.string.blog_upload_progress_dialog));
        	
            dialog = this.dialog;
            break;
            
        case R.string.blog_publish_success_dialog:
       	 			AlertDialog.Builder alert = new AlertDialog.Builder(this);
       	 			// Without a blog id the positive button reads OK; with one it reads go home,
       	 			// and a second button for viewing the post is added. Both buttons set
       	 			// RESULT_OK with the launching intent.
       	 			alert.setMessage(id)
       	 				 .setPositiveButton(StringUtils.isEmpty(blogId) ? R.string.dialog_ok_button_text : R.string.dialog_options_gohome, new DialogInterface.OnClickListener() {
       	 					 public void onClick(DialogInterface dialog, int whichButton) {
       	 						 setResult(Activity.RESULT_OK, getIntent());
       	 						 // The positive button always opens the blogs tab before closing
       	 						 // the form.
       	 						 NavigationActivityHelper.startActivity(BlogPublishFormActivity.this, BlogsTab.class);
				 					     finish();
       	 					 }
       	 				 });
       	 			if (!StringUtils.isEmpty(blogId)) {
       	 				alert.setNegativeButton(R.string.dialog_options_viewblogpost, new DialogInterface.OnClickListener() {
       	 					 public void onClick(DialogInterface dialog, int whichButton) {
       	 						 // Marks the entry list dirty so BlogEntriesList reloads on its
       	 						 // next onResume.
       	 						 SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", true);
       	 						 setResult(Activity.RESULT_OK, getIntent());
       	 						 if (!StringUtils.isEmpty(blogId)) {
       	 	                         NavigationActivityHelper.startBlogActivity(BlogPublishFormActivity.this, blogId);
       	 						 }
       	 						 finish();
       	 					 }
       	 				 });
       	 			}
       	 			dialog = alert.create();
       	 			break;
       	 			
        default:
            dialog = super.onCreateDialog(id);
        		break;
        }
        return dialog;
     }
	
	/*
	 * Validates the post subject and body, uploads the attachments (if any)
	 * and submits the new blog entry
	 */
	@Override
	public void onClickSubmit(View v) {
		//define the server request listener used for the blog entry submission
		IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> listener = new IServerRequest.ServerRequestListener<BlogPostEditBlogResponse>() {
			// Hides the modal progress shown after submission and passes the new id on, which
			// opens the success dialog.
			public void onServerRequestSuccess(BlogPostEditBlogResponse response) {
				hideModalProgressDialog();
				blogPostUpdateBlogSuccessComplete(response.getBlogid());
			}
			
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}
			
			public void onServerRequestCanceled() {
			}
		};

		//validate last minute blog entry
		String subject = editorSubject.getText().toString().trim();
		String message = editorBody.getText().toString().trim();
		boolean validationError = false;
		
		/* STARTING THE VALIDATION PROCEDURE */
		//min characters limit for the subject and message
		if (subject.length() == 0 || message.length() < postPostMinChars) {
			AppError appError = new AppError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);            		
			showDialog(appError);
			validationError = true;
		}
		
		//max characters limit on the subject
		if(subject.length() > postTitleMaxChars) {
			AppError appError = new AppError(ErrorCodes.TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE);            		
			showDialog(appError);
			validationError = true;
		}
		
		if(!validationError) {
			// When there are attachments they are uploaded first, and the post is submitted only
			// from the upload's success callback, after the progress dialog is dismissed.
			if(attachments.size() > 0) {
				String userId = ServicesManager.getAuthenticator().getUserId();
				// On first use this runs onCreateDialog, which assigns the dialog field that the
				// upload callbacks use.
				showDialog(R.string.blog_upload_progress_dialog);
				
				//upload attachments in background
				ServicesManager.getServerRequestBuilder().buildBlogUploadAttachmentsRequest(userId, attachments, Integer.toString(options.getPoststarttime()), options.getPosthash(), 
					new IServerRequest.UploadServerRequestListener<Boolean>() {
					
					@Override
					public void onServerRequestSuccess(Boolean response) {
						dialog.dismiss();
						// Same submission as in the branch without attachments, with a modal
						// progress dialog until the submission listener responds.
						request = ServicesManager.getServerRequestBuilder().buildBlogPostUpdateBlogServerRequest(subject, message, options, listener);
						request.asyncExecute();
						showModalProgressDialog();
					}
				
					@Override
					public void onServerRequestError(AppError error) {
						dialog.dismiss();
						showDialog(error);
					}
				
					@Override
					public void onServerRequestCanceled() {
						dialog.dismiss();
					}

					@Override
					public void onPostFileTransferredChanged(long bytes) {
						// Byte counts go straight into the progress, matching the byte-based
						// maximum set in onCreateDialog.
						dialog.setProgress((int) bytes);
					}
				}).asyncExecute();
			} else {
				//request to submit new post
				request = ServicesManager.getServerRequestBuilder().buildBlogPostUpdateBlogServerRequest(subject, message, options, listener);
				request.asyncExecute();
				showModalProgressDialog();
			}
		}
	}
	
	public void onClickChange(View v) {
		Intent intent = new Intent();
		intent.setClass(this, BlogPublishOptionsActivity.class);
		
		//avoid start the date and time screen on the options activity
		if(options.getPublishStatusPos() == 1) {
			options.setSkipDateInput(true);
		}
		
		intent.putExtra(BLOG_OPTIONS, options);
		startActivityForResult(intent, ACTIVITY_FOR_PUBLISH_OPTIONS);
	}
	
	/* Captures blog option changes preparing the screen to show up the selected options */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//get the options from the options activity
		if(requestCode == ACTIVITY_FOR_PUBLISH_OPTIONS) {
			//Get back the blog options previously selected
			options = (BlogPublishOptions)data.getSerializableExtra(BLOG_OPTIONS);
			
			//set the new options
			displayOptions();
		}
		else {
			//by default
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Records the new id before the success dialog is shown, because onCreateDialog chooses the
	 * buttons from that id.
	 */
	protected void blogPostUpdateBlogSuccessComplete(String newBlogId) {
		this.blogId = newBlogId;
		showDialog(R.string.blog_publish_success_dialog);
	}
	
	private void displayOptions() { 
		String allowCommentsText;
		if(options.getAllowComments()) {
			allowCommentsText = getString(R.string.blogs_post_options_comments_yes);
		} else {
			allowCommentsText = getString(R.string.blogs_post_options_comments_no);
		}
		
		//(left zero padding only for time)
		String dateTime = "";
		if(options.getPublishStatusPos() == 1) {
			// The stored month is shown plus one; month 0, day 5, hour 9 and minute 7 give "1-5-"
			// followed by the year, then ", 09:07".
			dateTime = (options.getMonth()+1) + "-" + options.getDay() + "-" + options.getYear() + ", " + pad(options.getHour()) + ":" + pad(options.getMinute());
		}
		
		String categoryText = "";
		if(!StringUtils.isEmpty(options.getCategoryName())) {
			// The category line is added only when a category name is set.
			categoryText = String.format(getString(R.string.options_selected_category_text), options.getCategoryName()) + "\n\n";
		}

		text.setText(categoryText + options.getPublishStatus() + " " + dateTime + "\n\n" + allowCommentsText);
	}
	
	/**
	 * Pads to two digits: 7 gives "07", while 12 stays "12".
	 */
	private static String pad(int c) {
	    if (c >= 10)
	       return String.valueOf(c);
	    else
	       return "0" + String.valueOf(c);
	}
}
