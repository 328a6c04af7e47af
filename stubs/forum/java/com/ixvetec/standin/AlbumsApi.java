// The forum stand-in's API methods for albums, pictures and their comments.
package com.ixvetec.standin;

class AlbumsApi {
    private final ForumStandIn forum;

    AlbumsApi(ForumStandIn forum) {
        this.forum = forum;
    }
}
