/*
 * Builds and fires explicit Android intents for the app's screens, so callers pass a Context plus
 * model beans or ids instead of assembling intents themselves. Each start method fills an Intent
 * with a target activity class, often an action string the target reads to pick its mode, extras
 * under fixed string keys and sometimes launch flags, then calls context.startActivity.
 * startActivityFromInAppUrl sits above the rest: it parses an in-app link into a verb and
 * parameters and dispatches to the other start methods, building placeholder Forum, Thread or
 * Picture beans that carry only an id. The home helpers and startProfile read login and server
 * configuration through ServicesManager, while the class itself holds no state and every method is
 * static.
 */
package com.ixvetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ixvetec.activity.ActivityStream;
import com.ixvetec.activity.AlbumActivity;
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.AlbumPictureCommentList;
import com.ixvetec.activity.AlbumSlideShowActivity;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogCommentList;
import com.ixvetec.activity.BlogEditEntryFormActivity;
import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.activity.BlogPublishFormActivity;
import com.ixvetec.activity.BlogPublishOptionsActivity;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCommentList;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.activity.CommentActivity;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.EditProfileActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumPublishFormActivity;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.FullScreenPictureActivity;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.Home;
import com.ixvetec.activity.Login;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotYetImplemented;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessageActivity;
import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.Register;
import com.ixvetec.activity.SearchBlogList;
import com.ixvetec.activity.SearchCmsList;
import com.ixvetec.activity.SearchPostList;
import com.ixvetec.activity.SearchThreadList;
import com.ixvetec.activity.SubscribedListActivity;
import com.ixvetec.build_506.R;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.Thread;

import java.util.ArrayList;
import java.util.List;

/** Navigation class. All navigation intent should be written here. */
public class NavigationActivityHelper {

    /**
     * Log tag used by startActivityFromInAppUrl for the incoming link and for every link it fails
     * to parse or route.
     */
    private static final String TAG = NavigationActivityHelper.class.getSimpleName();

    /**
     * @param activityToStart the activity class to start. It should be not null
     */
    public static void startActivityWithClearTop(Context context, Class<?> activityToStart) {
        // Starts activityToStart with FLAG_ACTIVITY_CLEAR_TOP, so if an instance of that activity
        // is already in the task, the activities above it are finished and it comes to the front
        // instead of a second copy being stacked; used for top-level sections such as album list,
        // blogs tab, login or home.
        Intent intent = new Intent();
        intent.setClass(context, activityToStart);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> activityToStart) {
        // Plain launch with no flags or extras; the new activity is pushed on top of the caller's
        // task.
        Intent intent = new Intent();
        intent.setClass(context, activityToStart);
        context.startActivity(intent);
    }

    /** For starting ForumsThreadList Activity */
    public static void startForumsThreadList(Context context, final Forum forum) {
        // The thread list reads the forum from the extra, so the Forum must be parcelable or
        // serializable; the in-app link handler passes a bean holding only the forum id.
        Intent intent = new Intent();
        intent.setClass(context, ForumsThreadList.class);
        intent.setAction("FORUM_DISPLAY_ACTION");
        intent.putExtra("com.ixvetec.activity.INTENT_EXTRA.forum", forum);
        context.startActivity(intent);
    }

