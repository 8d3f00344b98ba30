/*
 * Runs the register-package account flows under Robolectric against the rule's server: two-step
 * phone sign-up, third-party sign-in, welcome, completing the profile, phone binding, password
 * reset and refused input. Screens are reached by tapping or by launch, then built with
 * Screens.next from the intent the opener recorded. The static helpers fill fields, tap and
 * settle, and read the newest SMS code from the store. Any click that sends a request goes through
 * tap, so store and toasts are current when asserted.
 */
package com.ralrivia.ui.module.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.server.Store;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.login.LoginActivity;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.ui.module.setting.SettingActivity;
import com.ralrivia.ui.module.setting.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs that start in the register package, each from its opener, against the in-process
 * replacement server: sign up, third-party sign-in, welcome, profile, phone binding, forgot password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Types the text into the screen's field. */
    public static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Taps the view and lets the requests it sends be answered. */
    public static void tap(Activity screen, int view) throws InterruptedException {
        // Clicks first and settles afterwards, so answers to that click are in place when the
        // caller asserts.
        screen.findViewById(view).performClick();
        ServerRule.settle();
    }

    /** The last SMS code the server sent to the phone, as the user reads it off the message. */
    public static String code(Store store, String mobile) {
        // Rows come in stored order, and the last is the newest. An empty list makes get(-1)
        // throw, so a code must have been sent to that phone first.
        List<JsonObject> codes = store.where("codes", "mobile", mobile);
        return codes.get(codes.size() - 1).get("code").getAsString();
    }

    /** Sends the code to the phone, then types it in: the first step of every code form. */
    private static void sendAndEnterCode(Store store, Activity screen, String mobile) throws InterruptedException {
        // Sending is a tap, so the code is in the store before it is read.
        type(screen, R.id.et_phone, mobile);
        tap(screen, R.id.tv_code);
        type(screen, R.id.et_code, code(store, mobile));
    }

    @Test
    public void signUpInTwoStepsFromTheAvatarButton() throws Exception {
        // Set before MainActivity is built, as in the profile test that also starts from the
        // avatar.
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_avatar).performClick();
        RegisterActivity register = next(main, RegisterActivity.class, R.id.et_phone);
        // The checkbox tap opens the user agreement in WebViewActivity.
        register.findViewById(R.id.checkbox).performClick();
        WebViewActivity agreement = next(register, WebViewActivity.class, R.id.web_view);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());

        sendAndEnterCode(server.store, register, "13900000401");
        // Once a code is sent, the button text becomes 60.
        assertEquals("60", ((TextView) register.findViewById(R.id.tv_code)).getText().toString());
        tap(register, R.id.tv_next);
        RegisterNextActivity step2 = next(register, RegisterNextActivity.class, R.id.et_name);
        type(step2, R.id.et_name, "新玩家");
        type(step2, R.id.et_password, "secret123");
        type(step2, R.id.et_password_again, "secret123");
        type(step2, R.id.et_excerpt, "只玩解谜");
        // Step two's submit creates the user. The row found by mobile must match the uid and auth
        // key that UserManager now holds.
        tap(step2, R.id.tv_next);

        JsonObject user = server.store.find("users", "mobile", "13900000401");
        assertEquals(user.get("uid").getAsString(), UserManager.getInstance().getUserId());
        assertEquals("新玩家", user.get("nickname").getAsString());
        assertEquals("只玩解谜", user.get("excerpt").getAsString());
        assertEquals(user.get("auth_key").getAsString(), UserManager.getInstance().getAuthKey());
        assertEquals(PerfectActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPartySignInMakesTheUserOnceThenFindsIt() throws Exception {
        // The phone-state permission is granted before the third-party taps.
        shadowOf(RalriViaApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity host = host();
        RegisterActivity.launch(host);
        RegisterActivity register = next(host, RegisterActivity.class, R.id.btn_wechat_login);
        tap(register, R.id.btn_wechat_login);
        // The first WeChat tap must create a row keyed by weixinid.
        JsonObject user = server.store.find("users", "weixinid", "weixin_unionid");
        assertEquals(user.get("uid").getAsString(), UserManager.getInstance().getUserId());
        assertEquals("weixin_user", UserManager.getInstance().getNickName());
        assertTrue(UserManager.getInstance().isSide());
        // A first third-party sign-in finishes the register screen and opens the welcome screen.
        assertTrue(register.isFinishing());
        assertEquals(LoginSucessActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // Clears the signed-in user, so the tap from LoginActivity has to find the existing row.
        UserManager.getInstance().clear();
        LoginActivity.launch(host);
        LoginActivity login = next(host, LoginActivity.class, R.id.btn_wechat_login);
        tap(login, R.id.btn_wechat_login);
        assertEquals(user.get("uid").getAsString(), UserManager.getInstance().getUserId());
        // A returning user is shown no welcome screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        // Still one row, so the second sign-in found the user instead of creating another.
        assertEquals(1, server.store.count("users", "weixinid", "weixin_unionid"));
        RegisterActivity.launch(host);
        tap(next(host, RegisterActivity.class, R.id.btn_weibo_login), R.id.btn_weibo_login);
        // Weibo sign-in is keyed by weiboid in the same way.
        assertEquals(server.store.find("users", "weiboid", "sina_uid").get("uid").getAsString(), UserManager.getInstance().getUserId());
    }

    /**
     * The welcome screen is launched twice because each button is tapped on its own instance:
     * tv_main goes to MainActivity and tv_perfect to PerfectActivity.
     */
    @Test
    public void welcomeGoesHomeOrToTheProfile() throws Exception {
        server.signIn("1");
        Activity host = host();
        LoginSucessActivity.launch(host, "official", "");
        LoginSucessActivity welcome = next(host, LoginSucessActivity.class, R.id.tv_main);
        assertEquals("您来啦！玩家一号", ((TextView) welcome.findViewById(R.id.tv_user_name)).getText().toString());
        welcome.findViewById(R.id.tv_main).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        LoginSucessActivity.launch(host, "official", "");
        welcome = next(host, LoginSucessActivity.class, R.id.tv_perfect);
        welcome.findViewById(R.id.tv_perfect).performClick();
        assertEquals(PerfectActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completingTheProfileSavesItAndBindsWechat() throws Exception {
        server.signIn("1");
        Activity host = host();
        PerfectActivity.launch(host, "1", 1001);
        PerfectActivity perfect = next(host, PerfectActivity.class, R.id.et_nick);
        assertEquals("玩家一号", ((TextView) perfect.findViewById(R.id.et_nick)).getText().toString());
        // The form is prefilled from user 1's stored name and phone.
        assertEquals("13800000001", ((TextView) perfect.findViewById(R.id.et_bind)).getText().toString());
        // Binding WeChat writes weixinid to the store and changes the button to already_bind.
        tap(perfect, R.id.tv_bind_wechat);
        assertEquals(perfect.getString(R.string.already_bind), ((TextView) perfect.findViewById(R.id.tv_bind_wechat)).getText().toString());
        type(perfect, R.id.et_nick, "改名玩家");
        type(perfect, R.id.et_steam, "steam-1");
        type(perfect, R.id.et_desc, "新签名");
        tap(perfect, R.id.tv_next);

        JsonObject user = server.store.find("users", "uid", "1");
        assertEquals("weixin_unionid", user.get("weixinid").getAsString());
        assertEquals("改名玩家", user.get("nickname").getAsString());
        // Steam and signature are checked in UserManager, while the name and weixinid are checked
        // in the store.
        assertEquals("steam-1", UserManager.getInstance().getUserSteam());
        assertEquals("新签名", UserManager.getInstance().getUserDesc());
        assertEquals(Activity.RESULT_OK, shadowOf(perfect).getResultCode());
        assertTrue(perfect.isFinishing());
    }

    @Test
    public void bindingAPhoneShowsItOnTheProfile() throws Exception {
        server.signIn("400");
        Activity host = host();
        PerfectActivity.launch(host, "400", 1001);
        PerfectActivity perfect = next(host, PerfectActivity.class, R.id.et_bind);
        perfect.findViewById(R.id.et_bind).performClick();
        // peek leaves the intent for next to consume, and keeps it so the result can be delivered
        // to perfect later.
        Intent bindIntent = shadowOf(perfect).peekNextStartedActivity();
        BindActivity bind = next(perfect, BindActivity.class, R.id.tv_bind);
        sendAndEnterCode(server.store, bind, "13900000400");
        type(bind, R.id.et_password, "x");
        tap(bind, R.id.tv_bind);
        assertEquals("13900000400", server.store.find("users", "uid", "400").get("mobile").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // The bind screen's own result intent is handed back as the system would on return; settle
        // lets any reload finish before the field is read.
        shadowOf(perfect).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        ServerRule.settle();
        assertEquals("13900000400", ((TextView) perfect.findViewById(R.id.et_bind)).getText().toString());
    }

    @Test
    public void forgotPasswordFromSettingsSetsTheNewOne() throws Exception {
        server.signIn("2");
        Activity host = host();
        SettingActivity.launch(host);
        SettingActivity setting = next(host, SettingActivity.class, R.id.rl_setting_modify);
        setting.findViewById(R.id.rl_setting_modify).performClick();
        ForgetPasswordActivity forget = next(setting, ForgetPasswordActivity.class, R.id.tv_code);
        sendAndEnterCode(server.store, forget, "13800000002");
        type(forget, R.id.et_password, "newpass22");
        type(forget, R.id.et_password_again, "newpass22");
        // The reset is sent by tap; afterwards the stored password must be the new one and the
        // screen must be finishing.
        tap(forget, R.id.tv_next);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        assertEquals("newpass22", server.store.find("users", "uid", "2").get("password").getAsString());
    }

    @Test
    public void wrongCodeTakenPhoneAndDifferingPasswordsAreRefused() throws Exception {
        Activity host = host();
        RegisterActivity.launch(host);
        RegisterActivity register = next(host, RegisterActivity.class, R.id.et_phone);
        type(register, R.id.et_phone, "13800000001");
        // 13800000001 belongs to an existing user, so the code request is refused and the button
        // keeps its idle text.
        tap(register, R.id.tv_code);
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", ((TextView) register.findViewById(R.id.tv_code)).getText().toString());

        sendAndEnterCode(server.store, register, "13900000402");
        // A real code is sent to a new number, then the field is overwritten with 0000 for the
        // next step.
        type(register, R.id.et_code, "0000");
        tap(register, R.id.tv_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        // Step two is launched directly with the phone as a long, without going through step one.
        RegisterNextActivity.launch(host, 13900000402L, "", "1", "1.0", 1001);
        RegisterNextActivity step2 = next(host, RegisterNextActivity.class, R.id.et_password);
        type(step2, R.id.et_password, "secret123");
        type(step2, R.id.et_password_again, "secret124");
        tap(step2, R.id.tv_next);
        assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
        // No row exists for the number, because differing passwords stop creation.
        assertNull(server.store.find("users", "mobile", "13900000402"));
    }
}
