/*
 * Holds one photo album's fields and formats the time of its latest picture as a relative label.
 * Dates on today's or yesterday's calendar day become "Today, " or "Yesterday, " plus a 12-hour
 * time. Older dates get a full label with an ordinal day suffix.
 */
package com.ixvetec.model.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AlbumInfo {

	int attachmentid;

	int thumbnailDateline;

	String titleHtml;

	String pictureDate;

	String pictureTime;

	int pictureCount;

	boolean hasThumbnail;

	String descriptionHtml;

	/**
	 * Seconds since the epoch. Zero or a negative value means there is no date.
	 */
	int lastPictureDate;

	int albumId;

	String pictureurl;

	private static final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;

	private static final long MILLISECS_PER_HOUR = 60 * 60 * 1000;

	private static final long MILLISECS_PER_MINUTE = 60 * 1000;

	/**
	 * Zero or negative lastPictureDate yields the empty string.
	 */
	public String getFormattedLastPictureDate() {
		if (lastPictureDate <= 0) {
			return "";
		}
		// Casting to long before multiplying by 1000 keeps seconds past roughly 2.1 million from
		// overflowing int arithmetic.
		Date date = new Date((long) lastPictureDate * 1000);
		StringBuilder dateLine = new StringBuilder();

		Calendar calToday = new GregorianCalendar();
		Calendar calDate = new GregorianCalendar();
		calDate.setTime(date);
		// Adds zone and daylight offsets so that dividing by a day's milliseconds counts local
		// calendar days, not UTC days. Each instant uses its own offsets, so a date in the other
		// daylight period still lands on the right local day.
		long tOffset = calToday.get(Calendar.ZONE_OFFSET) + calToday.get(Calendar.DST_OFFSET);
		long today = (long) Math.floor((calToday.getTime().getTime() + tOffset) / (24.0 * 60 * 60 * 1000));

		long dOffset = calDate.get(Calendar.ZONE_OFFSET) + calDate.get(Calendar.DST_OFFSET);
		long dayDate = (long) Math.floor((calDate.getTime().getTime() + dOffset) / (24.0 * 60 * 60 * 1000));

		String suffix;
		// A difference of 0 gives "Today, " and 1 gives "Yesterday, ", each followed by the time
		// as in 03:15PM. Any other difference, including negative for future dates, takes the full
		// format.
		if (today - dayDate == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mma");
			dateLine.append("Today, ");
			dateLine.append(sdf.format(date));
		} else if (today - dayDate == 1) {
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mma");
			dateLine.append("Yesterday, ");
			dateLine.append(sdf.format(date));
		} else {
			suffix = getSuffix(date.getDate());
			// The suffix is quoted as literal text after the day number, and '' prints one
			// apostrophe before the two-digit year. The result is weekday abbreviation, day with
			// suffix, month abbreviation, apostrophed year, then 12-hour time.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, d'" + suffix + "' MMM ''yy',' hh:mma");
			dateLine.append(sdf.format(date));
		}
		return dateLine.toString();
	}

	/**
	 * The 11 to 13 check runs first, so 11, 12 and 13 give "th" while 1, 21 and 31 give "st", 2
	 * and 22 give "nd", and 3 and 23 give "rd".
	 */
	private String getSuffix(int day) {
		String suffix;
		int ones = day % 10;
		int tens = day % 100;
		if (tens >= 11 && tens <= 13) {
			suffix = "th";
		} else if (ones == 3) {
			suffix = "rd";
		} else if (ones == 2) {
			suffix = "nd";
		} else if (ones == 1) {
			suffix = "st";
		} else {
			suffix = "th";
		}
		return suffix;
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getAttachmentId() {
		return attachmentid;
	}

	public void setAttachmentId(int attachmentId) {
		this.attachmentid = attachmentId;
	}

	public int getThumbnailDateline() {
		return thumbnailDateline;
	}

	public void setThumbnailDateline(int thumbnailDateline) {
		this.thumbnailDateline = thumbnailDateline;
	}

	public String getTitleHtml() {
		return titleHtml;
	}

	public void setTitleHtml(String titleHtml) {
		this.titleHtml = titleHtml;
	}

	public String getPictureDate() {
		return pictureDate;
	}

	public void setPictureDate(String pictureDate) {
		this.pictureDate = pictureDate;
	}

	public String getPictureTime() {
		return pictureTime;
	}

	public void setPictureTime(String pictureTime) {
		this.pictureTime = pictureTime;
	}

	public int getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(int pictureCount) {
		this.pictureCount = pictureCount;
	}

	public boolean hasThumbnail() {
		return hasThumbnail;
	}

	public void setHasThumbnail(boolean hasThumbnail) {
		this.hasThumbnail = hasThumbnail;
	}

	public String getDescriptionHtml() {
		return descriptionHtml;
	}

	public void setDescriptionHtml(String descriptionHtml) {
		this.descriptionHtml = descriptionHtml;
	}

	public int getLastPictureDate() {
		return lastPictureDate;
	}

	public void setLastPictureDate(int lastPictureDate) {
		this.lastPictureDate = lastPictureDate;
	}

}
