/*
 * Holds a list of PrivateEditFoldersItem entries behind a plain getter and setter, stored and
 * returned as given, possibly null.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class PrivateEditFoldersResponse {

    private List<PrivateEditFoldersItem> editfoldersitem;

    public List<PrivateEditFoldersItem> getEditfoldersitem() {
        return editfoldersitem;
    }

    public void setEditfoldersitem(List<PrivateEditFoldersItem> editfoldersitem) {
        this.editfoldersitem = editfoldersitem;
    }

    

}
