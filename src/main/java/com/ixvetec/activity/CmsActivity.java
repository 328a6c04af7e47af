/*
 * Shows one page of a CMS article. The content id from the launching intent, which must carry the
 * action SHOW_CMS_ACTION, feeds a paginable server request. Its listener hands the response to
 * onDataChanged, which fills the title, author header and content panel and then enables the
 * action buttons. refreshData always runs the current serverRequest, so switching pages means
 * building a new request for that page number and refreshing. While a request is in flight the
 * buttons are disabled and cmsViewResponse is null, and the comments and share handlers check for
 * that before acting.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePageInfo;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.ArticleViewAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Activity for showing the article detail.
 * <p>
 * Usage: Create the specific action for this concrete activity and then add the
 * content id as extra with key: {@value #INTENT_EXTRA_CONTENT_ID}
 * </p>
 */
public class CmsActivity extends BaseActivity {

    private static final String TAG = CmsActivity.class.getSimpleName();
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

    /**
     * Action used to show the article.
     */
    public static final String SHOW_CMS_ACTION = "SHOW_CMS_ACTION";
    public static final String INTENT_EXTRA_CONTENT_ID = "INTENT_EXTRA_CONTENT_ID";

    /**
     * Built once and reused by every request, including those made in goToPage.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> serverRequestListener;
    private CmsViewResponse cmsViewResponse;
    /**
     * Replaced on each page change; refreshData always executes whichever request is current.
     */
    private PaginableServerRequest<?> serverRequest;

    private TextView titleText;
    private TextView publishHeaderText;
    private Button commentsButton;
    private Button shareButton;
    private Button editButton;
    private Button pageButton;
    private View contentView;

    private ArticleViewAdapter contentViewAdapter;

    /**
     * Zero-based index of the current page in pagesAdapter, preselected when the page dialog
     * opens.
     */
    private int selectedPageIndex = 0;
    private ArrayAdapter<CharSequence> pagesAdapter;
    private ImageViewDownloadImageListener downloadImageListener;
    private boolean initializing;
    private String contentId;