    /** For starting ForumPostsList Activity */
    public static void startForumsPostList(Context context, final Thread t, Forum _parentForum,
            String forumPass) {
        // FLAG_ACTIVITY_NEW_TASK lets this start succeed even when context is not an Activity,
        // such as an application context.
        Intent intent = new Intent();
        intent.setClass(context, ForumPostsList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target receives the whole Thread bean here, while the overloads below send only a
        // thread id string under a different key, so the post list must handle either extra being
        // present.
        intent.putExtra("com.ixvetec.activity.ForumPostsList.thread", t);
        intent.putExtra("com.ixvetec.activity.ForumPostsList.parentforum", _parentForum);
        intent.putExtra("com.ixvetec.activity.ForumPostsList.forumpass", forumPass);
        context.startActivity(intent);
    }

    public static void startForumsPostList(Context context, String threadId, Forum _parentForum) {
        // Id-only variant used when just the thread id is known, for example from an in-app link;
        // the parent forum may be null.
        Intent intent = new Intent();
        intent.setClass(context, ForumPostsList.class);
        intent.putExtra("com.ixvetec.activity.ForumPostsList.threadId", threadId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.ixvetec.activity.ForumPostsList.parentforum", _parentForum);
        context.startActivity(intent);
    }

    /**
     * Private variant reached only from the SHOWTHREAD branch of startActivityFromInAppUrl, adding
     * the parsed post number under the jumptopage key; a link with t=10 and p=250 starts the list
     * for thread "10" with 250 in that extra.
     */
    private static void startForumsPostList(Context context, String threadId, Forum _parentForum,
            int jumpToPost) {
        Intent intent = new Intent();
        intent.setClass(context, ForumPostsList.class);
        intent.putExtra("com.ixvetec.activity.ForumPostsList.threadId", threadId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.ixvetec.activity.ForumPostsList.parentforum", _parentForum);
        intent.putExtra("com.ixvetec.activity.ForumPostsList.jumptopage", jumpToPost);
        context.startActivity(intent);
    }

    /**
     * Shorthand for startProfile with no action, so the target falls back to its default action
     * choice below.
     */
    public static void startProfile(Context context, String userid) {
        startProfile(context, userid, null);
    }

    /**
     * Routes to one of two profile screens: the signed-in user's own MyProfileTab when userid
     * matches the authenticator's user id, otherwise ProfileTab for someone else. A null userid
     * starts nothing. Example: signed-in id "42" and userid "42" opens MyProfileTab; userid "7"
     * opens ProfileTab with extra "7".
     */
    public static void startProfile(Context context, String userid, String action) {
        // Read before the null check; getAuthenticator must return a non-null object here, though
        // getUserId may be null when nobody is signed in, which sends every request to ProfileTab.
        String currentUser = ServicesManager.getAuthenticator().getUserId();

        if (userid != null) {
            // currentUser is checked for null first so that a logged-out session never calls
            // equals on null; ids are compared as strings, so "042" and "42" count as different
            // users.
            if (currentUser != null && currentUser.equals(userid)) {
                Intent in = new Intent(context, MyProfileTab.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // MyProfileTab gets an action only when one is supplied; without it the intent
                // carries no action at all.
                if (action != null) {
                    in.setAction(action);
                }
                context.startActivity(in);
            } else {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, ProfileTab.class);
                // ProfileTab always gets an action, defaulting to SHOW_USER_PROFILE_ACTION when
                // the caller passes none.
                intent.setAction((action == null) ? "SHOW_USER_PROFILE_ACTION" : action);

                intent.putExtra("com.ixvetec.activity.ForumsThreadList.userid", userid);
                context.startActivity(intent);
            }
        }
    }

    /** For starting SearchThreadList Activity */
    public static void startSearchThread(Context context, Forum forum) {
        // Search is scoped to the given forum, passed under the key constant declared by
        // SearchThreadList itself so sender and receiver share one name.
        Intent intent = new Intent();
        intent.setClass(context, SearchThreadList.class);
        intent.putExtra(SearchThreadList.INTENT_EXTRA_FORUM, forum);
        context.startActivity(intent);
    }

    /** For starting SearchPostList Activity */
    public static void startSearchPost(Context context, Thread thread) {
        Intent intent = new Intent();
        intent.setClass(context, SearchPostList.class);
        intent.putExtra("com.ixvetec.activity.SearchPostList.thread", thread);
        context.startActivity(intent);
    }

    public static void startPublishThreadForm(Context context, Forum forum, String forumPass) {
        // ForumPublishFormActivity serves four modes chosen by action string: NEW_THREAD here,
        // QUOTE_POST, REPLY_THREAD and EDIT_POST below. The forum password travels with each so
        // the form can post to protected forums; null is passed when no password is known.
        Intent intent = new Intent();
        intent.setClass(context, ForumPublishFormActivity.class);
        intent.putExtra("com.ixvetec.activity.INTENT_EXTRA.forum", forum);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumPass);
        intent.setAction("com.ixvetec.activity.PublishFormActivity.NEW_THREAD");
        context.startActivity(intent);
    }

    public static void startPublishQuotePostForm(Context context, Thread t, Post p,
            String forumPass) {
        // Quote mode needs both the thread and the post being quoted under the shared thread and
        // post keys.
        Intent intent = new Intent();
        intent.setClass(context, ForumPublishFormActivity.class);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", t);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", p);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumPass);
        intent.setAction("com.ixvetec.activity.PublishFormActivity.QUOTE_POST");
        context.startActivity(intent);
    }

