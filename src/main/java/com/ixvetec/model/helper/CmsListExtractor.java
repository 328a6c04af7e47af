/*
 * Returns the articles held in a paged CMS list response, or null when the paged wrapper or its
 * content is missing.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class CmsListExtractor implements ListExtractor<Article, CmsListResponse> {

    @Override
    public List<Article> getList(PaginableServerResponse<CmsListResponse> paginableServerResponse) {

        if (paginableServerResponse != null) {

            CmsListResponse cmsList = paginableServerResponse.getResponseContent();
            if (cmsList != null) {
                return cmsList.getContents();
            }
        }

        return null;
    }

}
