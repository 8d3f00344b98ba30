package com.ralrivia.ui.module.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.login.LoginActivity;
import com.ralrivia.ui.module.setting.SettingActivity;
import com.ralrivia.ui.module.setting.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens every screen of the account area (login, register, setting) from the intent its
 * caller builds, and checks that it finds a view it looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the host (or from) started last, as the system would. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void signIn() {
        UserManager.getInstance().saveUser(new Gson().fromJson(server.store.list("users").get(0), User.class));
    }

    @Test
    public void signedOutScreensOpen() {
        RegisterActivity.launch(host);
        assertNotNull(open(host, RegisterActivity.class).findViewById(R.id.et_phone));
        LoginActivity.launch(host);
        assertNotNull(open(host, LoginActivity.class).findViewById(R.id.et_name));
        VerificationPhoneActivity.launch(host, false);
        assertNotNull(open(host, VerificationPhoneActivity.class).findViewById(R.id.et_phone));
        VerificationCodeActivity.launch(host, true, 13800000001L, false);
        assertNotNull(open(host, VerificationCodeActivity.class).findViewById(R.id.tv_regist_timer));
        com.ralrivia.ui.module.login.ForgetPasswordActivity.launch(host, 13800000001L, "1234", "r1", 1001);
        assertNotNull(open(host, com.ralrivia.ui.module.login.ForgetPasswordActivity.class).findViewById(R.id.et_password_again));
        RegisterNextActivity.launch(host, 13800000001L, "1234", "r1", "v1", RegisterActivity.REQUEST_CODE);
        assertNotNull(open(host, RegisterNextActivity.class).findViewById(R.id.et_password_again));
        LoginSucessActivity.launch(host, "official", "");
        assertNotNull(open(host, LoginSucessActivity.class).findViewById(R.id.tv_perfect));
    }

    @Test
    public void settingAndPerfectScreensOpenAndCropReturnsThePicture() throws Exception {
        signIn();
        SettingActivity.launch(host);
        SettingActivity setting = open(host, SettingActivity.class);
        assertNotNull(setting.findViewById(R.id.tv_cache));
        setting.findViewById(R.id.rl_setting_modify).performClick();
        assertNotNull(open(setting, ForgetPasswordActivity.class).findViewById(R.id.tv_code));
        WebViewActivity.launch(host, "http://127.0.0.1/", "关于");
        assertNotNull(open(host, WebViewActivity.class).findViewById(R.id.web_view));
        BindActivity.launch(host, 2001);
        assertNotNull(open(host, BindActivity.class).findViewById(R.id.tv_bind));

        PerfectActivity.launch(host, UserManager.getInstance().getUserId(), 1001);
        PerfectActivity perfect = open(host, PerfectActivity.class);
        assertNotNull(perfect.findViewById(R.id.et_nick));
        shadowOf(RalriViaApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        perfect.OnSelected(null, 1);
        Intent pick = shadowOf(perfect).getNextStartedActivity();
        File picture = new File(perfect.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropActivity crop = open(perfect, CropActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(new File(perfect.getCacheDir(), "cropAvatar.jpeg").length() > 0);
    }
}
