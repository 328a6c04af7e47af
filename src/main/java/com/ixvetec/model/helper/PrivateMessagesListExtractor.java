/*
 * Returns the message list entries from a paged private-message list response. The result is null
 * when the paged wrapper is null or carries no content, so callers must handle null as well as an
 * empty list.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class PrivateMessagesListExtractor implements ListExtractor<PrivateMessageListItem, PrivateMessageListResponse> {

    @Override
    public List<PrivateMessageListItem> getList(
            PaginableServerResponse<PrivateMessageListResponse> paginableServerResponse) {
        List<PrivateMessageListItem> items = null;

        if (paginableServerResponse != null) {
        	PrivateMessageListResponse privateMessageListResponse = paginableServerResponse.getResponseContent();

            if (privateMessageListResponse != null) {
                items = privateMessageListResponse.getMessagelistbits();
            }
        }

        return items;
    }

}
