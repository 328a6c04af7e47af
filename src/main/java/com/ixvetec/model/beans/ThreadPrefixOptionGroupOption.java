/*
 * One selectable thread prefix: the value sent for it, the title shown, whether it starts
 * selected, and its option class.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class ThreadPrefixOptionGroupOption implements Serializable {

    private static final long serialVersionUID = -2860571947304326190L;

    /**
     * The value is the only field read back through a getter; the title reaches callers only
     * through toString.
     */
    private String value;
    private String title;
    private boolean selected;
    private String optionclass;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOptionclass(String optionclass) {
        this.optionclass = optionclass;
    }

    /** The prefix spinner shows each option through this text */
    @Override
    public String toString() {
        return title;
    }
}
