/*
 * Builds a Notification from either a wrapper holding a notification object or the bare fields,
 * copying name, phrase and total as strings; a null input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Notification;

import org.json.JSONObject;

public class NotificationFactory implements ModelFactory<Notification> {
	
//	Notification field json names
		private static final String  NOTIFICATION_JSON_FIELD = "notification";
		private static final String  NAME_JSON_FIELD = "name";
		private static final String  PHRASE_JSON_FIELD = "phrase";
		private static final String  TOTAL_JSON_FIELD = "total";
		
	
		private static NotificationFactory factory = new NotificationFactory();
		
		
		public static NotificationFactory getFactory() {
			return factory;
		}
		
		
		public Notification create( JSONObject jsonObject ) {
			
			Notification result = null;
			
			if ( jsonObject != null ) {
				
				result = new Notification();
				JSONObject notificationJsonObject;
				// A notification value that is not an object leads to a Notification with no
				// fields set, since optJSONObject then returns null.
				if (!jsonObject.isNull(NOTIFICATION_JSON_FIELD)) {
					notificationJsonObject = jsonObject.optJSONObject(NOTIFICATION_JSON_FIELD);
				} else {
					notificationJsonObject = jsonObject;
				}

				if( notificationJsonObject != null ) {
					// Each field is copied only when present and not JSON null.
					if (!notificationJsonObject.isNull(NAME_JSON_FIELD)) {
						result.setName(notificationJsonObject.optString(NAME_JSON_FIELD));
					}
					
					if (!notificationJsonObject.isNull(PHRASE_JSON_FIELD)) {
						result.setPhrase(notificationJsonObject.optString(PHRASE_JSON_FIELD));
					}
					
					if (!notificationJsonObject.isNull(TOTAL_JSON_FIELD)) {
						// total is kept as text, so a numeric 3 is stored as "3".
						result.setTotal(notificationJsonObject.optString(TOTAL_JSON_FIELD));
					}				
				}				
			}
			return result;
		}
		

	}
