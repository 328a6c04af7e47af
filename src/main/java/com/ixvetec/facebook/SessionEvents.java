/*
 * Keeps two static listener lists for the whole process, one for sign-in results and one for
 * logout, and passes each event to every listener registered when it fires. Listeners join with
 * the add methods and leave with the remove methods, and the on methods notify them in the order
 * they were added.
 */
package com.ixvetec.facebook;

import android.os.Bundle;

import java.util.LinkedList;

/**
 * Tells the registered listeners when the user signs in to or out of Facebook.
 */
public class SessionEvents {

    /**
     * Static, so a listener stays registered until it is removed. Adding the same listener twice
     * makes it fire twice, and one remove call drops only its first entry.
     */
    private static final LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
    private static final LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

    public static interface AuthListener {
        /**
         * @param values the values of the completed sign-in
         */
        void onAuthSucceed(Bundle values);

        void onAuthFail(String error);
    }

    public static interface LogoutListener {
        void onLogoutBegin();

        void onLogoutFinish();
    }

    public static void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public static void removeAuthListener(AuthListener listener) {
        authListeners.remove(listener);
    }

    public static void addLogoutListener(LogoutListener listener) {
        logoutListeners.add(listener);
    }

    public static void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    public static void onLoginSuccess(Bundle values) {
        // Loops over a copy, so a listener may add or remove listeners inside its callback without
        // a ConcurrentModificationException; such changes apply from the next event on.
        for (AuthListener listener : new LinkedList<AuthListener>(authListeners)) {
            listener.onAuthSucceed(values);
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : new LinkedList<AuthListener>(authListeners)) {
            listener.onAuthFail(error);
        }
    }

    public static void onLogoutBegin() {
        for (LogoutListener listener : new LinkedList<LogoutListener>(logoutListeners)) {
            listener.onLogoutBegin();
        }
    }

    public static void onLogoutFinish() {
        for (LogoutListener listener : new LinkedList<LogoutListener>(logoutListeners)) {
            listener.onLogoutFinish();
        }
    }
}