    private ImageButton hasAttach;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_detail);

        TextView titleBarText = (TextView) findViewById(R.id.title_text);
        titleBarText.setText(R.string.home_content_type_option_articles);

        titleText = (TextView) findViewById(R.id.cms_title_text);
        publishHeaderText = (TextView) findViewById(R.id.cms_publishheader_text);
        commentsButton = (Button) findViewById(R.id.comments_button);
        shareButton = (Button) findViewById(R.id.share_button);
        editButton = (Button) findViewById(R.id.edit_button);
        pageButton = (Button) findViewById(R.id.page_button);
        contentView = findViewById(R.id.content_panel);
        hasAttach = (ImageButton) findViewById(R.id.has_attach);
        hasAttach.setVisibility(View.GONE);

        // Throws UnsupportedOperationException for any other action; a missing extra yields a null
        // id that is still passed to the request.
        contentId = getContentIdFromIntent();

        serverRequestListener = createCmsViewServerRequestListener();
        // The first load always asks for page 1, because page numbers are one-based.
        serverRequest = ServicesManager
                .getServerRequestBuilder()
                .buildCmsViewServerRequest(serverRequestListener,
                        contentId, 1);

        downloadImageListener = new ImageViewDownloadImageListener(R.drawable.bg_avatar, R.drawable.loading);
        contentViewAdapter = new ArticleViewAdapter(this, downloadImageListener);
        refreshData();
    }

    private String getContentIdFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Also rejects a null action, because equals is called on the constant.
        if (!SHOW_CMS_ACTION.equals(action)) {
            throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
                    + CmsActivity.class.getSimpleName());
        }
        String extraString = intent.getStringExtra(INTENT_EXTRA_CONTENT_ID);
        return extraString;
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    private void refreshData() {
        showInderterminateProgressBar();
        disableButtons();
        // Cleared so the comments and share handlers ignore clicks until the new response arrives.
        cmsViewResponse = null;
        serverRequest.asyncExecute();
    }

    private void disableButtons() {
        commentsButton.setEnabled(false);
        shareButton.setEnabled(false);
        // Edit and page buttons are hidden rather than disabled; onDataChanged and enableEdit
        // bring them back only when they apply.
        editButton.setVisibility(View.GONE);
        pageButton.setVisibility(View.GONE);
    }

    private void enabledButtons(CmsViewResponse cmsViewResponse) {
        // Comments and share become usable only for a published article; edit is decided
        // separately in enableEdit.
        hasAttach.setVisibility((cmsViewResponse.getContent().hasAttachments()) ? View.VISIBLE
                : View.GONE);
        if (cmsViewResponse.isPublished()) {
            commentsButton.setEnabled(true);
            shareButton.setEnabled(true);
        }
        enableEdit(cmsViewResponse);
    }

    private void enableEdit(CmsViewResponse cmsViewResponse) {
        Article content = cmsViewResponse.getContent();
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        // Edit requires both a logged-in user and the article's own canEdit permission.
        if (authenticator.isUserLogged() && content.canEdit()) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    private void onDataChanged(CmsViewResponse cmsViewResponse) {
        // Stored even when the article content is null. In that case nothing on screen changes and
        // the buttons stay disabled.
        this.cmsViewResponse = cmsViewResponse;
        final Article content = cmsViewResponse.getContent();
        List<ArticlePageInfo> pageInfos = cmsViewResponse.getArticlePages();
        if (content != null) {
            titleText.setText(content.getTitle());
            if (content.isShowPublishDate()) {
                publishHeaderText.setText(getString(R.string.cms_published_header,
                        content.getAuthorname(), content.getFormattedPublishDate()));
            } else {
                publishHeaderText.setText(getString(R.string.forum_thread_username_text,
                        content.getAuthorname()));
            }
            // The page chooser appears only for two or more pages; a null or single-entry list
            // hides it.
            if (pageInfos != null && pageInfos.size() > 1) {
                pageButton.setVisibility(View.VISIBLE);
                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                        R.layout.register_spinner_item);
                int selectedIdx = 0;
                // sort page infos
                Collections.sort(pageInfos, new Comparator<ArticlePageInfo>() {
                    public int compare(ArticlePageInfo i1, ArticlePageInfo i2) {
                        return i1.getNumber() - i2.getNumber();
                    }
                });
                for (ArticlePageInfo i : pageInfos) {
                    adapter.add(i.getTitle());
                    if (i.isSelected()) {
                        // Assumes pages are numbered from 1 without gaps. With pages 1, 2 and 3
                        // and page 2 selected, selectedIdx is 1, the second entry in the chooser.
                        selectedIdx = i.getNumber() - 1;
                    }
                }
                initializing = false;
                pagesAdapter = adapter;
                selectedPageIndex = selectedIdx;
            } else {
                pageButton.setVisibility(View.GONE);
            }
            // Renders the article into the existing content panel rather than inflating a new
            // view.
            contentViewAdapter.getView(content, contentView, null);
            enabledButtons(cmsViewResponse);
        }
    }

    protected void goToPage(int i) {
        // i is a one-based page number. The request is rebuilt because refreshData only runs the
        // stored request.
        serverRequest = ServicesManager.getServerRequestBuilder()
                .buildCmsViewServerRequest(serverRequestListener, contentId, i);
        refreshData();
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> createCmsViewServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {

            @Override
            public void onServerRequestSuccess(
                    PaginableServerResponse<CmsViewResponse> response) {
                // The progress bar is hidden after the screen is filled. On error or cancel it is
                // hidden without touching the view, so the buttons stay disabled.
                CmsActivity.this.onDataChanged(response.getResponseContent());
                CmsActivity.this.hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestError(AppError error) {
                CmsActivity.this.hideInderterminateProgressBar();
                CmsActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                CmsActivity.this.hideInderterminateProgressBar();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload when the article has been marked as dirty
        if (SharedPreferencesHelper
                .getBooleanPreference(getApplicationContext(), "articleDirty", true)) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "articleDirty",
                    false);
        }
    }

    public void onClickAttach(View v) {
        contentViewAdapter.swapContent(contentView);
    }

    public void onEditButtonClick(View v) {
        // Passes the last loaded response, which is null while a load is pending; the button stays
        // hidden until enableEdit shows it.
        NavigationActivityHelper.startEditCmsPublishForm(this, this.cmsViewResponse);
    }

    public void onPageButtonClick(View v) {
        // The choice list opens on the current page. which is zero-based, so the page number is
        // which + 1; for example, the third entry loads page 3.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(pagesAdapter, selectedPageIndex,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!initializing) {
                                    CmsActivity.this.goToPage(which + 1);
                                } else {
                                    initializing = false;
                                }
                                // Closes the chooser after any pick, including the one that starts
                                // a page load.
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    public void onCommentsButtonClick(View v) {
        if (cmsViewResponse != null) {
            NavigationActivityHelper.startCmsCommentsList(this, cmsViewResponse);
        }
    }

    public void onShareButtonClick(View v) {
        if (cmsViewResponse != null) {
            // The email body is the article message converted from HTML to text, then a blank
            // line, then a link built from the forum URL, "/content.php?" and the content id.
            NavigationActivityHelper.startEmailActivity(this, null,
                    cmsViewResponse.getContent().getTitle(),
                    Html.fromHtml(cmsViewResponse.getContent().getMessage()) + "\n\n"
                            + NetworkConfig.getSafeForumURL(getApplicationContext()) + "/"
                            + "content.php?" + cmsViewResponse.getContentId());
        }
    }

}
