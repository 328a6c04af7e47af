package com.ixvetec.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LastReadPostHelper {
    /**
     * Stores the last read page and post for a thread
     *
     * @param context  : context instance
     * @param threadid : thread id
     * @param page     : page number
     * @param postid   : post id
     * @return the stored value in the form "page-postid"
     */
    public static String setLastReadPost(Context context, String threadid, int page, String postid) {
        Map<String, String> lastposts = ( Map<String, String> ) SharedPreferencesHelper.getObjectPreference ( context.getApplicationContext(), "lastReadPosts", null);
        if (lastposts == null) {
            lastposts = new HashMap<String, String>();
        }
        String lastPosts = page + "-" + postid;
        lastposts.put(threadid, lastPosts);
        SharedPreferencesHelper.setPreference(context.getApplicationContext(), "lastReadPosts", ( HashMap<String, String> ) lastposts);
        return lastPosts;
    }

    /**
     * Returns the last read post of a thread as "page-postid", or "0-0" if none
     *
     * @param context  : context instance
     * @param threadid : thread id
     */
    public static String getLastReadPost(Context context, String threadid) {
        String lastReadPosts;
        Object tmp = SharedPreferencesHelper.getObjectPreference(context.getApplicationContext(), "lastReadPosts", null);
        if (tmp != null) {
            Map<String, String> lastposts = (Map<String, String>) tmp;
            lastReadPosts = lastposts.get(threadid);
            if (lastReadPosts == null) {
                lastReadPosts = "0-0";
            }
        } else {
            lastReadPosts = "0-0";
            SharedPreferencesHelper.setPreference(context.getApplicationContext(), "lastReadPosts", new HashMap<String, String>());
        }
        return lastReadPosts;
    }
}
