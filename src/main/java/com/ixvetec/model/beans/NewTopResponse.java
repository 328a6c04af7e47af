/*
 * Holds two NewTopData groupings side by side, one for new items and one for top items; each is
 * null until set, and toString prints both.
 */
package com.ixvetec.model.beans;

public class NewTopResponse {
    private NewTopData newItems;
    private NewTopData topItems;

    public NewTopData getNewItems() {
        return newItems;
    }

    public void setNewItems(NewTopData newItems) {
        this.newItems = newItems;
    }

    public NewTopData getTopItems() {
        return topItems;
    }

    public void setTopItems(NewTopData topItems) {
        this.topItems = topItems;
    }

    @Override
    public String toString() {
        return "NewTopResponse [newItems=" + newItems + ", topItems=" + topItems + "]";
    }
}
