/*
 * Shows a single forum post passed in through the intent, along with its author, date, avatar and
 * attachment flag, and offers reply, quote, report and edit actions. The post, the parent thread
 * and a forum password key come from intent extras and are kept in fields that every action reads.
 * Editing starts the publish form for a result; when it returns OK, the thread page holding the
 * post is fetched again, the matching post replaces the stored one, and refresh redraws the view.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.PostContentWithAttachmentViewAdapter;

public class ForumPostActivity extends BaseActivity {

    private static final String TAG = ForumPostActivity.class.getSimpleName();

    private View contentView;
    private PostContentWithAttachmentViewAdapter contentViewAdapter;
    private TextView postDate;
    private TextView username;
    private Post post;
    private String forumID;
    private TextView textView;
    /**
     * Fully qualified so it does not clash with java.lang.Thread.
     */
    private com.ixvetec.model.beans.Thread parentThread;
    private View hasAttach;

    private View.OnClickListener profileLink = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            NavigationActivityHelper.startProfile(ForumPostActivity.this, post.getUserid());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.thread_post);

        post = (Post) getIntent().getSerializableExtra(Post.class.getName());
        // An empty extra is stored as null.
        forumID = !StringUtils.isEmpty(getIntent().getStringExtra(INTENT_EXTRA_FORUMPASS)) ? getIntent()
            .getStringExtra(INTENT_EXTRA_FORUMPASS) : null;
        parentThread = (com.ixvetec.model.beans.Thread) getIntent().getSerializableExtra(INTENT_EXTRA_THREAD);

        username = (TextView) findViewById(R.id.username_text);
        postDate = (TextView) findViewById(R.id.date_text);
        ImageView avatar = (ImageView) findViewById(R.id.avatar);
        hasAttach = (ImageView) findViewById(R.id.has_attach);
        textView = (TextView) findViewById(R.id.title_text);
        // The thread extra is required here; the screen title is the thread title.
        textView.setText(parentThread.getThreadtitle());
        contentView = findViewById(R.id.content_panel);
        avatar.setOnClickListener(profileLink);
        username.setOnClickListener(profileLink);


        postDate.setText(post.getLongFormattedPostDate());
        username.setText(post.getUsername());
        hasAttach.setVisibility(post.hasAttachments() ? View.VISIBLE : View.GONE);

        // The edit button is only visible when the post says it can be edited.
        if (post.canEdit()) {
            findViewById(R.id.post_edit).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.post_edit).setVisibility(View.GONE);
        }

        DownloadImageListener avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
        // Stays null when the post has no attachments, so the adapter gets no image listener for
        // attachment images.
        DownloadImageListener bitmapDownloadImageListener = null;

        if (post.hasAttachments()) {
            bitmapDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.bg_avatar, R.drawable.loading);
        }
        contentViewAdapter = new PostContentWithAttachmentViewAdapter(this, bitmapDownloadImageListener);

        // Fills the content panel in place from the post; refresh calls this again after a reload.
        contentViewAdapter.getView(post, contentView, null);

        ServicesManager.getImageCache().asyncDownloadImage(post.getAvatarurl(), avatarDownloadImageListener, avatar);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onHeaderClicked(post.getUserid());
            }
        };

        // These listeners replace the ones set above; both open the author's profile.
        avatar.setOnClickListener(listener);
        username.setOnClickListener(listener);
    }

    public void onHeaderClicked(String userId) {
        NavigationActivityHelper.startProfile(this, userId);
    }

    public void onClickAttach(View v) {
        // The adapter toggles the panel between the post body and its attachments.
        contentViewAdapter.swapContent(contentView);
    }

    public void onClickReply(View v) {
        NavigationActivityHelper.startPublishReplyPostForm(this, parentThread, forumID);
    }

    public void onClickReport(View v) {

        // Created before the dialog so the OK handler can pass it to the request.
        final IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(Boolean response) {
                hideModalProgressDialog();
                showDialog(R.string.post_report_success_dialog);
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideModalProgressDialog();
                // Compared without case, so a code in any letter case gets the specific
                // email-disabled message.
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

        final EditText input = new EditText(this);
        input.setLines(4);
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setVerticalScrollBarEnabled(true);
        alert.setView(input);

        alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String value = input.getText().toString();
                ServicesManager.getServerRequestBuilder().buildReportSendemailServerRequest(
                    post.getPostid(), value, listener).asyncExecute();
                showModalProgressDialog();
            }
        });

        alert.show();
    }

    /**
     * Redraws the same views that onCreate filled, from the current post field, without rebuilding
     * the adapter or the listeners.
     */
    private void refresh() {
        postDate.setText(post.getLongFormattedPostDate());
        username.setText(post.getUsername());
        hasAttach.setVisibility(post.hasAttachments() ? View.VISIBLE : View.GONE);

        if (post.canEdit()) {
            findViewById(R.id.post_edit).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.post_edit).setVisibility(View.GONE);
        }

        contentViewAdapter.getView(post, contentView, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 is the one onClickEdit uses, so this runs only after a successful edit.
        if (resultCode == RESULT_OK && requestCode == 0) {
            showInderterminateProgressBar();
            ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(parentThread.getThreadid(),
                ForumPasswordHelper.Passwords.get(forumID), false,
                new IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {

                    @Override
                    public void onServerRequestSuccess(PaginableServerResponse<ShowThreadResponse> response) {

                        hideInderterminateProgressBar();
                        // Matches by post id; if the post is not on the fetched page, the old copy
                        // is kept and only redrawn.
                        for (Post p : response.getResponseContent().getPostbits()) {
                            if (p.getPostid().equals(post.getPostid())) {
                                post = p;
                                break;
                            }
                        }

                        refresh();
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
                }).asyncExecuteForPage(post.getPage());
        }

    }

    public void onClickEdit(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPublishFormActivity.class);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", parentThread);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", post);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumID);
        intent.setAction("com.ixvetec.activity.PublishFormActivity.EDIT_POST");
        startActivityForResult(intent, 0);
    }

    public void onClickQuote(View v) {

        Post p = new Post();
        // With author ann, post id 42 and message hi, the new post body is
        // [QUOTE=ann;42]hi[/QUOTE].
        p.setMessage_bbcode(String.format("[QUOTE=%s;%s]%s[/QUOTE]", post.getUsername(), post.getPostid(), post.getMessage_bbcode()));
        NavigationActivityHelper.startPublishQuotePostForm(this, parentThread, p, forumID);
    }

    public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.ForumPostsList.thread";

    public static final String INTENT_EXTRA_FORUMPASS = "com.ixvetec.activity.ForumPostsList.forumpass";
}
