// The forum stand-in's API methods for blogs, their entries and comments.
package com.ixvetec.standin;

class BlogsApi {
    private final ForumStandIn forum;

    BlogsApi(ForumStandIn forum) {
        this.forum = forum;
    }
}
