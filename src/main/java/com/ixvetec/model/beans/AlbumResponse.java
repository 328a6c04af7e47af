/*
 * Plain holder for an album's picture list, two post fields passed through as strings, and whether
 * pictures may be added.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class AlbumResponse {

	private List<Picture> pictures;
	private String posthash;
	private String poststarttime;
	
	/**
	 * Defaults to false, so adding is refused unless setCanAddPicture(true) is called.
	 */
	private boolean canAddPicture = false;

	public boolean canAddPicture() {
		return canAddPicture;
	}

	public void setCanAddPicture(boolean canAddPicture) {
		this.canAddPicture = canAddPicture;
	}

	public String getPoststarttime() {
		return poststarttime;
	}

	public void setPoststarttime(String poststarttime) {
		this.poststarttime = poststarttime;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}

	public String getPosthash() {
		return posthash;
	}

	public void setPosthash(String posthash) {
		this.posthash = posthash;
	}
	
}
