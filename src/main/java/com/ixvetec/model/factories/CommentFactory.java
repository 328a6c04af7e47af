/*
 * Maps a comment JSON reply to a Comment. The comment fields may sit under "response", under
 * "postbit" then "post", or under "message", and only the first of these keys that is present is
 * used. Each field is copied only when its key is present and not JSON null. A null input gives
 * null. An input with none of the wrapper keys gives a Comment with no fields set.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Comment;

import org.json.JSONObject;

public class CommentFactory implements ModelFactory<Comment> {

	private static CommentFactory factory = new CommentFactory();
	
	public static CommentFactory getFactory(){
		return factory;
	}
	
    /**
     * JSON Fields
     */
    private static final String BLOGTEXTID_JSON_FIELD = "blogtextid";
    private static final String CHECKBOX_VALUE_JSON_FIELD = "checkbox_value";
 
    private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
    private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";
    private static final String DATE_JSON_FIELD = "time";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    
    private static final String MESSAGE_JSON_FIELD = "message";
    
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String POSTBIT_JSON_FIELD = "postbit";
    private static final String POST_JSON_FIELD = "post";
    
	@Override
	public Comment create(JSONObject jsonObject) {
		Comment comment = null;
		if (jsonObject != null) {
			comment = new Comment();

            /*
             * The comment can arrive wrapped in one of:
             * "response", "postbit" -> "post", "message"
             */
            JSONObject commentJSONObject = null;
            // The order of checks decides the winner when several wrappers are present:
            // "response", then "postbit", then "message". If the chosen value is not an object,
            // commentJSONObject stays null and no field is read, even when a later wrapper holds
            // an object.
            if ( !jsonObject.isNull(RESPONSE_JSON_FIELD) ) {
                commentJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
            } else if ( !jsonObject.isNull(POSTBIT_JSON_FIELD) ) {
                JSONObject postBitJSONObject = jsonObject.optJSONObject(POSTBIT_JSON_FIELD);
                if ( !postBitJSONObject.isNull(POST_JSON_FIELD) ) {
                    // A "postbit" without "post" leaves the comment empty; "message" is not tried
                    // as a fallback.
                    commentJSONObject = postBitJSONObject.optJSONObject(POST_JSON_FIELD);
                }
            } else if ( !jsonObject.isNull(MESSAGE_JSON_FIELD) ) {
                commentJSONObject = jsonObject.optJSONObject(MESSAGE_JSON_FIELD);
            }

            if ( commentJSONObject != null ) {

                if ( !commentJSONObject.isNull(AVATARURL_JSON_FIELD) ) {
                    String link = commentJSONObject.optString(AVATARURL_JSON_FIELD);
                    comment.setAvatarurl(link);
                }
                if ( !commentJSONObject.isNull(BLOGTEXTID_JSON_FIELD) ) {
                    String blogtextid = commentJSONObject.optString(BLOGTEXTID_JSON_FIELD);
                    comment.setBlogtextid(blogtextid);
                }
                if ( !commentJSONObject.isNull(CHECKBOX_VALUE_JSON_FIELD) ) {
                    // optInt gives 0 for a value that is not numeric.
                    int checked = commentJSONObject.optInt(CHECKBOX_VALUE_JSON_FIELD);
                    comment.setCheckbox_value(checked);
                }

                if ( !commentJSONObject.isNull(MESSAGE_BBCODE_JSON_FIELD) ) {
                    String bbcode = commentJSONObject.optString(MESSAGE_BBCODE_JSON_FIELD);
                    comment.setMessage_bbcode(bbcode);
                }

                if ( !commentJSONObject.isNull(MESSAGE_PLAIN_JSON_FIELD) ) {
                    String plain = commentJSONObject.optString(MESSAGE_PLAIN_JSON_FIELD);
                    comment.setMessage_plain(plain);
                }

                // "message" also fills the plain text and is read after "message_plain", so when
                // both are present the "message" value is kept.
                if ( !commentJSONObject.isNull(MESSAGE_JSON_FIELD) ) {
                    String plain = commentJSONObject.optString(MESSAGE_JSON_FIELD);
                    comment.setMessage_plain(plain);
                }

                if ( !commentJSONObject.isNull(DATE_JSON_FIELD) ) {
                    // The value is read as a long and passed to JsonUtil.optDate; a non-numeric
                    // value is read as 0.
                    long time = commentJSONObject.optLong(DATE_JSON_FIELD);
                    comment.setDate( JsonUtil.optDate(time) );
                }

                if ( !commentJSONObject.isNull(USERID_JSON_FIELD) ) {
                    // optString stores a numeric id in its text form, for example 42 becomes "42".
                    String userid = commentJSONObject.optString(USERID_JSON_FIELD);
                    comment.setUserid(userid);
                }

                if ( !commentJSONObject.isNull(USERNAME_JSON_FIELD) ) {
                    String username = commentJSONObject.optString(USERNAME_JSON_FIELD);
                    comment.setUsername(username);
                }
            }

		}
		return comment;
	}

}
