/*
 * Builds an AlbumPictureResponse for one album picture from a reply with a response object and a
 * show object. From response it reads the picture's ids, URL and caption, the ids of the
 * neighbouring pictures, and the comment list, which CommentFactory builds one entry at a time.
 * From show it reads only whether commenting is offered. Each block is skipped when its object is
 * absent, leaving the bean's defaults.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumPictureResponseFactory implements ModelFactory<AlbumPictureResponse> {

	/** Constant(s) 
	 * ===========================================================================================*/

	private static final String RESPONSE_JSON_FIELD = "response";

	private static final String PICTUREINFO_JSON_FIELD = "pictureinfo";
	
	private static final String PICLOCATION_JSON_FIELD = "pic_location";
	
	private static final String PICTURECOMMENT_COMMENTAREA_JSON_FIELD = "picturecomment_commentarea";
	
	private static final String PICTURECOMMENT_OPTIONS_JSON_FIELD = "picturecomment_options";
	
	private static final String SHOW_JSON_FIELD = "show";

	private static final String PICTURECOMMENTBITS_JSON_FIELD = "picturecommentbits";

	private static final String ALBUMID_JSON_FIELD = "albumid";

	private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";

	private static final String CAPTION_HTML_JSON_FIELD = "caption_html";

	private static final String PICTUREURL_JSON_FIELD = "pictureurl";

	private static final String NEXT_ATTACHMENTID_JSON_FIELD = "next_attachmentid";

	private static final String PREV_ATTACHMENTID_JSON_FIELD = "prev_attachmentid";

	/** Singleton
	 * ===========================================================================================*/

	private static AlbumPictureResponseFactory factory = new AlbumPictureResponseFactory();

	/**
	 * 
	 * @return An instance of the AlbumPictureResponseFactory
	 */
	public static AlbumPictureResponseFactory getFactory() {
		return factory;
	}

	/** Implement ModelFactory Methods
	 * ===========================================================================================*/

	@Override
	public AlbumPictureResponse create(JSONObject jsonObject) {
		// The response is always returned, even when neither response nor show is present.
		final AlbumPictureResponse response = new AlbumPictureResponse();

		// The object is checked and then fetched again, so a response value that is not an object
		// skips the whole block.
		if (jsonObject.optJSONObject(RESPONSE_JSON_FIELD) != null) {
			final JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);

			final JSONObject pictureInfo = jsonResponse.optJSONObject(PICTUREINFO_JSON_FIELD);
			if (pictureInfo != null) {
				// The album and picture ids are read as strings here, while the neighbour ids
				// below are ints.
				response.setAlbumId(pictureInfo.optString(ALBUMID_JSON_FIELD));
				response.setPictureId(pictureInfo.optString(ATTACHMENTID_JSON_FIELD));
				response.setPictureUrl(pictureInfo.optString(PICTUREURL_JSON_FIELD));
				response.setCaption(pictureInfo.optString(CAPTION_HTML_JSON_FIELD));
			}
			
			final JSONObject picLocation = jsonResponse.optJSONObject(PICLOCATION_JSON_FIELD);
			if(picLocation != null){
				// A missing neighbour id becomes 0 through optInt, for example on the first or
				// last picture when the key is left out.
				response.setNextPictureId(picLocation.optInt(NEXT_ATTACHMENTID_JSON_FIELD));
				response.setPrevPictureId(picLocation.optInt(PREV_ATTACHMENTID_JSON_FIELD));
			}
			
			final JSONObject comment = jsonResponse.optJSONObject(PICTURECOMMENT_COMMENTAREA_JSON_FIELD);
			if(comment != null){
				// opt returns the raw value, so picturecommentbits may be any JSON type;
				// JsonUtil.optJSONArray turns it into a list of objects.
				final Object commentbits = comment.opt(PICTURECOMMENTBITS_JSON_FIELD);
				if(commentbits != null){
					final ArrayList<Comment> comments = new ArrayList<Comment>();
					final List<JSONObject> bits = JsonUtil.optJSONArray(commentbits);
					for(JSONObject o: bits){
						// Comments are built in list order, each by CommentFactory, so comment
						// parsing rules live there.
						comments.add(CommentFactory.getFactory().create(o));
					}
					// The comment list is set only when picturecommentbits is present; otherwise
					// the bean keeps its default list.
					response.setComments(comments);
				}
			}
		}

		if (jsonObject.optJSONObject(SHOW_JSON_FIELD) != null) {
			final JSONObject jsonShow = jsonObject.optJSONObject(SHOW_JSON_FIELD);

			if (!jsonShow.isNull(PICTURECOMMENT_OPTIONS_JSON_FIELD)) {
				// The raw value, of any JSON type, goes to JsonUtil.getBooleanValue with false as
				// the second argument.
				response.setCanComment(JsonUtil.getBooleanValue(jsonShow.opt(PICTURECOMMENT_OPTIONS_JSON_FIELD), false));
			}
		}

		return response;
	}

}
