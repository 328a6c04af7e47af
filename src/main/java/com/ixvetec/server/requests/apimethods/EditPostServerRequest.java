/*
 * Fetches the data the server hands out before a post is edited and packs it into a HashInfo.
 * createServerRequestParams builds the GET query from a post id and an optional forum password.
 * parseOutput reads the post start time and hash from the "response" object, text limits from
 * "vboptions", the tag flag from the inherited SHOW_JSON_FIELD object and the prefix-required flag
 * from "foruminfo". Thread prefix options are normalised into a list of option groups, whichever
 * of three shapes the server sends. A reply without a start time or hash becomes an
 * unexpected-server-response error instead of a result.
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

public class EditPostServerRequest extends ServerRequest<HashInfo>
{
    /**
     * Method name handed to the base class, together with GET as the HTTP method.
     */
    private static final String API_METHOD = "editpost_editpost";

    private static final String PARAM_POSTID = "postid";
    private static final String FORUMINFO_JSON_FIELD = "foruminfo";
    private static final String PREFIX_REQUIRED_JSON_FIELD = "prefixrequired";
    private static final String JSONFIELD_POSTHASH = "posthash";
    private static final String JSONFIELD_POSTSTARTTIME = "poststarttime";
    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";

    private static final String VBOPTIONS_JSON_FIELD = "vboptions";
    private static final String TITLEMAXCHARS_JSON_FIELD = "titlemaxchars";
    private static final String POSTMINCHARS_JSON_FIELD = "postminchars";
    private static final String MAXTAGS_JSON_FIELD = "maxtags";

    private static final String PREFIX_OPTIONS_JSON_FIELD = "prefix_options";
    private static final String OPTGROUP_LABEL_JSON_FIELD = "optgroup_label";
    private static final String TAG_OPTION_JSON_FIELD = "tag_option";

    /**
     * Fallbacks used when "vboptions" is absent or lacks the matching key, so HashInfo always
     * carries a limit; for example, a missing titlemaxchars gives 85.
     */
    private static final int DEFAULT_TITLEMAXCHARS = 85;
    private static final int DEFAULT_POSTMINCHARS = 3;
    private static final int DEFAULT_MAXTAGS = 25;

    public EditPostServerRequest()
    {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode)
    {
        // Only a null code counts as success, so any code the server sends is treated as an error.
        return (errorCode == null);
    }

    @Override
    protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException
    {
        // Stays null unless the full parse succeeds; the success flag decides at the end whether
        // an error response takes its place.
        ServerRequestResponse<HashInfo> serverRequestResponse = null;
        boolean success = false;

        // isNull is true for a missing key and for JSON null, so both skip parsing and end in the
        // error branch.
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD))
        {
            JSONObject responseJsonObject = jsonObject
                    .optJSONObject(RESPONSE_JSON_FIELD);
            // The show and vboptions objects are read from the top level, as siblings of
            // "response", not from inside it.
            JSONObject showJsonObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);
            JSONObject vbOptions = jsonObject.optJSONObject(VBOPTIONS_JSON_FIELD);

            if(responseJsonObject != null)
            {
                // A null default makes a missing key yield null, which the start-time and hash
                // check below relies on.
                String startTime = responseJsonObject
                        .optString(JSONFIELD_POSTSTARTTIME, null);

                String postHash = responseJsonObject.optString(JSONFIELD_POSTHASH, null);
                boolean tagOption = false;
                // These defaults stand unless the optional sections below supply values.
                int titleMaxChars = DEFAULT_TITLEMAXCHARS;
                int postMinChars = DEFAULT_POSTMINCHARS;
                int maxTags = DEFAULT_MAXTAGS;
                boolean prefixRequired = false;

                JSONObject forumInfo = responseJsonObject.optJSONObject(FORUMINFO_JSON_FIELD);

                if (forumInfo != null)
                     prefixRequired = JsonUtil.optBoolean(forumInfo,PREFIX_REQUIRED_JSON_FIELD);

                if(showJsonObject != null)
                    tagOption = JsonUtil.optBoolean(showJsonObject, TAG_OPTION_JSON_FIELD);

                if(vbOptions != null)
                {
                    titleMaxChars = vbOptions.optInt(TITLEMAXCHARS_JSON_FIELD, DEFAULT_TITLEMAXCHARS);
                    postMinChars = vbOptions.optInt(POSTMINCHARS_JSON_FIELD, DEFAULT_POSTMINCHARS);
                    maxTags = vbOptions.optInt(MAXTAGS_JSON_FIELD, DEFAULT_MAXTAGS);
                }

                // Both start time and hash are required; if either is missing, no HashInfo is
                // built and the method returns an error.
                if ((startTime != null) && (postHash != null))
                {
                    HashInfo hashInfo = new HashInfo(startTime, postHash, tagOption, titleMaxChars,postMinChars,prefixRequired,maxTags);

                    // Prefix options are optional; when the key is missing or null, the HashInfo
                    // keeps null prefix groups.
                    if(!responseJsonObject.isNull(PREFIX_OPTIONS_JSON_FIELD))
                    {
                        JSONArray prefixOptionsArray = responseJsonObject.optJSONArray(PREFIX_OPTIONS_JSON_FIELD);

                        if(prefixOptionsArray != null)
                        {
                            // Only the first element decides the shape. If it has a non-null
                            // optgroup_label, the array is a list of groups. Otherwise the array
                            // is a flat list of options, which includes an empty array and a first
                            // element that is not an object.
                            JSONObject obj = prefixOptionsArray.optJSONObject(0);

                            if((obj == null) || obj.isNull(OPTGROUP_LABEL_JSON_FIELD))
                            {
                                // Flat options are wrapped into one unlabelled group, so callers
                                // always receive a list of groups.
                                List<ThreadPrefixOptionGroup> prefixOptionsGroups = new ArrayList<ThreadPrefixOptionGroup>();
                                ThreadPrefixOptionGroup optGroup = new ThreadPrefixOptionGroup();
                                optGroup.setOptions(JsonUtil.optModelObjectList(responseJsonObject.opt(PREFIX_OPTIONS_JSON_FIELD), ThreadPrefixOptionGroupOptionFactory.getFactory()));
                                prefixOptionsGroups.add(optGroup);
                                hashInfo.setPrefixOptionGroups(prefixOptionsGroups);
                            }
                            else
                            {
                                hashInfo.setPrefixOptionGroups(JsonUtil.optModelObjectList(responseJsonObject.opt(PREFIX_OPTIONS_JSON_FIELD), ThreadPrefixOptionGroupFactory.getFactory()));
                            }

                        }
                        else
                        {
                            // The key holds a single object rather than an array; it is treated as
                            // one option in one group. A value that is neither an array nor an
                            // object leaves the prefix groups unset.
                            JSONObject subObj = responseJsonObject.optJSONObject(PREFIX_OPTIONS_JSON_FIELD);

                            if(subObj != null)
                            {
                                List<ThreadPrefixOptionGroup> prefixOptionsGroups = new ArrayList<ThreadPrefixOptionGroup>();
                                ThreadPrefixOptionGroup optGroup = new ThreadPrefixOptionGroup();
                                List<ThreadPrefixOptionGroupOption> options = new ArrayList<ThreadPrefixOptionGroupOption>();
                                options.add(ThreadPrefixOptionGroupOptionFactory.getFactory().create(subObj));
                                optGroup.setOptions(options);
                                prefixOptionsGroups.add(optGroup);
                                hashInfo.setPrefixOptionGroups(prefixOptionsGroups);
                            }
                        }
                    }

                    serverRequestResponse = new ServerRequestResponse<HashInfo>(
                            hashInfo, null);
                    success = true;
                }
            }
        }

        // Reached when "response" is missing or not an object, or when it lacks the start time or
        // hash.
        if (!success)
        {
            AppError error = new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE);
            serverRequestResponse = new ServerRequestResponse<HashInfo>(null, error);
        }

        return serverRequestResponse;
    }

    /**
     * Always adds postid. forumpwdmd5 is added only for a non-empty password, as the MD5 of the
     * current user id joined to the password; user "12" with password "pw" hashes "12pw". Only the
     * URI slot is filled.
     */
    public static ServerRequestParams createServerRequestParams(String postId,
            String forumPass)
    {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        uriParams.add(new BasicNameValuePair(PARAM_POSTID, postId));

        if(!StringUtils.isEmpty(forumPass))
        {
            String userId = ServicesManager.getAuthenticator().getUserId();
            uriParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, Util.md5(userId + forumPass)));
        }

        ServerRequestParams serverRequestParams = new ServerRequestParams(uriParams, null, null);
        return serverRequestParams;
    }


}
