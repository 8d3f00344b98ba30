/*
 * Opens fun item 601's detail as user 1 and checks what it shows and what its taps write to
 * ServerRule's store. FunDetailActivity.launch on a host records the intent the app itself builds,
 * and Screens.open builds the activity from it. Likes are checked as rows in the store's likes
 * list. A new comment goes through PostCommentActivity and is looked for in a second detail built
 * from the same intent.
 */
package com.ralrivia.ui.module.fun;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.discover.MainTabs;
import com.ralrivia.ui.module.home.PostCommentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;
import static com.ralrivia.ui.module.discover.MainTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fun item's detail: the item, its like, its comments with their replies, a comment's like and a
 * new comment.
 */
@RunWith(RobolectricTestRunner.class)
public class FunDetailTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Reads the whole window, so views outside the list, such as the bar under it, count too.
     */
    private static List<String> shown(Activity screen, int id) {
        return texts(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void funDetailShowsTheItemAndItsThreadsAndTakesLikesAndComments() throws Exception {
        server.signIn("1");
        Activity host = host();
        // The arguments are the item id, its type and the title shown on the screen.
        FunDetailActivity.launch(host, "601", "fun", "今天的奇葩存档");
        FunDetailActivity fun = open(FunDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler);
        assertEquals(Arrays.asList("一觉醒来全村都是鸡"), shown(fun, R.id.tv_content));
        assertEquals(Arrays.asList("玩家二号"), shown(fun, R.id.tv_nick_name));
        // Each top-level comment's own text uses tv_comment; there are two here.
        assertEquals(Arrays.asList("图是真的", "哈哈哈鸡村"), shown(fun, R.id.tv_comment));
        // A reply shows as the replier's nickname, a colon and the text.
        assertEquals(Arrays.asList("玩家三号: 我也遇到过"), shown(fun, R.id.tv_first_comment));
        // A reply to a reply names both users around the word between them.
        assertEquals(Arrays.asList("玩家二号 回复 玩家三号: 重开一档吧"), shown(fun, R.id.tv_second_comment));
        // The total line carries the reply count, two, which matches the two reply lines above.
        assertEquals(Arrays.asList("共2条回复>"), shown(fun, R.id.tv_total_comment));

        // The bar under the list holds the item's own like button.
        ((View) fun.findViewById(R.id.rl_send_comment).getParent()).findViewById(R.id.ib_like).performClick();
        // The item's like is stored under type fun with the item's id.
        ServerRule.settle();
        assertEquals(1, server.store.count("likes", "uid", "1", "type", "fun", "id", "601"));
        RecyclerView rows = ((EasyRecyclerView) fun.findViewById(R.id.recycler)).getRecyclerView();
        // Child 1 of the list is the row whose like goes to comment 603.
        rows.getChildAt(1).findViewById(R.id.ib_like).performClick();
        ServerRule.settle();
        assertEquals(1, server.store.count("likes", "uid", "1", "type", "comment", "id", "603"));

        fun.findViewById(R.id.rl_send_comment).performClick();
        // The send bar starts the post screen for a result, so its intent is read from the
        // for-result record.
        PostCommentActivity post = open(PostCommentActivity.class, shadowOf(fun).getNextStartedActivityForResult().intent, R.id.et_content);
        ((EditText) post.findViewById(R.id.et_content)).setText("鸡村永存");
        post.findViewById(R.id.ib_send).performClick();
        // Sending runs asynchronously, so the test waits until the post screen finishes itself.
        ServerRule.await(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // A new detail from the same intent loads the comments again, and the newest comment must
        // come first.
        FunDetailActivity again = Robolectric.buildActivity(FunDetailActivity.class, fun.getIntent()).setup().get();
        ServerRule.settle();
        assertEquals("鸡村永存", shown(again, R.id.tv_comment).get(0));
    }
}
