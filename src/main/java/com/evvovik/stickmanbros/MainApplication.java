/*
 * Sets AdsConfig.flag to false after the ads base application initialises, and installs MultiDex
 * as soon as the base context is attached.
 */
package com.evvovik.stickmanbros;

import android.content.Context;
import android.support.multidex.MultiDex;

import alvovia.ads.config.AdsConfig;
import alvovia.ads.view.AdsApplication;

public class MainApplication extends AdsApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AdsConfig.flag = false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

}
