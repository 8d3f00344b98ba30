/*
 * View layer of the login screen: it finds its widgets in the host activity's window, sets the
 * title and the register prompt, and turns each tap into one ILoginController call. It keeps no
 * login state; the mobile and password are read from the fields at the moment the login button is
 * tapped.
 */
package com.ralrivia.ui.module.login;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralrivia.R;

/**
 * The widget fields are package-private and are filled once in the constructor.
 */
public class OfficialLoginUi implements ILoginUi,View.OnClickListener {
    private ILoginController mController;
    private Activity mActivity;
    private View mRootView;
    ImageView ibBack;
    TextView tvTitle;
    EditText etName;
    EditText etPassword;
    TextView tvForgetPassword;
    TextView btnWechatLogin;
    TextView btnWeiboLogin;
    TextView btnLogin;
    TextView btnRegister;
    public OfficialLoginUi(Activity activity, ILoginController controller){
        mActivity = activity;
        mController = controller;
        // Views are looked up from the decor view. This object must therefore be built after
        // setContentView, as LoginActivity.onCreate does.
        mRootView = activity.getWindow().getDecorView();
        ibBack = ButterKnife.findById(mRootView,R.id.ib_back);
        tvTitle = ButterKnife.findById(mRootView,R.id.tv_title);
        etName = ButterKnife.findById(mRootView,R.id.et_name);
        etPassword = ButterKnife.findById(mRootView,R.id.et_password);
        tvForgetPassword = ButterKnife.findById(mRootView,R.id.tv_forget_password);
        btnWechatLogin = ButterKnife.findById(mRootView,R.id.btn_wechat_login);
        btnWeiboLogin = ButterKnife.findById(mRootView,R.id.btn_weibo_login);
        btnLogin = ButterKnife.findById(mRootView,R.id.btn_chule_login);
        btnRegister = ButterKnife.findById(mRootView,R.id.tv_register);
        // Html.fromHtml turns the font tag into a styled span, so only the last word of the prompt
        // is drawn in the accent colour.
        btnRegister.setText(Html.fromHtml("还没有账号？请<font color='#FA854B'>注册</font>"));
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("登录");
        btnWechatLogin.setOnClickListener(this);
        btnWeiboLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    /**
     * The body is empty; everything shown is set up in the constructor.
     */
    @Override
    public void setData() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Ids not listed here, such as the title, have no listener and never arrive.
        switch (view.getId()){
            case R.id.btn_wechat_login:
                mController.onWechatListener();
                break;
            case R.id.btn_weibo_login:
                mController.onWeiboListener();
                break;
            case R.id.btn_chule_login:
                // Long.valueOf parses the trimmed name field, so "0123" becomes 123; empty or
                // non-numeric text throws NumberFormatException, which is not caught here.
                mController.onOfficialListener(Long.valueOf(etName.getText().toString().trim()),
                        etPassword.getText().toString().trim());
                break;
            case R.id.tv_forget_password:
                mController.onForgetPasswordlListener();
                break;
            case R.id.tv_register:
                mController.onRegisterlListener();
                break;
            case R.id.ib_back:
                mController.onBackListener();
                break;
        }
    }
}
