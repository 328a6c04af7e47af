/*
 * Runs network configuration once, with the application context, at application startup.
 */
package com.ixvetec.ixvetec;

import android.app.Application;

import com.ixvetec.util.NetworkConfig;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Early setup of the network config
        NetworkConfig.configure(getApplicationContext());
    }
    
}
