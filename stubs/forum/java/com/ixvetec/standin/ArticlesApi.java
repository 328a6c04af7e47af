// The forum stand-in's API methods for articles, their sections, categories and comments.
package com.ixvetec.standin;

class ArticlesApi {
    private final ForumStandIn forum;

    ArticlesApi(ForumStandIn forum) {
        this.forum = forum;
    }
}
