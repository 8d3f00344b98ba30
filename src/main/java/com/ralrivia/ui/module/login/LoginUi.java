/*
 * Binds the login screen's views from the host activity's window and forwards each click to the
 * controller. The constructor looks the views up in the decor view, so the activity's content must
 * already be set; it then sets the title and registers this object as the click listener on five
 * views. onClick maps each view id to one controller method, and for account login it first turns
 * the typed account into a long.
 */
package com.ralrivia.ui.module.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.utils.ToastUtils;

public class LoginUi implements ILoginUi, View.OnClickListener {

    private Activity mActivity;
    /**
     * Receives every user action; this class holds no login logic of its own.
     */
    private ILoginController mController;
    private View mRootView;

    ImageView ibBack;
    TextView tvTitle;
    EditText etName;
    EditText etPassword;
    TextView tvForgetPassword;
    TextView btnWechatLogin;
    TextView btnWeiboLogin;
    TextView btnLogin;


    public LoginUi(Activity activity, ILoginController controller) {
        this.mActivity = activity;
        this.mController = controller;
        // Searching the decor view covers the whole window, so the ids are found wherever the
        // layout places them.
        this.mRootView = activity.getWindow().getDecorView();

        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        tvTitle = ButterKnife.findById(mRootView, R.id.tv_title);
        etName = ButterKnife.findById(mRootView, R.id.et_name);
        etPassword = ButterKnife.findById(mRootView, R.id.et_password);
        tvForgetPassword = ButterKnife.findById(mRootView, R.id.tv_forget_password);
        btnWechatLogin = ButterKnife.findById(mRootView, R.id.btn_wechat_login);
        btnWeiboLogin = ButterKnife.findById(mRootView, R.id.btn_weibo_login);
        btnLogin = ButterKnife.findById(mRootView, R.id.btn_chule_login);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("登录");
        // Only these five views get this listener, so the switch in onClick sees only their ids.
        btnWechatLogin.setOnClickListener(this);
        btnWeiboLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mController.onBackListener();
                break;
            case R.id.btn_chule_login:
                //从账号密码方式中获取数据
                try {
                    // The account is trimmed and parsed as a long: " 12345 " becomes 12345. Empty
                    // text, letters, or a value beyond the long range throw NumberFormatException,
                    // so the controller is not called. The password is only trimmed.
                    mController.onOfficialListener(Long.valueOf(etName.getText().toString().trim()), etPassword.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Shown instead of logging in when the account text is not a number.
                    ToastUtils.toastShort(mActivity, "账号暂时只支持输入数字");
                }
                break;
            case R.id.tv_forget_password:
                mController.onForgetPasswordlListener();
                break;
            case R.id.btn_wechat_login:
                mController.onWechatListener();
                break;
            case R.id.btn_weibo_login:
                mController.onWeiboListener();
                break;
            default:
                break;
        }
    }
}
