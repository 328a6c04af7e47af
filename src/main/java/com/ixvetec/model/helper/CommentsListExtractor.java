/*
 * Reads the comments from any response type that exposes them, so one extractor serves every paged
 * response implementing ResponseWithComments. A missing wrapper or missing content gives null.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.ResponseWithComments;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class CommentsListExtractor<T extends ResponseWithComments> implements
        ListExtractor<Comment, T> {

    @Override
    public List<Comment> getList(
            PaginableServerResponse<T> paginableServerResponse) {
        List<Comment> items = null;

        if (paginableServerResponse != null) {
            T responseWithComments = paginableServerResponse
                    .getResponseContent();

            if (responseWithComments != null) {
                items = responseWithComments.getComments();
            }
        }

        return items;
    }

}
