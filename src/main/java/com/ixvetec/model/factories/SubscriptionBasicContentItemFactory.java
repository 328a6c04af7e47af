/*
 * Turns one subscription-list entry into a BasicContentItem. The avatar URL comes from the
 * "avatar" object and the remaining fields from the nested "thread" object.
 * ViewSubscriptionResponseFactory hands each threadbit entry to this factory through JsonUtil.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BasicContentItem;

import org.json.JSONObject;

public class SubscriptionBasicContentItemFactory implements ModelFactory<BasicContentItem> 
{
	/**
	 * One shared instance; create holds no state outside its locals.
	 */
	private static SubscriptionBasicContentItemFactory factory = new SubscriptionBasicContentItemFactory();
	
	/**
	 * Inside the avatar object the URL sits under the key "0", not under a named key.
	 */
	private static final String AVATARURL_JSON_FIELD = "0";
	private static final String AVATAR_JSON_FIELD = "avatar";
	private static final String ID_JSON_FIELD = "threadid";
	private static final String PREVIEW_JSON_FIELD = "preview";
	private static final String REPLYCOUNT_JSON_FIELD = "replycount";
	private static final String THREAD_JSON_FIELD = "thread";
	private static final String TIME_JSON_FIELD = "lastposttime";
	private static final String TITLE_JSON_FIELD = "threadtitle";
	private static final String USERID_JSON_FIELD = "postuserid";
	private static final String USERNAME_JSON_FIELD = "postusername";
	private static final String VIEWCOUNT_JSON_FIELD = "views";
	
	public static SubscriptionBasicContentItemFactory getFactory()
	{
		return factory;
	}

	public BasicContentItem create(JSONObject json) 
	 {
		BasicContentItem b = null;
		JSONObject avatarJSONObject;
		
		// A null input yields null. Any other input yields an item, even when neither avatar nor
		// thread data is present.
		if (json!=null) 
		{
			b = new BasicContentItem();
			if ( ! json.isNull(AVATAR_JSON_FIELD) )
			{
				avatarJSONObject = json.optJSONObject(AVATAR_JSON_FIELD);
				if ( avatarJSONObject != null)
				{
					if ( ! avatarJSONObject.isNull(AVATARURL_JSON_FIELD) )
					{
						b.setAvatarurl(avatarJSONObject.optString(AVATARURL_JSON_FIELD));
					}
				}
			}
			
			final JSONObject threadJSON;
			if (! json.isNull(THREAD_JSON_FIELD))
			{
				threadJSON = json.optJSONObject(THREAD_JSON_FIELD);
				// optJSONObject returns null when "thread" holds a non-object value, and then
				// every thread field stays unset. The content type is set to 1 only inside this
				// branch, so an entry without a usable thread object also keeps the default type.
				if (threadJSON != null)
				{ 
					if ( ! threadJSON.isNull(TIME_JSON_FIELD) )
					{
						// lastposttime is read as a long, which is 0 when the value is not
						// numeric, and converted by JsonUtil.optDate.
						b.setTime(JsonUtil.optDate(threadJSON.optLong(TIME_JSON_FIELD)));
					}
					if ( ! threadJSON.isNull(USERID_JSON_FIELD) )
					{
						b.setUserid(threadJSON.optString(USERID_JSON_FIELD));
					}
					if ( ! threadJSON.isNull(USERNAME_JSON_FIELD) )
					{
						b.setUsername(threadJSON.optString(USERNAME_JSON_FIELD));
					}
					if ( ! threadJSON.isNull(REPLYCOUNT_JSON_FIELD) )
					{
						b.setReplycount(threadJSON.optInt(REPLYCOUNT_JSON_FIELD));
					}
					if ( ! threadJSON.isNull(ID_JSON_FIELD) )
					{
						b.setId(threadJSON.optString(ID_JSON_FIELD));
					}
					if ( ! threadJSON.isNull(TITLE_JSON_FIELD) )
					{
						b.setTitle(threadJSON.optString(TITLE_JSON_FIELD));
					}
					if ( ! threadJSON.isNull(VIEWCOUNT_JSON_FIELD) )
					{
						b.setViewcount(threadJSON.optInt(VIEWCOUNT_JSON_FIELD));
					}
					if ( ! threadJSON.isNull(PREVIEW_JSON_FIELD) )
					{
						b.setPreview(threadJSON.optString(PREVIEW_JSON_FIELD));
					}
					// content type: thread
					b.setType(1);
				}
			}		
		} 

		return b;
	}
}
