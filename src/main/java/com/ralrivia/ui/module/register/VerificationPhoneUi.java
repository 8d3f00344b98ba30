/*
 * Binds the phone-entry screen's field, next button and back button from the activity's decor view
 * and forwards taps to the IRegisterController. The typed number is passed as a long with an empty
 * code, and loading and hideloading do nothing here.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralrivia.R;

public class VerificationPhoneUi implements IRegisterUi, View.OnClickListener {

    private Activity mActivity;
    private IRegisterController mController;
    private View mRootView;
    EditText etPhone;
    TextView btnNext;
    private ImageView ibBack;

    public VerificationPhoneUi(Activity verificationPhoneActivity, IRegisterController controller) {
        mActivity = verificationPhoneActivity;
        mController = controller;
        mRootView = verificationPhoneActivity.getWindow().getDecorView();
        etPhone = ButterKnife.findById(mRootView, R.id.et_phone);
        btnNext = (TextView) ButterKnife.findById(mRootView, R.id.tv_next);
        btnNext.setOnClickListener(this);
        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        ibBack.setOnClickListener(this);
        loading();
    }

    @Override
    public void setData(long mobile, String userName) {

    }

    @Override
    public void loading() {
    }

    @Override
    public void hideloading() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_next:
                // Spaces are trimmed before both the empty check and the parse, so " 12345 " goes
                // on as 12345L. An empty field sends nothing, and text that is not a decimal long
                // makes Long.valueOf throw NumberFormatException.
                if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    mController.onNextListener(Long.valueOf(etPhone.getText().toString().trim()), "");
                }
                break;
            case R.id.ib_back:
                // Back only notifies the controller, and VerificationPhoneActivity then finishes.
                mController.onBackListener();
                break;
        }
    }
}
