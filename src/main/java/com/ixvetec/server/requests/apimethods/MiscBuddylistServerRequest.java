/*
 * Fetches a buddy list with a GET to misc_buddylist and flattens the offline and online groups of
 * the response into one list of Friend beans, each holding only a user id and a user name. The
 * base ServerRequest runs the call, isSuccessErrorCode decides whether the returned error code is
 * a success, and parseOutput turns the JSON into the list.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscBuddylistServerRequest extends ServerRequest<List<Friend>>
{

    private static final String API_METHOD = "misc_buddylist";
    
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String OFFLINEUSERS_JSON_FIELD = "offlineusers";
    private static final String ONLINEUSERS_JSON_FIELD = "onlineusers";
    private static final String BUDDY_JSON_FIELD = "buddy";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";
   
    
    public MiscBuddylistServerRequest()
    {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        // Only an absent error code counts as success.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<List<Friend>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		// Stays empty, and is still returned without an error, when the response object is missing
		// or lists no buddies.
		List<Friend> buddies = new ArrayList<Friend>(); 
		
		JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		if (response != null) {
			// Process the offline users
			for(JSONObject object : JsonUtil.optJSONArray(response.opt(OFFLINEUSERS_JSON_FIELD))) {
				// Entries without a buddy object are skipped, and optString fills a missing userid
				// or username with an empty string rather than null.
				JSONObject buddy = object.optJSONObject(BUDDY_JSON_FIELD);
				if (buddy != null) {
					Friend f = new Friend();
					f.setUserid(buddy.optString(USERID_JSON_FIELD));
					f.setUsername(buddy.optString(USERNAME_JSON_FIELD));
					buddies.add(f);
				}
			}
			
			// Process the online users
			for(JSONObject object : JsonUtil.optJSONArray(response.opt(ONLINEUSERS_JSON_FIELD))) {
				// Online users are appended after the offline ones and carry no status of their
				// own, so the list alone can't tell the groups apart. For example, two offline
				// buddies and one online buddy give a list of three, with the offline two first.
				JSONObject buddy = object.optJSONObject(BUDDY_JSON_FIELD);
				if (buddy != null) {
					Friend f = new Friend();
					f.setUserid(buddy.optString(USERID_JSON_FIELD));
					f.setUsername(buddy.optString(USERNAME_JSON_FIELD));
					buddies.add(f);
				}
			}
		}
		
        // A null error marks the parse as successful, whatever was found.
        ServerRequestResponse<List<Friend>> serverResponse = new ServerRequestResponse<List<Friend>>(buddies, null);
        return serverResponse;
    }
}
