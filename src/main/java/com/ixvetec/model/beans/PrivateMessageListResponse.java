/*
 * Wraps a list of PrivateMessageListItem entries; the getter and setter are spelled differently.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class PrivateMessageListResponse {

    private List<PrivateMessageListItem> messsagelistbits;

    public List<PrivateMessageListItem> getMessagelistbits() {
        return messsagelistbits;
    }

    public void setMesssagelistbits(List<PrivateMessageListItem> messsagelistbits) {
        this.messsagelistbits = messsagelistbits;
    }

    @Override
    public String toString() {
        // Embeds the list's own toString, printing "null" when no list has been set.
        return "PrivateMessageListResponse [messsagelistbits=" + messsagelistbits + "]";
    }

}
