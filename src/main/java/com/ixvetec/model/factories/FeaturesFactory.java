/*
 * Maps a flat JSON object of site feature switches onto a Features bean, one boolean per key, each
 * converted through JsonUtil.optBoolean. Keys that are absent or JSON null are skipped, so the
 * bean keeps its own values for them. A null argument returns null, and the single shared instance
 * comes from getFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Features;

import org.json.JSONObject;

public class FeaturesFactory implements
	ModelFactory<Features> {
    
    public static FeaturesFactory getFactory() {
        return factory;
    }

    /**
     * Set when the class loads, before getFactory can run, so the accessor can be declared above
     * it and still never return null.
     */
    private static FeaturesFactory factory = new FeaturesFactory();
    
    /**
     * Each constant is a key read directly from the object passed to create, with no wrapping
     * "response" level.
     */
    private static final String ALBUMSENABLED_JSON_FIELD = "albumsenabled";
    private static final String BLOGENABLED_JSON_FIELD = "blogenabled";
    private static final String CMSENABLED_JSON_FIELD = "cmsenabled";
    private static final String FRIENDSENABLED_JSON_FIELD = "friendsenabled";
    private static final String GROUPSENABLED_JSON_FIELD = "groupsenabled";
    private static final String MULTITYPESEARCH_JSON_FIELD = "multitypesearch";
    private static final String PMSENABLED_JSON_FIELD = "pmsenabled";
    private static final String SEARCHESENABLED_JSON_FIELD = "searchesenabled";
    private static final String TAGGINGENABLED_JSON_FIELD = "taggingenabled";
    private static final String VISITOR_MESSAGINGENABLED_JSON_FIELD = "visitor_messagingenabled";
    private static final String VISITOR_TRACKINGENABLED_JSON_FIELD = "visitor_trackingenabled";
    private static final String PAIDSUBS_JSON_FIELD = "paidsubs";
    
    
    /**
     * Every key is handled on its own, so a partial object such as one holding only "blogenabled"
     * sets just that flag.
     */
    public Features create(JSONObject jsonObject) {
        Features features = null;
        if (jsonObject != null) {
            features = new Features();
            // isNull is true both for a missing key and for an explicit JSON null, so this guard
            // stops either case from overwriting the value the bean already holds. The same guard
            // precedes every flag below.
            if (!jsonObject.isNull(ALBUMSENABLED_JSON_FIELD)) {
                features.setAlbumsenabled(JsonUtil.optBoolean(jsonObject, ALBUMSENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(BLOGENABLED_JSON_FIELD)) {
                features.setBlogenabled(JsonUtil.optBoolean(jsonObject, BLOGENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(CMSENABLED_JSON_FIELD)) {
                features.setCmsenabled(JsonUtil.optBoolean(jsonObject, CMSENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(FRIENDSENABLED_JSON_FIELD)) {
                features.setFriendsenabled(JsonUtil.optBoolean(jsonObject, FRIENDSENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(GROUPSENABLED_JSON_FIELD)) {
                features.setGroupsenabled(JsonUtil.optBoolean(jsonObject, GROUPSENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(MULTITYPESEARCH_JSON_FIELD)) {
                features.setMultitypesearch(JsonUtil.optBoolean(jsonObject, MULTITYPESEARCH_JSON_FIELD));
            }
            if (!jsonObject.isNull(PMSENABLED_JSON_FIELD)) {
                features.setPmsenabled(JsonUtil.optBoolean(jsonObject, PMSENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(SEARCHESENABLED_JSON_FIELD)) {
                features.setSearchesenabled(JsonUtil.optBoolean(jsonObject, SEARCHESENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(TAGGINGENABLED_JSON_FIELD)) {
                features.setTaggingenabled(JsonUtil.optBoolean(jsonObject, TAGGINGENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(VISITOR_MESSAGINGENABLED_JSON_FIELD)) {
                features.setVisitor_messagingenabled(JsonUtil.optBoolean(jsonObject, VISITOR_MESSAGINGENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(VISITOR_TRACKINGENABLED_JSON_FIELD)) {
                features.setVisitor_trackingenabled(JsonUtil.optBoolean(jsonObject, VISITOR_TRACKINGENABLED_JSON_FIELD));
            }
            if (!jsonObject.isNull(PAIDSUBS_JSON_FIELD)) {
                features.setPaidsubs(JsonUtil.optBoolean(jsonObject, PAIDSUBS_JSON_FIELD));
            }
        }
        return features;
    }
}
