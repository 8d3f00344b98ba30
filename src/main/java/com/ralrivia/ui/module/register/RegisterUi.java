/*
 * Drives the phone-number registration screen. The constructor finds the views under the
 * activity's decor view and sends every click to onClick. onClick checks the phone and code fields
 * before passing them to the controller. Asking for a code starts a one-minute countdown shown on
 * the code button, and setData cancels it and restores the button's label. The agreement, back,
 * login and third-party buttons open another screen or go to the controller unchanged.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.ui.module.login.LoginActivity;
import com.ralrivia.ui.module.setting.WebViewActivity;
import com.ralrivia.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterUi implements IRegisterUi, View.OnClickListener {

    /**
     * One tick per COUNT_DOWN_INTERVAL (1000 ms) for 60 000 ms, so the code button counts down in
     * whole seconds for one minute.
     */
    private static final long MILLISIN_FUTURE = 1000 * 60;
    private static final long COUNT_DOWN_INTERVAL = 1000;

    private Activity mActivity;
    private IRegisterController mController;
    private View mRootView;

    TextView checkBox;
    TextView btnWechatLogin;
    TextView btnWeiboLogin;
    ImageView ibBack;
    TextView tvTitle;
    EditText etPhone;
    EditText etCode;
    TextView btnCode;
    TextView btnNext;
    TextView tvAlreadyRegister;

    /**
     * The send-code click starts this timer and setData cancels it; each tick writes the whole
     * seconds left to the code button, and onFinish puts the original label back.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(MILLISIN_FUTURE, COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            setTimer(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            btnCode.setText("获取验证码");
        }
    };

    /**
     * Returns true only if every character is an ASCII digit. Because the pattern uses *, an empty
     * string also matches, so callers test for emptiness before calling it. It checks no length,
     * so callers add the 11-character limit themselves.
     */
    public static boolean isMobileNumber(String tel) {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(tel);
        return m.matches();
    }

    /**
     * The activity's layout must already be set, because each view is looked up under its decor
     * view and used at once to attach this listener.
     */
    public RegisterUi(Activity activity, IRegisterController controller) {
        this.mActivity = activity;
        this.mController = controller;
        this.mRootView = activity.getWindow().getDecorView();
        ibBack = (ImageView) ButterKnife.findById(mRootView, R.id.ib_back);
        tvTitle = (TextView) ButterKnife.findById(mRootView, R.id.tv_title);
        etCode = (EditText) ButterKnife.findById(mRootView, R.id.et_code);
        etPhone = (EditText) ButterKnife.findById(mRootView, R.id.et_phone);
        checkBox = (TextView) ButterKnife.findById(mRootView, R.id.checkbox);
        btnCode = (TextView) ButterKnife.findById(mRootView, R.id.tv_code);
        btnNext = (TextView) ButterKnife.findById(mRootView, R.id.tv_next);
        btnWechatLogin = (TextView) ButterKnife.findById(mRootView, R.id.btn_wechat_login);
        btnWeiboLogin = (TextView) ButterKnife.findById(mRootView, R.id.btn_weibo_login);
        tvAlreadyRegister = (TextView) ButterKnife.findById(mRootView, R.id.tv_already_register);
        checkBox.setOnClickListener(this);
        checkBox.setText(Html.fromHtml("我已阅读并同意" + "<u>" + "用户注册协议" + "</u>"));
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("注册一个新账号");
        btnCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        btnWechatLogin.setOnClickListener(this);
        btnWeiboLogin.setOnClickListener(this);
        tvAlreadyRegister.setOnClickListener(this);
        loading();
    }

    /**
     * Both arguments are ignored; the call only stops a running countdown and restores the code
     * button's label.
     */
    @Override
    public void setData(long phone, String code) {
        mCountDownTimer.cancel();
        btnCode.setText("获取验证码");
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
            case R.id.checkbox:
                WebViewActivity.launch(mActivity, "http://www.app-host.example/other/userAgreement.html", "用户协议");
                break;
            case R.id.ib_back:
                mController.onBackListener();
                break;
            case R.id.tv_next:
                // Checks run in order and stop at the first failure with a toast: empty phone,
                // phone with a non-digit or more than 11 characters, empty code, code with a
                // non-digit. Only input that passes all four reaches the controller, e.g. phone
                // "12345678901" and code "4821" become onNextListener(12345678901L, "4821").
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtils.toastLong(mActivity, "手机号码不能为空!");
                } else if (!isMobileNumber(etPhone.getText().toString().trim()) || etPhone.getText().toString().length() > 11) {
                    ToastUtils.toastLong(mActivity, "请输入正确的手机号码!");
                } else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    ToastUtils.toastLong(mActivity, "验证码不能为空!");
                } else if (!isMobileNumber(etCode.getText().toString().trim())) {
                    ToastUtils.toastLong(mActivity, "验证码输入错误!");
                } else {
                    // At most 11 digits always fit in a long, so Long.valueOf cannot overflow
                    // here; leading zeros are dropped, e.g. "0123" becomes 123.
                    mController.onNextListener(Long.valueOf(etPhone.getText().toString().trim()), etCode.getText().toString().trim());
                }
                break;
            case R.id.tv_code:
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtils.toastLong(mActivity, "手机号码不能为空!");
                } else if (!isMobileNumber(etPhone.getText().toString().trim()) || etPhone.getText().toString().length() > 11) {
                    ToastUtils.toastLong(mActivity, "请输入正确的手机号码!");
                } else {
                    mCountDownTimer.start();
                    mController.onSendCodeListener(Long.valueOf(etPhone.getText().toString().trim()), "");
                }
                break;
            case R.id.btn_wechat_login:
                mController.onWechatListener();
                break;
            case R.id.btn_weibo_login:
                mController.onWeiboListener();
                break;
            case R.id.tv_already_register:
                LoginActivity.launch(mActivity, 1001);
                break;
        }
    }

    private void setTimer(long millisUntilFinished) {
        // Integer division truncates, e.g. 59 400 ms left shows 59, and the clamp keeps a negative
        // remainder from showing below 0.
        int timer = (int) (millisUntilFinished / 1000);
        if (timer < 0) {
            timer = 0;
        }
        btnCode.setText(String.valueOf(timer));
    }
}