    public static void startFullScreenPictureActivity(Context context, String pictureURL) {
        // The picture URL is passed as a string under the key constant that
        // FullScreenPictureActivity declares.
        Intent intent = new Intent();
        intent.setClass(context, FullScreenPictureActivity.class);
        intent.putExtra(FullScreenPictureActivity.INTENT_EXTRA_PICTURE_URL, pictureURL);
        context.startActivity(intent);
    }

    public static void startPublishReplyPostForm(Context context, Thread t, String forumPass) {
        // Reply mode sends only the thread; the in-app link handler supplies a Thread holding just
        // its id and a null password.
        Intent intent = new Intent();
        intent.setClass(context, ForumPublishFormActivity.class);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", t);
        intent.setAction("com.ixvetec.activity.PublishFormActivity.REPLY_THREAD");
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumPass);
        context.startActivity(intent);
    }

    public static void startPublishEditPostForm(Context context, Thread t, Post p,
            String forumPass) {
        // Edit mode sends the thread plus the post being edited, using the same keys as quote mode
        // but a different action.
        Intent intent = new Intent();
        intent.setClass(context, ForumPublishFormActivity.class);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", t);
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", p);
        intent.setAction("com.ixvetec.activity.PublishFormActivity.EDIT_POST");
        intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumPass);
        context.startActivity(intent);
    }

    public static void startPMNewMessageForm(Context context) {
        // Blank new message with no recipients and no flags, so context should be an Activity
        // here.
        Intent intent = new Intent();
        intent.setClass(context, PrivateMessageFormActivity.class);
        intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.NEW");
        context.startActivity(intent);
    }

    /**
     * Pre-filled new message; unlike the no-argument overload it sets FLAG_ACTIVITY_NEW_TASK, so
     * it can run from a non-Activity context. recipients is passed through as one string, for
     * example a user id taken from an in-app link.
     */
    public static void startPMNewMessageForm(Context context, String recipients) {
        Intent intent = new Intent();
        intent.setClass(context, PrivateMessageFormActivity.class);
        intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.NEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.ixvetec.activity.PrivateMessageFormActivity.recipients", recipients);
        context.startActivity(intent);
    }

    /**
     * Reply and forward both hand the form the whole PrivateShowPMResponse under the same key and
     * differ only in action, so the form decides how to build quoted text and recipients.
     */
    public static void startPMReplyMessageForm(Context context, PrivateShowPMResponse res) {
        Intent intent = new Intent();
        intent.setClass(context, PrivateMessageFormActivity.class);
        intent.putExtra("com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse", res);
        intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.REPLY");
        context.startActivity(intent);
    }

    public static void startPMForwardMessageForm(Context context, PrivateShowPMResponse res) {
        Intent intent = new Intent();
        intent.setClass(context, PrivateMessageFormActivity.class);
        intent.putExtra("com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse", res);
        intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.FORWARD");
        context.startActivity(intent);
    }

    public static void startBlogActivity(Context context, String blogId) {
        // The blog screen takes only the blog id string; SHOW_BLOG_ACTION tells it to load one
        // entry.
        Intent intent = new Intent();
        intent.setClass(context, BlogActivity.class);
        intent.setAction("SHOW_BLOG_ACTION");
        intent.putExtra("INTENT_EXTRA_BLOG_ID", blogId);

        context.startActivity(intent);
    }

    public static void startBlogListByCategoryId(Context context, String categoryId) {
        // BlogEntriesList serves four filters, each with its own action and extra key: category id
        // here, then user id, username and tags below.
        Intent intent = new Intent();
        intent.setClass(context, BlogEntriesList.class);
        intent.setAction("LIST_BLOG_CATEGORY_ACTION");
        intent.putExtra("LIST_BLOG_CATEGORY_CATEGORYID", categoryId);
        context.startActivity(intent);
    }

    public static void startBlogListByUserId(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, BlogEntriesList.class);
        intent.setAction("LIST_BLOG_USER_ACTION");
        intent.putExtra("LIST_BLOG_USER_USERID", userId);
        context.startActivity(intent);
    }

    public static void startBlogListByUsername(Context context, String username) {
        Intent intent = new Intent();
        intent.setClass(context, BlogEntriesList.class);
        intent.setAction("LIST_BLOG_USERNAME_ACTION");
        intent.putExtra("LIST_BLOG_USER_USERNAME", username);
        context.startActivity(intent);
    }

    public static void startBlogListByTags(Context context, String tags) {
        // tags is passed through as one string; any splitting of several tags is left to the list
        // screen.
        Intent intent = new Intent();
        intent.setClass(context, BlogEntriesList.class);
        intent.setAction("LIST_BLOG_TAG_ACTION");
        intent.putExtra("LIST_BLOG_TAG_TAG", tags);
        context.startActivity(intent);
    }

    public static void startBlogCommentsList(Context context, BlogBlogResponse blogResponse) {
        // Opens the comment list for the given blog response in plain listing mode; the overload
        // further down can instead open it in new-comment mode.
        Intent intent = new Intent();
        intent.setClass(context, BlogCommentList.class);
        intent.setAction("LIST_COMMENTS_ACTION");
        intent.putExtra("INTENT_RESPONSE_DATA", blogResponse);
        context.startActivity(intent);
    }

    public static void startCommentPublish(Context context, String objId, String type) {
        // The caller chooses the extra key through type and the value through objId, so the form
        // learns which kind of object is commented on from which key is present; for example type
        // "X" and objId "5" puts "5" under key "X".
        Intent intent = new Intent();
        intent.setClass(context, CommentPublishFormActivity.class);
        intent.putExtra(type, objId);
        context.startActivity(intent);
    }

    public static void startCmsActivity(Context context, String contentId) {
        // The CMS article screen takes only the content id string, as read from the r parameter of
        // an in-app link.
        Intent intent = new Intent();
        intent.setClass(context, CmsActivity.class);
        intent.setAction("SHOW_CMS_ACTION");
        intent.putExtra("INTENT_EXTRA_CONTENT_ID", contentId);

        context.startActivity(intent);
    }

    public static void startCmsCommentsList(Context context, CmsViewResponse cmsViewResponse) {
        // Same as calling the three-argument overload with newComment false.
        Intent intent = new Intent();
        intent.setClass(context, CmsCommentList.class);
        intent.setAction("LIST_COMMENTS_ACTION");
        intent.putExtra("INTENT_RESPONSE_DATA", cmsViewResponse);
        context.startActivity(intent);
    }

    public static void startCmsCommentsList(Context context, CmsViewResponse cmsViewResponse,
            boolean newComment) {
        Intent intent = new Intent();
        intent.setClass(context, CmsCommentList.class);
        // newComment true opens the list with NEW_COMMENT_ACTION, presumably to go straight to
        // writing; false gives the plain listing action.
        if (!newComment) {
            intent.setAction("LIST_COMMENTS_ACTION");
        } else {
            intent.setAction("NEW_COMMENT_ACTION");
        }
        intent.putExtra("INTENT_RESPONSE_DATA", cmsViewResponse);
        context.startActivity(intent);
    }

    public static void startNewCmsPublishForm(Context context, CmsSection section) {
        // New-article mode sends the target section; edit mode below sends the existing article's
        // view response under a different key, and the form picks its mode from the action.
        Intent intent = new Intent();
        intent.setClass(context, CmsPublishFormActivity.class);
        intent.setAction("INTENT_ACTION_NEW_ARTICLE");
        intent.putExtra("INTENT_SECTION_DATA", section);
        context.startActivity(intent);
    }

    public static void startEditCmsPublishForm(Context context, CmsViewResponse cmsViewResponse) {
        Intent intent = new Intent();
        intent.setClass(context, CmsPublishFormActivity.class);
        intent.setAction("INTENT_ACTION_EDIT_ARTICLE");
        intent.putExtra("INTENT_EDIT_DATA", cmsViewResponse);
        context.startActivity(intent);
    }

    public static void startSearchCms(Context context) {
        // No filter data is passed; the search screen collects its own query.
        startActivity(context, SearchCmsList.class);
    }

    /** For starting AlbumPictureCommentList Activity */
    public static void startPictureCommentsList(Context context,
            AlbumPictureResponse albumPictureResponse) {

        // Same listing action and response-data key as the blog and CMS comment lists, but targets
        // the album picture comment screen.
        Intent intent = new Intent();
        intent.setClass(context, AlbumPictureCommentList.class);
        intent.setAction("LIST_COMMENTS_ACTION");
        intent.putExtra("INTENT_RESPONSE_DATA", albumPictureResponse);
        context.startActivity(intent);
    }

    public static void startPublishCommentForm(Context context, Thread t) {
        // Uses the REPLY_THREAD action of the forum form but puts the thread under the
        // INTENT_EXTRA_BLOG_DATA key rather than the thread key used by startPublishReplyPostForm.
        Intent intent = new Intent();
        intent.setClass(context, ForumPublishFormActivity.class);
        intent.putExtra("INTENT_EXTRA_BLOG_DATA", t);
        intent.setAction("com.ixvetec.activity.PublishFormActivity.REPLY_THREAD");

        context.startActivity(intent);
    }

    public static void startBlogPublishOptions(Context context, ArrayList<String> categories) {
        // categories is an ArrayList so it can go straight into the intent as a serializable list
        // extra.
        Intent intent = new Intent();
        intent.setClass(context, BlogPublishOptionsActivity.class);
        intent.putExtra("BLOG_OPTIONS_CATEGORIES", categories);
        context.startActivity(intent);
    }

    public static void startBlogPublishFormActivity(Context context) {
        Intent intent = new Intent();
        // Opened with no extras; the NEWBLOG in-app link verb lands here.
        intent.setClass(context, BlogPublishFormActivity.class);
        context.startActivity(intent);
    }

    public static void startBlogEditEntryFormActivity(Context context,
            BlogBlogResponse blogResponse) {
        Intent intent = new Intent();
        // Edit form receives the full blog response bean so it can pre-fill the entry.
        intent.setClass(context, BlogEditEntryFormActivity.class);
        intent.putExtra("INTENT_EXTRA_BLOG_DATA", blogResponse);
        context.startActivity(intent);
    }

    public static void startActivityNotImplemented(Context context) {
        // Fallback screen for features with no real destination yet.
        Intent intent = new Intent(context, NotYetImplemented.class);
        context.startActivity(intent);
    }

    public static void startSearchBlog(Context context) {
        startActivity(context, SearchBlogList.class);
    }

    public static void startNotificationsActivity(Context context,
            ArrayList<Notification> notificationList) {
        Intent intent = new Intent();
        // The whole notification list travels in the intent, so its size adds to the intent's
        // parcel size.
        intent.setClass(context, NotificationsListActivity.class);
        intent.putExtra("com.ixvetec.activity.NotificationsListActivity.notifications", notificationList);
        context.startActivity(intent);
    }

    public static void startFriendListActivity(Context context) {
        // No extras; the friend list loads its own data.
        Intent intent = new Intent();
        intent.setClass(context, FriendListActivity.class);
        context.startActivity(intent);
    }

    public static void startPMActivity(Context context, String pmId, int folderId) {
        Intent intent = new Intent();
        // NEW_TASK lets this be called from a non-Activity context; the folder id goes along so
        // the message screen knows which folder the message is in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PrivateMessageActivity.class);
        intent.setAction("SHOW_PM_ACTION");
        intent.putExtra("INTENT_EXTRA_PM_ID", pmId);
        intent.putExtra("INTENT_EXTRA_PM_FOLDERID", folderId);
        context.startActivity(intent);
    }

    /**
     * After a message is moved, returns to the private messages tab showing the destination
     * folder, choosing between the inbox action and the generic folders action.
     */
    public static void startFolderAfterMoveActivity(Context context, int folderId) {
        if (folderId == 0) { // if inbox === if folder id 0
            Intent intent = new Intent();
            intent.setClass(context, PrivateMessagesTab.class);
            intent.setAction("LIST_PM_INBOX_ACTION");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, PrivateMessagesTab.class);
            intent.setAction("LIST_PM_FOLDERS_ACTION");
            // Only non-inbox folders need the id extra; for example folderId 3 gives
            // LIST_PM_FOLDERS_ACTION with 3 in the extra, while 0 sends no extra.
            intent.putExtra("INTENT_EXTRA_FOLDER_FOLDERID", folderId);
            context.startActivity(intent);
        }
    }

    public static void startViewAlbum(Context context, int albumId) {
        // Album id is an int extra; the in-app link handler parses it from a string and catches
        // NumberFormatException before calling here.
        Intent intent = new Intent();
        intent.setClass(context, AlbumActivity.class);
        intent.putExtra("INTENT_EXTRA_ALBUM_ID", albumId);
        context.startActivity(intent);
    }

    /**
     * picture must not be null; only its attachment id and album id are sent, so a Picture built
     * with just those two fields, as the link handler does, is enough.
     */
    public static void startAlbumSlideShowActivity(Context context, Picture picture) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AlbumSlideShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("INTENT_EXTRA_PICTURE_ID", picture.getAttachmentId());
        intent.putExtra("INTENT_EXTRA_ALBUM_ID", picture.getAlbumId());
        context.startActivity(intent);
    }

    public static void startBlogCommentsList(Context context, BlogBlogResponse response,
            boolean newComment) {
        Intent intent = new Intent();
        intent.setClass(context, BlogCommentList.class);
        if (!newComment) {
            intent.setAction("LIST_COMMENTS_ACTION");
        } else {
            intent.setAction("NEW_COMMENT_ACTION");
        }
        intent.putExtra("INTENT_RESPONSE_DATA", response);
        context.startActivity(intent);

    }

    /**
     * Builds an ACTION_SEND intent of type text/html and adds only the fields that are non-null,
     * so any of recipients, subject or body may be omitted.
     */
    public static void startEmailActivity(Context context, List<String> recipients, String subject,
            String body) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/html");

        if (recipients != null) {
            // EXTRA_EMAIL expects a String array, so the list is converted; a list of two
            // recipients becomes an array of length two.
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients.toArray(new String[0]));
        }

        if (subject != null) {
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }

        if (body != null) {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        }
        // Wrapping in a chooser asks the user to pick a client each time, titled by the
        // email_client_prompt string resource.
        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.email_client_prompt)));
    }

    /**
     * userid must be a decimal integer string: "17" sends 17, while a non-numeric value makes
     * Integer.parseInt throw NumberFormatException, which the ALBUM link branch catches; a null
     * userid also throws NumberFormatException.
     */
    public static void startUserAlbumListActivity(Context context, String userid) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra("INTENT_EXTRA_USERID", Integer.parseInt(userid));
        context.startActivity(intent);
    }

    /**
     * Routes an in-app link to a screen: the link is parsed into a verb and a parameter map, and
     * each verb picks a start method from the parameters present, checked in a fixed priority
     * order. Links that fail number parsing or lack a required id are logged and start nothing.
     * url must not be null since it is logged as is.
     */
    public static void startActivityFromInAppUrl(Context context, String url) {

        Log.e(TAG, url);

        // link must be non-null for the switch below, and getVerb must return a value, as a switch
        // on a null enum throws NullPointerException.
        VbLinkHelper.VbLink link = VbLinkHelper.parse(url);

        String article, tag, blogcategory, attachmentid, albumid, post, action, forum, username, thread;

        String user, blog;

        switch (link.getVerb()) {
            case ALBUM:
                albumid = link.getParameters().get("albumid");
                attachmentid = link.getParameters().get("attachmentid");
                // The album owner may be given under either u or userid, read through getEither
                // with those two keys.
                user = link.getEither("u", "userid");
                
                // Most specific target first: album and attachment ids give the slide show; album
                // id alone gives the album; a user gives that user's album list; nothing gives the
                // general album list. Example: albumid=5 and attachmentid=9 opens the slide show
                // at picture 9 of album 5.
                if (attachmentid != null && albumid != null) {
                    
                    // Both ids are parsed here, so a non-numeric value in either logs a warning
                    // and opens nothing rather than falling through to the next case.
                    try {
                        final com.ixvetec.model.beans.Picture p2 = new Picture();
                        p2.setAlbumId(Integer.parseInt(albumid));
                        p2.setAttachmentId(Integer.parseInt(attachmentid));
                        startAlbumSlideShowActivity(context, p2);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "vblink did not parse correctly!");
                    }
                } else if (albumid != null) {
                    try {
                        startViewAlbum(context, Integer.parseInt(albumid));
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "vblink did not parse correctly!");
                    }
                } else if (user != null) {
                    try {
                        startUserAlbumListActivity(context, user);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "vblink did not parse correctly!");
                    }
                } else {
                    startActivityWithClearTop(context, AlbumListActivity.class);
                }
                break;
            case ARTICLE:
                // r holds the article id; without it the link opens the CMS tab.
                article = link.getParameters().get("r");
                if (article != null) {
                    startCmsActivity(context, article);
                } else {
                    startActivityWithClearTop(context, CmsTab.class);
                }
                break;
            case INDEX:
                startActivityWithClearTop(context, ForumsMainList.class);
                break;
            case BLOG:
            case BLOGENTRY:
                // getFirst is given four keys covering blog ids and blog text ids; any of them
                // routes to a single blog entry.
                blog = link.getFirst("b", "blogid", "bt", "blogtextid");

                tag = link.getParameters().get("tag");
                user = link.getEither("u", "userid");
                username = link.getParameters().get("username");
                blogcategory = link.getParameters().get("blogcategoryid");

                // Priority order is blog id, tag, user id, username, category, then the blogs tab,
                // so a link carrying both a tag and a user lists by tag.
                if (blog != null) {
                    startBlogActivity(context, blog);
                } else if (tag != null) {
                    startBlogListByTags(context, tag);
                } else if (user != null) {
                    startBlogListByUserId(context, user);
                } else if (username != null) {
                    startBlogListByUsername(context, username);
                } else if (blogcategory != null) {
                    startBlogListByCategoryId(context, blogcategory);
                } else {
                    startActivityWithClearTop(context, BlogsTab.class);
                }
                break;
            case SHOWTHREAD:
                // With a p parameter the thread opens at that post; t is read without a check and
                // may be null, which is passed on to the post list. Example: t=10 and p=250 calls
                // the private overload with "10" and 250, while p=abc logs a warning and opens
                // nothing.
                post = link.getParameters().get("p");
                if (post != null) {
                    try {
                        startForumsPostList(context, link.getParameters().get("t"), null,
                                Integer.parseInt(post));
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "vblink did not parse correctly!");
                    }
                } else {
                    startForumsPostList(context, link.getParameters().get("t"), null);
                }
                break;
            case FORUMDISPLAY:
            case FORUM:
                // Placeholder Forum carrying only the id from f; the thread list must load the
                // rest itself. A missing f leaves the id null.
                final Forum dummy = new Forum();
                dummy.setForumid(link.getParameters().get("f"));
                startForumsThreadList(context, dummy);
                break;
            case SEARCH:
                startActivityWithClearTop(context, GlobalSearchOptionsActivity.class);
                break;
            case SUBSCRIPTION:
                // Subscriptions need a signed-in user; otherwise the link is ignored with no log
                // entry.
                if (ServicesManager.getAuthenticator().isUserLogged()) {
                    startActivityWithClearTop(context, SubscribedListActivity.class);
                }
                break;
            case SENDMESSAGE:
                startActivityWithClearTop(context, PrivateMessageFormActivity.class);
                break;
            case LOGIN:
                // Login and register links are ignored when a user is already signed in.
                if (!ServicesManager.getAuthenticator().isUserLogged()) {
                    startActivityWithClearTop(context, Login.class);
                }
                break;
            case REGISTER:
                if (!ServicesManager.getAuthenticator().isUserLogged()) {
                    startActivityWithClearTop(context, Register.class);
                }
                break;
            case PRIVATE:
                action = link.getParameters().get("do");
                // Only do=newpm with a u or userid value pre-fills the recipient; every other
                // private link, including one with no do parameter, opens a blank new message.
                if ((action != null) && action.equals("newpm")) {
                    user = link.getEither("u", "userid");
                    if (user != null) {
                        startPMNewMessageForm(context, user);
                    } else {

                        startPMNewMessageForm(context);
                    }
                } else {
                    startPMNewMessageForm(context);
                }

                break;
            case NEWTHREAD:
                // Forum id may come as f or forumid; the form gets a placeholder Forum with just
                // that id and no forum password.
                forum = link.getEither("f", "forumid");
                if (forum != null) {
                    final Forum dummyf = new Forum();
                    dummyf.setForumid(forum);
                    startPublishThreadForm(context, dummyf, null);
                } else {
                    Log.w(TAG, "vblink did not parse correctly!");
                }
                break;
            case NEWREPLY:
                // Thread id may come as t or threadid; as with new threads, a link without it is
                // logged and ignored.
                thread = link.getEither("t", "threadid");
                if (thread != null) {
                    final Thread dummyt = new Thread();
                    dummyt.setThreadid(thread);
                    startPublishReplyPostForm(context, dummyt, null);
                } else {
                    Log.w(TAG, "vblink did not parse correctly!");
                }
                break;
            case NEWBLOG:
                startBlogPublishFormActivity(context);
                break;
            case PROFILE:
                // Opens the signed-in user's own profile; since the id passed equals the current
                // user id, startProfile routes to MyProfileTab.
                if (ServicesManager.getAuthenticator().isUserLogged()) {
                    startProfile(context, ServicesManager.getAuthenticator().getUserId());
                }
                break;
            case MEMBER:
                user = link.getEither("u", "userid");
                // Another member's profile, or the user's own if the id matches, per startProfile.
                if (user != null) {
                    startProfile(context, user);
                } else {
                    Log.w(TAG, "vblink did not parse correctly!");
                }
                break;
            default:
                
                // Reached by any verb without a case above; nothing is started.
                Log.w(TAG, "vblink did not parse correctly!");                
        }

    }

    public static void startIntentFromURL(Context context, String url) {
        // Leading and trailing spaces are trimmed before parsing; the system picks which app
        // handles the ACTION_VIEW for the resulting URI.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        context.startActivity(i);
    }

    /** For starting CommentActivity Activity */
    public static void startComment(Context context, Comment comment) {
        Intent intent = new Intent();
        intent.setAction("SHOW_COMMENT_ACTION");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, CommentActivity.class);
        intent.putExtra("INTENT_EXTRA_COMMENT", comment);
        context.startActivity(intent);
    }

    /** For starting Edit Profile Activity */
    public static void startEditProfile(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, EditProfileActivity.class);

        context.startActivity(intent);
    }

    /**
     * Plays a video by id in the YouTube standalone player when possible, otherwise opens the
     * original URL through ACTION_VIEW.
     */
    public static void startYoutubeVideo(Context context, final String url) {
        Uri uri = Uri.parse(url);
        // The id is the v query parameter, else the last path segment; a watch-style link with
        // v=abc gives abc, and a short link whose path ends in /abc gives abc too.
        String videoId = uri.getQueryParameter("v");
        if (TextUtils.isEmpty(videoId) && !uri.getPathSegments().isEmpty()) {
            videoId = uri.getPathSegments().get(uri.getPathSegments().size() - 1);
        }

        Intent intent = null;
        Activity activity = null;
        // createVideoIntent requires an Activity, so a non-Activity context skips the player and
        // takes the ACTION_VIEW path below.
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
        if (activity != null) {
            // Arguments after videoId are start time 0 ms, autoplay true and lightbox mode false,
            // so the video starts at once in full-screen mode.
            intent = YouTubeStandalonePlayer.createVideoIntent(activity, "", videoId, 0, true,
                    false);
        }
        if (intent != null) {
            // The player intent only works when some installed activity can handle it;
            // canResolveIntent checks that first.
            if (canResolveIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                // Could not resolve the intent - must need to install or update
                // the YouTube API service.

                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
            }
        } else {
            // Same ACTION_VIEW fallback as above, used when no Activity was available to build the
            // player intent.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        }

    }

    /**
     * Home target and menu title below both depend on isActivityStreamSupported, so the three stay
     * consistent as long as they share that check.
     */
    public static void startHomeActivity(Context context) {
        startActivityWithClearTop(context, isActivityStreamSupported() ? ActivityStream.class
                : Home.class);
    }

    /**
     * Returns the class startHomeActivity would launch, for callers that compare against or build
     * their own intent for home.
     */
    public static Class<?> getHomeClass() {
        return isActivityStreamSupported() ? ActivityStream.class : Home.class;
    }

    /**
     * Menu label resource id matching getHomeClass: activity stream title or plain home title.
     */
    public static int getHomeMenuTitleId() {
        return isActivityStreamSupported() ? R.string.main_menu_activity_stream
                : R.string.main_menu_home;
    }

    /**
     * A server version string beginning with "3" means no activity stream, so Home is used; a
     * string beginning with any other character, such as "4", enables ActivityStream. Throws if
     * the configuration or its version string is null.
     */
    private static boolean isActivityStreamSupported() {
        return !ServicesManager.getAuthenticator().getConfigurationInfo().getVbulletinversion()
                .startsWith("3");
    }

    /**
     * Asks the package manager for activities matching intent with no flags; true only when the
     * list is non-null and non-empty.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

}
