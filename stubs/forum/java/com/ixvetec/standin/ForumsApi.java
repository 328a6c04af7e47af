// The forum stand-in's API methods for forums, threads and posts, subscriptions, inline moderation.
package com.ixvetec.standin;

class ForumsApi {
    private final ForumStandIn forum;

    ForumsApi(ForumStandIn forum) {
        this.forum = forum;
    }
}
