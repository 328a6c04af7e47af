/*
 * Builds a ViewSubscriptionResponse by following response, then HTML, then threadbits. Each
 * threadbit is turned into a BasicContentItem by SubscriptionBasicContentItemFactory through
 * JsonUtil.
 */
package com.ixvetec.model.factories;

import java.util.List;

import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.ViewSubscriptionResponse;

import org.json.JSONObject;

public class ViewSubscriptionResponseFactory implements ModelFactory<ViewSubscriptionResponse> 
{
	private static ViewSubscriptionResponseFactory factory = new ViewSubscriptionResponseFactory();
	
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String THREADBITS_JSON_FIELD = "threadbits";
	
	public static ViewSubscriptionResponseFactory getFactory()
	{
		return factory;
	}

	public ViewSubscriptionResponse create(JSONObject json) 
	{
		ViewSubscriptionResponse vsResp = null;
		
		JSONObject responseJSONObject;
		JSONObject htmlJSONObject;
		
		// A null input yields null. Any other input yields a response object whose threadbits stay
		// unset unless every level of the path exists and both response and HTML are JSON objects.
		if (json!=null) 
		{
			vsResp = new ViewSubscriptionResponse();
			
			if ( ! json.isNull(RESPONSE_JSON_FIELD) )
			{
				responseJSONObject = json.optJSONObject(RESPONSE_JSON_FIELD);
				// optJSONObject returns null when "response" is not an object, for example a
				// string, and this check stops the walk there instead of failing.
				if (responseJSONObject != null)
				{
					if ( ! responseJSONObject.isNull(HTML_JSON_FIELD) )
					{
						htmlJSONObject = responseJSONObject.optJSONObject(HTML_JSON_FIELD);
						if (htmlJSONObject != null)
						{
							if ( ! htmlJSONObject.isNull(THREADBITS_JSON_FIELD) )
							{
								List<BasicContentItem> threadbits = JsonUtil.optModelObjectList(htmlJSONObject.opt(THREADBITS_JSON_FIELD), SubscriptionBasicContentItemFactory.getFactory());
								vsResp.setThreadbits(threadbits);
							}
						}
					}
				}
			}
			
		} 

		return vsResp;
	}
}
