/*
 * Collects the choices made before publishing a blog entry. These cover the category (name, id and
 * list position, plus name and id lists), the publish status and its position, a comments flag and
 * a skip-date flag. They also cover a scheduled date split into year, month, day, hour and minute,
 * along with posthash and poststarttime. The constructor fills in defaults, so a fresh object can
 * be read without null checks on the lists or on the category and status strings. The two flags
 * are stored as ints but exposed as booleans.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class BlogPublishOptions implements Serializable {
	private static final long serialVersionUID = 6077546382347974518L;
	private ArrayList<String>categoryNameList;
	private ArrayList<String>categoryIdList;
	private String categoryName;
	private int categoryPos;
	private String categoryId;
	private String publishStatus;
	private int publishStatusPos;
	/**
	 * Flags are kept as 1 or 0 through the boolean setters; the getters treat any non-zero value
	 * as true.
	 */
	private int allowComments;
	private int skipDateInput;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private String posthash;
	private int poststarttime;
	
	public String getPosthash() {
		return this.posthash;
	}
	
	public void setPosthash(String posthash) {
		this.posthash = posthash;
	}
	
	public int getPoststarttime() {
		return this.poststarttime;
	}
	
	public void setPoststarttime(int poststarttime) {
		this.poststarttime = poststarttime;
	}

	/**
	 * Defaults: empty category lists, a single space for categoryName and publishStatus, an empty
	 * categoryId, positions 0, comments allowed, and all date parts 0. skipDateInput is not set
	 * here, so it starts at 0 and reads as false. posthash stays null and poststarttime stays 0.
	 */
	public BlogPublishOptions() {
		this.setCategoryNameList(new ArrayList<String>());
		this.setCategoryIdList(new ArrayList<String>());
		this.categoryName = " ";
		this.setCategoryId("");
		this.categoryPos = 0;
		this.publishStatus = " ";
		this.publishStatusPos = 0;
		this.allowComments = 1;
		this.year = 0;
		this.month = 0;
		this.day = 0;
		this.hour = 0;
		this.minute = 0;
	}

	public void setCategoryNameList(ArrayList<String> categoryNamesList) {
		this.categoryNameList = categoryNamesList;
	}

	public ArrayList<String> getCategoryNameList() {
		return this.categoryNameList;
	}

	public void setCategoryIdList(ArrayList<String> categoryIdList) {
		this.categoryIdList = categoryIdList;
	}

	public ArrayList<String> getCategoryIdList() {
		return this.categoryIdList;
	}	
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryPos(int categoryPos) {
		this.categoryPos = categoryPos;
	}

	public int getCategoryPos() {
		return this.categoryPos;
	}
	
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return this.categoryId;
	}

	public void setPublishStatus(String publishStatus) {
		this.publishStatus = publishStatus;
	}

	public String getPublishStatus() {
		return this.publishStatus;
	}	

	public void setPublishStatusPos(int publishStatusPos) {
		this.publishStatusPos = publishStatusPos;
	}

	public int getPublishStatusPos() {
		return this.publishStatusPos;
	}

	/**
	 * true is stored as 1 and false as 0.
	 */
	public void setAllowComments(boolean comments) {
		this.allowComments = comments ? 1 : 0 ;
	}
	
	public boolean getAllowComments() {
		return this.allowComments != 0;
	}

	public void setSkipDateInput(boolean skipDateInput) {
		this.skipDateInput = skipDateInput ? 1 : 0 ;
	}
	
	public boolean getSkipDateInput() {
		return this.skipDateInput != 0;
	}
	
	public void setYear(int year) {
		this.year = year;
	}

	public int getYear() {
		return this.year;

	}	
	
	public void setMonth(int month) {
		this.month = month;
	}

	public int getMonth() {
		return this.month;

	}	
	
	public void setDay(int day) {
		this.day = day;
	}

	public int getDay() {
		return this.day;
	}
	
	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getHour() {
		return this.hour;
	}	

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getMinute() {
		return this.minute;
	}		
}
