// The forum stand-in's API methods for private messages and their folders.
package com.ixvetec.standin;

class PrivateMessagesApi {
    private final ForumStandIn forum;

    PrivateMessagesApi(ForumStandIn forum) {
        this.forum = forum;
    }
}
