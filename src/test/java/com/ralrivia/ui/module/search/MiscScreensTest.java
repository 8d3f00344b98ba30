package com.ralrivia.ui.module.search;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.article.ArticleListActivity;
import com.ralrivia.ui.module.comment.SendCommentActivity;
import com.ralrivia.ui.module.discover.DiscoverGameListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;

/**
 * Opens every screen of the misc area (search, article, discover, comment) from the intent its
 * caller builds.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void commentComposerOpensForProductAndTopic() throws Exception {
        Activity host = host();
        // product detail pages: new comment, rated
        SendCommentActivity.launch(host, "1", "0", "2", "0", "u1", false);
        SendCommentActivity product = open(SendCommentActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        assertEquals(View.VISIBLE, product.findViewById(R.id.rl_rating).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.rl_add_pic).getVisibility());

        // topic comments: reply with the vote bar
        SendCommentActivity.launch(host, "", "", "", "", "", true, true, true, 0, "7", 3001);
        SendCommentActivity topic = open(SendCommentActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        assertTrue(topic.findViewById(R.id.ll_vote).isShown());
        assertEquals(View.GONE, topic.findViewById(R.id.rl_rating).getVisibility());
    }

    @Test
    public void articleAndCategoryListsOpen() throws Exception {
        Activity host = host();
        ArticleListActivity.launch(host);
        open(ArticleListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler_view);
        DiscoverGameListActivity.launch(host, "RPG", 3);
        DiscoverGameListActivity list = open(DiscoverGameListActivity.class,
                shadowOf(host).getNextStartedActivity(), R.id.rvPendingOrder);
        assertEquals("RPG", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }
}
