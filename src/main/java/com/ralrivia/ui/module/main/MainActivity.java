/*
 * Hosts the app's main tab pager and its header. onCreate either hands off once to FlowActivity,
 * when UserManager's user-game flag is set, or builds a pager of fourteen fragments titled from
 * R.array.main_tabs and registers with EventBus. While the screen is in front, onResume and
 * onPause toggle isForeground and the local message receiver. onResume also requests the unread
 * count, whose reply, like ProfileMessageEvent, drives the dot, and AvatarEvent reloads the
 * avatar.
 */
package com.ralrivia.ui.module.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.ralrivia.R;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.discover.DiscoverCategoryFragment;
import com.ralrivia.ui.module.discover.DiscoverGameFragment;
import com.ralrivia.ui.module.home.CatrgoryFragment;
import com.ralrivia.ui.module.home.HomeFragment;
import com.ralrivia.ui.module.home.HomeModel;
import com.ralrivia.ui.module.home.IHomeModel;
import com.ralrivia.ui.module.home.ProfileMessageEvent;
import com.ralrivia.ui.module.newgame.OpenServiceListFragment;
import com.ralrivia.ui.module.newgame.TopCommentsFragment;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.ranking.RankingAndroidFragment;
import com.ralrivia.ui.module.ranking.RankingSteamFragment;
import com.ralrivia.ui.module.recommend.RecommendDesginFragment;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.search.SearchActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher: a tab pager over the app's lists, with the user's avatar (profile or sign-up), an
 * unread-messages dot and a search button. The first start shows FlowActivity instead.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IHomeModel.HomeModelCallback<Object> {
    /**
     * Action the local broadcasts carry; mMessageReceiver listens for it only between onResume and
     * onPause.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.ralrivia.MESSAGE_RECEIVED_ACTION";
    /**
     * Extra holding the message text; an empty or missing one shows no toast.
     */
    public static final String KEY_MESSAGE = "message";
    /** True while this screen is in front; the push receiver forwards messages only then. */
    public static boolean isForeground = false;

    private CircleGifDraweeView ivAvatar;
    private View ivMessageDot;
    /**
     * Shows each forwarded push message as a short toast over this screen.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(KEY_MESSAGE);
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.toastShort(MainActivity.this, message);
            }
        }
    };

    /**
     * CLEAR_TOP finishes any activities above an existing main screen, and SINGLE_TOP lets that
     * instance receive the intent instead of being recreated, so screens such as the welcome
     * screen return here without stacking a second copy.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared before FlowActivity starts, so the next launch takes the normal
        // path; finish and return skip the layout, the views and the EventBus registration.
        if (UserManager.getInstance().isUserGame()) {
            UserManager.getInstance().putUserGame(false);
            startActivity(new Intent(this, FlowActivity.class));
            finish();
            return;
        }
        AutoUtils.setSize(this, false, 720, 1280);
        setContentView(R.layout.activity_main);
        AutoUtils.auto(this);
        ivAvatar = (CircleGifDraweeView) findViewById(R.id.iv_avatar);
        ivMessageDot = findViewById(R.id.iv_message_dot);
        ivAvatar.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        // The stored avatar is shown at once; later changes come through onAvatarEvent.
        showAvatar(UserManager.getInstance().getUserAvatar());

        // Fourteen pages in tab order; the list is built once and the adapter hands out these same
        // instances.
        final List<Fragment> fragments = Arrays.asList(HomeFragment.newInstance(),
                CatrgoryFragment.newInstance("new"), CatrgoryFragment.newInstance("hot"),
                CatrgoryFragment.newInstance("article"), CatrgoryFragment.newInstance("news"),
                RecommendDesginFragment.newInstance(), DiscoverGameFragment.newInstance(1),
                DiscoverGameFragment.newInstance(2), DiscoverGameFragment.newInstance(0),
                DiscoverCategoryFragment.newInstance(), RankingAndroidFragment.newInstance(""),
                RankingSteamFragment.newInstance(""), TopCommentsFragment.newInstance(),
                OpenServiceListFragment.newInstance());
        // getPageTitle indexes this array by page position, so it needs at least one title per
        // fragment, in the same order; a shorter array throws when a tab past its end is titled.
        final String[] titles = getResources().getStringArray(R.array.main_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        // Registered last, and only on the path that built the views, since both subscribers touch
        // ivAvatar or ivMessageDot.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and removed in onPause, so messages are
        // toasted only while this screen is visible.
        isForeground = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
        // The unread count is asked for only when signed in; its reply lands in onResult with code
        // 0.
        if (UserManager.getInstance().isLogin()) {
            new HomeModel(this).messageData(this, 0);
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When signed in, the avatar opens the user's own profile; otherwise it leads to
            // sign-up.
            case R.id.iv_avatar:
                if (UserManager.getInstance().isLogin()) {
                    ProfileActivity.launch(this, UserManager.getInstance().getUserId());
                } else {
                    RegisterActivity.launch(this);
                }
                break;
            case R.id.iv_search:
                SearchActivity.launch(this);
                break;
            default:
                break;
        }
    }

    /**
     * MAIN thread mode because the avatar view may only be touched on the UI thread, whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarEvent(AvatarEvent event) {
        showAvatar(event.getAvatar());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileMessageEvent(ProfileMessageEvent event) {
        // True shows the dot and false hides it, the same outcome onResult reaches from the unread
        // count.
        ivMessageDot.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }

    private void showAvatar(String avatar) {
        // The default avatar drawable is the placeholder shown until the picture loads.
        FrescoLoader.loadUrl(avatar).placeholderImage(R.drawable.avatar_default).into(ivAvatar);
    }

    /** The inbox badge: data is the number of unread messages. */
    @Override
    public void onResult(@NonNull Object result, int code) {
        // Anything other than an HttpBaseModel gives null, which hides the dot.
        Object count = result instanceof HttpBaseModel ? ((HttpBaseModel) result).getData() : null;
        // Example: data 3 shows the dot; data 0, a negative number or a non-numeric value such as
        // the string "3" hides it.
        ivMessageDot.setVisibility(count instanceof Number && ((Number) count).intValue() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A failed count request leaves the dot as it was.
     */
    @Override
    public void onError(int code, String error, int requestCode) {
    }
}
