/*
 * Shows hot search keywords in a list. onCreateView builds the list and adapter and asks a
 * SearchModle for hot keys, and onResult fills the adapter when they arrive. A tap on a hot word
 * comes back from the adapter through onSearch and goes to the FragmentHotCallback, which is also
 * asked to show the keyboard once the view exists. The callback comes from the host activity in
 * onAttach or from setFragmentCallback.
 */
package com.ralrivia.ui.module.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrivia.R;
import com.ralrivia.bean.HotKey;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

import javax.annotation.Nullable;

public class SearchHotFragment extends Fragment implements HotSearchAdapter.CleanCallback, ISearchModel.SearchDetailModelCallback {
    private ISearchModel mModel;
    private View mRootView;
    private ListView mLableListView;
    private HotSearchAdapter mAdapter;
    private FragmentHotCallback mCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search_hot, container, false);
        AutoUtils.auto(mRootView);
        mLableListView = (ListView) mRootView.findViewById(R.id.lv_search_lable);
        mLableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new HotSearchAdapter(getActivity());
        mLableListView.setAdapter(mAdapter);
        mAdapter.setCallback(this);
        mAdapter.notifyDataSetChanged();

        mModel = new SearchModle(getActivity());
        // The request code comes back in onResult, where only REQUEST_HOT_KEY_CODE_DATA is
        // handled; the adapter is on screen before any data arrives.
        mModel.requestHotKey(this, SearchModle.REQUEST_HOT_KEY_CODE_DATA);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentHotCallback) {
            mCallback = (FragmentHotCallback) activity;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mCallback is used with no null check, so the host activity must implement
        // FragmentHotCallback, or setFragmentCallback must be called, before the view is created.
        mCallback.showKeyBord();
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case ISearchModel.REQUEST_HOT_KEY_CODE_DATA:
                // The cast holds because SearchModle.requestHotKey passes the response's data
                // list, not the whole response wrapper.
                List<HotKey> hotKey = (List<HotKey>) result;
                mAdapter.setData(hotKey);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errMsg, int requestCode) {

    }

    /**
     * Whichever of this and onAttach runs last decides the callback.
     */
    public void setFragmentCallback(FragmentHotCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSearch(String words) {
        mCallback.onHotWordClicked(words);
    }

    public interface FragmentHotCallback {
        void onHotWordClicked(String words);

        void showKeyBord();
    }

    public static SearchHotFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchHotFragment fragment = new SearchHotFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
