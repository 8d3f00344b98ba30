package com.ralrivia.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's Application: keeps its instance for code that needs a Context, and starts Fresco.
 */
public class RalriViaApplication extends Application {
    private static RalriViaApplication sInstance;

    public static RalriViaApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Fresco.initialize(this);
    }
}
