/*
 * Serializable page-navigation state: the current page, next page, totals, number ranges, ellipsis
 * flags, and a list of NavButton entries with the index of the current page's button. It only
 * stores values and never computes or cross-checks them, so whoever fills it must keep pagenumber,
 * totalpages and the buttons consistent.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

public class PageNav implements Serializable {
    private static final long serialVersionUID = 7055980691790340851L;

    /**
     * These range fields default to 0 until set; the class never derives them from pagenumber or
     * totalpages.
     */
    private int lastnumbers_first;
    private int lastnumbers_last;
    private int nextnumbers_first;
    private int nextnumbers_last;
    /**
     * A fresh instance has pagenumber 1, totalpages 1, total 0 and nextpage 2, so with these
     * defaults nextpage is already past totalpages; compare against totalpages before using it.
     */
    private int nextpage = 2;
    private int pagenumber = 1;
    private int total = 0;
    private int totalpages = 1;
    private boolean show_prior_elipsis = false;
    private boolean show_after_elipsis = false;

    /**
     * Defaults to 0 and changes only through setCurpageButtonIndex; it is never bounds-checked
     * against navButtons, which may itself be null.
     */
    private int curpageButtonIndex = 0;

    public int getCurpageButtonIndex() {
        return curpageButtonIndex;
    }

    public int getLastnumbers_first() {
        return lastnumbers_first;
    }

    public void setLastnumbers_first(int lastnumbers_first) {
        this.lastnumbers_first = lastnumbers_first;
    }

    public int getLastnumbers_last() {
        return lastnumbers_last;
    }

    public void setLastnumbers_last(int lastnumbers_last) {
        this.lastnumbers_last = lastnumbers_last;
    }

    public int getNextnumbers_first() {
        return nextnumbers_first;
    }

    public void setNextnumbers_first(int nextnumbers_first) {
        this.nextnumbers_first = nextnumbers_first;
    }

    public int getNextnumbers_last() {
        return nextnumbers_last;
    }

    public void setNextnumbers_last(int nextnumbers_last) {
        this.nextnumbers_last = nextnumbers_last;
    }

    public int getNextpage() {
        return nextpage;
    }

    public void setNextpage(int nextpage) {
        this.nextpage = nextpage;
    }

    public int getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalpages() {
        return totalpages;
    }

    public void setTotalpages(int totalpages) {
        this.totalpages = totalpages;
    }

    /**
     * The ellipsis accessors use the field name itself instead of an is or get prefix.
     */
    public boolean show_prior_elipsis() {
        return show_prior_elipsis;
    }

    public void setShow_prior_elipsis(boolean show_prior_elipsis) {
        this.show_prior_elipsis = show_prior_elipsis;
    }

    public boolean show_after_elipsis() {
        return show_after_elipsis;
    }

    public void setShow_after_elipsis(boolean show_after_elipsis) {
        this.show_after_elipsis = show_after_elipsis;
    }

    /**
     * Null until set. A PageNav serializes only if the list assigned here is serializable, and
     * that is also why NavButton implements Serializable.
     */
    private List<NavButton> navButtons;

    public List<NavButton> getNavButtons() {
        return navButtons;
    }

    public void setNavButtons(List<NavButton> navButtons) {
        this.navButtons = navButtons;
    }

    /**
     * Accepts any int, including negative values or values past the end of navButtons.
     */
    public void setCurpageButtonIndex(int index) {
        this.curpageButtonIndex = index;
    }

    /**
     * Static nested holder for one navigation button: its page, number ranges, a total, and
     * whether to show it as the current page. It can be created without a PageNav instance.
     */
    public static class NavButton implements Serializable {

        /**
         * Has its own serialization id, separate from the outer class, so each class can change on
         * its own.
         */
        private static final long serialVersionUID = -6376833277256601290L;

        private int curpage;
        private int numbers_first;
        private int numbers_last;
        private int pagenumbers_first;
        private int pagenumbers_last;
        private int total;

        /**
         * Read through show_curpage() rather than an is prefix; defaults to false.
         */
        private boolean show_curpage;

        public int getCurpage() {
            return curpage;
        }

        public void setCurpage(int curpage) {
            this.curpage = curpage;
        }

        public int getNumbers_first() {
            return numbers_first;
        }

        public void setNumbers_first(int numbers_first) {
            this.numbers_first = numbers_first;
        }

        public int getNumbers_last() {
            return numbers_last;
        }

        public void setNumbers_last(int numbers_last) {
            this.numbers_last = numbers_last;
        }

        public int getPagenumbers_first() {
            return pagenumbers_first;
        }

        public void setPagenumbers_first(int pagenumbers_first) {
            this.pagenumbers_first = pagenumbers_first;
        }

        public int getPagenumbers_last() {
            return pagenumbers_last;
        }

        public void setPagenumbers_last(int pagenumbers_last) {
            this.pagenumbers_last = pagenumbers_last;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public boolean show_curpage() {
            return show_curpage;
        }

        public void setShow_curpage(boolean show_curpage) {
            this.show_curpage = show_curpage;
        }
    }
}
