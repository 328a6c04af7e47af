/*
 * Returns the posts of a thread from a paged show-thread response. The result is null when the
 * wrapper or its content is missing, and otherwise the post list as the response holds it.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * This ListExtractor extract the contents of a thread or discussion. Object is a Post
 */
public class ShowThreadListExtractor implements ListExtractor<Post, ShowThreadResponse> {

	@Override
	public List<Post> getList(PaginableServerResponse<ShowThreadResponse> paginableServerResponse) {

		List<Post> items = null;
		
		if (paginableServerResponse != null) {
			ShowThreadResponse  showThreadResponse = paginableServerResponse.getResponseContent();
			
			if (showThreadResponse != null) {
				items = showThreadResponse.getPostbits();
			}
			
		}
		
		
		return items;
	}

}
