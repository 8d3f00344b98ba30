/*
 * Robolectric tests open the settings screen from the profile screen of uid 1 and check cache size
 * and clearing, the environment switch and its stored preference, the about page, when the
 * password row is shown, sign-out and the version check, using the in-process server. Each call of
 * settings builds a new profile and settings screen, so a check made right after it reads state as
 * it is on opening. Dialogs and notifications are read through Robolectric shadows after settling
 * or awaiting the server.
 */
package com.ralrivia.ui.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.storage.PrefUtils;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.ralrivia.Screens.open;
import static com.ralrivia.ui.module.profile.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, opened from the profile's settings icon: cache, environment, about, password, version, sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Static and package-visible so other tests can reuse it; the settings icon's launch intent is
     * passed to open to build the screen.
     */
    static SettingActivity settings() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra(ProfileActivity.KEY_UID, "1")).setup().get();
        profile.findViewById(R.id.iv_setting).performClick();
        return open(SettingActivity.class, shadowOf(profile).getNextStartedActivity(), R.id.tv_cache);
    }

    @Test
    public void cacheSizeAndClearingEnvironmentAboutAndPassword() throws Exception {
        Context app = RalriViaApplication.getInstance();
        // The file is written before the screen opens, so the size shown on opening includes it:
        // 2048 bytes / 1024 gives "2.00KB".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "images.bin"))) {
            out.write(new byte[2048]);
        }
        SettingActivity setting = settings();
        assertEquals("2.00KB", text(setting, R.id.tv_cache));
        setting.findViewById(R.id.rl_setting_clean).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清空缓存吗?", shadowOf(confirm).getMessage().toString());
        // Confirming runs the clearing; settle waits for it, and afterwards the label reads "0B"
        // and the cache directory is empty.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.settle();
        assertEquals("0B", text(setting, R.id.tv_cache));
        assertEquals(0, app.getCacheDir().list().length);

        assertEquals("生产环境", text(setting, R.id.tv_setting_env));
        // The switch changes the label at once and stores true under SettingUi.KEY_IS_ENV.
        setting.findViewById(R.id.sb_evn).performClick();
        assertEquals("开发环境", text(setting, R.id.tv_setting_env));
        assertTrue(PrefUtils.getBoolean(app, SettingUi.KEY_IS_ENV, false));
        // A newly opened settings screen reads the stored flag and shows the development label.
        assertEquals("开发环境", text(settings(), R.id.tv_setting_env));

        setting.findViewById(R.id.rl_setting_about).performClick();
        // The about entry opens a web view screen whose title is the setting_about string.
        WebViewActivity about = open(WebViewActivity.class, shadowOf(setting).getNextStartedActivity(), R.id.web_view);
        assertEquals(setting.getString(R.string.setting_about), text(about, R.id.tv_title));

        // Changing the password is offered to a user signed in by phone only.
        assertEquals(View.GONE, setting.findViewById(R.id.rl_setting_modify).getVisibility());
        server.signIn("1");
        // Each settings() call below opens a new screen, so each one reads the side flag just set;
        // true hides the password row and false shows it.
        UserManager.getInstance().putSide(true);
        assertEquals(View.GONE, settings().findViewById(R.id.rl_setting_modify).getVisibility());
        UserManager.getInstance().putSide(false);
        assertEquals(View.VISIBLE, settings().findViewById(R.id.rl_setting_modify).getVisibility());
    }

    @Test
    public void signOutClearsTheUserTheAvatarButtonAndTheDot() throws Exception {
        server.signIn("1");
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.iv_message_dot);
        // The message dot is shown asynchronously after the signed-in MainActivity starts, so it
        // is awaited before signing out.
        ServerRule.await(() -> dot.getVisibility() == View.VISIBLE);
        SettingActivity setting = settings();
        setting.findViewById(R.id.tv_setting_logout).performClick();
        assertTrue(setting.isFinishing());
        // Sign-out finishes the settings screen with RESULT_OK and empties the stored auth key.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getAuthKey());
        // The MainActivity opened earlier is still alive; sign-out hid its dot, and its avatar now
        // opens registration.
        assertEquals(View.GONE, dot.getVisibility());
        main.findViewById(R.id.iv_avatar).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each call appends one version record with a download URL to the store's versions list.
     */
    static void addVersion(ServerRule server, String version) {
        JsonObject v = new JsonObject();
        v.addProperty("version", version);
        v.addProperty("download_url", "http://dl.app-updates.invalid/app.apk");
        server.store.list("versions").add(v);
    }

    @Test
    public void versionCheckOffersOnlyANewerVersionAndNotifiesTheDownload() throws Exception {
        SettingActivity setting = settings();
        NotificationManager notifications = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app is 1.0: the same or an older version, compared number by number, is no upgrade.
        for (String version : new String[]{"1.0", "1.0.0", "0.10"}) {
            addVersion(server, version);
            setting.findViewById(R.id.tv_setting_version).performClick();
            ServerRule.settle();
            // The version string is the failure message; no upgrade dialog must appear for it.
            assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
        }
        // "1.0.1" is newer because its third number 1 exceeds the implied 0.
        addVersion(server, "1.0.1");
        setting.findViewById(R.id.tv_setting_version).performClick();
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级最新版本?", shadowOf(upgrade).getMessage().toString());
        // Confirming the upgrade starts the download, which posts a progress notification that
        // starts at "0%".
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.settle();
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(setting.getString(R.string.downloading), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("0%", n.extras.getString(Notification.EXTRA_TEXT));
    }
}
