/*
 * Drives the comment, reply and topic composers through Robolectric against the in-process server
 * of ServerRule, signed in as user 1 before every test. The send helper takes the for-result
 * launch that the opener just made, opens the matching composer, types and sends, then waits for
 * the composer to finish. It then hands the result code back to the opener and settles, so the
 * opener's reload reaches the server and redraws. It checks that exactly one record was stored and
 * returns it. Each test then compares the stored fields or the opener's list rows.
 */
package com.ralrivia.ui.module.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.CommentDetailActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;

/**
 * Posting a comment or a reply (PostCommentActivity) and a topic on a game page (PostTopicActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PostCommentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signIn() {
        server.signIn("1");
    }

    /** Opens the composer the opener started, sends the text, hands its result back and returns the stored record. */
    private JsonObject send(Activity opener, String text, String kind) throws Exception {
        // Counted before sending so the new record can be read at index before, which relies on
        // the store appending records at the end of the list.
        int before = server.store.list(kind).size();
        // Consumes the opener's next for-result start, so the caller must have triggered a
        // composer launch just before; with none, this is null and the following line fails.
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        // A game topic page opens PostTopicActivity; every other opener gets PostCommentActivity.
        Class<? extends Activity> screen = opener instanceof GameTopicListActivity ? PostTopicActivity.class : PostCommentActivity.class;
        Activity post = open(screen, started.intent, R.id.et_content);
        ((EditText) post.findViewById(R.id.et_content)).setText(text);
        post.findViewById(R.id.ib_send).performClick();
        // Sending is asynchronous; the composer finishes only after the server answers, so waiting
        // on isFinishing ties the next step to that reply.
        ServerRule.await(post::isFinishing);
        // Null data is passed, so the opener learns only the result code and must reload its own
        // list from the server.
        shadowOf(opener).receiveResult(started.intent, shadowOf(post).getResultCode(), null);
        ServerRule.settle();
        assertEquals(before + 1, server.store.list(kind).size());
        return server.store.list(kind).get(before).getAsJsonObject();
    }

    /** The text of the view in the opener's list row at the adapter position, laid out. */
    private static String text(Activity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = ((EasyRecyclerView) screen.findViewById(R.id.recycler)).getRecyclerView();
        // An exact 720 by 6000 pixel measure and layout makes the list create view holders for
        // every row that fits without scrolling; a position beyond that gets a null holder and the
        // next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void commentFromThePostAndAReplyFromItsThreadShowWhenThePostReloads() throws Exception {
        Activity host = host();
        ChuDetailActivity.launch(host, "2", "chu", "chu title");
        ChuDetailActivity chu = open(ChuDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.webView);
        chu.findViewById(R.id.rl_send_comment).performClick();
        send(chu, "写得好", "comments");
        // The new comment is expected at adapter position 0, the top of the post's comment list.
        assertEquals("写得好", text(chu, 0, R.id.tv_comment));

        row(chu, 0).performClick();
        // The thread screen's intent is kept so its result can be handed back to the post after
        // the reply.
        ShadowActivity.IntentForResult thread = shadowOf(chu).getNextStartedActivityForResult();
        CommentDetailActivity detail = open(CommentDetailActivity.class, thread.intent, R.id.father_comment);
        detail.findViewById(R.id.father_comment).performClick();
        send(detail, "谢谢", "comments");
        // The thread screen finishes on its own once it receives the composer's result.
        assertTrue(detail.isFinishing());
        shadowOf(chu).receiveResult(thread.intent, shadowOf(detail).getResultCode(), null);
        ServerRule.settle();
        // The reply is expected inside the first-reply view of the same top comment after the post
        // reloads.
        assertTrue(text(chu, 0, R.id.tv_first_comment).contains("谢谢"));
    }

    @Test
    public void replyIsStoredUnderItsTopCommentAndANewCommentAtTheTop() throws Exception {
        Activity host = host();
        // the comment thread's launch forms: a reply to the top comment, then to a reply
        PostCommentActivity.launch(host, "1", "chu", "1", "1", 0);
        JsonObject reply = send(host, "谢谢", "comments");
        assertEquals("chu 1 1 1 谢谢", String.join(" ", reply.get("article_type").getAsString(), reply.get("article_id").getAsString(),
                reply.get("pid").getAsString(), reply.get("under_id").getAsString(), reply.get("content").getAsString()));
        // Replying to a reply: the assertion below shows the third launch argument lands in
        // under_id and the fourth in pid, so pid stays "1" and under_id becomes the first reply's
        // id.
        PostCommentActivity.launch(host, "1", "chu", reply.get("id").getAsString(), "1", 0);
        JsonObject second = send(host, "不客气", "comments");
        assertEquals("1 " + reply.get("id").getAsString(), second.get("pid").getAsString() + " " + second.get("under_id").getAsString());
        // With both ids null the record stores "0" for pid and under_id, marking a top-level
        // comment.
        PostCommentActivity.launch(host, "1", "chu", null, null, 0);
        JsonObject top = send(host, "新评论", "comments");
        assertEquals("0 0", top.get("pid").getAsString() + " " + top.get("under_id").getAsString());
    }

    @Test
    public void emptyTextIsRefusedAndNothingSent() throws Exception {
        Activity host = host();
        int before = server.store.list("comments").size();
        PostCommentActivity.launch(host, "2", "chu", null, null, 0);
        Activity post = open(PostCommentActivity.class, shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        post.findViewById(R.id.ib_send).performClick();
        // Settling first gives any wrongly sent request time to reach the store before it is
        // counted.
        ServerRule.settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(before, server.store.list("comments").size());
    }

    @Test
    public void topicPostedOnAGamePageIsListedThere() throws Exception {
        Activity host = host();
        GameTopicListActivity.launch(host, "1");
        GameTopicListActivity page = open(GameTopicListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler);
        page.findViewById(R.id.ib_send).performClick();
        JsonObject topic = send(page, "求组队", "articles");
        // The stored title is the fixed value asserted here, not the typed text, and uid is that
        // of the signed-in user 1.
        assertEquals("chu 1 星海远航 1", String.join(" ", topic.get("type").getAsString(), topic.get("game_id").getAsString(),
                topic.get("title").getAsString(), topic.get("uid").getAsString()));
        // The typed text shows in the description view of the row at adapter position 1.
        assertEquals("求组队", text(page, 1, R.id.tv_topic_desc));
    }
}
