/*
 * Screen that submits a new password, either after phone verification (mobile number, code and
 * request id carried in the launching intent) or, when started with the reset flag, as a change
 * that also takes the old password. onCreate reads the intent extras and routes taps on back and
 * next to onClick. A tap on next sends the trimmed password fields to RegisterModel with request
 * code 5 or 6, and a successful onResult sets RESULT_OK and closes the screen. The verification
 * launch uses startActivityForResult so the caller sees that result; the reset launch uses
 * startActivity and gets none.
 */
package com.ralrivia.ui.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralrivia.R;
import com.ralrivia.ui.module.register.IRegisterModel;
import com.ralrivia.ui.module.register.RegisterModel;
import com.ralrivia.utils.AutoUtils;

public class ForgetPasswordActivity extends AppCompatActivity
        implements IRegisterModel.RegisterModelCallback, View.OnClickListener {
    public static final String KEY_IS_RESET = "key_is_reset";

    private boolean isReset;
    private IRegisterModel model;
    private ImageView ibBack;
    private EditText et_password;
    private EditText et_password_again;
    private EditText et_old_password;
    private TextView tvNext;
    private long mMobile;
    private String mVerify;
    private String mRequestId;
    public static final String KEY_REQUESTID = "key_requestid";
    public static final String KEY_MOBILE = "key_mobile";
    public static final String KEY_VERIFY = "key_verify";

    /**
     * Forgotten-password entry: flag becomes the request code the caller receives in
     * onActivityResult. KEY_IS_RESET is not put, so onCreate reads isReset as false.
     */
    public static void launch(Activity context, long mobile, String verify, String requestid, int flag) {
        Intent intent = new Intent();
        intent.putExtra(KEY_MOBILE, mobile);
        intent.putExtra(KEY_VERIFY, verify);
        intent.putExtra(KEY_REQUESTID, requestid);
        intent.setClass(context, ForgetPasswordActivity.class);
        context.startActivityForResult(intent, flag);
    }

    /**
     * Reset entry: no mobile, code or request id are put, so onCreate reads 0 and nulls for them,
     * and only resetPassword is called later.
     */
    public static void launch(Activity context, boolean isReset) {
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_RESET, isReset);
        intent.setClass(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        AutoUtils.auto(this);
        // getLongExtra falls back to 0 when the extra is absent, as it is on the reset launch.
        mMobile = getIntent().getLongExtra(KEY_MOBILE, 0);
        mVerify = getIntent().getStringExtra(KEY_VERIFY);
        mRequestId = getIntent().getStringExtra(KEY_REQUESTID);
        isReset = getIntent().getBooleanExtra(KEY_IS_RESET, false);
        model = new RegisterModel(this);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        et_old_password = findViewById(R.id.et_old_password);
        // The old-password field is made visible only in reset mode; otherwise it keeps the
        // visibility given in the layout.
        if (isReset) {
            et_old_password.setVisibility(View.VISIBLE);
        }
        tvNext = findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);


    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Besides ibBack, only tvNext has this listener, so every other click here is the next
            // button.
            default:
                if (!isReset) {
                    // Only the first password field is read and sent, trimmed, together with the
                    // mobile, code and request id taken from the intent in onCreate.
                    model.findPassword(mMobile, et_password.getText().toString().trim(), mVerify, mRequestId, this, 5);
                } else {
                    model.resetPassword(et_old_password.getText().toString().trim(),
                            et_password.getText().toString().trim(), this, 6);

                }


                break;
        }
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        // Any success, for request code 5 or 6, ends the screen with RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The body is empty, so after a failure the screen stays open with the typed values.
     */
    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }
}
