/*
 * Builds a Notice from either a wrapper holding a notice object or the notice fields directly,
 * copying the id as an int and the HTML and plain text as strings; a null input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Notice;

import org.json.JSONObject;

public class NoticeFactory implements ModelFactory<Notice> {
	
//	Notice field json names
		private static final String  NOTICE_JSON_FIELD = "notice";
		private static final String  NOTICEHTML_JSON_FIELD = "notice_html";
		private static final String  NOTICEPLAIN_JSON_FIELD = "notice_plain";
		private static final String  NOTICEID_JSON_FIELD = "_noticeid";
	
		private static NoticeFactory factory = new NoticeFactory();
		
		
		public static NoticeFactory getFactory() {
			return factory;
		}
		
		
		public Notice create( JSONObject jsonObject ) {
			
			Notice result = null;
			
			if ( jsonObject != null ) {
				
				result = new Notice();
				JSONObject noticeJsonObject;
				// If notice is present but not an object, optJSONObject yields null and an empty
				// Notice is returned.
				if (!jsonObject.isNull(NOTICE_JSON_FIELD)) {
					noticeJsonObject = jsonObject.optJSONObject(NOTICE_JSON_FIELD);
				} else {
					noticeJsonObject = jsonObject;
				}

				if( noticeJsonObject != null ) {
					if (!noticeJsonObject.isNull(NOTICEID_JSON_FIELD)) {
						// optInt gives 0 for an id that is not numeric.
						result.setNoticeId(noticeJsonObject.optInt(NOTICEID_JSON_FIELD));
					}
					
					if (!noticeJsonObject.isNull(NOTICEHTML_JSON_FIELD)) {
						result.setNoticeHtml(noticeJsonObject.optString(NOTICEHTML_JSON_FIELD));
					}
					
					if (!noticeJsonObject.isNull(NOTICEPLAIN_JSON_FIELD)) {
						result.setNoticePlain(noticeJsonObject.optString(NOTICEPLAIN_JSON_FIELD));
					}				
				}				
			}
			return result;
		}
		

	}
