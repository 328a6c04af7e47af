/*
 * Edits an existing blog entry passed in as a serialized BlogBlogResponse, reusing the publish
 * form with its content-type panel hidden. onCreate pre-fills subject and body and asynchronously
 * fetches the title and post length limits. onClickSubmit checks the subject and the body's
 * minimum length, then sends the update. On success it sets the blogEntryItemDirty and
 * blogEntryListDirty preferences, returns RESULT_OK and closes.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class BlogEditEntryFormActivity extends PublishFormActivity {

	public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";
	private RelativeLayout PublishOptionsPanel;
	private String blogTitle;
	private String blogMessage;
	private String blogId;
	/**
	 * Both limits keep their default 0 until the limits request succeeds, and stay 0 if it fails
	 * or is canceled, since those callbacks do nothing.
	 */
	private int postTitleMaxChars;
	private int postPostMinChars;
	private Intent intent;
	private BlogBlogResponse blogResponse;
	private Blog blog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		// The extra must hold a BlogBlogResponse; if it is missing, getBlog below throws a
		// NullPointerException.
		blogResponse = ((BlogBlogResponse) intent.getSerializableExtra(INTENT_EXTRA_BLOG_DATA));
		blog = blogResponse.getBlog();
		blogTitle = blog.getTitle();
		blogMessage = blog.getMessage_bbcode();
		// Prefers the BBCode text for editing and falls back to the plain message when that is
		// null or empty.
		if (TextUtils.isEmpty(blogMessage)) {
			blogMessage = blog.getMessage();
		}
		blogId = blog.getBlogid();

		PublishOptionsPanel = (RelativeLayout) findViewById(R.id.publish_content_type);
		PublishOptionsPanel.setVisibility(View.GONE);

		editorSubject.setText(blogTitle);
		editorBody.setText(blogMessage);
		
		IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> srl = new IServerRequest.ServerRequestListener<BlogPostEditBlogResponse>() {

			public void onServerRequestSuccess(final BlogPostEditBlogResponse response) {
				postTitleMaxChars = response.getMaxTitleLength();
				postPostMinChars = response.getMinPostLength();
			}

			public void onServerRequestError(AppError error) {}

			public void onServerRequestCanceled() {}
		};

		ServicesManager.getServerRequestBuilder().buildBlogPostEditBlogServerRequest(srl, blogId).asyncExecute();
	}

	@Override
	protected int getActivityTitle() {
		return R.string.blogs_edit_title;
	}

	/*
	 * Used for update blog entry
	 * 
	 * @param The event param is ignored
	 */
	@Override
	public void onClickSubmit(View v) {
		IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> srl = new IServerRequest.ServerRequestListener<BlogPostEditBlogResponse>() {

			public void onServerRequestSuccess(final BlogPostEditBlogResponse title) {
				hideModalProgressDialog();
				blogPostEditBlogSuccessComplete();
				finish();
			}

			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			public void onServerRequestCanceled() {}
		};

		boolean validationError = false;
		String subject = editorSubject.getText().toString().trim();
		String message = editorBody.getText().toString().trim();

		// Example: with postPostMinChars 10, a trimmed body "hello" of 5 chars fails. Before the
		// limits arrive the minimum is 0, so only an empty subject fails.
		if (subject.length() == 0 || message.length() < postPostMinChars) {
			AppError appError = new AppError(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE);
			showDialog(appError);
			validationError = true;
		}
		if (subject.length() >= postTitleMaxChars) {
			// Validate if the Thread Title is greater than postTitleMaxChars
		}

		if (!validationError) {
			// request is inherited from the parent form; the progress dialog shown next is hidden
			// by either the success or the error callback.
			request = ServicesManager.getServerRequestBuilder().buildBlogPostUpdateBlogServerRequest(subject, message, blogId, srl);
			request.asyncExecute();
			showModalProgressDialog();
		}
	}

	/**
	 * Has no effect on this form.
	 */
	@Override
	public void onClickChange(View v) {}

	/**
	 * blogEntryListDirty is the flag BlogCategoriesList checks in onResume to reload its list; the
	 * original intent is returned with RESULT_OK.
	 */
	protected void blogPostEditBlogSuccessComplete() {
		// TODO save a code for the entire life cycle
		String BLOG_ENTRY_DIRTY = "blogEntryItemDirty";
		SharedPreferencesHelper.setPreference(getApplicationContext(), BLOG_ENTRY_DIRTY, true);
		SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", true);
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
