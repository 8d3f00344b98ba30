/*
 * Starts MainActivity the way the launcher does and checks the first-run path: with nothing stored
 * it finishes at once and opens FlowActivity, whose tag picks are uploaded as a portraits record
 * before MainActivity is started again. A second launch then stays open, and every tab of its
 * pager is shown in turn. The other test builds MainActivity with the tag picker skipped and
 * checks that the avatar and the unread dot follow EventBus events and the signed-in user's inbox
 * on the server. ServerRule provides the store that both tests read and edit.
 */
package com.ralrivia.ui.module.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.home.Lists;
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

/**
 * The launcher: the first-run gate and tag picker, the tabs, the avatar and the unread dot.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Also asserts that the package's launch intent targets MainActivity, so the tests start it as
     * a user would.
     */
    private Intent launcherIntent() {
        Intent intent = RalriViaApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(RalriViaApplication.getInstance().getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tapTag(FlowActivity flow, int layout, int position) {
        ((ViewGroup) flow.findViewById(layout)).getChildAt(position).performClick();
    }

    @Test
    public void firstStartShowsTheTagPickerWhosePicksReachTheServerThenMainOpensDirectly() throws Exception {
        // A first start: MainActivity finishes immediately and hands off to the tag picker.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        assertTrue(first.get().isFinishing());
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(FlowActivity.class.getName(), next.getComponent().getClassName());

        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class, next).setup().get();
        // Game tags tapped at positions 2 then 0 are stored as "[0, 2]", so the upload lists them
        // in index order, not tap order.
        tapTag(flow, R.id.id_flowlayout, 2);
        tapTag(flow, R.id.id_flowlayout, 0);
        tapTag(flow, R.id.sex_flowlayout, 1);
        tapTag(flow, R.id.age_flowlayout, 0);
        // Age and game time are stored as the resource strings at the tapped index, sex as the
        // index itself and the confirm pick at position 0 as "true".
        tapTag(flow, R.id.game_time_flowlayout, 1);
        tapTag(flow, R.id.confirm_flowlayout, 0);
        flow.findViewById(R.id.tv_complete).performClick();
        assertTrue(flow.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(flow).getNextStartedActivity().getComponent().getClassName());
        // The upload is asynchronous, so the test waits for it; Lists.count reads under the
        // store's lock so this check cannot race the server while it answers. The record is stored
        // under uid "0".
        ServerRule.await(() -> Lists.count(server.store, "portraits", "uid", "0") == 1);
        JsonObject picks = server.store.find("portraits", "uid", "0");
        assertEquals("[0, 2]", picks.get("game_category").getAsString());
        assertEquals("1", picks.get("sex").getAsString());
        assertEquals(flow.getResources().getStringArray(R.array.flow_age)[0], picks.get("age").getAsString());
        assertEquals(flow.getResources().getStringArray(R.array.flow_game_time)[1], picks.get("game_time").getAsString());
        assertEquals("true", picks.get("is_gemini").getAsString());

        // With the picks made, the same launch intent now keeps MainActivity open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(MainActivity.isForeground);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(main.getResources().getStringArray(R.array.main_tabs).length, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Switches without animation and idles the main looper so the fragment transaction
            // commits before the checks.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The assertion relies on getItem returning the instance the pager added, not a new
            // unattached fragment.
            Fragment fragment = adapter.getItem(i);
            assertTrue(fragment.isAdded());
            assertNotNull(fragment.getView());
        }
    }

    private static String avatarOf(MainActivity main) {
        // Reads the avatar through the controller's string form, which the assertions expect to
        // contain the image address it loads.
        return String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) main.findViewById(R.id.iv_avatar)).getController());
    }

    @Test
    public void avatarAndUnreadDotFollowTheSignedInUser() throws Exception {
        // Skips the tag picker so MainActivity stays open; nobody is signed in yet.
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.iv_message_dot);
        main.findViewById(R.id.iv_avatar).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Each assertion directly follows its post, so the dot is expected to change before post
        // returns, on the posting thread.
        EventBus.getDefault().post(new ProfileMessageEvent(true));
        assertEquals(View.VISIBLE, dot.getVisibility());
        EventBus.getDefault().post(new ProfileMessageEvent(false));
        assertEquals(View.GONE, dot.getVisibility());
        // Signing in posts the user's avatar, signing out an empty one.
        EventBus.getDefault().post(new AvatarEvent("http://127.0.0.1/avatar/2.png"));
        assertTrue(avatarOf(main).contains("http://127.0.0.1/avatar/2.png"));
        // An empty address must clear the previously shown avatar.
        EventBus.getDefault().post(new AvatarEvent(""));
        assertFalse(avatarOf(main).contains("avatar/2.png"));

        // Signed in as the seeded user 1, who has unread inbox messages: the badge shows the dot.
        JsonObject user = server.store.find("users", "uid", "1");
        // Set on the stored user before signing in, so the fresh main screen shows this avatar.
        user.addProperty("avatar", "http://127.0.0.1/avatar/1.png");
        server.signIn("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(avatarOf(main).contains("http://127.0.0.1/avatar/1.png"));
        final View badge = main.findViewById(R.id.iv_message_dot);
        // The unread check runs against the server after start, so the test waits for the dot
        // instead of reading it at once.
        ServerRule.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.iv_avatar).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens for the signed-in uid.
        assertEquals("1", profile.getStringExtra(ProfileActivity.KEY_UID));

        // Once every message is read, the next start shows no dot.
        for (JsonElement m : server.store.list("inbox")) {
            // Edits the store directly, marking every inbox message read for the next start.
            m.getAsJsonObject().addProperty("read", true);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling lets the start's unread check finish; waiting for GONE would pass too early,
        // since the dot may start hidden.
        ServerRule.settle();
        assertEquals(View.GONE, main.findViewById(R.id.iv_message_dot).getVisibility());
    }
}
