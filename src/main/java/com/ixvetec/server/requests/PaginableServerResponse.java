/*
 * Wraps one response payload of any type with its paging data, either the deprecated PageInfo or a
 * PageNav. Each constructor fills only one of the two; the other stays null until its setter is
 * called, so a reader must check whichever one it expects.
 */
package com.ixvetec.server.requests;

import com.ixvetec.model.beans.PageNav;

import java.io.Serializable;

public class PaginableServerResponse<U> implements Serializable{

    private static final long serialVersionUID = -1648099671718670776L;
    
    U responseContent;
    PageInfo pageInfo;
    private PageNav pageNav;

    
    /**
     * Leaves pageNav null, so getPageNav returns null for responses built this way.
     */
    @Deprecated
    public PaginableServerResponse(U content, PageInfo pageInfo){
        this.responseContent = content;
        this.pageInfo = pageInfo;
    }
    
    /**
     * Leaves pageInfo null; this is the form to use for new code.
     */
    public PaginableServerResponse(U content, PageNav pageNav){
        this.responseContent = content;
        this.pageNav = pageNav;
    }
    
    public PageNav getPageNav() {
        return pageNav;
    }

    public void setPageNav(PageNav pageNav) {
        this.pageNav = pageNav;
    }
 
    @Deprecated
    public PageInfo getPageInfo() {
        return pageInfo;
    }
    @Deprecated
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
    public U getResponseContent() {
        return responseContent;
    }
    public void setResponseContent(U content) {
        this.responseContent = content;
    }
    
    
    
}
