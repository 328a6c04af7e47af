/*
 * Flattens a forum page into one mixed Object list for display. On page 1 it adds, in order, the
 * sub-forum list as a single element, then the forum info, then the sticky threads; every page
 * then appends its regular threads. Unlike most extractors here it never returns null: missing
 * input yields an empty list.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

public class ForumDisplayListExtractor implements ListExtractor<Object, ForumDisplayResponse>{


    /**
     * Page number on which sub-forums, forum info and sticky threads are included.
     */
    private static final int FIRST_PAGE_NUMBER = 1;

    @Override
    public List<Object> getList(
            PaginableServerResponse<ForumDisplayResponse> paginableServerResponse) {
        ArrayList<Object> items = new ArrayList<Object>();

        if (paginableServerResponse != null) {
            ForumDisplayResponse forumDisplayResponse = paginableServerResponse.getResponseContent();

            // Don't add sub-forums and sticky threads if not first page
            if (forumDisplayResponse != null) {
                if (paginableServerResponse.getPageNav().getPagenumber() == FIRST_PAGE_NUMBER) {
                    List<Forum> forumbits = forumDisplayResponse.getForumbits();
                    if (forumbits != null && !forumbits.isEmpty()) {
                        // The whole list is added as one element, not its entries, so a consumer
                        // finds a List at index 0 when sub-forums exist.
                        items.add(forumbits);
                    }

                    Forum forumInfo = forumDisplayResponse.getForuminfo();
                    if (forumInfo != null) {
                        items.add(forumInfo);
                    }

                    List<com.ixvetec.model.beans.Thread> threadbitsSticky = forumDisplayResponse.getThreadbitsSticky();
                    if (threadbitsSticky != null) {
                        items.addAll(threadbitsSticky);
                    }
                }

                List<com.ixvetec.model.beans.Thread> threadbits = forumDisplayResponse.getThreadbits();
                if ( threadbits != null) {
                    items.addAll(threadbits);
                }
            }
        }

        return items;
    }
}
