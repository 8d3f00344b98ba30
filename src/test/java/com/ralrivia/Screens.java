package com.ralrivia;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Opens a screen from the intent its caller built, as the screens tests do.
 */
public class Screens {

    /** A started activity for a screen's launch method to start from. */
    public static Activity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Checks the intent names the screen, opens it, lets replies arrive, and checks it finds keyView. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent, int keyView) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ServerRule.settle();
        assertFalse(screen.getSimpleName(), activity.isFinishing());
        assertNotNull(screen.getSimpleName(), activity.findViewById(keyView));
        return activity;
    }

    /** Opens the screen that from started last, as the system would, as open does. */
    public static <T extends Activity> T next(Activity from, Class<T> screen, int keyView) throws Exception {
        return open(screen, org.robolectric.Shadows.shadowOf(from).getNextStartedActivity(), keyView);
    }
}
