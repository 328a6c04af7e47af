/*
 * Returns the hits of a paged global-search response as given by getSearchBits, or null when the
 * wrapper or its content is missing. This method itself does no copying, filtering or reordering
 * of the hits.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Helper class for extracting the list of basic content items from a
 * {@link GlobalSearchResponse}.
 */
public class GlobalSearchResponseListExtractor implements ListExtractor<BasicContentItem, GlobalSearchResponse> {

    @Override
    public List<BasicContentItem> getList(PaginableServerResponse<GlobalSearchResponse> paginableServerResponse) {
        List<BasicContentItem> items = null;
        if (paginableServerResponse != null) {
            GlobalSearchResponse globalSearchResponse = paginableServerResponse.getResponseContent();
            if (globalSearchResponse != null) {
                items = globalSearchResponse.getSearchBits();
            }
        }

        return items;
    }
}
