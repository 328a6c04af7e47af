/*
 * Builds a MemberInfo bean from a member JSON object, copying the avatar, profile picture, id,
 * name and title as strings and the friend flag as a boolean; a null object gives null. The shared
 * instance from getFactory holds no state, so other factories such as MemberResponseFactory reuse
 * it.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.MemberInfo;

import org.json.JSONObject;

public class MemberInfoFactory implements ModelFactory<MemberInfo> {
	
//	MemberInfo field json names
	private static final String  AVATARURL_JSON_FIELD = "avatarurl";
	private static final String  CANBEFRIEND_JSON_FIELD = "canbefriend";
	private static final String  PROFILEPICURL_JSON_FIELD = "profilepicurl";
	private static final String  USERID_JSON_FIELD = "userid";
	private static final String  USERNAME_JSON_FIELD = "username";
	private static final String  USERTITLE_JSON_FIELD = "usertitle";
	
private static MemberInfoFactory factory = new MemberInfoFactory();
	
	
	public static MemberInfoFactory getFactory() {
		return factory;
	}
	
	
	public MemberInfo create( JSONObject jsonObject ) {
		
		MemberInfo result = null;
		
		if ( jsonObject != null ) {
			
			result = new MemberInfo();
							
			// Each field is set only when present and not JSON null, so absent fields keep the
			// bean's own defaults.
			if ( !jsonObject.isNull(AVATARURL_JSON_FIELD) ) {
				result.setAvatarurl( jsonObject.optString(AVATARURL_JSON_FIELD) );
			}
			
			if ( !jsonObject.isNull(CANBEFRIEND_JSON_FIELD) ) {
				// optBoolean also accepts "1", "0" and numeric flags.
				result.setCanbefriend( JsonUtil.optBoolean(jsonObject,  CANBEFRIEND_JSON_FIELD) );
			}
			
			
			if ( !jsonObject.isNull(PROFILEPICURL_JSON_FIELD) ) {
				result.setProfilepicurl( jsonObject.optString(PROFILEPICURL_JSON_FIELD) );
			}

			if ( !jsonObject.isNull(USERID_JSON_FIELD) ) {
				result.setUserid( jsonObject.optString(USERID_JSON_FIELD) );
			}
			
			if ( !jsonObject.isNull(USERNAME_JSON_FIELD) ) {
				result.setUsername( jsonObject.optString(USERNAME_JSON_FIELD) );
			}
			
			if ( !jsonObject.isNull(USERTITLE_JSON_FIELD) ) {
				result.setUsertitle( jsonObject.optString(USERTITLE_JSON_FIELD) );
			}
						
		}
		
		return result;
		
	}
	

}
