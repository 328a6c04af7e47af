package com.ixvetec.server.requests;

import java.io.Serializable;

/**
 * @deprecated it is better using {@link com.ixvetec.model.beans.PageNav} instead.
 */
@Deprecated
public class PageInfo implements Serializable {

	private static final long serialVersionUID = 1657545494270344645L;

	public PageInfo() {}
	
	int pageNumber = 1; 
	int totalPages = 1;
	int totalItems = 0;
	
	/**
	 * @deprecated Use {@link com.ixvetec.model.beans.PageNav#getPagenumber()} instead.
	 */
	@Deprecated
	public int getPageNumber() {
		return pageNumber;
	}
	
	/**
	 * @deprecated Use {@link com.ixvetec.model.beans.PageNav#getTotalpages()} instead.
	 */
	@Deprecated
	public int getTotalPages() {
		return totalPages;
	}
	
	/**
	 * @deprecated Use {@link com.ixvetec.model.beans.PageNav#getTotal()} instead.
	 */
	@Deprecated
	public int getTotalItems() {
		return totalItems;
	}

	/**
	 * @deprecated Use {@link com.ixvetec.model.beans.PageNav#setPagenumber(int)} instead.
	 */
	@Deprecated
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * @deprecated Use {@link com.ixvetec.model.beans.PageNav#setTotalpages(int)} instead.
	 */
	@Deprecated
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * @deprecated Use {@link com.ixvetec.model.beans.PageNav#setTotal(int)} instead.
	 */
	@Deprecated
	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	@Override
	public String toString() {
		return "PageInfo [pageNumber=" + pageNumber + ", totalPages=" + totalPages + ", totalItems=" + totalItems + "]";
	}
	
}
