/*
 * Binds one forum post to a reused list row: buildViewHolder looks up the row's child views, and
 * fillView fills them from a Post each time the row is shown. The body shows a deleted notice, an
 * ignored-user notice, or the message text, with the plain message preferred and the bbcode
 * message as fallback. Moderate mode, set through setModerateMode before rows are filled, makes a
 * row tap toggle the row's checkbox and shows the attachment lists; each check change is stored in
 * the Post and passed on to the listener given to the constructor. Outside moderate mode a tap
 * records the post as last read, using the thread and page from setThread, and opens
 * ForumPostActivity.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.activity.ForumPostActivity;
import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.LastReadPostHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.bbcode.HtmlHelper;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Display a single post within a thread
 */
public class ShowThreadItemViewAdapter extends ViewAdapter<Post> implements android.view.View.OnClickListener {
    
    /**
     * Alpha of 153 out of 255, about 60 percent opacity, used to fade the background of deleted
     * posts.
     */
    private static final int BACKGROUND_ALPHA_POST_DELETED = 153;
    private DownloadImageListener _downloadListener;
    private com.ixvetec.model.beans.Thread _parentThread;
    private boolean moderateMode;
    /**
     * Only assigned by setThread and stays 0 until then; onClick stores it with the last read
     * post.
     */
    private int _page;
    /**
     * Listener from the constructor that hears moderate-mode checkbox changes; it may be null, so
     * every call is guarded.
     */
    private CheckBox.OnCheckedChangeListener moderateModeOnCheckedParentListener;
    /**
     * Set by setForumPass and put into the post intent as it is, so it stays null until set.
     */
    private String forumPass;

    public ShowThreadItemViewAdapter(Activity context, DownloadImageListener downloadListener, Thread parentThread,
                                      CheckBox.OnCheckedChangeListener checkedListener) {
        
        super(R.layout.thread_post_list_item, context);
        moderateModeOnCheckedParentListener = checkedListener;
        _downloadListener = downloadListener;
        _parentThread = parentThread;
    }

    protected BaseViewHolder<Post> buildViewHolder(View convertView) {
        ViewHolder postHolder = new ViewHolder();
        postHolder.username = (TextView) convertView.findViewById(R.id.username_text);
        postHolder.postDate = (TextView) convertView.findViewById(R.id.date_text);
        postHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
        postHolder.hasAttach = (ImageView) convertView.findViewById(R.id.has_attach);
        postHolder.postData = (HtmlView) convertView.findViewById(R.id.post_data_text);
        postHolder.attachList = (ViewGroup) convertView.findViewById(R.id.post_attach_data);
        postHolder.attachImageList = (ViewGroup) convertView.findViewById(R.id.post_attach_images_data);
        postHolder.attachimages = (TextView) convertView.findViewById(R.id.post_attach_images);
        postHolder.attachOtherList = (ViewGroup) convertView.findViewById(R.id.post_attach_other_data);
        postHolder.attachothers = (TextView) convertView.findViewById(R.id.post_attach_other);
        postHolder.attachApprovalList = (ViewGroup) convertView.findViewById(R.id.post_attach_pending_data);
        postHolder.attachapproval = (TextView) convertView.findViewById(R.id.post_attach_pending);
        postHolder.moderateForum = (CheckBox) convertView.findViewById(R.id.thread_checkbox);
        postHolder.itemLayout = convertView.findViewById(R.id.item_layout);
        return postHolder;
    }

    

