/*
 * Builds a ShowThreadResponse from a thread-page JSON reply. Posts, first-unread id, last post id
 * and total page count come from the "response" object, and ThreadFactory builds the thread from
 * response.thread. The top-level "show" object is then merged onto that thread. The merge runs
 * after ThreadFactory, so the values from "show" replace the subscribed flag ThreadFactory may
 * have set.
 */
package com.ixvetec.model.factories;

import java.util.List;

import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.Thread;

import org.json.JSONObject;

public class ShowThreadResponseFactory implements ModelFactory<ShowThreadResponse> 
{
	/**
	 * One shared instance is returned by getFactory; create keeps all its state in locals, so
	 * every caller can use it.
	 */
	private static ShowThreadResponseFactory factory = new ShowThreadResponseFactory();
	
	private static final String POSTBITS_JSON_FIELD = "postbits";
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String SHOW_JSON_FIELD = "show";
	private static final String FIRSTUNREADID_JSON_FIELD = "firstunreadid";
	private static final String LASTPOSTID_JSON_FIELD = "LASTPOSTID";
	private static final String PAGENAV_JSON_FIELD = "pagenav";
	private static final String THREAD_JSON_FIELD = "thread";
	private static final String TOTAL_PAGES_JSON_FIELD = "totalpages";
	private static final String SUBSCRIBED_JSON_FIELD = "subscribed";
	private static final String INLINEMOD_JSON_FIELD = "inlinemod";
	
	public static ShowThreadResponseFactory getFactory()
	{
		return factory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ShowThreadResponse create(JSONObject json) 
	{
		ShowThreadResponse stResp = new ShowThreadResponse();
		Thread t = null;

		if ( ! json.isNull(RESPONSE_JSON_FIELD))
		{
			final JSONObject responseJSONObject = json.optJSONObject(RESPONSE_JSON_FIELD);
			
			if ( ! responseJSONObject.isNull(POSTBITS_JSON_FIELD) )
			{
				// Each entry of postbits is turned into a Post by PostFactory through JsonUtil.
				List<Post> postbits = JsonUtil.optModelObjectList(responseJSONObject.opt(POSTBITS_JSON_FIELD), PostFactory.getFactory());
				stResp.setPostbits(postbits);
			}
			
			if (! responseJSONObject.isNull(THREAD_JSON_FIELD) )
			{
				t=ThreadFactory.getFactory().create(responseJSONObject.optJSONObject(THREAD_JSON_FIELD));
			}
						
			if ( ! responseJSONObject.isNull(FIRSTUNREADID_JSON_FIELD) )
			{
				stResp.setFirstUnreadPostId(responseJSONObject.optString(FIRSTUNREADID_JSON_FIELD));
			}
			
			if ( ! responseJSONObject.isNull(LASTPOSTID_JSON_FIELD) )
			{
				stResp.setLastPostId(responseJSONObject.optString(LASTPOSTID_JSON_FIELD));
			}
			
			if ( ! responseJSONObject.isNull(PAGENAV_JSON_FIELD) )
			{
				final JSONObject pagenav = responseJSONObject.optJSONObject(PAGENAV_JSON_FIELD);
				// totalpages is nested inside pagenav; if pagenav exists without totalpages, the
				// total page count keeps the bean default.
				if ( ! pagenav.isNull(TOTAL_PAGES_JSON_FIELD) )
				{
					stResp.setTotalPages(pagenav.optInt(TOTAL_PAGES_JSON_FIELD));
				}
			}
		}
		
		// merge
		if (t!=null)
		{
			// This block runs only when a thread was built. If the reply lacked "thread", or
			// ThreadFactory returned null for lack of an id, the "show" flags are dropped and the
			// response carries a null thread. subscribed becomes true only for the value 1, so 1
			// gives true while 0 or 2 give false. inlinemod is passed through as the raw int.
			if ( json.optJSONObject(SHOW_JSON_FIELD) != null )
			{
				final JSONObject showJSONObject = json.optJSONObject(SHOW_JSON_FIELD);
				if ( ! showJSONObject.isNull(SUBSCRIBED_JSON_FIELD) )
				{
					t.setSubscribed(showJSONObject.optInt(SUBSCRIBED_JSON_FIELD) == 1) ;
				}
				if ( ! showJSONObject.isNull(INLINEMOD_JSON_FIELD) )
				{
					t.setCanModerate(showJSONObject.optInt(INLINEMOD_JSON_FIELD));
				}
			}
		}
		stResp.setThread(t);

		return stResp;
	}
}
