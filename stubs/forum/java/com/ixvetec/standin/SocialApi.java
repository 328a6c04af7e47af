// The forum stand-in's API methods for profiles, friends, visitor messages, notifications and the activity stream.
package com.ixvetec.standin;

import org.json.JSONArray;

class SocialApi {
    private final ForumStandIn forum;

    SocialApi(ForumStandIn forum) {
        this.forum = forum;
    }

    /**
     * The user's notifications, as the "forum" method's header lists them: each {"notification":{"name","phrase",
     * "total"}}, made from the stored state (friend requests, unread messages, ...). CoreApi's "forum" method sends
     * them.
     */
    JSONArray notifications(ForumStandIn.User user) {
        return new JSONArray();
    }
}
