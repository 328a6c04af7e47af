/*
 * Saves a CMS article by POSTing a form to the article's "cms.content_<id>_view" method, then
 * parses the reply into a CmsViewResponse. createRequestParams builds the form body: fixed fields,
 * the post hash and start time, an optional publish date split into a date, an hour and a minute,
 * a publish flag, two fields per category, the title and the comments flag.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.factories.CmsViewResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsViewPostServerRequest extends ServerRequest<CmsViewResponse> {

    /**
     * The %s takes the content id given to the constructor. This is the same text as the section
     * list template, but it is sent here as a POST.
     */
    private static final String API_METHOD = "cms.content_%s_view";

    private static final String PARAM_MESSAGE = "message";

    private static final String PARAM_LOGGEDIN_USER = "loggedinuser";

    private static final String PARAM_WYSIWVG = "wysiwyg";

    private static final String PARAM_DO = "do";

    private static final String ZERO_VALUE = "0";

    private static final String PARAM_POSTHASH = "posthash";

    private static final String PARAM_POST_ID = "postid";

    /**
     * Formatted with "hour" or "minute" to give the field names "publishtime[hour]" and
     * "publishtime[minute]".
     */
    private static final String PARAM_PUBLISH_TIME = "publishtime[%s]";

    private static final String TIME_HOUR_OPT = "hour";

    private static final String TIME_MINUTE_OPT = "minute";

    private static final String SETPUBLISH_ENABLED = "setpublish";

    private static final String ONE_VALUE = "1";

    /**
     * Formatted with each category id. For example, id "7" gives "cb_category_7", which is sent
     * with the value "on".
     */
    private static final String PARAM_CB_CATEGORY_ID = "cb_category_%s";

    /**
     * This name is repeated once per category, so the server receives several values under one
     * field.
     */
    private static final String PARAM_CATEGORY_IDS = "categoryids[]";

    private static final String ON_VALUE = "on";

    private static final String PARAM_COMMENTS_ENABLED = "comments_enabled";

    private static final String PARAM_CMS_NODE_TITLE = "cms_node_title";

    private static final String PARAM_PUBLISH_DATE = "publishdate";

    private static final String PARAM_POSTSTARTTIME = "poststarttime";

    private static final String DATE_FORMAT_PATTERN = "yyyy/MM/dd";

    /**
     * The publish date is written as a four-digit year, a two-digit month and a two-digit day,
     * separated by slashes. This formatter is a single static instance shared by all calls.
     */
    private final static DateFormat postDateDf = new SimpleDateFormat(DATE_FORMAT_PATTERN);


    public CmsViewPostServerRequest(String contentId) {
        super(String.format(API_METHOD, contentId), HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }


    /**
     * The reply is parsed whole by the view factory; there is no page navigation for a save.
     */
    @Override
    protected ServerRequestResponse<CmsViewResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        ServerRequestResponse<CmsViewResponse> response = new ServerRequestResponse<CmsViewResponse>(
                JsonUtil.optModelObject(jsonObject, CmsViewResponseFactory.getFactory()), null);

        return response;
    }

    public static ServerRequestParams createRequestParams(String title, String text, String contentId, String postHash,
                                                          List<String> categories, int postStartTime, Date publishDate,
                                                          boolean isCommentsEnabled, boolean isPublished) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        // The logged-in-user flag is always sent as "0", and the post id repeats the content id
        // used in the method name.
        postParams.add(new BasicNameValuePair(PARAM_LOGGEDIN_USER, ZERO_VALUE));
        postParams.add(new BasicNameValuePair(PARAM_POST_ID, contentId));
        postParams.add(new BasicNameValuePair(PARAM_DO, "apply"));
        postParams.add(new BasicNameValuePair(PARAM_WYSIWVG, "0"));
        postParams.add(new BasicNameValuePair(PARAM_MESSAGE, text));
        postParams.add(new BasicNameValuePair(PARAM_POSTHASH, postHash));
        // The start time is sent as its decimal text, for example 1500 becomes "1500".
        postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, String.valueOf(postStartTime)));

        if (publishDate != null) {
            postParams.add(new BasicNameValuePair(PARAM_PUBLISH_DATE, postDateDf.format(publishDate)));
            // The hour and minute come from the deprecated Date getters, which use the default
            // time zone, and are not zero-padded. For example, 9:05 is sent as hour "9" and minute
            // "5".
            postParams.add(new BasicNameValuePair(String.format(PARAM_PUBLISH_TIME, TIME_HOUR_OPT), String
                    .valueOf(publishDate.getHours())));
            postParams.add(new BasicNameValuePair(String.format(PARAM_PUBLISH_TIME, TIME_MINUTE_OPT), String
                    .valueOf(publishDate.getMinutes())));
        }
        // setpublish is always present, with "1" for published and "0" otherwise.
        if (isPublished) {
            postParams.add(new BasicNameValuePair(SETPUBLISH_ENABLED, ONE_VALUE));
        } else {
            postParams.add(new BasicNameValuePair(SETPUBLISH_ENABLED, ZERO_VALUE));
        }
        // A null category list adds no category fields. Each id adds both a categoryids[] entry
        // and a cb_category_<id>=on entry.
        if (categories != null) {
            for (String category : categories) {
                postParams.add(new BasicNameValuePair(PARAM_CATEGORY_IDS, category));
                postParams.add(new BasicNameValuePair(String.format(PARAM_CB_CATEGORY_ID, category), ON_VALUE));
            }
        }
        postParams.add(new BasicNameValuePair(PARAM_CMS_NODE_TITLE, title));
        postParams.add(new BasicNameValuePair(PARAM_COMMENTS_ENABLED, isCommentsEnabled ? ONE_VALUE : ZERO_VALUE));

        // All fields go in the second slot of the parameters, as the POST body. The GET
        // subscription request places its list in the first slot instead.
        return new ServerRequestParams(null, postParams, null);
    }

}
