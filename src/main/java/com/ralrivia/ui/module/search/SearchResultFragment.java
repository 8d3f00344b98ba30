/*
 * Hosts the search result tabs: a ViewPager with three pages under a SlidingTabLayout, each page
 * built from the current keyword. The keyword is read from the SearchFragmentCallback, which
 * onAttach takes from the host activity or setCallback supplies. search() reads it again and makes
 * the adapter rebuild every page, so all tabs show results for the new keyword.
 */
package com.ralrivia.ui.module.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrivia.R;
import com.ralrivia.ui.module.search.result.SearchGameFragment;
import com.ralrivia.ui.module.search.result.SearchSynthesizeFragment;
import com.ralrivia.ui.module.search.result.SearchUserFragment;
import com.ralrivia.utils.AutoUtils;

public class SearchResultFragment extends Fragment {

    private static final String KEY_SEARCH_KEYWORD = "key_search_keyword";
    private String mKeyWord;
    private SlidingTabLayout tabLayout;
    private SwitchAdapter mAdapter;
    private ViewPager mViewPage;
    private static final int COUNT = 3;
    private SearchFragmentCallback mCallback;

    public static SearchResultFragment newInstance(String key) {
        final Bundle args = new Bundle();
        args.putString(KEY_SEARCH_KEYWORD, key);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View mRootView = inflater.inflate(R.layout.fragment_search, container, false);
        // The argument is overwritten at once by the callback's keyword, so mCallback must be set
        // before the view is created, and its value is what the pages use.
        mKeyWord = getArguments().getString(KEY_SEARCH_KEYWORD);
        mKeyWord = mCallback.getKeyWord();
        tabLayout = ((SlidingTabLayout) mRootView.findViewById(R.id.tablayout_search));
        mViewPage = (ViewPager) mRootView.findViewById(R.id.vp_search);
        mAdapter = new SwitchAdapter(getActivity().getSupportFragmentManager());
        mViewPage.setAdapter(mAdapter);
        // Titles come from the search_tab string array, whose order must match the page order in
        // getItem.
        tabLayout.setViewPager(mViewPage, getResources().getStringArray(R.array.search_tab));
        AutoUtils.auto(mRootView);
        return mRootView;
    }

    public void search() {
        mKeyWord = mCallback.getKeyWord();
        // Because getItemPosition returns POSITION_NONE, this drops every current page and calls
        // getItem again, so each tab is recreated with the new keyword.
        mAdapter.notifyDataSetChanged();
    }

    public void setCallback(SearchFragmentCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SearchFragmentCallback) {
            mCallback = (SearchFragmentCallback) activity;
        }
    }

    public interface SearchFragmentCallback {
        String getKeyWord();
    }

    class SwitchAdapter extends FragmentStatePagerAdapter {

        public SwitchAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions 0 to 2 map to the three result fragments; any other position would return
            // null, and getCount of 3 means no other position is asked for.
            switch (position) {
                case 0:
                    fragment = SearchSynthesizeFragment.newInstance(mKeyWord);
                    break;
                case 1:
                    fragment = SearchGameFragment.newInstance(mKeyWord);
                    break;
                case 2:
                    fragment = SearchUserFragment.newInstance(mKeyWord);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.search_tab)[position];
        }
    }

}
