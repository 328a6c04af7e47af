/*
 * Holds a name, a phrase and a total, all as strings. The total is kept as given and never parsed,
 * so it must be converted before any arithmetic.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

public class Notification implements Serializable {
    private static final long serialVersionUID = 6302894071938421117L;

    private String name;
    private String phrase;
    private String total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
