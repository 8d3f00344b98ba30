/*
 * Runs the profile form's avatar crop under Robolectric. PerfectActivity is launched from a bare
 * host, a storage permission is granted, and a real PNG is written to the cache dir and returned
 * as the pick result. The CropActivity it starts must return RESULT_OK and leave a non-empty
 * cropAvatar.jpeg.
 */
package com.ralrivia.ui.module.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.storage.UserManager;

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
 * The profile form's crop returns the picture. RegisterJobsTest and LoginJobsTest run the sign-in,
 * register and setting screens; the profile tests run the profile screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * A plain Activity rebuilt in setUp before every test; launches record their intents on it.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the host (or from) started last, as the system would. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Consumes the intent, so each call returns the next launch; if nothing was started,
        // getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void perfectCropReturnsThePicture() throws Exception {
        server.signIn("1");
        PerfectActivity.launch(host, UserManager.getInstance().getUserId(), 1001);
        PerfectActivity perfect = open(host, PerfectActivity.class);
        assertNotNull(perfect.findViewById(R.id.et_nick));
        // Granted on the application before OnSelected, which then starts the pick intent read
        // next.
        shadowOf(RalriViaApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        perfect.OnSelected(null, 1);
        Intent pick = shadowOf(perfect).getNextStartedActivity();
        File picture = new File(perfect.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A decodable 40x20 image is needed so the crop has real pixels to work on.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file's URI as the pick result makes PerfectActivity start CropActivity.
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropActivity crop = open(perfect, CropActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(new File(perfect.getCacheDir(), "cropAvatar.jpeg").length() > 0);
    }
}
