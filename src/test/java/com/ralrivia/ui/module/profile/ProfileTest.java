/*
 * Drives the profile screens under Robolectric against the rule's server, and checks each number
 * and label against counts read back from server.store. Each test first signs in a user through
 * the rule, then reaches a screen by clicking and opening the intent that the clicked activity
 * recorded. The profile helper builds a fresh ProfileActivity for a uid and waits until the name
 * is filled, so reopening a page shows the server's current state rather than an old page's local
 * label. Follow toggles change the label at once, so the tests await the store row before
 * asserting on it.
 */
package com.ralrivia.ui.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.ui.module.register.PerfectActivity;
import com.ralrivia.ui.module.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile page: one's own from MainActivity's avatar, another's with its follow button.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A new rule for each test instance; tests use its store to seed rows and to count what the
     * screens wrote.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * layout lacks the id.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Launches from a host, opens the intent that launch recorded (waiting on the recycler), then
     * blocks until the asynchronously loaded name is non-empty; every later header assertion
     * depends on that wait.
     */
    static ProfileActivity profile(String uid) throws Exception {
        Activity from = host();
        ProfileActivity.launch(from, uid);
        ProfileActivity profile = open(ProfileActivity.class, shadowOf(from).getNextStartedActivity(), R.id.recycler);
        ServerRule.await(() -> text(profile, R.id.tv_user_name).length() > 0);
        return profile;
    }

    /**
     * Signs in as user 1 and reaches its own profile through MainActivity's avatar. Checks the
     * header counts, the timeline size and its first row, the setting and edit routes, and finally
     * the name reload after editing.
     */
    @Test
    public void ownProfileFromTheAvatarShowsHeaderAndTimelineAndRefreshesAfterEditing() throws Exception {
        server.signIn("1");
        // Set before MainActivity is built, as in the sign-up test that also starts from the
        // avatar.
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_avatar).performClick();
        ProfileActivity profile = open(ProfileActivity.class, shadowOf(main).getNextStartedActivity(), R.id.recycler);
        ServerRule.await(() -> text(profile, R.id.tv_user_name).length() > 0);
        assertEquals("玩家一号", text(profile, R.id.tv_user_name));
        assertEquals("关注我的", text(profile, R.id.tv_profile_fans));
        // Fans are follows rows whose to_uid is 1; the next line counts rows whose uid is 1, which
        // are the users 1 follows.
        assertEquals(String.valueOf(server.store.count("follows", "to_uid", "1")), text(profile, R.id.tv_profile_fans_count));
        assertEquals(String.valueOf(server.store.count("follows", "uid", "1")), text(profile, R.id.tv_profile_follow_count));
        assertEquals(String.valueOf(server.store.count("subs", "uid", "1")), text(profile, R.id.tv_profile_medal_count));
        // One's own page hides the follow button; the other-user test checks that it is visible.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_follow).getVisibility());

        // The timeline holds the user's comments and recommendations, newest first, behind the header.
        RecyclerView list = ((EasyRecyclerView) profile.findViewById(R.id.recycler)).getRecyclerView();
        // The adapter holds two items that are not timeline entries. For example, 3 comments plus
        // 2 recommend articles by user 1 must give 7 adapter items.
        assertEquals(server.store.count("comments", "uid", "1") + server.store.count("articles", "type", "recommend", "uid", "1"),
                list.getAdapter().getItemCount() - 2);
        // Position 0 is the header, so position 1 is the newest timeline entry.
        assertEquals("合集不错", text(row(list, 1), R.id.tv_desc));
        row(list, 1).findViewById(R.id.rl_profile_timeline).performClick();
        Intent detail = shadowOf(profile).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped entry passes collection id 3 to the detail screen under KEY_ID.
        assertEquals("3", detail.getStringExtra(CollectionDetailActivity.KEY_ID));

        profile.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        profile.findViewById(R.id.iv_profile_avatar).performClick();
        // The avatar starts PerfectActivity for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent perfect = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(PerfectActivity.class.getName(), perfect.getComponent().getClassName());
        User edited = new Gson().fromJson("{\"uid\":\"1\",\"nickname\":\"新名字\",\"auth_key\":\"key-user-1\"}", User.class);
        // The edit screen is not run. Its effect is imitated by saving the edited user into
        // UserManager and then delivering RESULT_OK, so the profile's result handler re-reads the
        // name.
        UserManager.getInstance().saveUser(edited);
        shadowOf(profile).receiveResult(perfect, Activity.RESULT_OK, null);
        assertEquals("新名字", text(profile, R.id.tv_user_name));
    }

    /**
     * findViewHolderForAdapterPosition is null for a position that is not laid out, which would
     * throw here, so only visible rows can be read.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Overload of text for a view, used on list rows.
     */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Signed in as 2, checks the follow label for a one-way follow, a mutual follow and no follow,
     * then taps to follow and to unfollow, checking both the label and the stored row.
     */
    @Test
    public void anotherUsersPageShowsTheFollowStateAndTogglesIt() throws Exception {
        server.signIn("2");
        // 2 follows 1 only (seeded); 1 and 3 follow each other; 2 and 3 not at all.
        for (String[] f : new String[][]{{"1", "2"}, {"2", "3"}, {"3", "2"}}) {
            // Each pair is passed as the uid and then the to_uid of the follows table.
            server.store.link(false, "follows", "uid", f[0], "to_uid", f[1]);
        }
        ProfileActivity page = profile("1");
        assertEquals("已关注", text(page, R.id.tv_follow));
        assertEquals("关注他的", text(page, R.id.tv_profile_fans));
        // Neither of the next two taps may start anything on another user's page; a single null
        // check covers both taps.
        page.findViewById(R.id.iv_profile_avatar).performClick();
        page.findViewById(R.id.ll_profile_medal).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        // Switching to user 1 and opening user 3's page must show the mutual label.
        server.signIn("1");
        assertEquals("已互关", text(profile("3"), R.id.tv_follow));
        server.signIn("2");
        page = profile("3");
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_follow).getVisibility());
        assertEquals("+ 关注", text(page, R.id.tv_follow));
        page.findViewById(R.id.tv_follow).performClick();
        // The label flips before the request completes; the await then waits for the follows row
        // to reach the store.
        assertEquals("已关注", text(page, R.id.tv_follow));
        ServerRule.await(() -> server.store.count("follows", "uid", "2", "to_uid", "3") == 1);
        assertEquals(1, server.store.count("follows", "uid", "2", "to_uid", "3"));
        // A freshly built page reads the server state, which confirms that the follow was stored.
        assertEquals("已关注", text(profile("3"), R.id.tv_follow));
        // The original page is tapped again to unfollow, and the count falling to 0 is awaited
        // before the page is reopened.
        page.findViewById(R.id.tv_follow).performClick();
        ServerRule.await(() -> server.store.count("follows", "uid", "2", "to_uid", "3") == 0);
        assertEquals("+ 关注", text(profile("3"), R.id.tv_follow));
    }

    /**
     * Opens user 1's fans list from the header. Row 0 (user 2) is not followed back and row 1 is
     * mutual. Following row 0 writes a row, tapping row 1 opens profile 3, and then the follows
     * list is sized.
     */
    @Test
    public void fansListFromTheHeaderTogglesAFollowAndOpensAProfile() throws Exception {
        server.signIn("1");
        ProfileActivity page = profile("1");
        page.findViewById(R.id.ll_profile_fans).performClick();
        // The same ProfileFollowActivity serves fans and follows; the header entry that was tapped
        // decides which list it shows.
        ProfileFollowActivity fans = open(ProfileFollowActivity.class, shadowOf(page).getNextStartedActivity(), R.id.rvPendingOrder);
        assertEquals(fans.getString(R.string.profile_follow_fans), text(fans, R.id.tv_title));
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.rvPendingOrder);
        // Fans are the follows rows whose to_uid is 1.
        assertEquals(server.store.count("follows", "to_uid", "1"), list.getAdapter().getItemCount());
        assertEquals("玩家二号", text(row(list, 0), R.id.tv_user_name));
        assertEquals("关注", text(row(list, 0), R.id.btn_follow));
        assertEquals("已互关", text(row(list, 1), R.id.btn_follow));
        row(list, 0).findViewById(R.id.btn_follow).performClick();
        assertEquals("已关注", text(row(list, 0), R.id.btn_follow));
        ServerRule.await(() -> server.store.count("follows", "uid", "1", "to_uid", "2") == 1);
        assertEquals(1, server.store.count("follows", "uid", "1", "to_uid", "2"));
        row(list, 1).performClick();
        assertEquals("3", shadowOf(fans).getNextStartedActivity().getStringExtra(ProfileActivity.KEY_UID));

        page.findViewById(R.id.ll_profile_follow).performClick();
        ProfileFollowActivity follows = open(ProfileFollowActivity.class, shadowOf(page).getNextStartedActivity(), R.id.rvPendingOrder);
        list = (RecyclerView) follows.findViewById(R.id.rvPendingOrder);
        // Counted after row 0's follow, so this count already includes the new row from 1 to 2.
        assertEquals(server.store.count("follows", "uid", "1"), list.getAdapter().getItemCount());
    }

    /**
     * The medal entry opens a pager in which fragment 0 is the subscriptions list and fragment 1
     * is the follows list.
     */
    @Test
    public void subscriptionsAndFollowsTabsFromTheHeader() throws Exception {
        server.signIn("1");
        ProfileActivity page = profile("1");
        page.findViewById(R.id.ll_profile_medal).performClick();
        ProfileSubAndFollowActivity tabs = open(ProfileSubAndFollowActivity.class, shadowOf(page).getNextStartedActivity(), R.id.vp_ranking);
        assertEquals("我的订阅", text(tabs, R.id.tv_title));
        // Lets the first tab's requests be answered before its list is read.
        ServerRule.settle();
        RecyclerView subs = ((EasyRecyclerView) tabs.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view)).getRecyclerView();
        assertEquals("地牢回声", text(row(subs, 0), R.id.tv_product_name));
        assertEquals("像素农场", text(row(subs, 1), R.id.tv_product_name));
        row(subs, 0).performClick();
        // Tapping a subscription passes uniq id 2 to GameTopicListActivity.
        assertEquals("2", shadowOf(tabs).getNextStartedActivity().getStringExtra(GameTopicListActivity.KEY_UNIQ_ID));
        ((ViewPager) tabs.findViewById(R.id.vp_ranking)).setCurrentItem(1);
        // Switching to page 1 lets the pager create that fragment; settle then lets its list load.
        ServerRule.settle();
        RecyclerView follows = ((EasyRecyclerView) tabs.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recycler_view)).getRecyclerView();
        assertEquals("玩家三号", text(row(follows, 0), R.id.tv_user_name));
        assertEquals("已互关", text(row(follows, 0), R.id.btn_follow));
    }

    /**
     * Opens the game picker for user 1. Submit stays disabled until a game is chosen. Picking rows
     * 2 and 3 enables it, and submitting finishes the screen and stores one user_tags row per
     * pick.
     */
    @Test
    public void gamePickerSavesTheTagsOfTheChosenGames() throws Exception {
        server.signIn("1");
        Activity from = host();
        ProfileFlowActivity.launch(from, "1");
        ProfileFlowActivity picker = open(ProfileFlowActivity.class, shadowOf(from).getNextStartedActivity(), R.id.rvPendingOrder);
        RecyclerView grid = ((EasyRecyclerView) picker.findViewById(R.id.rvPendingOrder)).getRecyclerView();
        assertEquals("地牢回声", text(row(grid, 2), R.id.tv_game_name));
        assertFalse(picker.findViewById(R.id.tv_submit).isEnabled());
        row(grid, 2).performClick();
        row(grid, 3).performClick();
        assertTrue(picker.findViewById(R.id.tv_submit).isEnabled());
        picker.findViewById(R.id.tv_submit).performClick();
        // Saving is asynchronous, so the test waits for the picker to finish before counting tags.
        ServerRule.await(picker::isFinishing);
        assertTrue(picker.isFinishing());
        assertEquals(2, server.store.count("user_tags", "uid", "1"));
        // Two picks give two rows, and exactly one of them carries tag 2.
        assertEquals(1, server.store.count("user_tags", "uid", "1", "tag", "2"));
    }
}
