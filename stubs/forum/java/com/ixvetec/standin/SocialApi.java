// The forum stand-in's API methods for profiles, friends, visitor messages, notifications and the activity stream.
package com.ixvetec.standin;

class SocialApi {
    private final ForumStandIn forum;

    SocialApi(ForumStandIn forum) {
        this.forum = forum;
    }
}
