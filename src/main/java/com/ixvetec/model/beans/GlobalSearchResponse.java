/*
 * Serializable wrapper around one list of BasicContentItem search results, with a plain getter and
 * setter.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public class GlobalSearchResponse implements Serializable {

    private static final long serialVersionUID = -809191026302447761L;

    /**
     * Null until set; the setter stores the caller's list itself.
     */
    private List<BasicContentItem> searchBits;

    public List<BasicContentItem> getSearchBits() {
        return searchBits;
    }

    public void setSearchBits(List<BasicContentItem> searchBits) {
        this.searchBits = searchBits;
    }

}
