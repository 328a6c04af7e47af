/*
 * Holds an activity feed list and the flags telling how that feed is shown. setActivities drops
 * social group entries as it stores the rest.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

public class ActivityResponse {

	private static final String SOCIAL_GROUP = "socialgroup";
	private List<ActivityItem> activities;
	private boolean asBlog;
	private boolean asCms;
	private boolean asSocialGroup;
	private boolean showFilterBar;

	/**
	 * Starts with an empty list, so getActivities never returns null and setActivities can append
	 * at once.
	 */
	public ActivityResponse() {
		activities = new ArrayList<ActivityItem>();
	}

	public boolean isAsCms() {
		return asCms;
	}

	public void setAsCms(boolean asCms) {
		this.asCms = asCms;
	}

	public boolean isAsSocialGroup() {
		return asSocialGroup;
	}

	public void setAsSocialGroup(boolean asSocialGroup) {
		this.asSocialGroup = asSocialGroup;
	}

	public boolean isShowFilterBar() {
		return showFilterBar;
	}

	public void setShowFilterBar(boolean showFilterBar) {
		this.showFilterBar = showFilterBar;
	}

	public void setAsBlog(boolean asBlog) {
		this.asBlog = asBlog;
	}

	public boolean isAsBlog() {
		return asBlog;
	}

	public List<ActivityItem> getActivities() {
		return activities;
	}

	/**
	 * Appends to the existing list rather than replacing it, so two calls add up. Items whose
	 * section equals "socialgroup", ignoring case, are skipped.
	 */
	public void setActivities(List<ActivityItem> activities) {
		for (ActivityItem activity : activities) {
			if (SOCIAL_GROUP.equalsIgnoreCase(activity.getActivity().getSection())) {
				continue;
			}
			this.activities.add(activity);
		}
	}

}
