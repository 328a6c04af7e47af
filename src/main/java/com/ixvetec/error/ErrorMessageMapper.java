/*
 * Translates the locale-independent error codes returned by the server into localized messages for
 * the UI. `init` stores a Context and fills a static table from code strings to string resource
 * ids. `getErrorMessage` then looks up a code and resolves the matching resource through that
 * stored Context. Codes missing from the table fall back to a generic message that embeds the raw
 * code. `init` has to run before any lookup, because both static fields stay null until then;
 * calling it again swaps the Context and rebuilds the whole table.
 */
package com.ixvetec.error;

import android.content.Context;

import com.ixvetec.build_506.R;

import java.util.HashMap;

/**
 * This class handles the mapping from the error codes that the server
 * returns (and which are locale agnostic), to messages (in the appropriate
 * locale) that can be displayed in the UI.
 */
public class ErrorMessageMapper {

    /**
     * Shared by every lookup after `init`; holds whichever Context was passed most recently, and
     * string resolution uses that Context's locale.
     */
    private static Context context;

    /**
     * Keys are server or client error code strings, values are `R.string` ids. Since this is a
     * `HashMap`, a later `put` with an equal key replaces the earlier entry, so two `ErrorCodes`
     * constants with the same value end up showing whichever message is registered last.
     */
    private static HashMap<String, Integer> errorMessageMap;

    /**
     * Returns the message in two steps: the code is looked up in the table, then the resource id
     * is resolved through the stored Context. Any code string works, registered or not, so the
     * result is never a missing message as long as `init` ran first.
     */
    public static String getErrorMessage(String errorCode) {
    	
        // A null `resId` means the code was never registered. `HashMap` also accepts a null key,
        // so a null `errorCode` simply misses here rather than failing.
        Integer resId = errorMessageMap.get(errorCode);
        String message;
        
        if (resId != null) {
            message = context.getString(resId);
        } else {
            // Unknown codes still yield text: for example, a code "xyz" that isn't in the table is
            // passed as the single format argument of the generic resource, so the user sees the
            // generic message together with "xyz".
            message = context.getString(R.string.generic_unknown_error_message, errorCode);
        }

        return message;
        
    }
    
