/*
 * Serves responses whose content is itself the list. It returns that content directly, or null
 * when the paged wrapper is null.
 */
package com.ixvetec.model.helper;

import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class GenericListExtractor<T> implements
        ListExtractor<T, List<T>> {

    @Override
    public List<T> getList(
            PaginableServerResponse<List<T>> paginableServerResponse) {
        List<T> items = null;

        if (paginableServerResponse != null) {
            items = paginableServerResponse.getResponseContent();
        }

        return items;
    }

}
