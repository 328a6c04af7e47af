/*
 * Maps a post-shaped JSON wrapper to a Post bean. Most fields come from the nested "post" object.
 * Permission flags come from a sibling "show" object, and the avatar and postbit type can also
 * come from the wrapper itself. Almost every field is copied only when its key is present and not
 * JSON null, so absent keys leave the bean's own defaults in place. Several fields depend on
 * fields set earlier in the method, so the order of the blocks matters.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;

import org.json.JSONObject;

import java.util.List;

public class PostFactory implements ModelFactory<Post> {

	private static PostFactory factory = new PostFactory();

	public static PostFactory getFactory() {
		return factory;
	}

	private static final String POST_JSON_FIELD = "post";
	private static final String AVATARURL_JSON_FIELD = "avatarurl";
	private static final String AVATAR_JSON_FIELD = "avatar";
	private static final String ZERO_JSON_FIELD = "0";
	private static final String IMAGEATTACHMENTS_JSON_FIELD = "imageattachments";
	private static final String IMAGEATTACHMENTLINKS_JSON_FIELD = "imageattachmentlinks";
	private static final String JOINDATE_JSON_FIELD = "joindate";
	private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
	private static final String PAGETEXT_JSON_FIELD = "pagetext";
	private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";
	private static final String MESSAGE_JSON_FIELD = "message";
	private static final String SIGNATURE_JSON_FIELD = "signature";
	private static final String OTHERATTACHMENTS_JSON_FIELD = "otherattachments";
	private static final String POSTID_JSON_FIELD = "postid";
	private static final String POSTTIME_JSON_FIELD = "posttime";
	private static final String THREADTITLE_JSON_FIELD = "threadtitle";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String USERTITLE_JSON_FIELD = "usertitle";
	private static final String POSTBIT_TYPE_JSON_FIELD = "postbit_type";
	private static final String SHOW_JSON_FIELD = "show";
	private static final String EDITLINK_JSON_FIELD = "editlink";
	private static final String REPLYLINK_JSON_FIELD = "replylink";
	private static final String FORWARDLINK_JSON_FIELD = "forwardlink";
	private static final String DELETEDPOST_JSON_FIELD = "deletedpost";
	private static final String MODERATED_JSON_FIELD = "moderated";
	private static final String MODERATEDATTACHMENT_JSON_FIELD = "moderatedattachment";
	private static final String THUMBNAILATTACHMENTS_JSON_FIELD = "thumbnailattachments";
	private static final String WARNINGS_JSON_FIELD = "warnings";
	private static final String DEL_USERNAME_JSON_FIELD = "del_username";
	private static final String MODERATEDATTACHMENTS_JSON_FIELD = "moderatedattachments";

	@Override
	public Post create(JSONObject jsonObject) {
		// Unlike the other factories, this one returns null, not an empty bean, when the input is
		// null.
		Post post = null;
		if (jsonObject != null) {
			post = new Post();
			if (!jsonObject.isNull(POST_JSON_FIELD)) {
				JSONObject postJSONObject = jsonObject
						.optJSONObject(POST_JSON_FIELD);
				if (postJSONObject != null) {
					if (!postJSONObject.isNull(AVATARURL_JSON_FIELD)) {
						post.setAvatarurl(postJSONObject
								.optString(AVATARURL_JSON_FIELD));
					} else {
						// When the post has no avatarurl, the avatar is taken from the wrapper's
						// "avatar" object under the key "0", if one is there.
						addExtraAvatarurl(post, jsonObject);
					}

					if (!postJSONObject.isNull(IMAGEATTACHMENTS_JSON_FIELD)) {
						post.setImageattachments(JsonUtil.optModelObjectList(
								postJSONObject
										.opt(IMAGEATTACHMENTS_JSON_FIELD),
								AttachmentFactory.getFactory()));
					}

					// This block must follow the imageattachments block, because it merges that
					// earlier list into the new one.
					if (!postJSONObject.isNull(IMAGEATTACHMENTLINKS_JSON_FIELD)) {
						List<Attachment> imageattachments = JsonUtil
								.optModelObjectList(
										postJSONObject
												.opt(IMAGEATTACHMENTLINKS_JSON_FIELD),
										AttachmentFactory.getFactory());
						// addAll at index 0 puts the earlier list first. Example: imageattachments
						// [A, B] with links [C] gives [A, B, C]. The list built from the links is
						// changed in place.
						if (post.getImageattachments() != null) {
							imageattachments.addAll(0, post.getImageattachments());
						}
						post.setImageattachments(imageattachments);
					}

					if (!postJSONObject.isNull(JOINDATE_JSON_FIELD)) {
						post.setJoindate(JsonUtil
								.optDate(postJSONObject
										.optLong(JOINDATE_JSON_FIELD)));
					}

					// message_bbcode wins over pagetext; pagetext is only a fallback for the same
					// bean field.
					if (!postJSONObject.isNull(MESSAGE_BBCODE_JSON_FIELD)) {
						post.setMessage_bbcode(postJSONObject
								.optString(MESSAGE_BBCODE_JSON_FIELD));

					} else if (!postJSONObject.isNull(PAGETEXT_JSON_FIELD)) {
						post.setMessage_bbcode(postJSONObject
								.optString(PAGETEXT_JSON_FIELD));
					}

					if (!postJSONObject.isNull(MESSAGE_PLAIN_JSON_FIELD)) {
						post.setMessage_plain(postJSONObject
								.optString(MESSAGE_PLAIN_JSON_FIELD));
					}

					// The fallback order is message, then message_plain, then message_bbcode. It
					// reuses values stored by the earlier blocks, so those blocks must run first.
					// The last branch checks the message_bbcode key itself, so a post that has
					// only pagetext gets no message copied here.
					if (!postJSONObject.isNull(MESSAGE_JSON_FIELD)) {
						post.setMessage(postJSONObject
								.optString(MESSAGE_JSON_FIELD));
					} else if (!postJSONObject.isNull(MESSAGE_PLAIN_JSON_FIELD)) {
						post.setMessage(post.getMessage_plain());
					} else if (!postJSONObject
							.isNull(MESSAGE_BBCODE_JSON_FIELD)) {
						post.setMessage(post.getMessage_bbcode());
					}

					if (!postJSONObject.isNull(SIGNATURE_JSON_FIELD)) {
						post.setSignature(postJSONObject
								.optString(SIGNATURE_JSON_FIELD));
					}

					if (!postJSONObject.isNull(OTHERATTACHMENTS_JSON_FIELD)) {
						post.setOtherattachments(JsonUtil.optModelObjectList(
								postJSONObject.opt(OTHERATTACHMENTS_JSON_FIELD),
								AttachmentFactory.getFactory()));
					}

					if (!postJSONObject.isNull(POSTID_JSON_FIELD)) {
						post.setPostid(postJSONObject
								.optString(POSTID_JSON_FIELD));
					}

					if (!postJSONObject.isNull(POSTTIME_JSON_FIELD)) {
						post.setPostdate(JsonUtil
								.optDate(postJSONObject
										.optLong(POSTTIME_JSON_FIELD)));
					}

					if (!postJSONObject.isNull(THREADTITLE_JSON_FIELD)) {
						post.setTitle(postJSONObject
								.optString(THREADTITLE_JSON_FIELD));
					}

					// When both keys are present, title runs second and overwrites threadtitle.
					if (!postJSONObject.isNull(TITLE_JSON_FIELD)) {
						post.setTitle(postJSONObject
								.optString(TITLE_JSON_FIELD));
					}

					if (!postJSONObject.isNull(USERID_JSON_FIELD)) {
						post.setUserid(postJSONObject
								.optString(USERID_JSON_FIELD));
					}

					if (!postJSONObject.isNull(USERNAME_JSON_FIELD)) {
						post.setUsername(postJSONObject
								.optString(USERNAME_JSON_FIELD));
					}

					if (!postJSONObject.isNull(USERTITLE_JSON_FIELD)) {
						post.setUsertitle(postJSONObject
								.optString(USERTITLE_JSON_FIELD));
					}

					if (!postJSONObject.isNull(WARNINGS_JSON_FIELD)) {
						post.setWarnings(postJSONObject
								.optString(WARNINGS_JSON_FIELD));
					}

					if (!postJSONObject.isNull(DEL_USERNAME_JSON_FIELD)) {
						post.setDel_username(postJSONObject
								.optString(DEL_USERNAME_JSON_FIELD));
					}

					// The "show" flags are read from the wrapper, not from the post object. They
					// are handled inside the post branch, though, so they stay unset whenever the
					// wrapper has no "post" object.
					if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
						JSONObject showJSONObject = jsonObject
								.optJSONObject(SHOW_JSON_FIELD);
						if (showJSONObject != null) {
							// Each flag is set only when its key is present, so an absent key
							// leaves the bean's default in place rather than forcing false.
							if (!showJSONObject.isNull(EDITLINK_JSON_FIELD)) {
								post.setCanEdit(JsonUtil.optBoolean(
										showJSONObject, EDITLINK_JSON_FIELD));
							}

							if (!showJSONObject.isNull(REPLYLINK_JSON_FIELD)) {
								post.setCanReply(JsonUtil.optBoolean(
										showJSONObject, REPLYLINK_JSON_FIELD));
							}

							if (!showJSONObject.isNull(FORWARDLINK_JSON_FIELD)) {
								post.setCanForward(JsonUtil.optBoolean(
										showJSONObject, FORWARDLINK_JSON_FIELD));
							}

							if (!showJSONObject.isNull(DELETEDPOST_JSON_FIELD)) {
								post.setDeleted(JsonUtil.optBoolean(
										showJSONObject, DELETEDPOST_JSON_FIELD));
							}

							if (!showJSONObject.isNull(MODERATED_JSON_FIELD)) {
								post.setModerated(JsonUtil.optBoolean(
										showJSONObject, MODERATED_JSON_FIELD));
							}

							if (!showJSONObject
									.isNull(MODERATEDATTACHMENT_JSON_FIELD)) {
								post.setModeratedattachment(JsonUtil
										.optBoolean(showJSONObject,
												MODERATEDATTACHMENT_JSON_FIELD));
							}
						}
					}

					if (!postJSONObject
							.isNull(THUMBNAILATTACHMENTS_JSON_FIELD)) {
						post.setThumbnailattachments(JsonUtil
								.optModelObjectList(postJSONObject
										.opt(THUMBNAILATTACHMENTS_JSON_FIELD),
										AttachmentFactory.getFactory()));
					}

					if (!postJSONObject
							.isNull(MODERATEDATTACHMENTS_JSON_FIELD)) {
						post.setModeratedattachments(JsonUtil
								.optModelObjectList(postJSONObject
										.opt(MODERATEDATTACHMENTS_JSON_FIELD),
										AttachmentFactory.getFactory()));
					}

				}
			}

			// postbit_type is read from the wrapper even when "post" is missing or not an object.
			if (!jsonObject.isNull(POSTBIT_TYPE_JSON_FIELD)) {
				post.setPostbit_type(jsonObject
						.optString(POSTBIT_TYPE_JSON_FIELD));
			}
		}
		return post;
	}

	/**
	 * Sets the avatar from the "0" entry of the wrapper's "avatar" object. Nothing happens if
	 * "avatar" is missing, is not an object, or has no "0" entry.
	 */
	public void addExtraAvatarurl(Post post, JSONObject jsonObject) {
		if (!jsonObject.isNull(AVATAR_JSON_FIELD)) {
			JSONObject avatarJSONObject = jsonObject
					.optJSONObject(AVATAR_JSON_FIELD);
			if (avatarJSONObject != null) {
				if (!avatarJSONObject.isNull(ZERO_JSON_FIELD)) {
					post.setAvatarurl(avatarJSONObject
							.optString(ZERO_JSON_FIELD));
				}
			}
		}

	}

}
