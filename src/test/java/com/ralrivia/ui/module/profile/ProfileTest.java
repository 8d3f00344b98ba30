package com.ralrivia.ui.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile page: one's own from MainActivity's avatar, another's with its follow button.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public ServerRule server = new ServerRule();

    static User signIn(ServerRule server, String uid) {
        User user = new Gson().fromJson(server.store.find("users", "uid", uid), User.class);
        UserManager.getInstance().saveUser(user);
        return user;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ProfileActivity profile(String uid) throws Exception {
        Activity from = host();
        ProfileActivity.launch(from, uid);
        ProfileActivity profile = open(ProfileActivity.class, shadowOf(from).getNextStartedActivity(), R.id.recycler);
        ServerRule.await(() -> text(profile, R.id.tv_user_name).length() > 0);
        return profile;
    }

    @Test
    public void ownProfileFromTheAvatarShowsHeaderAndTimelineAndRefreshesAfterEditing() throws Exception {
        signIn(server, "1");
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_avatar).performClick();
        ProfileActivity profile = open(ProfileActivity.class, shadowOf(main).getNextStartedActivity(), R.id.recycler);
        ServerRule.await(() -> text(profile, R.id.tv_user_name).length() > 0);
        assertEquals("玩家一号", text(profile, R.id.tv_user_name));
        assertEquals("关注我的", text(profile, R.id.tv_profile_fans));
        assertEquals("3", text(profile, R.id.tv_profile_fans_count));
        assertEquals("1", text(profile, R.id.tv_profile_follow_count));
        assertEquals("2", text(profile, R.id.tv_profile_medal_count));
        assertEquals(View.GONE, profile.findViewById(R.id.tv_follow).getVisibility());

        // Timeline, newest first: the comment on the collection, then the two recommendations and the reply.
        RecyclerView list = ((EasyRecyclerView) profile.findViewById(R.id.recycler)).getRecyclerView();
        assertEquals(1 + 4, list.getAdapter().getItemCount() - 1);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_profile_timeline).performClick();
        Intent detail = shadowOf(profile).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra(CollectionDetailActivity.KEY_ID));

        profile.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        profile.findViewById(R.id.iv_profile_avatar).performClick();
        Intent perfect = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(PerfectActivity.class.getName(), perfect.getComponent().getClassName());
        User edited = new Gson().fromJson("{\"uid\":\"1\",\"nickname\":\"新名字\",\"auth_key\":\"key-user-1\"}", User.class);
        UserManager.getInstance().saveUser(edited);
        shadowOf(profile).receiveResult(perfect, Activity.RESULT_OK, null);
        assertEquals("新名字", text(profile, R.id.tv_user_name));
    }
}
