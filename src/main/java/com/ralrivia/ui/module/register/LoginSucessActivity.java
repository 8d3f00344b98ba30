/*
 * Runs the welcome screen after login: LoginSuccessUi owns the views and calls back through
 * IBindController, and each action either closes the screen or replaces it with the main screen or
 * the profile editor.
 */
package com.ralrivia.ui.module.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ralrivia.R;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.utils.AutoUtils;

/**
 * Welcome screen shown after a login ("official", "side" or "bind"). LoginSuccessUi shows the
 * stored nickname and avatar and offers going home or completing the profile.
 */
public class LoginSucessActivity extends AppCompatActivity implements IBindController {
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_AVATAR = "key_avatar";

    private IRegisterUi mUi;

    public static void launch(Context context, String type, String avatarUrl) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_AVATAR, avatarUrl);
        intent.setClass(context, LoginSucessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_success);
        AutoUtils.auto(this);
        mUi = new LoginSuccessUi(this, this);
    }

    @Override
    public void onPerfectListener() {
        // Finishing right after starting PerfectActivity keeps this screen off the back stack, so
        // leaving the editor does not come back here.
        PerfectActivity.launch(this, UserManager.getInstance().getUserId(), 1001);
        finish();
    }

    @Override
    public void onBackListener() {
        finish();
    }

    @Override
    public void onJumpMainListener() {
        // Goes home and closes the welcome screen, so back does not return to it.
        MainActivity.launch(this);
        finish();
    }

    @Override
    public void onBindListener() {
    }
}
