/*
 * Builds NewTopData by parsing the all, article, blog and thread keys into lists of
 * BasicContentItem, where each value may be a single object or an array; a null object gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.NewTopData;

import org.json.JSONObject;

public class NewTopDataFactory implements ModelFactory<NewTopData>{
	
//	NWTD response field json names
	private static final String ALL_JSON_FIELD = "all";
	private static final String ARTICLES_JSON_FIELD = "article";
	private static final String BLOGS_JSON_FIELD = "blog";
	private static final String THREADS_JSON_FIELD = "thread";
	
	private static NewTopDataFactory factory = new NewTopDataFactory();
	
	
	public static NewTopDataFactory getFactory() {
		return factory;
	}
	
	
	public NewTopData create( JSONObject jsonObject ) {
		
		NewTopData result = null;
		
		if ( jsonObject != null ) {
			
			result = new NewTopData();
							
			// The setter is skipped for a missing or JSON-null key, so that list keeps the bean's
			// default.
			if ( !jsonObject.isNull(ALL_JSON_FIELD) ) {
				// The same shared BasicContentItemFactory instance parses all four lists.
				result.setAll( JsonUtil.optModelObjectList(jsonObject.opt(ALL_JSON_FIELD), BasicContentItemFactory.getFactory()) );
			}
			
			if ( !jsonObject.isNull(ARTICLES_JSON_FIELD) ) {
				result.setArticles( JsonUtil.optModelObjectList(jsonObject.opt(ARTICLES_JSON_FIELD),  BasicContentItemFactory.getFactory()) );
			}
			
			
			if ( !jsonObject.isNull(BLOGS_JSON_FIELD) ) {
				result.setBlogs( JsonUtil.optModelObjectList(jsonObject.opt(BLOGS_JSON_FIELD),  BasicContentItemFactory.getFactory()) );
			}

			if ( !jsonObject.isNull(THREADS_JSON_FIELD) ) {
				result.setThreads( JsonUtil.optModelObjectList(jsonObject.opt(THREADS_JSON_FIELD),  BasicContentItemFactory.getFactory()) );
			}
						
		}
		
		return result;
		
	}
	

}
