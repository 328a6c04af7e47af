/*
 * Holds two lists of Friend entries, buddylist and incominglist, each set and returned as given,
 * with no copying or null handling.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class ProfileBuddylistResponse {

    private List<Friend> buddylist;

    private List<Friend> incominglist;

    public List<Friend> getBuddylist() {
        return buddylist;
    }

    public void setBuddylist(List<Friend> buddylist) {
        this.buddylist = buddylist;
    }

    public List<Friend> getIncominglist() {
        return incominglist;
    }

    public void setIncominglist(List<Friend> incominglist) {
        this.incominglist = incominglist;
    }

   

}
