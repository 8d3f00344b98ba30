/*
 * Walks the comment composer from the product pages' launch through a rated comment with a
 * picture. pickPhoto goes from the gallery pick to CropActivity and back into the composer,
 * passing each result by hand because no real gallery runs; the picture itself is a JPEG written
 * to the cache directory. Submitting uploads the picture and then sends the comment with the
 * picture's key. The test then reads the new comment from the server's store to check its type,
 * post id, text, rating and attachment. The photo is picked, cancelled and picked again, so the
 * preview is shown to come and go.
 */
package com.ralrivia.ui.module.comment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.register.CropActivity;
import com.ralrivia.ui.view.RalriviaRatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;

/**
 * The comment composer: a rated comment with a photo from the gallery, cropped by the app's
 * CropActivity and uploaded before the comment is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCommentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Picks a 300x200 gallery picture through the photo row's pop-up and lets CropActivity crop it. */
    private static void pickPhoto(SendCommentActivity send) throws Exception {
        // The photo button opens a pop-up whose pick-photo entry starts the gallery for a result.
        send.findViewById(R.id.ib_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pick_photo).performClick();
        // The gallery request must be an ACTION_PICK intent; it is taken off the for-result queue
        // so the crop request that follows is the next one there.
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(send.getCacheDir(), "gallery.jpg");
        // A real 300x200 JPEG written with ImageIO, so the crop step has an actual file to read.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Hands back the file's URI as a gallery would; this result is what makes the composer
        // start the crop for a result.
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(send).getNextStartedActivityForResult();
        // CropActivity is built from the composer's own crop intent and has to set RESULT_OK while
        // it is set up, before its result is passed back.
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result intent goes back unchanged, so the composer receives whatever the
        // crop produced.
        shadowOf(send).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    @Test
    public void ratedCommentWithAPhotoIsUploadedThenSent() throws Exception {
        server.signIn("1");
        // The read permission is granted before the composer opens, ahead of the photo pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = host();
        // the product pages' form: a new comment on post 1
        SendCommentActivity.launch(host, "1", "0", "recommend", "0", "android-1", false);
        // launch starts the composer for a result, so its intent comes from the for-result queue.
        SendCommentActivity send = open(SendCommentActivity.class, shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        // A new comment on a post shows the rating row; a reply, as in TopicCommentTest, hides it.
        assertEquals(View.VISIBLE, send.findViewById(R.id.rl_rating).getVisibility());

        pickPhoto(send);
        assertTrue(send.findViewById(R.id.iv_comment).isShown());
        // Cancel drops the chosen picture and hides the preview; the second pick checks that
        // another picture is then accepted.
        send.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, send.findViewById(R.id.iv_comment).getVisibility());
        pickPhoto(send);
        assertTrue(send.findViewById(R.id.iv_comment).isShown());

        ((RalriviaRatingBar) send.findViewById(R.id.ratingbar)).setCurrentStar(4);
        ((EditText) send.findViewById(R.id.et_content)).setText("值得一玩");
        // The count before submitting is the index that the new comment takes in the store's list.
        int before = server.store.list("comments").size();
        send.findViewById(R.id.tv_submit).performClick();
        // the upload can't reach the cloud; the comment goes on with the photo's key
        ServerRule.await(send::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what the composer's caller gets back once the comment has been published.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        JsonObject stored = server.store.list("comments").get(before).getAsJsonObject();
        assertEquals("recommend 1 值得一玩 4", String.join(" ", stored.get("article_type").getAsString(),
                stored.get("article_id").getAsString(), stored.get("content").getAsString(),
                String.valueOf(stored.get("rating").getAsInt())));
        // Only the attachment's shape is checked: the fixed prefix, then exactly 14 digits.
        assertTrue(stored.get("attachment").getAsString().matches("http://img\\.photos\\.example/icon_\\d{14}"));
    }
}
