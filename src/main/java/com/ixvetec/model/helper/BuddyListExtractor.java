/*
 * Builds one page of friends from a buddy-list response. Pending incoming entries go first, and
 * only on page 1, followed by buddy-list entries already marked as friends. It returns null if the
 * wrapper or its content is null, and otherwise a new list, which may be empty.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

public class BuddyListExtractor implements ListExtractor<Friend, ProfileBuddylistResponse> {

    @Override
    public List<Friend> getList(PaginableServerResponse<ProfileBuddylistResponse> paginableServerResponse) {

        List<Friend> items = null;

        if (paginableServerResponse != null && paginableServerResponse.getResponseContent() != null) {

            ProfileBuddylistResponse memberResponse = paginableServerResponse.getResponseContent();

            // Capacity sums both lists, counting null as zero, so 3 incoming plus 10 buddies gives
            // 13. This is only a sizing hint, since later pages skip the incoming list.
            int listSize = (memberResponse.getBuddylist() != null ? memberResponse.getBuddylist().size() : 0) + (memberResponse.getIncominglist() != null ? memberResponse.getIncominglist().size() : 0);
            items = new ArrayList<Friend>(listSize);

            // incoming list is only added to the first page.
            if (memberResponse.getIncominglist() != null && paginableServerResponse.getPageNav().getPagenumber() == 1) {
                items.addAll(memberResponse.getIncominglist());
            }

            if (memberResponse.getBuddylist() != null) {
                for (Friend friend : memberResponse.getBuddylist()) {
                    // Buddies not yet confirmed are dropped, so the result can be shorter than the
                    // buddy list.
                    if (friend.isAlreadyFriend()) {
                        items.add(friend);
                    }
                }
            }
        }

        return items;
    }

}
