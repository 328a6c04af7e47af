/*
 * Carries a list of albums with a flag read through canMakeNewAlbum; the flag is false and the
 * list is null until set.
 */
package com.ixvetec.model.beans;

import java.util.List;

public class AlbumUserResponse {
	private List<AlbumInfo> albums;
	private boolean canMakeNewAlbum;

	public void setAlbums(List<AlbumInfo> albums) {
		this.albums = albums;
	}

	public List<AlbumInfo> getAlbums() {
		return albums;
	}

	public void setCanMakeNewAlbum(boolean canMakeNewAlbum) {
		this.canMakeNewAlbum = canMakeNewAlbum;
	}

	public boolean canMakeNewAlbum() {
		return canMakeNewAlbum;
	}
}
