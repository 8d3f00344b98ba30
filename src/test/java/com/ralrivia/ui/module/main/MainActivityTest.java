package com.ralrivia.ui.module.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.application.RalriViaApplication;
import com.google.gson.Gson;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.home.ProfileMessageEvent;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;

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

    @Test
    public void avatarSearchAndUnreadDotLeadWhereTheCodeSays() throws Exception {
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.iv_message_dot);
        main.findViewById(R.id.iv_avatar).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new ProfileMessageEvent(true));
        assertEquals(View.VISIBLE, dot.getVisibility());
        EventBus.getDefault().post(new ProfileMessageEvent(false));
        assertEquals(View.GONE, dot.getVisibility());

        // Signed in as the seeded user 1, who has unread inbox messages: the badge shows the dot.
        UserManager.getInstance().saveUser(new Gson().fromJson(server.store.list("users").get(0), User.class));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View badge = main.findViewById(R.id.iv_message_dot);
        ServerRule.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.iv_avatar).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
    }
}
