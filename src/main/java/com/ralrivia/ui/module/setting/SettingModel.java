/*
 * Holds the Context it is given; its only request method returns without doing anything or
 * invoking the callback.
 */
package com.ralrivia.ui.module.setting;

import android.content.Context;

/**
 * 设置页面的数据请求
 */
public class SettingModel implements ISettingModel {
    private Context mContext;

    public SettingModel(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void requestEvaluateData(long phone, String password, LoginModelCallback<Object> callback, int requestCode) {

    }

}
