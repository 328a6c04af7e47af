/*
 * Holds a folder's id, name and total; both ints read 0 until set.
 */
package com.ixvetec.model.beans;

public class PrivateEditFoldersItem {
	private int folderid;
	private String foldername;
	private int foldertotal;

	public void setFolderid(int folderid) {
		this.folderid = folderid;
	}

	public int getFolderid() {
		return folderid;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public String getFoldername() {
		return foldername;
	}

	public void setFoldertotal(int foldertotal) {
		this.foldertotal = foldertotal;
	}
}
