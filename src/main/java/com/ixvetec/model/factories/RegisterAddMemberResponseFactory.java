/*
 * Reads the reply to a member registration into a RegisterAddMemberResponse. The first entry of
 * response.errormessage becomes the response code when it is one of three recognised outcomes.
 * session.sessionhash is copied as the session hash, and the two parts are read independently.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.RegisterAddMemberResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterAddMemberResponseFactory implements ModelFactory<RegisterAddMemberResponse> {

	
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String ERRORMESSAGE_JSON_FIELD = "errormessage";
	private static final String SESSIONHASH_JSON_FIELD = "sessionhash";
	private static final String SESSION_JSON_FIELD = "session";

	private static RegisterAddMemberResponseFactory factory = new RegisterAddMemberResponseFactory();

	public static RegisterAddMemberResponseFactory getFactory() {
		return factory;
	}

	@Override
	public RegisterAddMemberResponse create(JSONObject jsonObject) {
		// Null only for null input; any other input yields an object, possibly with neither
		// property set.
		RegisterAddMemberResponse registerAddMemberResponse = null;
		if (jsonObject != null){
			registerAddMemberResponse = new RegisterAddMemberResponse();
			JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			if(responseJSONObject != null){
				// errormessage is only read when it is a JSON array; a plain string value fails
				// optJSONArray and is ignored.
				JSONArray errorJSONObject = responseJSONObject.optJSONArray(ERRORMESSAGE_JSON_FIELD);
				if (errorJSONObject != null){
					// optString(0) gives an empty string for an empty array, and that matches none
					// of the codes below.
					String error = errorJSONObject.optString(0);
					// Only these three values are recorded; any other first message is dropped and
					// the response property keeps its prior value.
					if(error.equals("moderateuser") || error.equals("registeremail") || error.equals("registration_complete")){
						registerAddMemberResponse.setResponse(error);
					}
				}
			}
			// The session is read from the top level, not from under response, so it can be set
			// even when response is missing.
			JSONObject sessionJSONObject = jsonObject.optJSONObject(SESSION_JSON_FIELD);
			if (sessionJSONObject != null){
				registerAddMemberResponse.setSessionhash(sessionJSONObject.optString(SESSIONHASH_JSON_FIELD));
			}
		}
		return registerAddMemberResponse;
	}

}
