/*
 * Runs NetworkConfig.configure with the application context when the application is created.
 */
package com.ixvetec.build_506;

import android.app.Application;

import com.ixvetec.util.NetworkConfig;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        NetworkConfig.configure(getApplicationContext());
    }
}
