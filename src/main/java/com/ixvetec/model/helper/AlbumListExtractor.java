/*
 * Pulls the pictures of one album out of a paged album response. A null wrapper or null content
 * yields null; otherwise the picture list is handed back as the response holds it, with no
 * filtering here.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class AlbumListExtractor implements ListExtractor<Picture, AlbumResponse> {

    @Override
    public List<Picture> getList(
            PaginableServerResponse<AlbumResponse> paginableServerResponse) {
        List<Picture> items = null;

        if (paginableServerResponse != null) {
            AlbumResponse albumListResponse = paginableServerResponse
                    .getResponseContent();

            if (albumListResponse != null) {
                items = albumListResponse.getPictures();
            }
        }

        return items;
    }

}
