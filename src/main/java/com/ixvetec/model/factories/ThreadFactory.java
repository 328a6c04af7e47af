/*
 * Parses a thread from JSON that is either a wrapper holding a nested "thread" object or the
 * thread fields themselves, and returns null when no usable id is found. It reads an approval flag
 * from "show", plain fields and a "status" object of presence flags from the thread object. When a
 * top-level "keywords" key is present, the top-level id and title override the others. Each setter
 * runs only when its key holds a non-null value, so absent keys leave the bean defaults.
 * ShowThreadResponseFactory calls this and may overwrite the subscribed flag afterward.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.StringUtils;

import org.json.JSONObject;

public class ThreadFactory implements ModelFactory<Thread> 
{
	/**
	 * One shared instance; create keeps everything in locals.
	 */
	private static ThreadFactory factory = new ThreadFactory();
	
	private static final String TAG = ThreadFactory.class.getSimpleName();
	private static final String SHOW_JSON_FIELD = "show";
	private static final String APPROVED_JSON_FIELD = "moderated";
	private static final String THREAD_JSON_FIELD = "thread";
	private static final String DELETED_JSON_FIELD = "del_userid";
	private static final String KEYWORDS_JSON_FIELD = "keywords";
	private static final String SUBSCRIBED_JSON_FIELD = "issubscribed";
	private static final String LASTPOSTTIME_JSON_FIELD = "lastposttime";
	private static final String POSTUSERID_JSON_FIELD = "postuserid";
	private static final String POSTUSERNAME_JSON_FIELD = "postusername";
	private static final String PREVIEW_JSON_FIELD = "preview";
	private static final String RATING_JSON_FIELD = "rating";
	private static final String REALTHREADID_JSON_FIELD = "realthreadid";
	private static final String PREFIX_RICH_JSON_FIELD = "prefix_rich";
	private static final String REPLYCOUNT_JSON_FIELD = "replycount";
	private static final String STATUS_JSON_FIELD = "status";
	private static final String NEW_JSON_FIELD = "new";
	/**
	 * The status.new value that counts as true without going through JsonUtil.optBoolean.
	 */
	private static final String NEW_TRUE_PARAM = "new";
	private static final String HOT_JSON_FIELD = "hot";
	private static final String CLOSED_JSON_FIELD = "lock";
	private static final String REPLIED_JSON_FIELD = "dot";
	private static final String MOVED_JSON_FIELD = "moved";
	private static final String STICKY_JSON_FIELD = "sticky";
	private static final String THREADID_JSON_FIELD = "threadid";
	private static final String THREADTITLE_JSON_FIELD = "threadtitle";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String VIEWS_JSON_FIELD = "views";

	
	public static ThreadFactory getFactory()
	{
		return factory;
	}

	public Thread create(JSONObject json) 
	 {
		Thread t = new Thread();
		JSONObject threadJSONObject;
		JSONObject statusJSONObject;
		JSONObject showJSONObject;
		
		// Approval is set only when "show" is present. A true show.moderated marks the thread
		// unapproved, while a non-object show or a missing moderated marks it approved. Without
		// "show", the bean default stays.
		if (! json.isNull(SHOW_JSON_FIELD)) 
		{
			showJSONObject = json.optJSONObject(SHOW_JSON_FIELD);
			if ( showJSONObject != null && ! showJSONObject.isNull(APPROVED_JSON_FIELD) )
			{
				t.setApproved(! (JsonUtil.optBoolean(showJSONObject,APPROVED_JSON_FIELD)));
			} 
			else 
			{
				t.setApproved(true);
			}
		}
		
		// With a "thread" key, the nested object supplies the fields; otherwise the input itself
		// is read as the thread, so both wrapped and flat JSON are accepted.
		if (! json.isNull(THREAD_JSON_FIELD))
		{  
			threadJSONObject = json.optJSONObject(THREAD_JSON_FIELD);
		}
		else
		{
			threadJSONObject = json;
		}
        
		// Deletion is inferred from the mere presence of del_userid; its value is never read.
		if ( ! threadJSONObject.isNull(DELETED_JSON_FIELD) )
		{
			t.setDeleted(true);
		}
		if ( ! threadJSONObject.isNull(SUBSCRIBED_JSON_FIELD) )
		{
			t.setSubscribed(JsonUtil.optBoolean(threadJSONObject,SUBSCRIBED_JSON_FIELD));
		}
		if ( ! threadJSONObject.isNull(LASTPOSTTIME_JSON_FIELD) )
		{
			t.setLastposttime(threadJSONObject.optLong(LASTPOSTTIME_JSON_FIELD));
		}
		if ( ! threadJSONObject.isNull(POSTUSERID_JSON_FIELD) )
		{
			t.setPostuserid(threadJSONObject.optString(POSTUSERID_JSON_FIELD));
		}
		if ( ! threadJSONObject.isNull(POSTUSERNAME_JSON_FIELD) )
		{
			t.setPostusername(threadJSONObject.optString(POSTUSERNAME_JSON_FIELD));
		}
		if ( ! threadJSONObject.isNull(PREVIEW_JSON_FIELD) )
		{
			t.setPreview(threadJSONObject.optString(PREVIEW_JSON_FIELD));
		}
		if ( ! threadJSONObject.isNull(RATING_JSON_FIELD) )
		{
			t.setRating(threadJSONObject.optInt(RATING_JSON_FIELD));
		}
		if ( ! threadJSONObject.isNull(REALTHREADID_JSON_FIELD) )
		{
        	t.setRealthreadid(threadJSONObject.optString(REALTHREADID_JSON_FIELD));
        }
		if ( ! threadJSONObject.isNull(PREFIX_RICH_JSON_FIELD) )
        {
        	t.setPrefixRich(threadJSONObject.optString(PREFIX_RICH_JSON_FIELD));
        }
		if ( ! threadJSONObject.isNull(REPLYCOUNT_JSON_FIELD) )
		{
			t.setReplycount(threadJSONObject.optInt(REPLYCOUNT_JSON_FIELD));
		}
		if ( ! threadJSONObject.isNull(STATUS_JSON_FIELD) )
		{
        	
			statusJSONObject = threadJSONObject.optJSONObject(STATUS_JSON_FIELD);
			
			// Apart from new, the status entries are presence flags: any non-null value for dot,
			// moved, hot or lock sets the flag true. For example, "hot": 0 still marks the thread
			// hot, and nothing here ever sets these flags false.
			if (statusJSONObject != null)
			{
				if ( ! statusJSONObject.isNull(REPLIED_JSON_FIELD) )
				{
		        	t.setReplied(true);
		        }
				if ( ! statusJSONObject.isNull(MOVED_JSON_FIELD) )
				{
		        	t.setMoved(true);
		        }
				if ( ! statusJSONObject.isNull(NEW_JSON_FIELD) )
				{
					// The string "new" gives true; any other value is handed to
					// JsonUtil.optBoolean.
					t.setNew(statusJSONObject.optString(NEW_JSON_FIELD).equals(NEW_TRUE_PARAM) ? true : 
						JsonUtil.optBoolean(statusJSONObject,NEW_JSON_FIELD));
		        }
				if ( ! statusJSONObject.isNull(HOT_JSON_FIELD) )
				{
		        	t.setHot(true);
		        }
				if ( ! statusJSONObject.isNull(CLOSED_JSON_FIELD) )
				{
		        	t.setClosed(true);
		        }
			}
			
		}
		if ( ! threadJSONObject.isNull(STICKY_JSON_FIELD) )
		{
			t.setSticky(JsonUtil.optBoolean(threadJSONObject,STICKY_JSON_FIELD));
		}
		if ( ! threadJSONObject.isNull(THREADID_JSON_FIELD) )
		{
        	t.setThreadid(threadJSONObject.optString(THREADID_JSON_FIELD));
        }
		if ( ! threadJSONObject.isNull(THREADTITLE_JSON_FIELD) )
		{
        	t.setThreadtitle(threadJSONObject.optString(THREADTITLE_JSON_FIELD));
        }
		// This runs after threadtitle, so when both keys exist the "title" value wins.
		if ( ! threadJSONObject.isNull(TITLE_JSON_FIELD) )
		{
        	t.setThreadtitle(threadJSONObject.optString(TITLE_JSON_FIELD));
        }

		if ( ! threadJSONObject.isNull(VIEWS_JSON_FIELD) )
		{
			t.setViews(threadJSONObject.optInt(VIEWS_JSON_FIELD));
		}
        // Only when the top-level JSON has "keywords" do its own threadid and title override those
        // read from the nested thread object. For flat input these are the same keys read a second
        // time.
        if (! json.isNull(KEYWORDS_JSON_FIELD)) 
        {
        	if ( ! json.isNull(THREADID_JSON_FIELD) )
			{ 
	        	t.setThreadid(json.optString(THREADID_JSON_FIELD));
	        }
	        if ( ! json.isNull(TITLE_JSON_FIELD) )
			{
	        	t.setThreadtitle(json.optString(TITLE_JSON_FIELD));
	        }
        }		
        
		// A thread needs a threadid or a realthreadid. With both empty, for example when only a
		// title is present, the result is null, and callers must handle that.
		if (StringUtils.isEmpty(t.getThreadid()) && 
			StringUtils.isEmpty(t.getRealthreadid()))
		{
			t = null; // not valid
		}
		return t;
	}
}
