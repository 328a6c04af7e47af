/*
 * Holds the codes that an AppError carries, as plain lower-case strings in four groups: raised by
 * the client itself, authentication and session, registration, and forum content and moderation.
 * The codes are compared as text, so a code from the server matches a constant only if the two
 * strings are exactly equal. The one method picks out the codes that mean the API access has to be
 * renewed, and IAuthenticator offers renewAccessToken and renewAccessTokenSync for that renewal.
 */
package com.ixvetec.error;

/**
 * Error codes of the application. Codes sent by the server are the lower-case phrase names the
 * forum API reports; the others are raised by the client itself.
 */
public class ErrorCodes {

    // Errors raised by the client itself (never sent by the server)
    public static final String CONNECTION_ERROR_CODE = "connection";
    /**
     * Each constant here is a plain String, and two codes are the same only when String.equals
     * says so, because a code built from server text is a different object with the same
     * characters.
     */
    public static final String TOO_MANY_PENDING_REQUESTS_ERROR_CODE = "too_many_pending_requests";
    /**
     * These codes can be read back through AppError.getCode, and any response code can also appear
     * as a key in the map from AppError.getErrors, which is never null.
     */
    public static final String UNEXPECTED_SERVER_RESPONSE_ERROR_CODE = "unexpected_server_response";
    public static final String INVALID_API_SIGNATURE = "invalid_api_signature";
    public static final String POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE = "postminchars_limit_validation";
    public static final String TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE = "titlemaxchars_limit_exceeded";
    public static final String INVALID_SECTION_ERROR_CODE = "invalid_section";
    public static final String NOSELECT_PICTURES_ERROR_CODE = "noselect_pictures";

    // Authentication and session
    public static final String INVALID_ACCESS_TOKEN_ERROR_CODE = "invalid_access_token";
    /**
     * isInvalidTokenErrorCode returns false for this code, so a session hash error is not treated
     * as needing a new access token.
     */
    public static final String INVALID_SESSION_HASH_ERROR_CODE = "invalid_session_hash";
    /**
     * This code and INVALID_ACCESS_TOKEN_ERROR_CODE are the only two for which
     * isInvalidTokenErrorCode returns true.
     */
    public static final String APICLIENTINFOMISSING_ERROR_CODE = "apiclientinfomissing";
    public static final String BADLOGIN_ERROR_CODE = "badlogin";
    public static final String BADLOGIN_STRIKES_ERROR_CODE = "badlogin_strikes";
    public static final String BADLOGIN_PASSTHRU_ERROR_CODE = "badlogin_passthru";
    public static final String BADLOGIN_FACEBOOK_ERROR_CODE = "badlogin_facebook";
    /**
     * The _ERROR_CODE suffix is only part of the constant's name. This constant, UNREGISTEREDUSER
     * and others without it hold a code string like the rest and are compared the same way.
     */
    public static final String HEADER_REDIRECT = "header_redirect";
    public static final String FACEBOOK_ALREADY_REGISTERED_ERROR_CODE = "facebook_already_registered";
    public static final String UNREGISTEREDUSER = "unregistereduser";
    public static final String NOPERMISSION_BANNED_ERROR_CODE = "nopermission_banned";
    public static final String NOPERMISSION_BANNED_INFRACTION_ERROR_CODE = "nopermission_banned_infraction";
    public static final String NOPERMISSION_LOGGEDIN_ERROR_CODE = "nopermission_loggedin";
    public static final String NOPERMISSION_LOGGEDOUT_ERROR_CODE = "nopermission_loggedout";

    // Registration
    public static final String REGISTRATION_UNDER_13_DENIED = "registration_under_13_denied";
    /**
     * Registration codes reach the caller like any other code, and AppError.getUserMessage passes
     * the code to ErrorMessageMapper to get the text shown to the user.
     */
    public static final String REQUIRED_FIELD_X_MISSING_OR_INVALID = "required_field_x_missing_or_invalid";
    public static final String FIELD_MISSING_PARENT_EMAIL = "field_missing_parent_email";

