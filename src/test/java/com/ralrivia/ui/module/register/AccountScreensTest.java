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
import com.ralrivia.ui.module.profile.MessageActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.profile.ProfileFlowActivity;
import com.ralrivia.ui.module.profile.ProfileFollowActivity;
import com.ralrivia.ui.module.profile.ProfileItemActivity;
import com.ralrivia.ui.module.profile.ProfileMedalActivity;
import com.ralrivia.ui.module.profile.ProfileSubAndFollowActivity;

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
 * Opens the profile screens from the intent their caller builds, and checks that each finds a view
 * it looks up; the profile form's crop returns the picture. RegisterJobsTest and LoginJobsTest run
 * the sign-in, register and setting screens.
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
    public void profileScreensOpen() {
        signIn();
        ProfileActivity.launch(host, UserManager.getInstance().getUserId());
        assertNotNull(open(host, ProfileActivity.class).findViewById(R.id.iv_setting));
        MessageActivity.launch(host);
        assertNotNull(open(host, MessageActivity.class).findViewById(R.id.recycler_view));
        ProfileFollowActivity.launch(host, "关注", "1", "follower");
        assertNotNull(open(host, ProfileFollowActivity.class).findViewById(R.id.rvPendingOrder));
        ProfileItemActivity.launch(host, "喜欢", 4, "1");
        assertNotNull(open(host, ProfileItemActivity.class).findViewById(R.id.rvPendingOrder));
        ProfileMedalActivity.launch(host, false, "1");
        assertNotNull(open(host, ProfileMedalActivity.class).findViewById(R.id.rvPendingOrder));
        ProfileSubAndFollowActivity.launch(host, "订阅");
        assertNotNull(open(host, ProfileSubAndFollowActivity.class).findViewById(R.id.vp_ranking));
        ProfileFlowActivity.launch(host, "1");
        assertNotNull(open(host, ProfileFlowActivity.class).findViewById(R.id.rvPendingOrder));
    }

    @Test
    public void perfectCropReturnsThePicture() throws Exception {
        signIn();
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
