package com.ralrivia.ui.module.detail;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.Detail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;

/**
 * Opens the detail area's screens that no job test opens, from the intent their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void topicCommentsOpenFromThePushReceiver() throws Exception {
        // the push receiver starts it with a context that is no activity
        Application app = RuntimeEnvironment.getApplication();
        TopicCommentActivity.launch(app, "topic", "1", false, "2");
        open(TopicCommentActivity.class, shadowOf(app).getNextStartedActivity(), R.id.fab_comment);
    }

    @Test
    public void zoomOpensOnTheImageAskedForWithinTheList() throws Exception {
        Activity host = host();
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("http://127.0.0.1/1.png", "http://127.0.0.1/2.png"));
        // callers pass the list size as the index of a one-photo list
        ZoomableActivity.goToPage(host, photos, photos.size());
        ZoomableActivity zoom = open(ZoomableActivity.class, shadowOf(host).getNextStartedActivity(), R.id.view_pager);
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void recommendScreensOpen() throws Exception {
        Activity host = host();
        RecommendDetailActivity.launch(host, "1", "android-com.example", 2);
        open(RecommendDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.tablayout_detail);
        RecommendActivity.launch(host, new Gson().fromJson("{\"uniq_id\":\"android-com.example\"}", Detail.ArticleBean.class));
        open(RecommendActivity.class, shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        ShareActivity.launch(host, "http://127.0.0.1/1.png", "photo");
        open(ShareActivity.class, shadowOf(host).getNextStartedActivity(), R.id.iv_share_photo);
    }
}
