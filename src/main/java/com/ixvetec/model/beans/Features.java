/*
 * Serializable holder of boolean on/off flags for optional features plus a paid-subscription flag.
 * Each flag has a plain getter and setter with no checks or side effects, so a new instance
 * reports every flag as false until a setter is called.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Features implements Serializable {
    /**
     * Fixed serialization version id, so instances written earlier still read back after
     * compatible field changes; changing the id makes those stored streams fail to deserialize.
     */
    private static final long serialVersionUID = 4648548045539145932L;

    /**
     * These flags are primitives, so none of them can be null and an unset value is simply false.
     * Their getters use the get prefix rather than is, so code that looks them up by name must use
     * the getXxx form.
     */
    private boolean albumsenabled;
    private boolean blogenabled;
    private boolean cmsenabled;
    private boolean friendsenabled;
    private boolean groupsenabled;
    private boolean multitypesearch;
    private boolean pmsenabled;
    private boolean searchesenabled;
    private boolean taggingenabled;
    private boolean visitor_messagingenabled;
    private boolean visitor_trackingenabled;

    /**
     * Sits apart from the block of feature switches above, but it has the same false default and
     * the same get/set pattern.
     */
    private boolean paidsubs;

    public boolean getAlbumsenabled() {
        return albumsenabled;
    }

    public void setAlbumsenabled(boolean albumsenabled) {
        this.albumsenabled = albumsenabled;
    }

    public boolean getBlogenabled() {
        return blogenabled;
    }

    public void setBlogenabled(boolean blogenabled) {
        this.blogenabled = blogenabled;
    }

    public boolean getCmsenabled() {
        return cmsenabled;
    }

    public void setCmsenabled(boolean cmsenabled) {
        this.cmsenabled = cmsenabled;
    }

    public boolean getFriendsenabled() {
        return friendsenabled;
    }

    public void setFriendsenabled(boolean friendsenabled) {
        this.friendsenabled = friendsenabled;
    }

    public boolean getGroupsenabled() {
        return groupsenabled;
    }

    public void setGroupsenabled(boolean groupsenabled) {
        this.groupsenabled = groupsenabled;
    }

    public boolean getMultitypesearch() {
        return multitypesearch;
    }

    public void setMultitypesearch(boolean multitypesearch) {
        this.multitypesearch = multitypesearch;
    }

    public boolean getPmsenabled() {
        return pmsenabled;
    }

    public void setPmsenabled(boolean pmsenabled) {
        this.pmsenabled = pmsenabled;
    }

    public boolean getSearchesenabled() {
        return searchesenabled;
    }

    public void setSearchesenabled(boolean searchesenabled) {
        this.searchesenabled = searchesenabled;
    }

    public boolean getTaggingenabled() {
        return taggingenabled;
    }

    public void setTaggingenabled(boolean taggingenabled) {
        this.taggingenabled = taggingenabled;
    }

    public boolean getVisitor_messagingenabled() {
        return visitor_messagingenabled;
    }

    /**
     * The underscore is part of the property name, so both accessors keep it, as in
     * getVisitor_messagingenabled and setVisitor_messagingenabled.
     */
    public void setVisitor_messagingenabled(boolean visitor_messagingenabled) {
        this.visitor_messagingenabled = visitor_messagingenabled;
    }

    public boolean getVisitor_trackingenabled() {
        return visitor_trackingenabled;
    }

    public void setVisitor_trackingenabled(boolean visitor_trackingenabled) {
        this.visitor_trackingenabled = visitor_trackingenabled;
    }

    public boolean getPaidsubs() {
        return paidsubs;
    }

    public void setPaidsubs(boolean paidsubs) {
        this.paidsubs = paidsubs;
    }
}
