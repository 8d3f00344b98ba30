/*
 * Tests the topic comments screen for topic 7, opened through its launch method from the
 * application, as the push receiver opens it. Before each test, eight comments are added to the
 * store, seven by user 2 and the last by user 1, and they head the newest-first list ahead of the
 * seeded ones. row scrolls the list and idles the main looper so that the row at a position is
 * laid out before it is read. The tests check how rows are drawn by vote side and owner, likes and
 * deletes through the server, and a reply sent through the composer showing under its comment.
 */
package com.ralrivia.ui.module.comment;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.detail.CommentDetailActivity;
import com.ralrivia.ui.module.detail.TopicCommentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.open;

/**
 * The topic comments screen (TopicCommentActivity), opened as the push receiver opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCommentTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Set afresh by openTopicSeven before every test, together with mList.
     */
    private TopicCommentActivity mTopic;
    private RecyclerView mList;

    @Before
    public void openTopicSeven() throws Exception {
        // Signing in as user 1 makes the last added comment the user's own, with a delete button.
        server.signIn("1");
        // eight later comments, the last one the user's own
        for (int i = 0; i < 8; i++) {
            // Only i = 7 gives uid 1; the other seven get uid 2, and all share one create_time.
            JsonObject c = new Gson().fromJson("{article_type:topic,article_id:'7',uid:'" + (i < 7 ? 2 : 1) + "',pid:'0',under_id:'0',"
                    + "content:'later',rating:0,attachment:'',vote_option:0,create_time:'1800000000'}", JsonObject.class);
            server.store.add("comments", c);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The last argument names comment 3, which the screen scrolls to once the list has loaded.
        TopicCommentActivity.launch(app, "单机还是联机？", "7", false, "3");
        mTopic = open(TopicCommentActivity.class, shadowOf(app).getNextStartedActivity(), R.id.fab_comment);
        mList = ((EasyRecyclerView) mTopic.findViewById(R.id.recycler_comment)).getRecyclerView();
    }

    /** The laid-out row at the position (the list is newest first: the 8 added, 302, 4, 3). */
    private View row(int position) {
        // RecyclerView lays out only rows near the visible ones, so scrolling and idling come
        // first; findViewByPosition returns null for a row that is still not laid out.
        mList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return mList.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void commentsShowTheirVoteSideAndRepliesScrolledToTheGivenOne() throws Exception {
        // 8 added comments plus the seeded 302, 4 and 3 make 11.
        assertEquals(11, mList.getAdapter().getItemCount());
        LinearLayoutManager layout = (LinearLayoutManager) mList.getLayoutManager();
        // Comment 3 sits at position 10, the last, so the list has been scrolled down to it and no
        // longer starts at the top.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        assertEquals(10, layout.findLastVisibleItemPosition());

        View three = row(10);
        assertEquals("单机更自由", text(three, R.id.tv_content));
        // Comment 3 and comment 4 get different backgrounds, and the user's own comment a third,
        // which is how the rows tell their kinds apart.
        assertEquals(R.drawable.shape_corner_fdefed_bg, shadowOf(three.getBackground()).getCreatedFromResId());
        assertEquals("玩家三号: 存档随时玩", text(three, R.id.tv_first_comment));
        assertEquals("玩家二号 回复 玩家三号: 联机也能随时玩", text(three, R.id.tv_second_comment));
        // Two reply lines are shown, and the total counts every reply.
        assertEquals("共2条回复>", text(three, R.id.tv_total_comment));
        assertEquals(R.drawable.shape_corner_e8f1f9_bg, shadowOf(row(9).getBackground()).getCreatedFromResId());
        // Position 7 is the last added comment, user 1's own; only that row shows a delete button.
        View own = row(7);
        assertEquals(R.drawable.shape_corner_ffffff_button, shadowOf(own.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_delete_comment).getVisibility());
        assertEquals(View.GONE, row(9).findViewById(R.id.tv_delete_comment).getVisibility());

        // a comment with replies opens its thread
        row(10).performClick();
        assertEquals(CommentDetailActivity.class.getName(),
                shadowOf(mTopic).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void likeDeleteOnesOwnThenUnlike() throws Exception {
        row(9).findViewById(R.id.tv_like_count).performClick();
        // Waits on the server's store rather than the screen, since the like is only done once the
        // request has landed.
        ServerRule.await(() -> server.store.count("likes", "uid", "1", "type", "comment", "id", "4") == 1);
        assertEquals(1, server.store.count("likes", "type", "comment", "id", "4"));

        // The added comment's id is assigned by the store, so it is looked up by uid and content.
        String own = server.store.where("comments", "uid", "1", "content", "later").get(0).get("id").getAsString();
        row(7).findViewById(R.id.tv_delete_comment).performClick();
        // Deleting first asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> server.store.find("comments", "id", own) == null);
        assertNull(server.store.find("comments", "id", own));
        // One row fewer: the deleted comment is also removed from the list.
        assertEquals(10, mList.getAdapter().getItemCount());

        // the rows are bound again: comment 4 keeps its like
        TextView like = (TextView) row(8).findViewById(R.id.tv_like_count);
        // "1 true" is the like count followed by the selected state, showing that the rebound row
        // kept the like.
        assertEquals("1 true", like.getText() + " " + like.isSelected());
        like.performClick();
        ServerRule.await(() -> server.store.count("likes", "type", "comment", "id", "4") == 0);
        // The unlike brings the count back to 0 both in the store and on the row.
        assertEquals("0 0", server.store.count("likes", "type", "comment", "id", "4") + " " + like.getText());
    }

    @Test
    public void replyThroughTheComposerShowsUnderItsComment() throws Exception {
        // Unlike comment 3 at position 10, which opens its thread, a tap on comment 4 starts the
        // composer for a result.
        row(9).performClick();
        ShadowActivity.IntentForResult compose = shadowOf(mTopic).getNextStartedActivityForResult();
        SendCommentActivity send = open(SendCommentActivity.class, compose.intent, R.id.et_content);
        // The composer opened for a reply hides the rating row.
        assertEquals(View.GONE, send.findViewById(R.id.rl_rating).getVisibility());
        ((EditText) send.findViewById(R.id.et_content)).setText("我也是");
        send.findViewById(R.id.tv_submit).performClick();
        ServerRule.await(send::isFinishing);
        // The composer's result is passed back as the system would pass it; settle then lets the
        // screen's requests answer before the row is read.
        shadowOf(mTopic).receiveResult(compose.intent, shadowOf(send).getResultCode(), null);
        ServerRule.settle();
        // The new reply shows as the first reply line under comment 4.
        assertEquals("玩家一号: 我也是", text(row(9), R.id.tv_first_comment));
    }
}