    /**
     * @param context the Context <code>ErrorMessageMapper</code> will use to load the messages
     */
    public static void init(Context context) {
    	
    	// Stored before the table is filled so that lookups and the table always come from the
    	// same `init` call.
    	ErrorMessageMapper.context = context;
    	
        // A fresh table on every call, so re-initializing discards all earlier entries rather than
        // adding to them.
        errorMessageMap = new HashMap<String, Integer>();
        
        // Customer errors
        errorMessageMap.put("pm_adminoff", R.string.pms_disabled); // if the user tries to access his private messages and they are disabled globally
        errorMessageMap.put("avatardisabled", R.string.avatar_disabled); // if the user tries to register an avatar and they are disabled globally
        
        // ixveTec APIs errors:                
        errorMessageMap.put(ErrorCodes.CONNECTION_ERROR_CODE, R.string.connection_error_message);
		// The codes from here on come from the `ErrorCodes` constants, while the two entries above
		// use literal strings sent by the server.
		errorMessageMap.put(ErrorCodes.TOO_MANY_PENDING_REQUESTS_ERROR_CODE, R.string.too_many_pending_requests_error_message);
		errorMessageMap.put(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE, R.string.unexpected_server_response_error_message);
		
        // Token and session codes; they are registered like any other entry and resolved without
        // format arguments.
        errorMessageMap.put(ErrorCodes.INVALID_ACCESS_TOKEN_ERROR_CODE, R.string.invalid_access_token_error_message);
        errorMessageMap.put(ErrorCodes.INVALID_SESSION_HASH_ERROR_CODE, R.string.invalid_session_hash_error_message);        
		errorMessageMap.put(ErrorCodes.APICLIENTINFOMISSING_ERROR_CODE, R.string.apiclientinfomissing_error_message);
		errorMessageMap.put(ErrorCodes.BADLOGIN_ERROR_CODE, R.string.badlogin_error_message);
		errorMessageMap.put(ErrorCodes.BADLOGIN_STRIKES_ERROR_CODE, R.string.badlogin_strikes_error_message);
		errorMessageMap.put(ErrorCodes.BADLOGIN_PASSTHRU_ERROR_CODE, R.string.badlogin_passthru_error_message);
        
        // A redirect code is listed here, so it is shown to the user as an error message like the
        // rest.
        errorMessageMap.put(ErrorCodes.HEADER_REDIRECT, R.string.headerredirect_error_message);
        
        // These three codes map to the `client_` resources, unlike the surrounding server codes.
        errorMessageMap.put(ErrorCodes.TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE, R.string.client_titlemaxchars_limit_exceeded);
        errorMessageMap.put(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE, R.string.client_postminchars_validation);
        errorMessageMap.put(ErrorCodes.INVALID_SECTION_ERROR_CODE,R.string.client_invalid_section_validation);
        
        // Permission-related codes; the logged-in and logged-out variants each get their own
        // message.
        errorMessageMap.put(ErrorCodes.UNREGISTEREDUSER, R.string.unregistereduser_error_message);
        errorMessageMap.put(ErrorCodes.NOPERMISSION_BANNED_ERROR_CODE, R.string.nopermission_banned_error_message);
        errorMessageMap.put(ErrorCodes.NOPERMISSION_BANNED_INFRACTION_ERROR_CODE, R.string.nopermission_banned_infraction_error_message);
        errorMessageMap.put(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE, R.string.nopermission_loggedin_error_message);
        errorMessageMap.put(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE, R.string.nopermission_loggedout_error_message);

        errorMessageMap.put(ErrorCodes.SEARCHDISABLED_ERROR_CODE, R.string.searchdisabled_error_message);
        errorMessageMap.put(ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE,R.string.words_very_common_error_message);
        
        errorMessageMap.put(ErrorCodes.FORUMPASSWORDMISSING, R.string.forumpasswordmissing_error_message);
        errorMessageMap.put(ErrorCodes.FORUMCLOSED_ERROR_CODE, R.string.forumclosed_error_message);
        
        // The two paging codes (oldest and newest ends) map to separate messages.
        errorMessageMap.put(ErrorCodes.NONEXTOLDEST, R.string.nonextoldest_error_message);
        errorMessageMap.put(ErrorCodes.NONEXTNEWEST, R.string.nonextnewest_error_message); 
        
        errorMessageMap.put(ErrorCodes.BLOG_NOBLOG_ERROR_CODE, R.string.blog_noblog_error_message);
        errorMessageMap.put(ErrorCodes.BLOG_NO_ENTRIES_ERROR_CODE, R.string.blog_no_entries_error_message);
        errorMessageMap.put(ErrorCodes.BLOG_NO_COMMENTS_ERROR_CODE, R.string.blog_no_comments_error_message);
        
        errorMessageMap.put(ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE, R.string.redirect_emaildisabled_error_message);
        
        errorMessageMap.put(ErrorCodes.INVALIDID_ERROR_CODE, R.string.invalidid_error_message);
        errorMessageMap.put(ErrorCodes.NOID_ERROR_CODE, R.string.noid_error_message);
        
        // The inline redirect codes each have their own resource; each message is looked up with
        // `getString(resId)` and no format arguments, as in every mapped case.
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_OPENED_ERROR_CODE, R.string.redirect_inline_opened_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE, R.string.redirect_inline_unapprovedposts_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_CLOSED_ERROR_CODE, R.string.redirect_inline_closed_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE, R.string.redirect_inline_approvedthreads_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE, R.string.redirect_inline_approvedposts_error_code);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE, R.string.redirect_inline_unapprovedthreads_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_STUCK_ERROR_CODE, R.string.redirect_inline_stuck_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNSTUCK_ERROR_CODE, R.string.redirect_inline_unstuck_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE, R.string.redirect_inline_moved_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNDELETED_ERROR_CODE, R.string.redirect_inline_undeleted_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE, R.string.redirect_inline_undeletedposts_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE, R.string.redirect_inline_deleted_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE, R.string.redirect_inline_deletedposts_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE, R.string.redirect_inline_approvedattachments_error_message);
        errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE, R.string.redirect_inline_unapprovedattachments_error_message);
        
        // moderator errors
        errorMessageMap.put(ErrorCodes.YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE, R.string.you_did_not_select_any_valid_threads_error_message);
        // Every moderator entry follows the same pattern: one code, one resource id, resolved
        // later without format arguments.
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE, R.string.you_do_not_have_permission_to_openclose_threads_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE, R.string.you_do_not_have_permission_to_stickunstick_threads_error_message);
        errorMessageMap.put(ErrorCodes.NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE, R.string.no_applicable_posts_selected_error_message);
        errorMessageMap.put(ErrorCodes.YOU_ARE_LIMITED_TO_WORKING_WITH_X_POSTS_ERROR_CODE, R.string.you_are_limited_to_working_with_x_posts_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_moderated_threads_and_posts_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_deleted_threads_and_posts_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_delete_threads_and_posts_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_deleted_threads_and_posts_in_destination_forum_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_moderated_threads_and_posts_in_destination_forum_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_THREAD_REDIRECTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_thread_redirects_error_message);
        errorMessageMap.put(ErrorCodes.YOU_DO_NOT_SHARE_DELETE_PERMISSION_ERROR_CODE, R.string.you_do_not_share_delete_permission_error_message);
        
    }
    
}
