/*
 * Carries the AttachmentTypeInfo list from one server response; it is null until set, and the
 * setter keeps the caller's list.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class NewattachmentManageattachServerResponse {
    private List<AttachmentTypeInfo> attachmentTypeInfos;

    public List<AttachmentTypeInfo> getAttachmentTypeInfos() {
        return attachmentTypeInfos;
    }

    public void setAttachmentTypeInfos(List<AttachmentTypeInfo> attachmentTypeInfos) {
        this.attachmentTypeInfos = attachmentTypeInfos;
    }

}
