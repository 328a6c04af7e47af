/*
 * Describes one custom profile field, with strings for its type, title, description, current value
 * and field name, plus a list of OptionData choices. OptionData is an inner, non-static class, so
 * each option is made from a field instance, as field.new OptionData("Red", 2, true), and keeps a
 * reference to that field.
 */
package com.ixvetec.model.beans;

import java.util.List;

/**
 * A custom profile field of the forum (input, textarea, select, radio, checkbox or
 * select_multiple) with its options.
 */
public class CustomProfileField {
    private String type;
    /**
     * A primitive boolean, so a field is not optional until setOptional(true) is called.
     */
    private boolean optional;
    private String title;
    private String description;
    /**
     * Stored as one string whatever the field type; nothing here splits it or matches it to option
     * keys.
     */
    private String currentvalue;
    private String profilefieldname;
    /**
     * Null until setOptions is called, so any loop over getOptions needs a null check.
     */
    private List<OptionData> options;

    /**
     * An option of a select, radio, checkbox or select_multiple field.
     */
    public class OptionData {
        private String value;
        /**
         * An int key that reads 0 when the no-argument constructor is used and no setter follows.
         */
        private int key;
        private boolean selected;

        public OptionData() {
        }

        public OptionData(String value, int key, boolean selected) {
            this.value = value;
            this.key = key;
            this.selected = selected;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrentvalue() {
        return currentvalue;
    }

    public void setCurrentvalue(String currentvalue) {
        this.currentvalue = currentvalue;
    }

    public String getProfilefieldname() {
        return profilefieldname;
    }

    public void setProfilefieldname(String profilefieldname) {
        this.profilefieldname = profilefieldname;
    }

    public List<OptionData> getOptions() {
        return options;
    }

    public void setOptions(List<OptionData> options) {
        this.options = options;
    }
}
