package com.ixvetec.model.helper;

import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Extracts a <code>List</code> of <code>E</code> objects from a {@link PaginableServerResponse} with content <code>U</code>.
 *
 * @param <E> the type of the objects to retrieve
 * @param <U> the type of the response content
 */
public interface ListExtractor<E, U> {
    /**
     * Extracts a <code>List</code> of type <code>E</code> from a {@link PaginableServerResponse}.
     * It returns <code>null</code> if it was not possible to extract it.
     *
     * @param paginableServerResponse the {@link PaginableServerResponse} with the contents
     * @return a list of type <code>E</code> or <code>null</code> if it was not possible to extract it.
     */
	List<E> getList(PaginableServerResponse<U> paginableServerResponse);
}
