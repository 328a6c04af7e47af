package com.ixvetec.model.beans;

/**
 * Represents an entry (a setting group or an entry inside it) from profile settings
 */
public interface ProfileEntry {

    /**
     * User friendly name of the entry
     * @return the entry name
     */
    String getTitle();

    /**
     * @return true if the entry represents a group of settings, false otherwise.
     */
    boolean isCategory();

}
