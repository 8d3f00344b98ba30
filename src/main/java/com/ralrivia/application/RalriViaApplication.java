package com.ralrivia.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application: keeps its instance for code that needs a Context, and starts Fresco and the
 * push client, whose intents RalriViaPushReceiver handles.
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
        JPushInterface.init(this);
    }
}
