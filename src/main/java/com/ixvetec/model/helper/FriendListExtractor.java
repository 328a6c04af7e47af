/*
 * Returns the friends carried by a paged member response, or null when the wrapper or its content
 * is missing. No filtering on friendship state happens here.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class FriendListExtractor implements ListExtractor<Friend, MemberResponse> {

    @Override
    public List<Friend> getList(PaginableServerResponse<MemberResponse> paginableServerResponse) {

        List<Friend> items = null;

        if (paginableServerResponse != null) {
            MemberResponse memberResponse = paginableServerResponse.getResponseContent();

            if (memberResponse != null) {
                items = memberResponse.getFriends();
            }
        }

        return items;
    }

}
