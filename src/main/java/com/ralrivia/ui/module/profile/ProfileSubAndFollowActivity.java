/*
 * Shows a two-page swipeable screen whose first page is a SubListFragment and whose second is a
 * FollowFragment, with tabs bound to the pager and labelled from the profile_sub_follow_tab string
 * array. Callers start it through launch with a type string. onCreate compares that string with
 * one fixed literal to pick both the title text and the page shown first. The back button closes
 * the screen.
 */
package com.ralrivia.ui.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrivia.R;
import com.ralrivia.utils.AutoUtils;

public class ProfileSubAndFollowActivity  extends AppCompatActivity implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private TextView tvTitle;
    private ViewPager mViewPage;
    private static final int COUNT = 2;
    private SwitchAdapter mAdapter;
    private ImageView ibBack;

    /**
     * onCreate reads the type extra back; any value other than the literal checked there,
     * including null, opens the second page.
     */
    public static void launch(Context context, String type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, ProfileSubAndFollowActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoUtils.setSize(this, true, 720, 1280);
        setContentView(R.layout.activity_profile_comment);
        AutoUtils.auto(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        String type = getIntent().getStringExtra("type");
        // A null or empty type gets the second title, the same rule used below for the starting
        // tab, so the title and the selected tab stay matched.
        tvTitle.setText(!TextUtils.isEmpty(type) && type.equals("订阅") ? "我的订阅" : "我的关注");

        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout_ranking);
        mViewPage = (ViewPager) findViewById(R.id.vp_ranking);
        mAdapter = new SwitchAdapter(getSupportFragmentManager());
        mViewPage.setAdapter(mAdapter);
        // The same array supplies tab labels here and page titles in getPageTitle, so it needs at
        // least COUNT entries, or getPageTitle throws for the missing index.
        tabLayout.setViewPager(mViewPage, getResources().getStringArray(R.array.profile_sub_follow_tab));


        if (!TextUtils.isEmpty(type) && type.equals("订阅")) {
            tabLayout.setCurrentTab(0);
        } else {
            tabLayout.setCurrentTab(1);
        }

    }

    /**
     * Only ibBack registers this listener, so every click closes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Creates pages on demand and records each instantiated fragment by its position until that
     * page is destroyed.
     */
    class SwitchAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();

        public SwitchAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentSparseArray.put(position, fragment);
            return fragment;
        }

        /**
         * Positions other than 0 and 1 return null; getCount keeps the pager within those two, so
         * COUNT and these cases must change together.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = SubListFragment.newInstance();
                    break;
                case 1:
                    fragment = FollowFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentSparseArray.remove(position);
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.profile_sub_follow_tab)[position];
        }
    }

}
