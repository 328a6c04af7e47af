/*
 * Article search screen built on SearchContentList, which runs the search and list. This class
 * supplies the CMS adapter, title and request.
 */
package com.ixvetec.activity;

import android.view.View;

import com.ixvetec.build_506.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

/**
 * Class provides a search list activity for content type Cms.
 */
public class SearchCmsList extends SearchContentList<Article> implements View.OnClickListener {

    public SearchCmsList() {
        super();
    }

    @Override
    protected UpdatableArrayAdapter<Article> getListAdapter(DownloadImageListener avatarDownloadImageListener2,
            DownloadImageListener attachDownloadImageListener2) {
        // CmsListAdapter is built with the avatar listener alone.
        return new CmsListAdapter(this, avatarDownloadImageListener2);
    }

    @Override
    protected CharSequence getSearchTitle() {
        return getString(R.string.cms_search_title_text);
    }

    @Override
    protected SearchCompleteServerRequest<List<Article>> getServerRequest(String searchQuery) {
        // Each query gets a fresh CMS search request that reports its results to the inherited
        // searchRequestlistener.
        return ServicesManager.getServerRequestBuilder().buildSearchCmsCompleteServerRequest(searchQuery, searchRequestlistener);
    }

}
