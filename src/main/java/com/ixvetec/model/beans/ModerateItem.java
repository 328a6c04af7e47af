/*
 * Contract for items that carry a checked-for-moderation flag that can be read and set.
 */
package com.ixvetec.model.beans;

public interface ModerateItem {
    public boolean isCheckedForModerate();
    public void setCheckedForModerate(boolean checkedForModerate);
}
