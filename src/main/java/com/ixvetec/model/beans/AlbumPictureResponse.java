/*
 * Holds one album picture's data for a viewer, with ids for the next and previous pictures and
 * comment permission. A missing neighbour resolves to the current picture.
 */
package com.ixvetec.model.beans;

public class AlbumPictureResponse extends ResponseWithComments {

	private static final long serialVersionUID = -1199845367475336750L;
	private String albumId;
	private String pictureId;
	private int nextPictureId;
	private int prevPictureId;
	private String pictureUrl;
	private String caption;
	private boolean canComment;
	
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	
	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}
	
	public String getAlbumId() {
		return albumId;	
	}

	public String getPictureId() {
		return pictureId;
	}
	
	/**
	 * A nextPictureId of zero or less falls back to the current picture's id. pictureId must then
	 * hold a decimal integer, or Integer.parseInt throws NumberFormatException, which also happens
	 * when it is null.
	 */
	public int getNextPictureId() {
		return nextPictureId > 0 ? nextPictureId : Integer.parseInt(pictureId);
	}
	
	public void setNextPictureId(int nextPictureId) {
		this.nextPictureId = nextPictureId; 
	}

	/**
	 * Same fallback as getNextPictureId, so at either end navigation stays on the current picture.
	 */
	public int getPrevPictureId() {
		return prevPictureId > 0 ? prevPictureId : Integer.parseInt(pictureId);
	}
	
	public void setPrevPictureId(int prevPictureId) {
		this.prevPictureId = prevPictureId; 
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
	
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public String getCaption() {
		return caption;
	}

	/**
	 * Overrides the comment check with the flag set here rather than any rule in
	 * ResponseWithComments.
	 */
	@Override
	public boolean canComment() {
		return canComment;
	}
	
	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}
}
