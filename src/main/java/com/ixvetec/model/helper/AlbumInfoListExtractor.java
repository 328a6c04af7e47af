/*
 * Pulls the album list out of a paged album-user response. It returns null when either the paged
 * wrapper or its content is missing, rather than an empty list, and otherwise returns the albums
 * exactly as the content holds them.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class AlbumInfoListExtractor implements
        ListExtractor<AlbumInfo, AlbumUserResponse> {

    @Override
    public List<AlbumInfo> getList(
            PaginableServerResponse<AlbumUserResponse> paginableServerResponse) {
        List<AlbumInfo> items = null;

        if (paginableServerResponse != null) {
            AlbumUserResponse albumListResponse = paginableServerResponse
                    .getResponseContent();

            if (albumListResponse != null) {
                items = albumListResponse.getAlbums();
            }
        }

        return items;
    }

}
