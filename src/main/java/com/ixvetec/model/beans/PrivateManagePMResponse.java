/*
 * Holds a single messageids string, stored and returned exactly as set.
 */
package com.ixvetec.model.beans;

public class PrivateManagePMResponse {

    private String messageids;

    public String getMessageids() {
        return messageids;
    }

    public void setMessageids(String messageids) {
        this.messageids = messageids;
    }

}
