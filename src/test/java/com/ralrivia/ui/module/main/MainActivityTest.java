package com.ralrivia.ui.module.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ralrivia.R;
import com.ralrivia.application.RalriViaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent launcherIntent() {
        Intent intent = RalriViaApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(RalriViaApplication.getInstance().getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstStartShowsFlowOnceThenMain() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        assertTrue(first.get().isFinishing());
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(FlowActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        assertFalse(main.isFinishing());
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(main.getResources().getStringArray(R.array.main_tabs).length, pager.getAdapter().getCount());
        assertTrue(MainActivity.isForeground);
    }
}