    protected View fillView(final Post post, BaseViewHolder<Post> baseViewHolder, View view) {
        // The cast relies on buildViewHolder having made this adapter's ViewHolder. The background
        // alpha is set through mutate() so that fading this row does not change the drawable state
        // shared with other rows from the same resource, and it is reset to 255 for posts that are
        // not deleted because rows are reused.
        final ViewHolder postHolder = (ViewHolder) baseViewHolder;
        // change background color if post is deleted
        postHolder.itemLayout.getBackground().mutate().setAlpha(post.isDeleted() ? BACKGROUND_ALPHA_POST_DELETED : 255);
        if (post.isDeleted()) {
            String userName = post.getDel_username();
            // With no deleter name a generic deleted notice is shown; otherwise the name is put
            // into the post_deleted_by format string.
            if (StringUtils.isEmpty(userName)) {
                HtmlHelper.bbCodeToView(postHolder.postData, getContext().getString(R.string.post_deleted));
            } else {
                HtmlHelper.bbCodeToView(
                        postHolder.postData,
                        String.format(getContext().getString(R.string.post_deleted_by), userName));
            }
        } else {
            // check if posts is on ignore list
            if ("postbit_ignore".equalsIgnoreCase(post.getPostbit_type())) {
                // Posts from ignored users show a notice with the author's name instead of the
                // body, rendered as HTML rather than bbcode.
                String message = getContext().getString(R.string.ignoreduser_message_hidden, "" + post.getUsername());
                HtmlHelper.htmlToView(postHolder.postData, message);
            } else {
                // set post text
                String message = post.getMessage_plain();
                // message_plain is preferred; only when it is null does the bbcode message get
                // used, and both go through bbCodeToView.
                if (message == null) {
                    message = post.getMessage_bbcode();
                }
                HtmlHelper.bbCodeToView(postHolder.postData, message);
            }
        }

        // Set posts date, username, and if has attachment
        postHolder.postDate.setText(post.getLongFormattedPostDate());
        postHolder.username.setText(post.getUsername());
        // The attachment marker is hidden in moderate mode because the attachments are listed in
        // full there; INVISIBLE keeps its space so the header layout does not shift.
        postHolder.hasAttach.setVisibility(post.hasAttachments() && !moderateMode ?
                View.VISIBLE :
                View.INVISIBLE);
        postHolder.moderateForum.setVisibility(moderateMode ? View.VISIBLE : View.INVISIBLE);

        // Start download for avatar
        ServicesManager.getImageCache().asyncDownloadImage(post.getAvatarurl(), _downloadListener,
                postHolder.avatar);

        // Listeners are set again on every fill because a reused row may have been bound to a
        // different post or mode before.
        if (moderateMode) {
            view.setOnClickListener(moderateModeOnClickListener);
            // The old listener is removed before setChecked so that restoring this post's state
            // does not fire the previous post's listener, which would overwrite that post's flag
            // and notify the parent listener.
            postHolder.moderateForum.setOnCheckedChangeListener(null);
            postHolder.moderateForum.setChecked(post.isCheckedForModerate());
            postHolder.moderateForum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    post.setCheckedForModerate(isChecked);
                    if (moderateModeOnCheckedParentListener != null)
                        moderateModeOnCheckedParentListener.onCheckedChanged(buttonView, isChecked);
                }
            });
            
            // The attachment section is shown only when the post has regular or pending
            // attachments.
            if (!post.hasAttachments() && !post.hasModeratedAttachments()) {
                postHolder.attachList.setVisibility(View.GONE);
            } else {
                postHolder.attachList.setVisibility(View.VISIBLE);
                // Pending, image and other attachments are filled one group at a time; a group
                // whose flag is false is hidden and its text is left unchanged.
                fillAttachments(post.hasModeratedAttachments(), post.getModeratedattachments(),
                        postHolder.attachApprovalList,
                        postHolder.attachapproval);
                fillAttachments(post.hasImageAttachments(), post.getAllImageAttachments(), postHolder.attachImageList,
                        postHolder.attachimages);
                fillAttachments(post.hasOtherAttachments(), post.getOtherattachments(), postHolder.attachOtherList,
                        postHolder.attachothers);
            }
        } else {
            // Outside moderate mode attachments are hidden and a row tap goes to onClick, which
            // opens the post.
            postHolder.attachList.setVisibility(View.GONE);
            view.setOnClickListener(ShowThreadItemViewAdapter.this);
        }

        // One listener serves both the avatar and the username, and it opens the profile of this
        // post's author.
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            public void onClick(View v) {
                onHeaderClicked(post.getUserid());
            }
        };

        // Set onClickListener for user avatar
        postHolder.avatar.setOnClickListener(listener);
        
        // Set onClickListener for username
        postHolder.username.setOnClickListener(listener);

        return view;
    }

    /**
     * Public, so it can also be called from outside the adapter to open a user's profile.
     */
    public void onHeaderClicked(String userId) {
        // Start user descriptive activity
        NavigationActivityHelper.startProfile(getContext(), userId);
    }

    /**
     * Builds one text holding a line per attachment, with a newline between entries but not after
     * the last, then shows or hides the group. The unit is chosen by the size string: "12.5" has a
     * dot and becomes "12.5 KB", while "300" becomes "300 bytes". The file name is passed through
     * Html.fromHtml to decode entities before display.
     */
    private void fillAttachments(boolean showAttach, List<Attachment> list, ViewGroup layout, TextView view) {
        // display attach available
        if (showAttach) {
            SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
            Iterator<Attachment> iterator = list.iterator();
            while (iterator.hasNext()) {
                Attachment attachment = iterator.next();
                String sizeUnit = attachment.getFilesize().indexOf(".") < 0 ? "bytes" : "KB";
                String file = Html.fromHtml(attachment.getFilename()).toString();
                String filename = String.format("%s (%s %s)%s", file, attachment.getFilesize(), sizeUnit,
                        iterator.hasNext() ? "\n" : "");
                linkBuilder.append(filename);
                if (attachment.getUrl() != null) {
                    // The literal file name is matched against the text built so far, and the
                    // transform filter replaces the link target with the attachment's URL, so the
                    // name itself becomes the link.
                    Linkify.addLinks(linkBuilder, Pattern.compile(file, Pattern.LITERAL), null, null,
                            new Linkify.TransformFilter() {
                                public String transformUrl(Matcher match, String url) {
                                    return attachment.getUrl();
                                }
                            });
                    // Called only when a link was added, because links need a LinkMovementMethod
                    // to react to taps.
                    addLinkMovementMethod(view);
                }
            }
            view.setText(linkBuilder);
        }
        // When showAttach is false the text view keeps its old content, but the whole group is
        // GONE.
        layout.setVisibility(showAttach ? View.VISIBLE : View.GONE);
    }

    // Help Linkify with text links
    private final void addLinkMovementMethod(TextView t) {
        // Installs the shared LinkMovementMethod only if another method is set and the view lets
        // links be clicked.
        MovementMethod m = t.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod)) && t.getLinksClickable()) {
            t.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public boolean isModerateMode() {
        return moderateMode;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a parent thread is set, since the thread is needed both for the
        // last-read record and for the intent.
        if (_parentThread!=null) {
            Post post = getData(v);
            // Deleted posts and posts from ignored users cannot be opened.
            if (!post.isDeleted() && !"postbit_ignore".equalsIgnoreCase(post.getPostbit_type())) {
                // The last read post is saved before the activity starts, keyed by thread id, with
                // the page from setThread.
                LastReadPostHelper.setLastReadPost(getContext(), _parentThread.getThreadid(), this._page, post.getPostid());
                Intent intent = new Intent(getContext(), ForumPostActivity.class);
                intent.putExtra(Post.class.getName(), post);
                // The thread and the forum password travel under these fixed string keys, next to
                // the post stored under the Post class name.
                intent.putExtra("com.ixvetec.activity.ForumPostsList.thread", _parentThread);
                intent.putExtra("com.ixvetec.activity.ForumPostsList.forumpass", this.forumPass);
                getContext().startActivity(intent);
            }
        }
    }

    public void setModerateMode(boolean moderateMode) {
        this.moderateMode = moderateMode;
    }

    /**
     * A tap anywhere on the row clicks the checkbox, which toggles it and runs the checked
     * listener set in fillView.
     */
    private View.OnClickListener moderateModeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckBox c = (CheckBox) v.findViewById(R.id.thread_checkbox);
            c.performClick();
        }
    };

    /**
     * Holds the row's child views, looked up once in buildViewHolder so that fillView does no
     * lookups.
     */
    protected class ViewHolder extends BaseViewHolder<Post> {
        TextView username;
        TextView postDate;
        ImageView avatar;
        ImageView hasAttach;
        HtmlView postData;
        ViewGroup attachList;
        ViewGroup attachImageList;
        ViewGroup attachOtherList;
        ViewGroup attachApprovalList;
        TextView attachimages;
        TextView attachothers;
        TextView attachapproval;
        CheckBox moderateForum;
        public View itemLayout;
    }

    /**
     * Sets the thread and page used by onClick; call it before rows can be tapped.
     */
    public void setThread(Thread thread, int page) {
        this._parentThread = thread;
        this._page = page;
    }
    public void setForumPass(String pass) {
        this.forumPass = pass;
    }
}
