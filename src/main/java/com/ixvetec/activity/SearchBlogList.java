/*
 * Blog search screen built on SearchContentList, which drives the search. This class supplies a
 * blog adapter fed by both image listeners, the blog search title, and a blog search request that
 * reports to the inherited searchRequestlistener.
 */
package com.ixvetec.activity;

import android.view.View;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

public class SearchBlogList extends SearchContentList<Blog> implements View.OnClickListener {

    public SearchBlogList() {
        super();
    }

    @Override
    protected UpdatableArrayAdapter<Blog> getListAdapter(DownloadImageListener avatarDownloadImageListener2,
            DownloadImageListener attachDownloadImageListener2) {
        return new BlogListAdapter(this, avatarDownloadImageListener2, attachDownloadImageListener2);
    }

    @Override
    protected CharSequence getSearchTitle() {
        return getString(R.string.blogs_search_title_text);
    }

    /**
     * A new request is built for each query string, bound to the listener inherited from
     * SearchContentList.
     */
    @Override
    protected SearchCompleteServerRequest<List<Blog>> getServerRequest(String searchQuery) {
        return ServicesManager.getServerRequestBuilder().buildSearchBlogCompleteServerRequest(searchQuery, searchRequestlistener);
    }

}
