/*
 * Builds a CmsListResponse from a reply nested as "response", then "layout", then "content". That
 * inner "content" object is parsed as a CmsSection. Its article list is read from "contents",
 * found either on a further nested "content" object or on the section object itself. Each article
 * that implements ArticlePublishOptions and has no section of its own is given the parsed section.
 * A null input gives null, and a reply missing any level gives an empty response.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;

import org.json.JSONObject;

public class CmsListResponseFactory implements ModelFactory<CmsListResponse> {

	private static CmsListResponseFactory factory = new CmsListResponseFactory();
	
	public static CmsListResponseFactory getFactory(){
		return factory;
	}

	/**
     * JSON Fields
     */
    private static final String LAYOUT_JSON_FIELD = "layout";
    private static final String CONTENTS_JSON_FIELD = "contents";
    private static final String CONTENT_JSON_FIELD = "content";
    private static final String RESPONSE_JSON_FIELD = "response";
    
	@Override
	public CmsListResponse create(JSONObject jsonObject) {
		CmsListResponse response = null;
		if( jsonObject != null ){
			response = new CmsListResponse();
			if( !jsonObject.isNull(RESPONSE_JSON_FIELD) ) {
				JSONObject responseObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
				if( responseObject != null && !responseObject.isNull(LAYOUT_JSON_FIELD)) {
					JSONObject layout = responseObject.optJSONObject(LAYOUT_JSON_FIELD);
					if( layout != null && !layout.isNull(CONTENT_JSON_FIELD) ){
					    JSONObject sectionJson = layout.optJSONObject(CONTENT_JSON_FIELD);
						// The section is parsed from the same object whose article list is read
						// below, so it is the section that list belongs to.
						CmsSection section = JsonUtil.optModelObject(sectionJson,CmsSectionFactory.getFactory());
						JSONObject content;
						if( sectionJson != null ) {
							// Two shapes are accepted: the list under sectionJson's own "content"
							// object, or the list directly on sectionJson.
							if( !sectionJson.isNull(CONTENT_JSON_FIELD) ) {
								content = sectionJson.optJSONObject(CONTENT_JSON_FIELD);
							} else {
								content = sectionJson;
							}
							if( content != null && !content.isNull(CONTENTS_JSON_FIELD)) {
								response.setContents(JsonUtil.optModelObjectList(content.opt(CONTENTS_JSON_FIELD), ArticleFactory.getFactory()));
							    if( section != null ) {
								    for( Article article : response.getContents() ) {
								    	if( article instanceof ArticlePublishOptions ) {
								    		ArticlePublishOptions publishable = (ArticlePublishOptions) article;
								        	// A section the article already has is kept; only
								        	// missing ones are filled in.
								        	if( publishable.getSection() == null ) {
								        		publishable.setSection(section);
								        	}
								        }
							        }
							    }
						    }
					    }
				    }
			    }
			}
		}
		return response;
	}

}
