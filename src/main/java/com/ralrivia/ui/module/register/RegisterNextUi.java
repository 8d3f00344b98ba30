/*
 * Binds the register-step views from the activity's decor view and validates the password fields
 * before it forwards Next or Back to IRegisterNextController. The constructor finds views in the
 * window, so it must run after the activity's setContentView.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.utils.ToastUtils;

public class RegisterNextUi implements IRegisterUi,View.OnClickListener{
    ImageView ibBack;
    EditText etName;
    EditText etPassword;
    TextView btnNext;
    EditText etPasswordAgain;
    Activity mActivity;

    private IRegisterNextController mController;
    private View mRootView;

    /**
     * All views come from the decor view, so every id must exist in the current layout or the
     * listener calls will throw.
     */
    public RegisterNextUi(Activity activity,IRegisterNextController controller){
        mController = controller;
        mActivity = activity;
        mRootView = activity.getWindow().getDecorView();
        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        ibBack.setOnClickListener(this);
        etName = ButterKnife.findById(mRootView,R.id.et_name);
        etPassword = ButterKnife.findById(mRootView,R.id.et_password);
        etPasswordAgain = ButterKnife.findById(mRootView,R.id.et_password_again);
        btnNext = ButterKnife.findById(mRootView,R.id.tv_next);
        btnNext.setOnClickListener(this);
        // Leaves the Next button enabled from the start.
        loading();
    }

    @Override
    public void setData(long moblie, String code) {

    }

    @Override
    public void loading() {
        btnNext.setEnabled(true);
    }

    /**
     * Disables the Next button, and loading turns it back on.
     */
    @Override
    public void hideloading() {
        btnNext.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                mController.onBackListener();
                break;
            case R.id.tv_next:
                // Both checks use trimmed text: a password must be at least 8 characters after
                // trimming and must match the trimmed confirmation, while the name is not checked
                // and may be empty.
                if (etPassword.getText().toString().trim().length() < 8) {
                    ToastUtils.toastShort(mActivity, "密码不能少于8位！");
                }else if(!etPassword.getText().toString().trim().equals(etPasswordAgain.getText().toString().trim())){
                    ToastUtils.toastShort(mActivity, "两次密码输入不一致！");
                }else{
                    mController.onNextListener(etName.getText().toString().trim(), etPassword.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }
}
