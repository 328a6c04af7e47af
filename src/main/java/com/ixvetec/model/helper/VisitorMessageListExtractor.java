/*
 * Reads the same member response type as FriendListExtractor but returns its visitor messages
 * instead. It yields null when the wrapper or its content is missing.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class VisitorMessageListExtractor implements ListExtractor<VisitorMessage, MemberResponse> {

    @Override
    public List<VisitorMessage> getList(PaginableServerResponse<MemberResponse> paginableServerResponse) {

        List<VisitorMessage> items = null;

        if (paginableServerResponse != null) {
            MemberResponse memberResponse = paginableServerResponse.getResponseContent();

            if (memberResponse != null) {
                items = memberResponse.getVisitorMessages();
           }
        }

        return items;
    }

}
