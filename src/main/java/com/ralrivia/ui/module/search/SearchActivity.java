/*
 * Hosts the search screen. The hot-keyword fragment is added once to the container. The first
 * search adds a result fragment beside it, and later searches only switch which fragment is
 * visible and ask the result fragment to search again. Both fragments are found by tag after
 * recreation, and the last keyword survives in the saved state so getKeyWord still answers.
 * SearchUi holds the result fragment, so it is set from the tag lookup before any search or
 * dismissal reads it.
 */
package com.ralrivia.ui.module.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.ralrivia.R;
import com.ralrivia.utils.AutoUtils;

/**
 * Search screen: the search bar (SearchUi) above one container that shows the hot keywords first
 * and, once a word is searched, the single SearchResultFragment, whose search() reruns the tabs.
 */
public class SearchActivity extends AppCompatActivity implements ISearchController,
        SearchHotFragment.FragmentHotCallback, SearchResultFragment.SearchFragmentCallback {

    private static final String TAG_HOT = "search_hot";
    private static final String TAG_RESULT = "search_result";
    private static final String KEY_KEYWORD = "key_keyword";
    private SearchUi mSearchUi;
    private SearchHotFragment mHotFragment;
    private String mKeyWord;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AutoUtils.auto(this);
        mSearchUi = SearchUi.newInstance(this, this);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            mKeyWord = savedInstanceState.getString(KEY_KEYWORD);
        }
        // After recreation the fragment manager has already restored the result fragment, so it is
        // looked up by tag. On a first start the lookup returns null, and the first search creates
        // the fragment.
        mSearchUi.setSearchFragment((SearchResultFragment) fm.findFragmentByTag(TAG_RESULT));
        mHotFragment = (SearchHotFragment) fm.findFragmentByTag(TAG_HOT);
        // The fragment is added only when the lookup finds nothing; otherwise a recreated activity
        // would stack a second hot fragment in the container.
        if (mHotFragment == null) {
            mHotFragment = SearchHotFragment.newInstance();
            fm.beginTransaction().add(R.id.fl_search_container, mHotFragment, TAG_HOT).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_KEYWORD, mKeyWord);
    }

    @Override
    public void onSearchTextDismissed() {
        SearchResultFragment result = mSearchUi.getSearchFragment();
        if (result != null) {
            // Before the first search there is no result fragment and the hot list is already
            // showing, so nothing changes.
            getSupportFragmentManager().beginTransaction().hide(result).show(mHotFragment).commit();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSearchClicked(String key) {
        mKeyWord = key;
        SearchResultFragment result = mSearchUi.getSearchFragment();
        if (result == null) {
            // The first search builds the one result fragment; its view reads the keyword itself.
            result = SearchResultFragment.newInstance(key);
            result.setCallback(this);
            mSearchUi.setSearchFragment(result);
            getSupportFragmentManager().beginTransaction().hide(mHotFragment)
                    .add(R.id.fl_search_container, result, TAG_RESULT).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(mHotFragment).show(result).commit();
            result.search();
        }
    }

    @Override
    public void onHotWordClicked(String words) {
        // The tapped word is written into the bar with the cursor after it, and the editor is
        // closed. Then the same path as a typed search runs.
        mSearchUi.setSearchWord(words);
        mSearchUi.moveEditCursorLast();
        mSearchUi.closeEditText();
        onSearchClicked(words);
    }

    @Override
    public void showKeyBord() {
        mSearchUi.showKeyBord();
    }

    @Override
    public String getKeyWord() {
        return mKeyWord;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSearchUi.onPause();
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        activity.startActivity(intent);
    }
}
