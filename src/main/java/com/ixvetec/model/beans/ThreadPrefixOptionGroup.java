/*
 * A labelled group of thread prefix choices, holding the options the user can pick; the extra text
 * is stored with the group.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public class ThreadPrefixOptionGroup implements Serializable {

    private static final long serialVersionUID = 6153290375460227519L;

    private String label;
    private String extra;
    /**
     * The options keep the order of the list that is set; the setter stores the given list as is
     * and does not sort it.
     */
    private List<ThreadPrefixOptionGroupOption> options;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<ThreadPrefixOptionGroupOption> getOptions() {
        return options;
    }

    public void setOptions(List<ThreadPrefixOptionGroupOption> options) {
        this.options = options;
    }
}
