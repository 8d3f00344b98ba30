/*
 * Binds the settings layout of an activity that has already set its content view, fills in the
 * version, cache size and environment switch, and routes every click to the ISettingController it
 * was given. Cache clearing is handled here first: a confirmation dialog clears the cache and
 * refreshes the size label, while the controller is notified on the same click. The environment
 * switch stores its state under KEY_IS_ENV as the inverse of the switch: true means development
 * and an unchecked switch.
 */
package com.ralrivia.ui.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.storage.PrefUtils;
import com.ralrivia.storage.UserManager;
import com.ralrivia.utils.DataCleanManager;
import com.ralrivia.utils.ToastUtils;
import com.ralrivia.utils.Utility;

/**
 * 设置页面的数据渲染
 */
public class SettingUi implements ISettingUi, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Preference key read here at startup and written on each switch change; true selects the
     * development label, false or absent selects production.
     */
    public static final String KEY_IS_ENV = "is_env";
    private ISettingController mController;

    ImageView ibBack;
    TextView tvTitle;
    TextView tvSettingFeedBack;
    TextView tvSettingModify;
    RelativeLayout rlSettingAbout;
    RelativeLayout rlSettingModify;
    TextView tvSettingFlow;
    RelativeLayout rlSettingClean;
    TextView tvSettingVersion;
    TextView tvSettingLogout;
    TextView tvCache;
    TextView tvEnv;
    SwitchCompat scEnv;

    private Activity mActivity;
    private View mRootView;

    public SettingUi(Activity activity, ISettingController controller) {
        mActivity = activity;
        mController = controller;
        mRootView = mActivity.getWindow().getDecorView();
        ibBack = (ImageView) ButterKnife.findById(mRootView, R.id.ib_back);
        tvTitle = (TextView) ButterKnife.findById(mRootView, R.id.tv_title);
        tvSettingFeedBack = (TextView) ButterKnife.findById(mRootView, R.id.tv_setting_feedback);
        tvSettingModify = (TextView) ButterKnife.findById(mRootView, R.id.tv_setting_modify);
        rlSettingAbout = (RelativeLayout) ButterKnife.findById(mRootView, R.id.rl_setting_about);
        rlSettingModify = (RelativeLayout) ButterKnife.findById(mRootView, R.id.rl_setting_modify);
        // The password row's visibility is only ever raised to visible here, for a logged-in user
        // whose isSide() is false; in every other case it keeps the visibility from the layout.
        if (UserManager.getInstance().isLogin() && !UserManager.getInstance().isSide()) {
            rlSettingModify.setVisibility(View.VISIBLE);
        }
        tvSettingFlow = (TextView) ButterKnife.findById(mRootView, R.id.tv_setting_flow);
        rlSettingClean = (RelativeLayout) ButterKnife.findById(mRootView, R.id.rl_setting_clean);
        tvSettingVersion = (TextView) ButterKnife.findById(mRootView, R.id.tv_setting_version);
        tvSettingVersion.setText(Utility.getAppVersionName(mActivity) + " build.202");
        tvSettingLogout = (TextView) ButterKnife.findById(mRootView, R.id.tv_setting_logout);
        tvCache = (TextView) ButterKnife.findById(mRootView, R.id.tv_cache);
        // A failure while measuring the cache size is printed and swallowed, leaving the label
        // with its layout text rather than aborting construction.
        try {
            tvCache.setText(DataCleanManager.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvEnv = (TextView) ButterKnife.findById(mRootView, R.id.tv_setting_env);
        scEnv = (SwitchCompat) ButterKnife.findById(mRootView, R.id.sb_evn);
        scEnv.setOnCheckedChangeListener(this);
        // Worked example: nothing stored reads as false, so the switch is set checked and the
        // label reads 生产环境; a stored true leaves it unchecked with 开发环境.
        final boolean isEnv = PrefUtils.getBoolean(RalriViaApplication.getInstance(), KEY_IS_ENV, false);
        scEnv.setChecked(!isEnv);
        tvEnv.setText(isEnv ? "开发环境" : "生产环境");
        ibBack.setOnClickListener(this);
        tvSettingFeedBack.setOnClickListener(this);
        rlSettingAbout.setOnClickListener(this);
        tvSettingFlow.setOnClickListener(this);
        rlSettingClean.setOnClickListener(this);
        tvSettingVersion.setOnClickListener(this);
        rlSettingModify.setOnClickListener(this);
        tvSettingLogout.setOnClickListener(this);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("设置");
        // Each of loading, setData and hideloading has an empty body, so this call has no visible
        // effect.
        loading();
    }

    /**
     * 点击清除缓存
     */
    private void onClickCleanCache() {

        // Cache is cleared only from the positive button; the size is then re-read so the label
        // shows what remains.
        getConfirmDialog(mActivity, "确定清空缓存吗?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataCleanManager.clearAllCache(mActivity);
                try {
                    tvCache.setText(DataCleanManager.getTotalCacheSize(mActivity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * The message goes through Html.fromHtml, so callers may pass simple markup; the negative
     * button has no listener and only closes the dialog.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", null);
        return builder;
    }

    public static AlertDialog.Builder getDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }


    @Override
    public void setData() {

    }

    @Override
    public void loading() {

    }

    @Override
    public void hideloading() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back: {
                mController.onBackListener();
                break;
            }
            case R.id.tv_setting_feedback: {
                mController.onFeedbackListener();
                break;
            }
            case R.id.rl_setting_modify: {
                mController.onModifyListener();
                break;
            }
            case R.id.rl_setting_about: {
                mController.onAboutUsListener();
                break;
            }
            case R.id.tv_setting_flow: {
                mController.onFlowListener();
                break;
            }
            // The confirmation dialog is shown without blocking, so onCleanListener runs right
            // away, before the user has confirmed or cancelled.
            case R.id.rl_setting_clean: {
                onClickCleanCache();
                mController.onCleanListener();
                break;
            }
            case R.id.tv_setting_version: {
                mController.onVersionListener();
                break;
            }
            case R.id.tv_setting_logout: {
                mController.onLogoutListener();
                break;
            }
        }
    }

    /**
     * Maps the switch to the preference the other way round: checked stores false and shows
     * production, unchecked stores true and shows development. Setting the switch to the state it
     * already has does not fire this listener again, so the setChecked calls below do not recurse.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            tvEnv.setText("生产环境");
            PrefUtils.putBoolean(RalriViaApplication.getInstance(), KEY_IS_ENV, false);
            scEnv.setChecked(true);
        } else {
            tvEnv.setText("开发环境");
            PrefUtils.putBoolean(RalriViaApplication.getInstance(), KEY_IS_ENV, true);
            scEnv.setChecked(false);
        }
        ToastUtils.toastShort(mActivity, "请您推出程序, 以便切换环境!");
    }
}
