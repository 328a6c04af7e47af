/*
 * Returns the blog entries held in a paged blog-list response. It exits early with them and falls
 * through to null when the wrapper or its content is absent.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class BlogListExtractor implements ListExtractor<Blog, BlogListResponse> {

    @Override
    public List<Blog> getList(PaginableServerResponse<BlogListResponse> paginableServerResponse) {
        if (paginableServerResponse != null) {
            BlogListResponse blogList = paginableServerResponse.getResponseContent();
            if (blogList != null) {
                return blogList.getBlogbits();
            }
        }
        return null;
    }

}
