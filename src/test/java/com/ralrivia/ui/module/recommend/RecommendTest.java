/*
 * Follows the essence tab into its detail, then into a game's recommend detail, where the user
 * likes and writes a recommendation; it also checks the share screen's toasts. Screens are reached
 * by clicking and then opening the intent the clicked screen recorded. Expected excerpts, authors
 * and like rows are read from the store, not hard-coded.
 */
package com.ralrivia.ui.module.recommend;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.detail.RecommendActivity;
import com.ralrivia.ui.module.detail.RecommendDetailActivity;
import com.ralrivia.ui.module.detail.ShareActivity;
import com.ralrivia.ui.module.discover.MainTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;
import static com.ralrivia.ui.module.discover.MainTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Essence, its detail, a game's recommend detail, writing a recommendation and sharing a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Walks the activity's whole decor view, so header and list texts for one id come back in a
     * single list.
     */
    private static List<String> shown(Activity screen, int id) {
        return texts(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void essenceOpensItsDetailThenAGameWhereTheUserLikesAndRecommends() throws Exception {
        server.signIn("1");
        // Tab 5 of the main tabs holds the essence list.
        Fragment essence = MainTabs.open(5);
        assertEquals(Arrays.asList("耐玩游戏合集", "适合休闲的游戏合集"), texts(essence.getView(), R.id.tv_product_name));
        ((EasyRecyclerView) essence.getView().findViewById(R.id.recycler_view)).getRecyclerView().getChildAt(0).performClick();
        EssenceDetailActivity detail = open(EssenceDetailActivity.class,
                shadowOf(essence.getActivity()).getNextStartedActivity(), R.id.recycler_comment);
        assertEquals("耐玩游戏合集", shown(detail, R.id.tv_product_name).get(0));
        // Index 0 is the header title; indices 1 and 2 are the collection's first two games.
        assertEquals(Arrays.asList("地牢回声", "像素农场"), shown(detail, R.id.tv_product_name).subList(1, 3));
        assertTrue(shown(detail, R.id.tv_user_name).containsAll(Arrays.asList("玩家二号", "玩家三号")));

        ((RecyclerView) detail.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // The intent is kept so the same detail can be rebuilt after writing.
        Intent game = shadowOf(detail).getNextStartedActivity();
        RecommendDetailActivity recommendDetail = open(RecommendDetailActivity.class, game, R.id.recycler_comment);
        assertEquals("地牢回声", shown(recommendDetail, R.id.tv_product_name).get(0));
        // The row names the game's newest recommendation, which the detail leads with and likes.
        String top = game.getStringExtra(RecommendDetailActivity.KEY_PRODUCT_ID);
        // KEY_PRODUCT_ID holds an article id; that article's excerpt and author's nickname are
        // what the detail must show.
        JsonObject recommend = server.store.find("articles", "id", top);
        assertEquals(Arrays.asList(recommend.get("excerpt").getAsString()), shown(recommendDetail, R.id.tv_excerpt));
        String author = server.store.find("users", "uid", recommend.get("uid").getAsString()).get("nickname").getAsString();
        assertEquals(Arrays.asList("来自用户" + author + "的推荐"), shown(recommendDetail, R.id.tv_author_name));
        recommendDetail.findViewById(R.id.ib_good).performClick();
        // Lets the like request reach the store before the count.
        ServerRule.settle();
        assertEquals(1, server.store.count("likes", "uid", "1", "type", "recommend", "id", top));

        recommendDetail.findViewById(R.id.tv_recommend_small).performClick();
        RecommendActivity write = open(RecommendActivity.class,
                shadowOf(recommendDetail).getNextStartedActivityForResult().intent, R.id.et_content);
        ((EditText) write.findViewById(R.id.et_content)).setText("值得一玩");
        // Submitting is asynchronous, so the test waits for the screen to finish before reading
        // its result code.
        write.findViewById(R.id.tv_submit).performClick();
        ServerRule.await(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        JsonObject written = server.store.find("articles", "excerpt", "值得一玩");
        assertEquals("recommend", written.get("type").getAsString());
        assertEquals("1", written.get("uid").getAsString());
        // The new article is tied to game 2, the game whose detail opened the writer.
        assertEquals("2", written.get("game_id").getAsString());
        // The game's detail now leads with the new recommendation, as the wall does.
        RecommendDetailActivity again = open(RecommendDetailActivity.class, game, R.id.recycler_comment);
        // Rebuilt from the kept intent, the detail now shows only the new excerpt.
        assertEquals(Arrays.asList("值得一玩"), shown(again, R.id.tv_excerpt));
    }

    /**
     * The share screen reports the share with a toast as soon as it opens. Saving replaces that
     * toast with the save message, and back finishes the screen.
     */
    @Test
    public void sharingAPictureReportsTheShare() throws Exception {
        Activity host = host();
        ShareActivity.launch(host, "http://127.0.0.1/img/fun-601.png", "今天的奇葩存档");
        ShareActivity share = open(ShareActivity.class, shadowOf(host).getNextStartedActivity(), R.id.iv_share_photo);
        assertEquals(Arrays.asList("今天的奇葩存档"), shown(share, R.id.tv_title));
        assertEquals("分享成功了", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.tv_save_photo).performClick();
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.ib_back).performClick();
        assertTrue(share.isFinishing());
    }
}
