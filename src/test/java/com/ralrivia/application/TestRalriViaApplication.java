package com.ralrivia.application;

import com.facebook.soloader.SoLoader;

/**
 * The host's part on the JVM (Robolectric picks this class by name): SoLoader has no native
 * library folder here, so it is put in test mode before the app starts Fresco.
 */
public class TestRalriViaApplication extends RalriViaApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
