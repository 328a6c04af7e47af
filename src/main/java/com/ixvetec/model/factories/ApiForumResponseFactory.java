/*
 * Builds an ApiForumResponse from the forum-list reply. It reads notices, notification items and
 * their count from response.header, and the forum entries from response.forumbits. Each list is
 * built by JsonUtil.optModelObjectList with the matching factory singleton, so NoticeFactory,
 * NotificationFactory and ForumFactory decide how each entry is read. A null input yields null,
 * and any missing level leaves the matching properties unset.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ApiForumResponse;

import org.json.JSONObject;

public class ApiForumResponseFactory implements ModelFactory
	<ApiForumResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String FORUMBITS_JSON_FIELD = "forumbits";
    private static final String HEADER_JSON_FIELD = "header";
    private static final String NOTICES_JSON_FIELD = "notices";
    private static final String NOTIFICATIONS_JSON_FIELD = "notifications_menubits";
    private static final String NOTIFICATIONS_TOTAL_JSON_FIELD = "notifications_total";
    
	private static ApiForumResponseFactory factory = new ApiForumResponseFactory();
	
	public static ApiForumResponseFactory getFactory(){
		return factory;
	}
	
	@Override
	public ApiForumResponse create(JSONObject jsonObject) {

		ApiForumResponse apiForumResponse = null;
		
		if(jsonObject != null){
			
			apiForumResponse = new ApiForumResponse();
			
		    // isNull is true both for an absent key and for an explicit JSON null. optJSONObject
		    // returns null when the value is not an object, so a string or array under response is
		    // skipped.
		    if(!jsonObject.isNull(RESPONSE_JSON_FIELD)){
		    	
		    	JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		    	if(responseJSONObject != null){
		    	    
		    	    if(!responseJSONObject.isNull(HEADER_JSON_FIELD)){
		    	        
		    	        JSONObject headerJSONObject = responseJSONObject.optJSONObject(HEADER_JSON_FIELD);
		    	        if(headerJSONObject != null){
		    	            
		    	            if(!headerJSONObject.isNull(NOTICES_JSON_FIELD)){
		    	                
		    	                apiForumResponse.setNotices(JsonUtil.optModelObjectList(headerJSONObject.opt(NOTICES_JSON_FIELD), NoticeFactory.getFactory()));
		    	                
		    	            }
		    	            
		    	            if(!headerJSONObject.isNull(NOTIFICATIONS_JSON_FIELD)){
                                
                                apiForumResponse.setNotifications(JsonUtil.optModelObjectList(headerJSONObject.opt(NOTIFICATIONS_JSON_FIELD), NotificationFactory.getFactory()));
                                
                            }
		    	            
		    	            if(!headerJSONObject.isNull(NOTIFICATIONS_TOTAL_JSON_FIELD)){
                                
		    	                // optInt falls back to 0 when the total is present but not
		    	                // numeric, e.g. "abc" gives 0.
		    	                apiForumResponse.setNotificationsTotal(headerJSONObject.optInt(NOTIFICATIONS_TOTAL_JSON_FIELD));

		    	            }
		    	            
		    	        }
		    	    }
		    	    
		    	    // opt returns JSONObject.NULL rather than null for an explicit JSON null, so
		    	    // that value still reaches optModelObjectList. forumbits is read even when
		    	    // header is absent.
		    	    Object forumbitsJSONObject = responseJSONObject.opt(FORUMBITS_JSON_FIELD);
		    	    if(forumbitsJSONObject != null){
		    	        apiForumResponse.setForumsbits(JsonUtil.optModelObjectList(forumbitsJSONObject, ForumFactory.getFactory()));
		    	    }
		    	}
		    }
		}
		
		return apiForumResponse;
		
	}

}
