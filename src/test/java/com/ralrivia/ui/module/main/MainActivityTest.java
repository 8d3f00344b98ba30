package com.ralrivia.ui.module.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.application.RalriViaApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private Intent launcherIntent() {
        Intent intent = RalriViaApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(RalriViaApplication.getInstance().getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstStartShowsFlowOnceThenMainWithEveryTab() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        assertTrue(first.get().isFinishing());
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(FlowActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(MainActivity.isForeground);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(main.getResources().getStringArray(R.array.main_tabs).length, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = adapter.getItem(i);
            assertTrue(fragment.isAdded());
            assertNotNull(fragment.getView());
        }
    }
}
