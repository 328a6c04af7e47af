/*
 * Shows a single comment passed in the intent: user name, date, avatar and message, with the
 * avatar and the name both opening the author's profile.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;
import com.ixvetec.view.HtmlView;

/**
 * Shows one comment in full.
 */
public class CommentActivity extends BaseActivity {

    /**
     * Key of the serialized Comment in the starting intent; onCreate uses the result without a
     * null check, so the intent must carry it.
     */
    private static final String INTENT_EXTRA_COMMENT = "INTENT_EXTRA_COMMENT";

    private Comment comment;

    /**
     * Reads the comment field at click time, so it relies on onCreate having set it first.
     */
    private View.OnClickListener profileLink = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NavigationActivityHelper.startProfile(CommentActivity.this, comment.getUserid());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment);

        comment = (Comment) getIntent().getSerializableExtra(INTENT_EXTRA_COMMENT);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.comments_title_text);

        TextView username = (TextView) findViewById(R.id.username_text);
        TextView date = (TextView) findViewById(R.id.date_text);
        ImageView avatar = (ImageView) findViewById(R.id.avatar);
        HtmlView commentText = (HtmlView) findViewById(R.id.comment_text);

        username.setText(comment.getUsername());
        date.setText(comment.getFormattedDate());
        avatar.setOnClickListener(profileLink);
        username.setOnClickListener(profileLink);

        // The bbcode form of the message is used when present; when it is null, the plain message
        // goes through the HTML path.
        String message = comment.getMessage_bbcode();
        if (message == null) {
            HtmlHelper.htmlToView(commentText, comment.getMessage_plain());
        } else {
            HtmlHelper.bbCodeToView(commentText, message);
        }

        // The avatar is fetched asynchronously into its view, with the default_avatar and loading
        // drawables passed to the listener.
        ServicesManager.getImageCache().asyncDownloadImage(comment.getAvatarurl(),
                new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading), avatar);
    }
}
