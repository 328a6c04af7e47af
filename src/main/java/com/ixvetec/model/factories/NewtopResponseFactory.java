/*
 * Builds a NewTopResponse from the new and top sections, each parsed by NewTopDataFactory. It then
 * flags every item from the new section as new and every item from the top section as not new. The
 * thread and all lists are always flagged. Article and blog lists are flagged only when the CMS or
 * blog feature is on in the configuration from ServicesManager's authenticator; with a feature
 * off, this code leaves those items unflagged.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.NewTopResponse;
import com.ixvetec.util.ServicesManager;

import org.json.JSONObject;

public class NewtopResponseFactory implements ModelFactory<NewTopResponse> {
	
//	NWTD response field json names
	private static final String  NEWITEMS_JSON_FIELD = "new";
	private static final String  TOPITEMS_JSON_FIELD = "top";
	
	private static NewtopResponseFactory factory = new NewtopResponseFactory();
	
	
	public static NewtopResponseFactory getFactory() {
		return factory;
	}
	
	
	public NewTopResponse create( JSONObject jsonObject ) {
		
		NewTopResponse result = null;
		
		if ( jsonObject != null ) {
			
			result = new NewTopResponse();
				
			if ( !jsonObject.isNull(NEWITEMS_JSON_FIELD) ) {				
				result.setNewItems(NewTopDataFactory.getFactory().create( jsonObject.optJSONObject(NEWITEMS_JSON_FIELD) ));
				
				
				if (result.getNewItems().getThreads() != null )
				{
					for( BasicContentItem i : result.getNewItems().getThreads() )
					{
						i.setNew(true);
					}
				}
				
				if (result.getNewItems().getAll() != null )
				{
					for( BasicContentItem i : result.getNewItems().getAll() )
					{
						i.setNew(true);
					}
				}
				
				// The configuration is consulted only when the article list exists, because &&
				// stops at a null list. It must be available by then, or the chained calls throw.
				if (result.getNewItems().getArticles() != null && ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures().getCmsenabled())
				{
					for( BasicContentItem i : result.getNewItems().getArticles() )
					{
						i.setNew(true);
					}
				}
				
				if (result.getNewItems().getBlogs() != null && ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures().getBlogenabled())
				{
					for( BasicContentItem i : result.getNewItems().getBlogs() )
					{
						i.setNew(true);
					}
				}
			}

			if ( !jsonObject.isNull(TOPITEMS_JSON_FIELD) ) {				
				result.setTopItems(NewTopDataFactory.getFactory().create( jsonObject.optJSONObject(TOPITEMS_JSON_FIELD) ));
				
				// The top section repeats the same pass with false, so an item's flag reflects
				// which section it came from, not its own JSON.
				if (result.getTopItems().getThreads() != null )
				{
					for( BasicContentItem i : result.getTopItems().getThreads() )
					{
						i.setNew(false);
					}
				}
				
				if (result.getTopItems().getAll() != null )
				{
					for( BasicContentItem i : result.getTopItems().getAll() )
					{
						i.setNew(false);
					}
				}
				
				if (result.getTopItems().getArticles() != null && ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures().getCmsenabled())
				{
					for( BasicContentItem i : result.getTopItems().getArticles() )
					{
						i.setNew(false);
					}
				}
				
				if (result.getTopItems().getBlogs() != null && ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures().getBlogenabled())
				{
					for( BasicContentItem i : result.getTopItems().getBlogs() )
					{
						i.setNew(false);
					}
				}
			}
		}
		
		return result;
		
	}
	
}
