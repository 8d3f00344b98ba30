/*
 * Hosts the settings screen. onCreate inflates the layout and builds a SettingModel and a
 * SettingUi. It hands itself to SettingUi as the ISettingController, so each click SettingUi
 * receives comes back to one of the listener methods here. Those methods open password change,
 * open an about page in WebViewActivity or start an update check. Logout clears the stored user,
 * posts reset events to other screens over EventBus and finishes with RESULT_OK.
 */
package com.ralrivia.ui.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.home.FooterEvent;
import com.ralrivia.ui.module.home.ProfileMessageEvent;
import com.ralrivia.ui.module.main.AvatarEvent;
import com.ralrivia.ui.module.register.ForgetPasswordActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.UpdateVersionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends AppCompatActivity implements ISettingController, ISettingModel.LoginModelCallback {

    private ISettingUi mUi;
    private ISettingModel mModel;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the Context overload, this starts the screen for a result, so the caller gets
     * RESULT_OK after a logout and can tell it apart from a plain back, which leaves the default
     * cancelled result.
     */
    public static void launch(Activity activity, int requestId) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AutoUtils.auto(this);

        // SettingUi looks its views up in the window decor view, so it must be built after
        // setContentView; built earlier it would find none of the setting rows.
        mModel = new SettingModel(this);
        mUi = new SettingUi(this, this);
    }

    @Override
    public void onResult(@NonNull Object data, int requestCode) {

    }

    @Override
    public void onError(int errorCode, String msg, int requestCode) {

    }

    @Override
    public void onFeedbackListener() {

    }

    @Override
    public void onModifyListener() {
        ForgetPasswordActivity.launch(this);
    }

    @Override
    public void onAboutUsListener() {
        String url = "https://www.app.example/other/aboutUs.html";
        WebViewActivity.launch(this, url, getResources().getString(R.string.setting_about));
    }

    @Override
    public void onFlowListener() {

    }

    @Override
    public void onCleanListener() {

    }

    @Override
    public void onVersionListener() {
        new UpdateVersionManager(this).checkUpdateInfo();
    }

    @Override
    public void onLogoutListener() {
        //删除别名
        JPushInterface.deleteAlias(this, 0);
        // The stored user is cleared before the events are posted, so any subscriber that reads
        // UserManager while handling them already sees the logged-out state.
        UserManager.getInstance().clear();
        EventBus.getDefault().post(new AvatarEvent(""));
        EventBus.getDefault().post(new FooterEvent(false));
        EventBus.getDefault().post(new ProfileMessageEvent(false));
        // The result has to be set before finish for the launching activity to receive it.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // umeng 页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng 页面统计
        MobclickAgent.onPause(this);
    }
}
