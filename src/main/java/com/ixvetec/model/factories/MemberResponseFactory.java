/*
 * Builds a MemberResponse from a profile reply by walking nested objects. response.blocks holds
 * the aboutme, friends and visitor_messaging sections, whose block_data carries the lists, plus a
 * stats section. response also carries the member info and IM user info, and the top-level show
 * object carries permission flags. Each nested level leading to the lists is checked for absence,
 * JSON null and non-object values, so a missing branch is skipped and the rest still parses.
 * Profile categories are filled in order: the aboutme list is set first, then the stats and IM
 * categories are appended.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.MemberResponse;

import org.json.JSONObject;

public class MemberResponseFactory implements ModelFactory<MemberResponse> {

	// MemberResponse field json names
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String SHOW_JSON_FIELD = "show";

	private static final String BLOCKS_JSON_FIELD = "blocks";
	/**
	 * The member details live under the key prepared inside response.
	 */
	private static final String MEMBERINFO_JSON_FIELD = "prepared";
	private static final String USERINFO_JSON_FIELD = "userinfo";

	private static final String ADDBUDDYLIST_JSON_FIELD = "addbuddylist";
	private static final String POST_VISITOR_MESSAGE_JSON_FIELD ="post_visitor_message";
	
	private static final String VM_BLOCK_JSON_FIELD = "vm_block";
	private static final String SHOWVISITORMESSAGES_JSON_FIELD = VM_BLOCK_JSON_FIELD;
	private static final String VISITORMESSAGES_JSON_FIELD = "messagebits";
	private static final String VISITOR_MESSAGING_JSON_FIELD = "visitor_messaging";
	private static final String STATS_JSON_FIELD = "stats";
	private static final String FRIENDS_JSON_FIELD = "friends";
	private static final String FRIENDSBITS_JSON_FIELD = "friendbits";
	private static final String ABOUTME_JSON_FIELD = "aboutme";
	
	private static final String BLOCK_DATA_JSON_FIELD = "block_data";
	private static final String CATEGORIES_JSON_FIELD = "fields";
	

	private static MemberResponseFactory factory = new MemberResponseFactory();

	public static MemberResponseFactory getFactory() {
		return factory;
	}

	/**
	 * Returns null for null input; otherwise returns a bean with only the parts found in the JSON
	 * filled in.
	 */
	public MemberResponse create(JSONObject jsonObject) {

		MemberResponse result = null;

		if (jsonObject != null) {

			result = new MemberResponse();
			
			if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
				JSONObject responseJsonObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
				if( responseJsonObject != null )
				{
					// If blocks is missing or not an object, all four block sections are skipped,
					// but prepared and userinfo below are still read.
					if (!responseJsonObject.isNull(BLOCKS_JSON_FIELD)) {
						JSONObject blocksJsonObject = responseJsonObject.optJSONObject(BLOCKS_JSON_FIELD);
						if( blocksJsonObject != null )
						{
							if (!blocksJsonObject.isNull(ABOUTME_JSON_FIELD)) {
								JSONObject aboutMeJsonObject = blocksJsonObject.optJSONObject(ABOUTME_JSON_FIELD);
								if( aboutMeJsonObject != null )
								{
									if (!aboutMeJsonObject.isNull(BLOCK_DATA_JSON_FIELD)) {
										JSONObject blockDataJsonObject = aboutMeJsonObject.optJSONObject(BLOCK_DATA_JSON_FIELD);
										if( blockDataJsonObject != null )
										{
											if (!blockDataJsonObject.isNull(CATEGORIES_JSON_FIELD)) {
												// fields may be one object or an array;
												// optModelObjectList accepts both.
												result.setProfileCategories(JsonUtil.optModelObjectList(blockDataJsonObject.opt(CATEGORIES_JSON_FIELD),
														ProfileCategoryFactory.getFactory()));				
											}
										}
									}
								}
							}
							
							if (!blocksJsonObject.isNull(FRIENDS_JSON_FIELD)) {
								JSONObject friendsJsonObject = blocksJsonObject.optJSONObject(FRIENDS_JSON_FIELD);
								if( friendsJsonObject != null )
								{
									if (!friendsJsonObject.isNull(BLOCK_DATA_JSON_FIELD)) {
										JSONObject blockDataJsonObject = friendsJsonObject.optJSONObject(BLOCK_DATA_JSON_FIELD);
										if( blockDataJsonObject != null )
										{
											if (!blockDataJsonObject.isNull(FRIENDSBITS_JSON_FIELD)) {
												result.setFriends(JsonUtil.optModelObjectList(blockDataJsonObject.opt(FRIENDSBITS_JSON_FIELD),
														FriendFactory.getFactory()));			
											}
										}
									}
								}
							}
							
							// stats is handed over directly, without a block_data level; if it is
							// not an object, the factory receives null.
							if (!blocksJsonObject.isNull(STATS_JSON_FIELD)) {
								 result.addCategory(ProfileCategoryFactory.getFactory().createStatisticsCategory(blocksJsonObject.optJSONObject(STATS_JSON_FIELD)));									
							}
							
							if (!blocksJsonObject.isNull(VISITOR_MESSAGING_JSON_FIELD)) {
								JSONObject visitorMessagingJsonObject = blocksJsonObject.optJSONObject(VISITOR_MESSAGING_JSON_FIELD);
								if( visitorMessagingJsonObject != null )
								{
									if (!visitorMessagingJsonObject.isNull(BLOCK_DATA_JSON_FIELD)) {
										JSONObject blockDataJsonObject = visitorMessagingJsonObject.optJSONObject(BLOCK_DATA_JSON_FIELD);
										if( blockDataJsonObject != null )
										{
											if (!blockDataJsonObject.isNull(VISITORMESSAGES_JSON_FIELD)) {
												result.setVisitorMessages(JsonUtil.optModelObjectList(blockDataJsonObject.opt(VISITORMESSAGES_JSON_FIELD),
														VisitorMessageFactory.getFactory()));								
											}
										}
									}
								}
							}
						}
					}
					
					// This runs even when prepared is not an object, in which case
					// MemberInfoFactory returns null and null is passed to setMemberInfo.
					if (!responseJsonObject.isNull(MEMBERINFO_JSON_FIELD)) {
						result.setMemberInfo(MemberInfoFactory.getFactory()
								.create(responseJsonObject.optJSONObject(MEMBERINFO_JSON_FIELD)));
					}
					
					if (!responseJsonObject.isNull(USERINFO_JSON_FIELD)) {
						// Appended after the stats category, so the IM category follows it in the
						// list.
						result.addCategory(ProfileCategoryFactory.getFactory()
								.createIMCategory(responseJsonObject.optJSONObject(USERINFO_JSON_FIELD)));
					}
				}
			}


			// The show flags sit beside response at the top level, not inside it.
			if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
				JSONObject showJsonObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);
				if( showJsonObject != null )
				{
					// Read unconditionally, so a missing post_visitor_message key yields false.
					result.setCanSendVisitorMessage(JsonUtil.optBoolean(showJsonObject, POST_VISITOR_MESSAGE_JSON_FIELD));
					
					// showVisitorMessages is set only when vm_block is present; otherwise the bean
					// keeps its default.
					if(!showJsonObject.isNull(VM_BLOCK_JSON_FIELD))
					{
						result.setShowVisitorMessages(JsonUtil.optBoolean(showJsonObject, VM_BLOCK_JSON_FIELD));
					} else if (!showJsonObject.isNull(VM_BLOCK_JSON_FIELD)) {
						result.setShowVisitorMessages(JsonUtil.optBoolean(showJsonObject, VM_BLOCK_JSON_FIELD));
						result.setCanSendVisitorMessage(JsonUtil.optBoolean(showJsonObject, VM_BLOCK_JSON_FIELD));
					}
					
					// A missing addbuddylist key gives false.
					result.setShowAddFriend(JsonUtil.optBoolean(showJsonObject, ADDBUDDYLIST_JSON_FIELD));
				}
			}

		}

		return result;
	}

}
