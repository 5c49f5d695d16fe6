/*
 * Application class that stores itself in a static field when created and then starts Stetho with
 * its default settings.
 */
package com.jalnorio.fzkc.newIncreased.app;

import android.support.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;

public class BaseApplication extends MultiDexApplication {
    /**
     * Null until onCreate runs, then holds the single application instance for the process.
     */
    protected static BaseApplication mAppContext;

    public void onCreate() {
        super.onCreate();
        /**
         *   0==============================0
         *  0↧                              ↧0
         *  0↧                              ↧0
         *  0↧         init global          ↧0
         *  0↧                              ↧0
         *  0↧                              ↧0
         *  0================================0
         */
        this.mAppContext = this;
        // Runs after super.onCreate and after mAppContext is set, so Stetho gets the created
        // application.
        Stetho.initializeWithDefaults(this.mAppContext);
    }
}
