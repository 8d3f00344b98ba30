/*
 * Opens the home area's activities from a bare host through each activity's own launch helper, so
 * every start uses the intent that helper builds, and Screens.open builds the activity from the
 * recorded intent. The post screens start for a result and are read with
 * getNextStartedActivityForResult; the list and detail screens use getNextStartedActivity. Beyond
 * opening, only texts set from the extras are checked: titles and vote percentages.
 */
package com.ralrivia.ui.module.home;

import android.app.Activity;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.fun.FunDetailActivity;
import com.ralrivia.ui.module.newgame.TestServiceListActivity;
import com.ralrivia.ui.module.recommend.CollectionListActivity;
import com.ralrivia.ui.module.recommend.EssenceDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;

/**
 * Opens every screen of the home area (home, main, recommend, ranking, newgame, fun) from the
 * intent its caller builds (its tab fragments open in MainActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void postScreensOpenForResult() throws Exception {
        Activity host = host();
        // The two null arguments check that the post screen opens without them.
        PostCommentActivity.launch(host, "1", "fun", null, null, 0);
        open(PostCommentActivity.class, shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        PostTopicActivity.launch(host, "game title", "android-1", 0);
        PostTopicActivity topic = open(PostTopicActivity.class, shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        assertEquals("game title", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        // With 1 red and 3 blue, red is 1 of 4, which is 25%, and blue is 3 of 4, which is 75%.
        PostYeHuaActivity.launch(host, "1", "vote", "red", "blue", 1, 3, false, 0);
        PostYeHuaActivity yehua = open(PostYeHuaActivity.class, shadowOf(host).getNextStartedActivityForResult().intent, R.id.ll_vote);
        assertEquals("25%", ((TextView) yehua.findViewById(R.id.tv_red_progress)).getText().toString());
        assertEquals("75%", ((TextView) yehua.findViewById(R.id.tv_blue_progress)).getText().toString());
    }

    @Test
    public void listAndDetailScreensOpen() throws Exception {
        Activity host = host();
        CollectionListActivity.launch(host);
        open(CollectionListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler_view);
        TestServiceListActivity.launch(host);
        open(TestServiceListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler_view);
        // The essence detail is ready once its comment list is present.
        EssenceDetailActivity.launch(host, "1", "android-1", 1);
        open(EssenceDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler_comment);
        FunDetailActivity.launch(host, "1", "fun", "fun title");
        FunDetailActivity fun = open(FunDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler);
        // The title passed to launch is shown in tv_title.
        assertEquals("fun title", ((TextView) fun.findViewById(R.id.tv_title)).getText().toString());
    }
}
