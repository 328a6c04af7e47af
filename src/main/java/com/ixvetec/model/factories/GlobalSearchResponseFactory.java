/*
 * Wraps a search reply in a GlobalSearchResponse, turning each entry of "searchbits" inside
 * "response" into a content item through BasicContentItemFromSearchFactory. A null argument
 * returns null, and a reply lacking either key gives a bean with no search bits set.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.GlobalSearchResponse;

import org.json.JSONObject;

public class GlobalSearchResponseFactory
    implements
    ModelFactory<GlobalSearchResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String SEARCHBITS_JSON_FIELD = "searchbits";
    private static GlobalSearchResponseFactory factory = new GlobalSearchResponseFactory();

    public static GlobalSearchResponseFactory getFactory() {
        return factory;
    }

    @Override
    public GlobalSearchResponse create(JSONObject jsonObject) {
        GlobalSearchResponse initGlobalSearchResponse = null;
        if (jsonObject != null) {
            initGlobalSearchResponse = new GlobalSearchResponse();
            if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
                JSONObject responseJSONObj = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
                // optJSONObject yields null when "response" is not an object, so that case also
                // leaves the bean without search bits.
                if (responseJSONObj != null) {
                    if (!responseJSONObj.isNull(SEARCHBITS_JSON_FIELD)) {
                        initGlobalSearchResponse.setSearchBits(JsonUtil.optModelObjectList(responseJSONObj.opt(SEARCHBITS_JSON_FIELD),
                            BasicContentItemFromSearchFactory.getFactory()));
                    }
                }
            }
        }
        return initGlobalSearchResponse;
    }

}