    // Forums, blogs, articles, search, profile and moderation
    public static final String BLOG_NOBLOG_ERROR_CODE = "blog_noblog";
    /**
     * The grouping from here on exists only in the comment above. The values carry no group or
     * order, so a new code can go anywhere without changing behavior.
     */
    public static final String BLOG_NO_COMMENTS_ERROR_CODE = "blog_no_comments";
    public static final String BLOG_NO_ENTRIES_ERROR_CODE = "blog_no_entries";
    public static final String FORUMCLOSED_ERROR_CODE = "forumclosed";
    public static final String FORUMPASSWORDMISSING = "forumpasswordmissing";
    public static final String INVALIDID_ERROR_CODE = "invalidid";
    public static final String NOID_ERROR_CODE = "noid";
    /**
     * The value is the constant's name in lower case, as with most constants here, so a code seen
     * in a response can be found by searching for its name in upper case.
     */
    public static final String NONEXTNEWEST = "nonextnewest";
    public static final String NONEXTOLDEST = "nonextoldest";
    public static final String NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE = "no_applicable_posts_selected";
    /**
     * A code that starts with redirect_ is still just a code string in this class. Nothing here
     * treats it differently from the other codes in how it is matched.
     */
    public static final String REDIRECT_BLOG_COMMENTTHANKS_ERROR_CODE = "redirect_blog_commentthanks";
    public static final String REDIRECT_BLOG_COMMENTTHANKS_MODERATE_ERROR_CODE = "redirect_blog_commentthanks_moderate";
    public static final String REDIRECT_BLOG_EDITTHANKS_ERROR_CODE = "redirect_blog_editthanks";
    public static final String REDIRECT_BLOG_ENTRYTHANKS_ERROR_CODE = "redirect_blog_entrythanks";
    public static final String REDIRECT_BLOG_ENTRYTHANKS_MODERATE_ERROR_CODE = "redirect_blog_entrythanks_moderate";
    public static final String REDIRECT_EDITTHANKS_ERROR_CODE = "redirect_editthanks";
    public static final String REDIRECT_EMAILDISABLED_ERROR_CODE = "redirect_emaildisabled";
    public static final String REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE = "redirect_inline_approvedattachments";
    public static final String REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE = "redirect_inline_approvedposts";
    public static final String REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE = "redirect_inline_approvedthreads";
    public static final String REDIRECT_INLINE_CLOSED_ERROR_CODE = "redirect_inline_closed";
    public static final String REDIRECT_INLINE_COPIEDPOSTS_ERROR_CODE = "redirect_inline_copiedposts";
    public static final String REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE = "redirect_inline_deletedposts";
    public static final String REDIRECT_INLINE_DELETED_ERROR_CODE = "redirect_inline_deleted";
    public static final String REDIRECT_INLINE_MOVEDPOSTS_ERROR_CODE = "redirect_inline_movedposts";
    public static final String REDIRECT_INLINE_MOVED_ERROR_CODE = "redirect_inline_moved";
    public static final String REDIRECT_INLINE_OPENED_ERROR_CODE = "redirect_inline_opened";
    public static final String REDIRECT_INLINE_STUCK_ERROR_CODE = "redirect_inline_stuck";
    public static final String REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE = "redirect_inline_unapprovedattachments";
    public static final String REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE = "redirect_inline_unapprovedposts";
    public static final String REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE = "redirect_inline_unapprovedthreads";
    public static final String REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE = "redirect_inline_undeletedposts";
    public static final String REDIRECT_INLINE_UNDELETED_ERROR_CODE = "redirect_inline_undeleted";
    public static final String REDIRECT_INLINE_UNSTUCK_ERROR_CODE = "redirect_inline_unstuck";
    public static final String REDIRECT_MOVETHREAD_ERROR_CODE = "redirect_movethread";
    public static final String REDIRECT_POSTTHANKS_ERROR_CODE = "redirect_postthanks";
    public static final String REDIRECT_POSTTHANKS_MODERATE_ERROR_CODE = "redirect_postthanks_moderate";
    public static final String REDIRECT_REPORTTHANKS_ERROR_CODE = "redirect_reportthanks";
    /**
     * Values must stay unique: if two constants held the same text, an AppError with that code
     * could not be told apart by comparing getCode with either of them.
     */
    public static final String REDIRECT_UPDATETHANKS = "redirect_updatethanks";
    public static final String SEARCHDISABLED_ERROR_CODE = "searchdisabled";
    public static final String UPDATELIST_BUDDY_ERROR_CODE = "updatelist_buddy";
    public static final String UPDATELIST_IGNORE_ERROR_CODE = "updatelist_ignore";
    public static final String UPDATELIST_INCOMING_ERROR_CODE = "updatelist_incoming";
    public static final String WORDS_VERY_COMMON_ERROR_CODE = "words_very_common";
    /**
     * Long constant names hold codes of the same length, and the full string has to match for
     * equals to succeed, so a shortened or differently cased code from the server will match no
     * constant here.
     */
    public static final String YOU_ARE_LIMITED_TO_WORKING_WITH_X_POSTS_ERROR_CODE = "you_are_limited_to_working_with_x_posts";
    public static final String YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE = "you_did_not_select_any_valid_threads";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_delete_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_manage_deleted_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE = "you_do_not_have_permission_to_manage_deleted_threads_and_posts_in_destination_forum";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_manage_moderated_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE = "you_do_not_have_permission_to_manage_moderated_threads_and_posts_in_destination_forum";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_THREAD_REDIRECTS_ERROR_CODE = "you_do_not_have_permission_to_manage_thread_redirects";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE = "you_do_not_have_permission_to_openclose_threads";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE = "you_do_not_have_permission_to_stickunstick_threads";
    public static final String YOU_DO_NOT_SHARE_DELETE_PERMISSION_ERROR_CODE = "you_do_not_share_delete_permission";

    /**
     * @param code an error code
     * @return true if the code tells that the access token is no longer valid, so that it has to
     *         be renewed and the request retried
     */
    public static boolean isInvalidTokenErrorCode(String code) {
        // The constants stand on the left of equals, so a null code gives false instead of
        // throwing. Example: "apiclientinfomissing" gives true, "invalid_session_hash" gives
        // false, "INVALID_ACCESS_TOKEN" in upper case gives false, and null gives false.
        return INVALID_ACCESS_TOKEN_ERROR_CODE.equals(code) || APICLIENTINFOMISSING_ERROR_CODE.equals(code);
    }

}
