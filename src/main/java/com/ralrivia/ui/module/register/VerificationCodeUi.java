/*
 * Drives the verification code screen's views. It finds them in the activity's decor view, runs a
 * 60-second countdown from construction, and passes next and back taps to the IRegisterController.
 * The activity must call setContentView before building it, or the lookups find no views.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralrivia.R;

public class VerificationCodeUi implements IRegisterUi, View.OnClickListener{

    private static final long COUNT_DOWN_INTERVAL = 1000L;
    private static final long MILLISIN_FUTURE = 60 * 1000L;
    ImageView ibBack;
    private Activity mActivity;
    private IRegisterController mController;
    private TextView mTvTimer;
    private View mRootView;
    EditText etCode;
    TextView btnNext;

    /**
     * Ticks once a second for 60 seconds. Each tick and the finish rewrite the timer label, which
     * depends on mTvTimer and mTimerTips being set in the constructor before start().
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(MILLISIN_FUTURE, COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            setTimer(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            setTimer(0);
        }
    };
    private String mTimerTips;

    private void setTimer(long millisUntilFinished) {
        // Integer division truncates, so 59,400 ms left shows 59; a negative value is clamped to
        // 0.
        int second = (int) (millisUntilFinished / 1000);
        if (second < 0) {
            second = 0;
        }
        // mTimerTips is used as a format pattern that receives the remaining seconds.
        mTvTimer.setText(String.format(mTimerTips, second));
    }

    public VerificationCodeUi(Activity activity, IRegisterController controller) {
        mActivity = activity;
        mController = controller;
        mRootView = activity.getWindow().getDecorView();
        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        ibBack.setOnClickListener(this);
        mTvTimer = (TextView) ButterKnife.findById(mRootView, R.id.tv_regist_timer);
        etCode = ButterKnife.findById(mRootView, R.id.et_code);
        btnNext = (TextView) ButterKnife.findById(mRootView, R.id.tv_next);
        mTimerTips = mActivity.getResources().getString(R.string.code_tip);
        btnNext.setOnClickListener(this);
        mCountDownTimer.start();
        // loading() enables the next button, so the screen starts with it usable; the activity's
        // onResult can toggle it later.
        loading();
    }

    @Override
    public void setData(long mobile, String userName) {

    }

    @Override
    public void loading() {
        btnNext.setEnabled(true);
    }

    @Override
    public void hideloading() {
        btnNext.setEnabled(false);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_next:
                // The input is not trimmed; the code goes on as text, the phone is the screen's own.
                if (!TextUtils.isEmpty(etCode.getText().toString())) {
                    mController.onNextListener(0, etCode.getText().toString());
                }
                break;
            case R.id.ib_back:
                mController.onBackListener();
                break;
        }

    }

}
