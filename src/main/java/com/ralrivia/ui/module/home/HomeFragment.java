/*
 * Builds the home screen: it inflates the layout, creates a HomeModel and a HomeUI, and requests
 * timeline page 1. The model answers through onResult or onError, keyed by request code, and the
 * fragment passes the outcome to the UI. The UI reloads other pages through onRefresh, and
 * EventBus footer events reach it while the view exists.
 */
package com.ralrivia.ui.module.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrivia.R;
import com.ralrivia.bean.TimeLine;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment implements IHomeController, IHomeModel.HomeModelCallback {

    /**
     * Page for the first load; only read, while onRefresh supplies its own page.
     */
    private int mStart = 1;
    /**
     * Sent as the type of every timeline request made here.
     */
    private String mType = "index";
    private IHomeModel mModel;
    private IHomeUi mUi;

    public static HomeFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AutoUtils.setSize(getActivity(), false, 720, 1280);
        View view = inflater.inflate(R.layout.fragment_home_ex, container, false);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run only after mModel is set; the UI gets this fragment so it can call
        // onRefresh.
        mModel = new HomeModel(getActivity());
        mUi = new HomeUI(getActivity(), this);
        // Paired with unregister in onDestroyView; EventBus throws if a subscriber registers
        // twice.
        EventBus.getDefault().register(this);
        initData(mStart);
    }

    public void initData(int start) {
        mModel.requestHomeData(mType, null, start, this, IHomeModel.REQUEST_CODE_HOME_DATA);
    }

    @Override
    public void onRefresh(int start) {
        initData(start);
    }

    @Override
    public void onResult(@NonNull Object obj, int requestCode) {
        switch (requestCode) {
            case IHomeModel.REQUEST_CODE_HOME_DATA :
                // Unchecked cast: under this code the model sends the Retrofit body, which may be
                // null.
                HttpBaseModel<List<TimeLine>> data = (HttpBaseModel<List<TimeLine>>) obj;
                if (data != null) {
                    mUi.hideloading();
                    mUi.setData(data);
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        switch (requestCode) {
            case IHomeModel.REQUEST_CODE_HOME_DATA :
                // Failure clears the data before hiding loading; any other request code shows the
                // error view.
                mUi.setData(null);
                mUi.hideloading();
                break;
            default:
                mUi.showError();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarEventBus(FooterEvent footerEvent) {
        mUi.showProfile(footerEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
