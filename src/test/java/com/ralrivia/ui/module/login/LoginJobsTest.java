/*
 * Runs the account flows screen by screen against the in-process server, using the type, tap and
 * code helpers of RegisterJobsTest and next from Screens to move to each newly started screen.
 * Each test checks its effects both in UserManager, the app's session, and in the server's store.
 * signInWith opens a fresh sign-in screen from a host activity, fills in the form and submits it,
 * returning the screen even when sign-in fails so callers can check that it stays open.
 */
package com.ralrivia.ui.module.login;

import android.app.Activity;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.LoginSucessActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.register.VerificationCodeActivity;
import com.ralrivia.ui.module.register.VerificationPhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.next;
import static com.ralrivia.ui.module.register.RegisterJobsTest.code;
import static com.ralrivia.ui.module.register.RegisterJobsTest.tap;
import static com.ralrivia.ui.module.register.RegisterJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs that start on the sign-in screen or end in its package, against the in-process
 * replacement server: sign in, forgot password from the sign-in link, change password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Signs in on a new sign-in screen and returns it. */
    private static LoginActivity signInWith(String mobile, String password) throws Exception {
        Activity host = host();
        LoginActivity.launch(host);
        // The screen is awaited on its login button, which this helper then taps.
        LoginActivity login = next(host, LoginActivity.class, R.id.btn_chule_login);
        type(login, R.id.et_name, mobile);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_chule_login);
        return login;
    }

    @Test
    public void signInFromTheRegisterScreenSavesTheUserAndWelcomesAFirstSignIn() throws Exception {
        // Set before MainActivity starts so it opens directly; nobody is signed in, so the avatar
        // tap leads to registration.
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_avatar).performClick();
        RegisterActivity register = next(main, RegisterActivity.class, R.id.tv_already_register);
        register.findViewById(R.id.tv_already_register).performClick();
        LoginActivity login = next(register, LoginActivity.class, R.id.et_name);
        type(login, R.id.et_name, "13800000003");
        type(login, R.id.et_password, "password3");
        tap(login, R.id.btn_chule_login);

        // The seeded user 3 with mobile 13800000003 and password password3 signs in, and the
        // session keeps that uid and the server's key for it.
        assertEquals("3", UserManager.getInstance().getUserId());
        assertEquals("key-user-3", UserManager.getInstance().getAuthKey());
        assertFalse(UserManager.getInstance().isSide());
        // The sign-in screen returns RESULT_OK to its opener and, for this user, also starts
        // LoginSucessActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(LoginSucessActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The same running main screen now opens the profile, so it picks up the sign-in without
        // being restarted.
        main.findViewById(R.id.iv_avatar).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordFromTheSignInLinkSetsTheNewOne() throws Exception {
        Activity host = host();
        LoginActivity.launch(host);
        LoginActivity login = next(host, LoginActivity.class, R.id.tv_forget_password);
        login.findViewById(R.id.tv_forget_password).performClick();
        VerificationPhoneActivity phone = next(login, VerificationPhoneActivity.class, R.id.et_phone);
        type(phone, R.id.et_phone, "13800000001");
        phone.findViewById(R.id.tv_next).performClick();
        VerificationCodeActivity verification = next(phone, VerificationCodeActivity.class, R.id.et_code);
        // code reads the verification code the server recorded for this number, so the test types
        // exactly what was sent.
        type(verification, R.id.et_code, code(server.store, "13800000001"));
        tap(verification, R.id.tv_next);
        ForgetPasswordActivity forget = next(verification, ForgetPasswordActivity.class, R.id.et_password);
        type(forget, R.id.et_password, "another11");
        tap(forget, R.id.tv_next);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // The reset reaches uid 1, the account behind 13800000001, and the store keeps the new
        // password as sent.
        assertEquals("another11", server.store.find("users", "uid", "1").get("password").getAsString());
    }

    @Test
    public void changedPasswordSignsInAndTheOldOrAWrongOneDoesNot() throws Exception {
        // Signed in as user 2 so the change request is made for that account.
        server.signIn("2");
        Activity host = host();
        // true opens the screen in change mode, which shows the old-password field.
        ForgetPasswordActivity.launch(host, true);
        ForgetPasswordActivity change = next(host, ForgetPasswordActivity.class, R.id.et_old_password);
        type(change, R.id.et_old_password, "password2");
        type(change, R.id.et_password, "changed22");
        tap(change, R.id.tv_next);
        // The change screen finishes only after the server accepts the new password.
        assertTrue(change.isFinishing());
        // Clears the local session so both following sign-ins start signed out.
        UserManager.getInstance().clear();

        LoginActivity login = signInWith("13800000002", "password2");
        // The old password is refused; the toast joins the server's error code and message.
        assertEquals("1005, 密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused sign-in keeps the screen open and leaves no session behind.
        assertFalse(UserManager.getInstance().isLogin());
        signInWith("13800000002", "changed22");
        assertEquals("2", UserManager.getInstance().getUserId());
    }
}
