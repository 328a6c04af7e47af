/*
 * Asks the server, by GET to newthread_newthread, for the posthash and poststarttime that a new
 * thread in a forum must carry, together with the forum's posting limits and any thread prefix
 * choices, and packs them into a HashInfo. createServerRequestParams builds the query from a forum
 * id and an optional forum password. NewThreadCompleteServerRequest runs this first, then uses the
 * returned time and hash for the attachment upload and for PostThreadServerRequest. A response
 * missing the time or the hash becomes an unexpected-server-response error.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.ThreadPrefixOptionGroup;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ThreadPrefixOptionGroupFactory;
import com.ixvetec.model.factories.ThreadPrefixOptionGroupOptionFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewThreadServerRequest extends ServerRequest<HashInfo>
{

    private static final String API_METHOD = "newthread_newthread";

    private static final String PARAM_FORUMID = "forumid";
    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";

    private static final String TAG_OPTION_JSON_FIELD = "tag_option";
    private static final String VBOPTIONS_JSON_FIELD = "vboptions";
    private static final String TITLEMAXCHARS_JSON_FIELD = "titlemaxchars";
    private static final String POSTMINCHARS_JSON_FIELD = "postminchars";
    private static final String FORUMINFO_JSON_FIELD = "foruminfo";
    private static final String PREFIX_OPTIONS_JSON_FIELD = "prefix_options";
    private static final String OPTGROUP_LABEL_JSON_FIELD = "optgroup_label";
    private static final String PREFIX_REQUIRED_JSON_FIELD = "prefixrequired";
    private static final String MAXTAGS_JSON_FIELD = "maxtags";
    private static final String JSONFIELD_POSTSTARTTIME = "poststarttime";
    private static final String JSONFIELD_POSTHASH = "posthash";
    
    /**
     * Fallbacks used when vboptions is missing or lacks a field; for example, no titlemaxchars
     * gives a title limit of 85 characters.
     */
    private static final int DEFAULT_TITLEMAXCHARS = 85;
    private static final int DEFAULT_POSTMINCHARS = 3;
    private static final int DEFAULT_MAXTAGS = 25;

    public NewThreadServerRequest()
    {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		ServerRequestResponse<HashInfo> serverRequestResponse = null;
		boolean success = false;
		
		// isNull is true both for a missing response key and for a JSON null, so either case skips
		// straight to the error at the end.
		if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject responseJsonObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			// The show and vboptions objects are read from the top level, beside response, not
			// from inside it.
			JSONObject showJsonObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);
			JSONObject vbOptions = jsonObject.optJSONObject(VBOPTIONS_JSON_FIELD);
			
			if (responseJsonObject != null) {
				// A null default makes a missing or JSON-null key return null, which is why the
				// check below tests for null. An empty string still passes that check.
				String postStartTime = responseJsonObject.optString(JSONFIELD_POSTSTARTTIME, null);
				String postHash = responseJsonObject.optString(JSONFIELD_POSTHASH, null);

				boolean tagOption = false;
				int titleMaxChars = DEFAULT_TITLEMAXCHARS;
				int postMinChars = DEFAULT_POSTMINCHARS;
				int maxTags = DEFAULT_MAXTAGS;
				boolean prefixRequired = false;
				
				JSONObject forumInfo = responseJsonObject.optJSONObject(FORUMINFO_JSON_FIELD);
				if(forumInfo != null) {
					// prefixrequired is read from response.foruminfo and stays false when
					// foruminfo is absent.
					prefixRequired = JsonUtil.optBoolean(forumInfo, PREFIX_REQUIRED_JSON_FIELD);
				}
				
				if (showJsonObject != null) {
					tagOption = JsonUtil.optBoolean(showJsonObject, TAG_OPTION_JSON_FIELD);
				}

				if (vbOptions != null) {
					// optInt falls back to the default when the key is missing or not numeric; for
					// example, a vboptions holding only maxtags 10 keeps 85 and 3 for the other
					// two.
					titleMaxChars = vbOptions.optInt(TITLEMAXCHARS_JSON_FIELD, DEFAULT_TITLEMAXCHARS);
					postMinChars = vbOptions.optInt(POSTMINCHARS_JSON_FIELD, DEFAULT_POSTMINCHARS);
					maxTags = vbOptions.optInt(MAXTAGS_JSON_FIELD, DEFAULT_MAXTAGS);
				}

				if ((postStartTime != null) && (postHash != null)) {
					// The argument order puts prefixRequired before maxTags, unlike the order in
					// which the values were read.
					HashInfo hashInfo = new HashInfo(postStartTime, postHash, tagOption, titleMaxChars, postMinChars, prefixRequired, maxTags);

					// prefix_options field will be an array of arrays, it will be converted to array of ThreadPrefixOptionGroup object
					// If we have single array items prefix_options will be an array of items from ThreadPrefixOptionGroupOption.
					if (!responseJsonObject.isNull(PREFIX_OPTIONS_JSON_FIELD)) {
						// optJSONArray returns null when the value is not an array, which sends a
						// single object to the branch further below.
						JSONArray prefix = responseJsonObject.optJSONArray(PREFIX_OPTIONS_JSON_FIELD);
						if(prefix != null) {
							// Only the first element decides the shape: if it is an object with a
							// non-null optgroup_label, the whole array is parsed as groups;
							// otherwise every element is parsed as an option.
							JSONObject first = prefix.optJSONObject(0);
							if(first != null && !first.isNull(OPTGROUP_LABEL_JSON_FIELD)) {
								hashInfo.setPrefixOptionGroups(JsonUtil.optModelObjectList(responseJsonObject.opt(PREFIX_OPTIONS_JSON_FIELD),ThreadPrefixOptionGroupFactory.getFactory()));
							} else {
								// Plain options are wrapped in one group that gets no label; for
								// example, an array of three prefix objects gives one group
								// holding three options. An empty array also lands here, since it
								// has no first element.
								ArrayList<ThreadPrefixOptionGroup> groups = new ArrayList<ThreadPrefixOptionGroup>();
								ThreadPrefixOptionGroup group = new ThreadPrefixOptionGroup();
								group.setOptions(JsonUtil.optModelObjectList(responseJsonObject.opt(PREFIX_OPTIONS_JSON_FIELD),ThreadPrefixOptionGroupOptionFactory.getFactory()));
								groups.add(group);
								hashInfo.setPrefixOptionGroups(groups);
							}							
						} else {
							// A lone prefix object that is not in an array becomes a group with
							// one option. Any other value, such as a string, leaves the prefix
							// groups unset.
							JSONObject singlePrefix = responseJsonObject.optJSONObject(PREFIX_OPTIONS_JSON_FIELD);
							if(singlePrefix != null) {
								ArrayList<ThreadPrefixOptionGroup> groups = new ArrayList<ThreadPrefixOptionGroup>();
								ThreadPrefixOptionGroup group = new ThreadPrefixOptionGroup();
								ArrayList<ThreadPrefixOptionGroupOption> options = new ArrayList<ThreadPrefixOptionGroupOption>();
								options.add(ThreadPrefixOptionGroupOptionFactory.getFactory().create(singlePrefix));
								group.setOptions(options);
								groups.add(group);
								hashInfo.setPrefixOptionGroups(groups);								
							}
						}
					}
					
					// Prefix parsing never blocks success; only the time and the hash decide it.
					serverRequestResponse = new ServerRequestResponse<HashInfo>(hashInfo, null);
					success = true;
				}
			}
		}
		
		// Covers a null or non-object response and a missing time or hash, all reported with the
		// same error code.
		if (!success) {
			AppError appError = new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE);
			serverRequestResponse = new ServerRequestResponse<HashInfo>(null, appError);
		}
		
        return serverRequestResponse;
    }


    /**
     * Creates a ServerRequestParams object with the specific parameters
     */
    public static ServerRequestParams createServerRequestParams(String forumId, String forumPass) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();

        uriParams.add(new BasicNameValuePair(PARAM_FORUMID, forumId));
        // The forum password is sent only as an MD5 of the current user id followed by the
        // password, and is left out when it is empty.
        if(!StringUtils.isEmpty(forumPass))
        {
        	uriParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(ServicesManager.getAuthenticator().
                    getUserId() + forumPass)));
        }

        // The list goes in the first constructor slot, as query values for this GET, with the
        // other two slots null.
        ServerRequestParams serverRequestParams = new ServerRequestParams(uriParams, null, null);
        return serverRequestParams;
    }
}
