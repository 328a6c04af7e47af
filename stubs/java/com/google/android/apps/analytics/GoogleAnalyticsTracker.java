// Stand-in for the Google Analytics tracker (not served by any registry): it keeps the page views it is given in
// memory and sends nothing anywhere.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private String accountId;
    private int dispatchPeriod;
    private final List<String> pageViews = new ArrayList<String>();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void start(String accountId, Context context) {
        this.accountId = accountId;
    }

    public void setDispatchPeriod(int dispatchPeriod) {
        this.dispatchPeriod = dispatchPeriod;
    }

    public synchronized void trackPageView(String page) {
        if (accountId != null) {
            pageViews.add(page);
        }
    }
}
