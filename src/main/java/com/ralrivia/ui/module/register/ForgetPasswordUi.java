/*
 * Connects the forgot-password form to an IForgetPasswordController. The code button checks the
 * phone number, asks the controller to send a code and starts a 60-second countdown shown on that
 * button. The Next button checks the new password's length and that it matches the confirmation,
 * then passes the phone, password and code to the controller. A phone field that cannot be parsed
 * produces a toast instead of a call.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordUi implements IRegisterUi, View.OnClickListener{
    private Activity mActivity;
    private View mRootView;
    private IForgetPasswordController mController;
    private static final long MILLISIN_FUTURE = 60000; //总时间
    private static final long COUNT_DOWN_INTERVAL = 1000;//间隔时间
    /**
     * Sixty ticks of 1000 ms feed setTimer with the time left; when the timer ends, the button
     * text returns to its label.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(MILLISIN_FUTURE, COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            setTimer(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            tvCode.setText("获取验证码");
        }
    };
    EditText etPhone;
    EditText etCode;
    EditText etPassword;
    EditText etPasswordAgain;
    TextView tvCode;
    TextView btnNext;
    private ImageView ibBack;

    public ForgetPasswordUi(Activity activity, IForgetPasswordController controller) {
        this.mActivity = activity;
        this.mController = controller;
        // Views are looked up on the decor view, so the activity's setContentView must run before
        // this constructor.
        this.mRootView = activity.getWindow().getDecorView();

        etPhone = ButterKnife.findById(mRootView, R.id.et_phone);
        etCode = ButterKnife.findById(mRootView, R.id.et_code);
        etPassword = ButterKnife.findById(mRootView, R.id.et_password);
        etPasswordAgain = ButterKnife.findById(mRootView, R.id.et_password_again);
        tvCode = ButterKnife.findById(mRootView, R.id.tv_code);
        tvCode.setOnClickListener(this);
        btnNext = ButterKnife.findById(mRootView, R.id.tv_next);
        btnNext.setOnClickListener(this);
        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        ibBack.setOnClickListener(this);

        loading();
    }

    @Override
    public void setData(long phone, String password) {

    }

    @Override
    public void loading() {

    }

    @Override
    public void hideloading() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                if (!isMobileNumber(etPhone.getText().toString().trim())) {
                    ToastUtils.toastLong(mActivity, "请输入正确的手机号码!");
                    return;
                }
                // The number is parsed only after the regex check; the code argument is empty
                // because the user has not typed one yet.
                mController.onSendCodeListener(Long.valueOf(etPhone.getText().toString().trim()), "");
                mCountDownTimer.start();
                break;
            case R.id.ib_back:
                mController.onBackListener();
                break;
            case R.id.tv_next:
                // Length is counted after trimming, so " abc12 " has 5 characters and fails, and
                // surrounding spaces never count toward the minimum of 6.
                if (etPassword.getText().toString().trim().length()<6) {
                    ToastUtils.toastShort(mActivity,"密码应该至少6位");
                    return;
                }
                // Both fields are trimmed before comparing, so "secret1" and "secret1 " count as
                // equal.
                if (!etPassword.getText().toString().trim().equals(etPasswordAgain.getText().toString().trim())) {
                    ToastUtils.toastShort(mActivity,"两次密码输入不一致！");
                    return;
                }

                // This path does not run isMobileNumber; an empty or non-numeric phone field makes
                // Long.valueOf throw NumberFormatException, which turns into a toast instead of a
                // controller call.
                try {
                    mController.onNextListener(Long.valueOf(etPhone.getText().toString().trim()),
                            etPassword.getText().toString().trim(),
                            etCode.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtils.toastShort(mActivity,"请输入数字");
                    return;
                }

                break;
            default:
                break;
        }
    }

    private void setTimer(long millisUntilFinished) {
        // Integer division rounds down, so 59999 ms shows 59, and any negative remainder shows 0.
        int timeNumber = (int)(millisUntilFinished/1000);
        if (timeNumber < 0) {
            timeNumber = 0;
        }
        tvCode.setText(String.valueOf(timeNumber));
    }

    /**
     * 验证手机号码是否合法
     */
    public static boolean isMobileNumber(String number) {

        // Requires a 13, 15 or 18 prefix plus eight trailing digits, with the third character
        // limited by each prefix's class: 13912345678 passes, 15412345678 fails.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }
}
