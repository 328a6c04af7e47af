/*
 * Turns the shared publish form into a plain comment editor and sends the comment to the server.
 * onCreate hides the form controls that a comment does not use. onClickSubmit checks the trimmed
 * length, chooses a request by which intent extra is present and starts it behind a modal progress
 * dialog. On success it sets KEY_COMMENTLIST_DIRTY, which CommentList.onResume reads to reload its
 * pages, and finishes with RESULT_OK.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

/**
 * Form for a new comment on a blog entry, an article or a picture. The intent holds the id of the
 * commented content under the key of its kind.
 */
public class CommentPublishFormActivity extends PublishFormActivity<Boolean> {

	/**
	 * Same key as in BlogCommentList, so the blog id is read from the extra stored there.
	 */
	private static final String INTENT_EXTRA_BLOG_DATA = BlogCommentList.INTENT_EXTRA_BLOG_DATA;
	private static final String INTENT_EXTRA_ARTICLE_DATA = "INTENT_EXTRA_ARTICLE_DATA";
	private static final String INTENT_EXTRA_PICTURE_DATA = "INTENT_EXTRA_PICTURE_DATA";

	/**
	 * The bounds apply to the trimmed text: "ab " trims to 2 chars and is rejected, while "abc"
	 * passes.
	 */
	private static final int COMMENT_MIN_CHARS = 3;
	private static final int COMMENT_MAX_CHARS = 10000;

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
	}

	@Override
	protected int getActivityTitle() {
		// The blog title string is used for every kind of comment.
		return R.string.blogs_new_comment_title_text;
	}

	@Override
	public void onClickChange(View v) {
		// unused here
	}

	@Override
	public void onClickSubmit(View v) {
		String message = editorBody.getText().toString().trim();
		if (message.length() < COMMENT_MIN_CHARS) {
			showDialog(R.string.comment_too_short);
			return;
		}
		if (message.length() > COMMENT_MAX_CHARS) {
			showDialog(R.string.comment_too_long);
			return;
		}

		IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				SharedPreferencesHelper.setPreference(getApplicationContext(),
						SharedPreferencesHelper.KEY_COMMENTLIST_DIRTY, true);
				// The starting intent goes back unchanged as the result data.
				setResult(RESULT_OK, getIntent());
				finish();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};

		ServerRequestBuilder builder = ServicesManager.getServerRequestBuilder();
		String blogId = getIntent().getStringExtra(INTENT_EXTRA_BLOG_DATA);
		String threadId = getIntent().getStringExtra(INTENT_EXTRA_ARTICLE_DATA);
		String pictureData = getIntent().getStringExtra(INTENT_EXTRA_PICTURE_DATA);

		// The blog extra is checked first, then the picture, then the article, so if several are
		// set only the first in that order counts. With none set, the method returns without
		// showing progress or sending anything.
		if (blogId != null) {
			request = builder.buildBlogPostPostCommentsServerRequest(message, blogId, listener);
		} else if (pictureData != null) {
			// "albumId-pictureId"
			String[] ids = pictureData.split("-");
			// Example: "12-345" gives album 12 and picture 345. A value without "-" or with
			// non-digits throws before any request is made.
			request = builder.buildAlbumPictureNewCommentServerRequest(message, Integer.parseInt(ids[0]),
					Integer.parseInt(ids[1]), listener);
		} else if (threadId != null) {
			// the comments of an article are the replies of its thread
			request = builder.buildNewReplyCompleteServerRequest(listener, threadId, null, message, "", false, null);
		} else {
			return;
		}

		showModalProgressDialog();
		request.asyncExecute();
	}
}
