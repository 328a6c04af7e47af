/*
 * Creates a new CMS article or edits an existing one, depending on the launching intent's action.
 * For an edit, it copies the passed article into an ArticlePublishOptions bean, derives a publish
 * mode and requests the article's options from the server before enabling the Change button.
 * Change round-trips that bean through CmsPublishOptionsActivity. Submit validates title, body and
 * section before sending an add or edit request. On success it marks cached CMS lists dirty and
 * shows a dialog that leads home or to the article.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

public class CmsPublishFormActivity extends PublishFormActivity
{
	// Request codes for child activities
	public static final int ACTIVITY_ARTICLE_OPTIONS =	2001;

	// Intent actions and data
	public static final String INTENT_ACTION_NEW_ARTICLE = "INTENT_ACTION_NEW_ARTICLE";
	public static final String INTENT_ACTION_EDIT_ARTICLE = "INTENT_ACTION_EDIT_ARTICLE";
	public static final String INTENT_EDIT_DATA = "INTENT_EDIT_DATA";
	public static final String INTENT_SECTION_DATA = "INTENT_SECTION_DATA";

	/**
	 * Drives every new/edit branch; for any other action no publish mode is set here and submit
	 * sends nothing.
	 */
	private String action;

	private TextView contentTypeTitle;
	private TextView publishOptions;
	/**
	 * The single bean that is sent to the server; the options screen's result replaces it as a
	 * whole object.
	 */
	private ArticlePublishOptions options;
	private Button change;
	/**
	 * Last successful add/edit response, kept so the "view article" dialog button can read its
	 * content id.
	 */
	private CmsViewResponse response;

	@Override protected int getActivityTitle()
	{
		// Any action other than a new article, including null, gets the edit title.
		return INTENT_ACTION_NEW_ARTICLE.equals(action) ? R.string.cms_new_article
				: R.string.cms_edit_article;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		// Read before super.onCreate so that overridden methods such as getActivityTitle already
		// see it if the base class calls them there.
		action = intent.getAction();
		super.onCreate(savedInstanceState);

		contentTypeTitle = (TextView) findViewById(R.id.publish_content_type_title);
		publishOptions = (TextView) findViewById(R.id.publish_at_name);

		contentTypeTitle.setText(R.string.cms_title_publish_options);
		// Cleared until displayOptions fills it, which for an edit happens only after the options
		// request succeeds.
		publishOptions.setText("");

		options = new ArticlePublishOptions();

		if (INTENT_ACTION_NEW_ARTICLE.equals(action))
		{
			// Mode 1 is the value displayOptions renders as "publish now".
			options.setPublishMode(1);
			options.setSection((CmsSection) intent.getSerializableExtra(INTENT_SECTION_DATA));
		}
		else if (INTENT_ACTION_EDIT_ARTICLE.equals(action))
		{
			// This local shadows the response field, which stays null until a send succeeds.
			CmsViewResponse response = (CmsViewResponse)getIntent().getSerializableExtra(INTENT_EDIT_DATA);
			// The content is used through its Article getters; it may or may not be an
			// ArticlePublishOptions.
			Article beforeEdit = response.getContent();

			// Prefer the bbcode source so the editor shows markup, falling back to the plain
			// message when the bbcode is empty.
			String cmsBody = beforeEdit.getMessage_bbcode();
			if (StringUtils.isEmpty(cmsBody))
			{
				cmsBody = beforeEdit.getMessage();
			}

			editorBody.setText(cmsBody);
			editorSubject.setText(beforeEdit.getTitle());

			options.setAuthorid(beforeEdit.getAuthorid());
			options.setAuthorname(beforeEdit.getAuthorname());
			options.setAvatarurl(beforeEdit.getAvatarurl());
			options.setCanEdit(beforeEdit.canEdit());
			options.setComment(beforeEdit.isCommentsEnabled());
			options.setCommentsEnabled(beforeEdit.isCommentsEnabled());
			options.setCommentsTotal(beforeEdit.getCommentsTotal());
			options.setEnableComments(beforeEdit.isCommentsEnabled());
			options.setMessage(cmsBody);
			options.setNodeId(beforeEdit.getNodeId());
			options.setContentId(response.getContentId());
			options.setTitle(beforeEdit.getTitle());
			options.setPreviewimage(beforeEdit.getPreviewimageUrl());
			options.setPublishDate(beforeEdit.getPublishDate());
			options.setPublished(beforeEdit.isPublished());

			// No date gives mode 3, a date on a published article gives 1, and a date on an
			// unpublished one gives 2.
			if (options.getPublishDate() == null)
			{
				options.setPublishMode(3);
			}
			else
			{
				if (options.isPublished())
				{
					options.setPublishMode(1);
				}
				else
				{
					options.setPublishMode(2);
				}
			}

			// Retrieve the publish options of the article
			showInderterminateProgressBar();
			change = (Button) findViewById(R.id.publish_button_change);
			// Stays disabled if the options request fails or is cancelled, so options cannot be
			// changed in that case.
			change.setEnabled(false);
			try
			{
				// Copies section and categories from the passed content; a ClassCastException just
				// leaves them unset.
				ArticlePublishOptions articlePublishOptions = (ArticlePublishOptions)beforeEdit;
				options.setSection(articlePublishOptions.getSection());
				options.setCategories(articlePublishOptions.getCategories());
			}
			catch (ClassCastException e)
			{
			}
			ServicesManager.getServerRequestBuilder().buildCmsEditArticleGetOptionsServerRequest(
					new IServerRequest.ServerRequestListener<ArticlePublishOptions>()
					{
						// The returned object is ignored; the screen renders whatever the options
						// field holds at this point.
						@Override public void onServerRequestSuccess(ArticlePublishOptions response)
						{
							displayOptions();
							hideInderterminateProgressBar();
							change.setEnabled(true);
						}

						@Override public void onServerRequestError(AppError error)
						{
							hideInderterminateProgressBar();
							showDialog(error);
						}

						@Override public void onServerRequestCanceled()
						{
							hideInderterminateProgressBar();
						}
					}, options).asyncExecute();
		}
	}

	@Override public void onClickSubmit(View v)
	{
		// Trimmed before validation, so whitespace-only input counts as empty.
		options.setTitle(editorSubject.getText().toString().trim());
		options.setMessage(editorBody.getText().toString().trim());

		// Checks run in order and only the first failure is shown: title, then body, then a
		// section with a non-empty id.
		if (StringUtils.isEmpty(options.getTitle()))
			showDialog(R.string.cms_publish_title_empty);
		else if (StringUtils.isEmpty(options.getMessage()))
			showDialog(R.string.cms_publish_message_empty);
		else if (options.getSection()==null || StringUtils.isEmpty(options.getSection().getId()))
			showDialog(R.string.cms_publish_choose_a_section);
		else
		{
			if (INTENT_ACTION_NEW_ARTICLE.equals(action))
			{
				showModalProgressDialog();
				// New and edit share one listener; only the builder method differs.
				ServicesManager.getServerRequestBuilder().buildCmsAddServerRequest(
						createCmsAddServerRequestListener(), options, attachments)
						.asyncExecute();
			}
			else if (INTENT_ACTION_EDIT_ARTICLE.equals(action))
			{
				showModalProgressDialog();
				ServicesManager.getServerRequestBuilder().buildCmsEditServerRequest(
						createCmsAddServerRequestListener(), options, attachments)
						.asyncExecute();
			}
		}
	}

	/**
	 * Cancellation is ignored, so the modal progress dialog is not hidden on that path.
	 */
	private IServerRequest.ServerRequestListener<CmsViewResponse> createCmsAddServerRequestListener()
	{
		return new IServerRequest.ServerRequestListener<CmsViewResponse>()
		{
			@Override public void onServerRequestSuccess(CmsViewResponse response)
			{
				onSendSuccess(response);
			}

			@Override public void onServerRequestError(AppError error)
			{
				onSendError(error);
			}

			@Override public void onServerRequestCanceled()
			{
			}
		};
	}

	private void onSendError(AppError error)
	{
		hideModalProgressDialog();
		showDialog(error);
	}

	private void onSendSuccess(CmsViewResponse response)
	{
		hideModalProgressDialog();

		// Only refresh cms tabs
		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleListDirty", true);
		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleCategoriesListDirty", true);
		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleSectionListDirty", true);

		// Must be stored before showDialog, because the dialog's view button reads its content id.
		this.response = response;

		if (INTENT_ACTION_NEW_ARTICLE.equals(action))
		{
			showDialog(R.string.cms_publish_success_dialog);
		}
		else if (INTENT_ACTION_EDIT_ARTICLE.equals(action))
		{
			showDialog(R.string.cms_edit_success_dialog);
		}
		else
		{
			// Unreachable from the submit path, which sends only for the two known actions.
			showDialog(R.string.cms_publish_success_dialog);
		}
	}

	@Override public void onClickChange(View v)
	{
		Intent intent = new Intent(this, CmsPublishOptionsActivity.class);
		if (INTENT_ACTION_NEW_ARTICLE.equals(action))
		{
			intent.setAction("INTENT_ACTION_EDIT_CMS_OPTIONS");
		}
		else if (INTENT_ACTION_EDIT_ARTICLE.equals(action))
		{
			// When editing, the options screen is opened in a mode that keeps the section fixed.
			intent.setAction("INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION");
		}
		// The options bean is passed as a serializable extra; the edited bean comes back under the
		// same key.
		intent.putExtra("INTENT_CMS_OPTION_DATA", options);
		startActivityForResult(intent, ACTIVITY_ARTICLE_OPTIONS);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case ACTIVITY_ARTICLE_OPTIONS:
			// Update options if edit results were returned
			if (resultCode == RESULT_OK)
			{
				ArticlePublishOptions temp =
						(ArticlePublishOptions)data.getSerializableExtra("INTENT_CMS_OPTION_DATA");
				// A cancelled result or a missing extra leaves the current options and text
				// unchanged.
				if (temp != null)
				{
					options = temp;
					displayOptions();
				}
			}
			break;
			default:
			// Other request codes are handed to the base form, for example for its own child
			// screens.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void displayOptions()
	{
		publishOptions.setText("");
		StringBuilder out = new StringBuilder();
		final Resources resources = getResources();
		// The section is formatted through its string form; a null section prints as an empty
		// string.
		out.append(String.format(getString(R.string.options_selected_section_text),
				options.getSection() != null ? options.getSection() : ""));
		// getCategories must not return null here; the categories line is omitted when the list is
		// empty.
		if (!options.getCategories().isEmpty())
		{
			StringBuilder categories = new StringBuilder();
			for(CmsCategory cat: options.getCategories())
			{
				// Joins names with ", ", so categories A and B give "A, B" with no trailing
				// separator.
				if (categories.length() > 0)
					categories.append(", ");
				categories.append(cat);
			}
			out.append("\n\n");
			out.append(String.format(getString(R.string.options_selected_category_text), categories));
		}
		// Mode 1 shows "publish now"; any other mode shows the publish date only when its
		// formatted text is non-empty.
		if (options.getPublishMode() == 1)
		{
			out.append("\n\n");
			out.append(resources.getString(R.string.options_selected_publish_now_text));
		}
		else if ( options.getFormattedPublishDate().length() > 0 )
		{
			out.append("\n\n");
			out.append(String.format(
					resources.getString(R.string.options_selected_publish_on_text),
					options.getFormattedPublishDate()));
		}

		// Only enabled comments are mentioned; disabled ones add no line.
		if (options.isEnableComments()) {
			out.append("\n\n");
			out.append(resources.getString(R.string.blogs_post_options_comments_yes));
		}

		publishOptions.setText(out);
	}

	@Override protected Dialog onCreateDialog(int id)
	{
		Dialog result;
		switch(id)
		{
			// Dialog ids here are string resource ids, which also serve as the message text.
			case R.string.cms_publish_success_dialog:
			case R.string.cms_edit_success_dialog:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(id);
			alert.setPositiveButton(R.string.dialog_options_gohome, new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int whichButton)
				{
					NavigationActivityHelper.startActivity(CmsPublishFormActivity.this, CmsTab.class);
					// Finishes after launching the CMS tab so the form is not left on the back
					// stack.
					finish();
				}
			});
			alert.setNegativeButton(R.string.dialog_options_viewarticle, new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int whichButton)
				{
					if (INTENT_ACTION_NEW_ARTICLE.equals(action))
					{
						// A new article is opened by the content id from the stored send response.
						NavigationActivityHelper.startCmsActivity(CmsPublishFormActivity.this,
							response.getContentId());
						finish();
					}
					else if (INTENT_ACTION_EDIT_ARTICLE.equals(action))
					{
						// An edit only marks the article as dirty and closes the form.
						SharedPreferencesHelper.setPreference(getApplicationContext(), "articleDirty", true);
						finish();
					}
				}
			});
			result = alert.create();
			break;
			default:
			// Ids not handled here, such as validation messages and errors, fall back to the base
			// activity.
			result = super.onCreateDialog(id);
		}
		return result;
	}
}
