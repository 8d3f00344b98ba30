/*
 * Opens each detail screen through its own launch method from a host activity, and drives its
 * actions against the replacement server as user 1. Likes, follows, subscriptions, votes and
 * deletions are checked on the screen and in the server's store; await polls the store until the
 * request has landed. row measures and lays out a list at a fixed 720x6000, so that rows outside
 * the window exist, and text reads a TextView from a screen or a row. Started screens are read
 * from the shadows' started-activity queues, and some are then opened to check what they show.
 */
package com.ralrivia.ui.module.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.home.PostYeHuaActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.recommend.CollectionListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screens' jobs, started as their callers start them, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs before each test, so every request here carries user 1's auth key.
     */
    @Before
    public void signIn() {
        server.signIn("1");
    }

    /**
     * Searches from the decor view, so views anywhere in the window are found, not only in the
     * content.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row of the list at the adapter position, laid out. */
    static View row(Activity screen, int list, int position) {
        RecyclerView view = ((EasyRecyclerView) screen.findViewById(list)).getRecyclerView();
        // An exact 720 by 6000 pass lays out enough rows for the positions used here;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // .itemView then throws.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 6000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the likes from every user on one item, not only user 1's.
     */
    int likes(String type, String id) {
        return server.store.count("likes", "type", type, "id", id);
    }

    @Test
    public void postShowsItsCommentsAndIsLikedAndUnliked() throws Exception {
        Activity host = host();
        ChuDetailActivity.launch(host, "1", "chu", "chu title");
        ChuDetailActivity chu = open(ChuDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.webView);
        assertEquals("星海远航新手指南", text(chu, R.id.tv_chu_title));
        // Post 1 starts with 2 likes, matching the store count that goes to 3 and back below.
        assertEquals("2", text(chu, R.id.tv_like_count));
        assertEquals("图片很清楚", text(row(chu, R.id.recycler, 0), R.id.tv_comment));
        // Row 1 is a comment with two replies; it is kept for the click further down.
        View comment = row(chu, R.id.recycler, 1);
        assertTrue(text(comment, R.id.tv_second_comment).contains("我也是"));
        assertEquals("共2条回复>", text(comment, R.id.tv_total_comment));

        // The first tap likes and the second unlikes; each await waits for the store count before
        // the on-screen count is compared.
        chu.findViewById(R.id.ib_like).performClick();
        ServerRule.await(() -> likes("chu", "1") == 3);
        assertEquals("3", text(chu, R.id.tv_like_count));
        assertEquals(3, likes("chu", "1"));
        chu.findViewById(R.id.ib_like).performClick();
        ServerRule.await(() -> likes("chu", "1") == 2);
        assertEquals("2", text(chu, R.id.tv_like_count));
        assertEquals(2, likes("chu", "1"));

        comment.performClick();
        Intent thread = shadowOf(chu).getNextStartedActivityForResult().intent;
        // The comment id travels under a literal extra key.
        assertEquals("1", thread.getStringExtra("key_comment_id"));
        chu.findViewById(R.id.iv_avatar).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(chu).getNextStartedActivity().getComponent().getClassName());

        // a picture of the body, tapped: the page's script hands the pictures and the tapped one to "chu"
        Object page = shadowOf((WebView) chu.findViewById(R.id.webView)).getJavascriptInterface("chu");
        // getMethod finds the method by name and parameter types: the array of picture URLs and
        // the tapped URL; setAccessible lets it be invoked even if the interface's class is not
        // public.
        Method tap = page.getClass().getMethod("getAndroidfuntion", String[].class, String.class);
        tap.setAccessible(true);
        // The tapped URL is the second of the two pictures.
        tap.invoke(page, new String[]{"http://127.0.0.1/1.png", "http://127.0.0.1/2.png"}, "http://127.0.0.1/2.png");
        ZoomableActivity zoom = open(ZoomableActivity.class, shadowOf(chu).getNextStartedActivity(), R.id.view_pager);
        // The pager opens at index 1, the tapped picture's place in the array.
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void collectionFollowsItsAuthorAndSubscribesItsGames() throws Exception {
        Activity host = host();
        CollectionDetailActivity.launch(host, "3", "collection", "collection title");
        CollectionDetailActivity collection = open(CollectionDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.ll_games);
        // Follows the collection's author, user 2, as the follows count below shows.
        collection.findViewById(R.id.tv_follow).performClick();
        ServerRule.await(() -> server.store.count("follows", "uid", "1", "to_uid", "2") == 1);
        assertEquals(1, server.store.count("follows", "uid", "1", "to_uid", "2"));

        // The first game of the collection starts unsubscribed, with the subscribe label.
        View game = ((ViewGroup) collection.findViewById(R.id.ll_games)).getChildAt(0);
        assertEquals("订阅", text(game, R.id.tv_subscribe));
        game.findViewById(R.id.tv_subscribe).performClick();
        ServerRule.await(() -> server.store.count("subs", "uid", "1", "game_id", "1") == 1);
        assertEquals(1, server.store.count("subs", "uid", "1", "game_id", "1"));
        game.performClick();
        // A tap on the game row starts a screen with the game's id under "uniq_id".
        assertEquals("1", shadowOf(collection).getNextStartedActivity().getStringExtra("uniq_id"));
    }

    @Test
    public void gameAndNewsShowTheirBodiesGamesLinkAndCommentLikes() throws Exception {
        Activity host = host();
        GameDetailActivity.launch(host, "9", "game", "game title");
        GameDetailActivity game = open(GameDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.ll_games);
        assertEquals("像素农场评测", text(game, R.id.tv_common_title));
        assertEquals("像素农场", text(((ViewGroup) game.findViewById(R.id.ll_games)).getChildAt(0), R.id.tv_topic_title));
        assertEquals("种田停不下来", text(row(game, R.id.recycler, 0), R.id.tv_comment));
        // Both screens are started from the same host, and each open takes the next intent the
        // host started.
        NewsDetailActivity.launch(host, "5", "news", "news title");
        NewsDetailActivity news = open(NewsDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.rl_link);
        assertEquals("版本公告", text(news, R.id.tv_link_title));
        View comment = row(news, R.id.recycler, 0);
        assertEquals("期待新星系", text(comment, R.id.tv_comment));
        // Likes comment 6 from its row, then unlikes it, with the store checked after each step.
        comment.findViewById(R.id.ib_like).performClick();
        ServerRule.await(() -> likes("comment", "6") == 1);
        assertEquals("1", text(comment, R.id.tv_like_count));
        assertEquals(1, likes("comment", "6"));
        comment.findViewById(R.id.ib_like).performClick();
        ServerRule.await(() -> likes("comment", "6") == 0);
        assertEquals(0, likes("comment", "6"));
    }

    @Test
    public void commentThreadLikesAndDeletesOnlyOnesOwnReply() throws Exception {
        Activity host = host();
        // Only the comment id "1" and the type "chu" are given, the rest null or 0; the thread
        // starts for a result.
        CommentDetailActivity.launch(host, null, "1", null, null, null, 0, 0, "chu");
        CommentDetailActivity thread = open(CommentDetailActivity.class, shadowOf(host).getNextStartedActivityForResult().intent, R.id.father_comment);
        // Row 1 is a reply by another user, so it shows no delete button.
        View other = row(thread, R.id.recycler_view, 1);
        assertEquals(View.GONE, other.findViewById(R.id.tv_delete_comment).getVisibility());
        other.findViewById(R.id.tv_like_count).performClick();
        ServerRule.await(() -> likes("comment", "201") == 1);
        assertEquals(1, likes("comment", "201"));

        // Row 0 holds comment 2, user 1's own, which is the one removed below.
        row(thread, R.id.recycler_view, 0).findViewById(R.id.tv_delete_comment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> server.store.find("comments", "id", "2") == null);
        assertEquals(null, server.store.find("comments", "id", "2"));
        // A delete request for reply 201, which is not user 1's, sent straight to the API, gets a
        // 403 from the server.
        HttpBaseModel refused = RetrofitManager.getInstance().createReq(DetailApi.class).deleteComment("201", "1").execute().body();
        assertEquals(403, refused.getCode());

        // tv_detail leads from the thread to the detail of the post it belongs to.
        thread.findViewById(R.id.tv_detail).performClick();
        assertEquals(ChuDetailActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void topicAndCollectionListsPageToTheirEnd() throws Exception {
        Activity host = host();
        TopicListActivity.launch(host);
        TopicListActivity topics = open(TopicListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler_view);
        // Position 0 is the header and positions 1 and 2 are the topics.
        assertEquals("开放世界还是线性关卡？", text(row(topics, R.id.recycler_view, 0), R.id.tv_product_name));
        assertEquals("单机还是联机？", text(row(topics, R.id.recycler_view, 2), R.id.tv_product_name));
        // settle lets page 2 answer that there is nothing more, which adds the footer counted
        // below.
        ServerRule.settle();
        // header, two topics and the no-more footer once page 2 answers that there is no more
        assertEquals(4, ((EasyRecyclerView) topics.findViewById(R.id.recycler_view)).getRecyclerView().getAdapter().getItemCount());
        row(topics, R.id.recycler_view, 1).performClick();
        // The topic at position 1 has id 8.
        assertEquals("8", shadowOf(topics).getNextStartedActivity().getStringExtra("id"));

        CollectionListActivity.launch(host);
        CollectionListActivity collections = open(CollectionListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler_view);
        assertEquals("适合休闲的游戏合集", text(row(collections, R.id.recycler_view, 0), R.id.tv_product_name));
        assertEquals("耐玩游戏合集", text(row(collections, R.id.recycler_view, 1), R.id.tv_product_name));
        ServerRule.settle();
        assertEquals(4, ((EasyRecyclerView) collections.findViewById(R.id.recycler_view)).getRecyclerView().getAdapter().getItemCount());
        // Position 2 holds the second collection, whose id is 3.
        row(collections, R.id.recycler_view, 2).performClick();
        assertEquals("3", shadowOf(collections).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void gameTopicPageSubscribesAndListsPostsNewsAndComments() throws Exception {
        Activity host = host();
        GameTopicListActivity.launch(host, "1");
        GameTopicListActivity page = open(GameTopicListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler);
        // Row 0 is the game header with its name and subscribe button.
        View header = row(page, R.id.recycler, 0);
        assertEquals("星海远航", text(header, R.id.tv_game));
        header.findViewById(R.id.tv_add_sub).performClick();
        ServerRule.await(() -> server.store.count("subs", "uid", "1", "game_id", "1") == 1);
        assertEquals(1, server.store.count("subs", "uid", "1", "game_id", "1"));

        // Rows 1 to 3 are a post, a news item and a comment, in that order.
        View post = row(page, R.id.recycler, 1);
        assertEquals("从第一艘船开始", text(post, R.id.tv_topic_desc));
        assertEquals("版本公告", text(row(page, R.id.recycler, 2), R.id.tv_link_title));
        assertEquals("图片很清楚", text(row(page, R.id.recycler, 3), R.id.tv_comment));
        post.findViewById(R.id.ib_like).performClick();
        // The post is post 1, so liking it here takes its count from 2 to 3, as on its own detail
        // screen.
        ServerRule.await(() -> likes("chu", "1") == 3);
        assertEquals(3, likes("chu", "1"));
        post.performClick();
        assertEquals(ChuDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void topicVoteIsSentAndTheTopicReloadsWithTheNewCounts() throws Exception {
        Activity host = host();
        TopicDetailActivity.launch(host, "7", "topic", "topic title");
        TopicDetailActivity topic = open(TopicDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.ll_group);
        assertEquals("单机", text(topic, R.id.tv_vote_a));
        // Before the vote each side shows 50%.
        assertEquals("50%", text(topic, R.id.tv_red_progress));
        assertEquals("50%", text(topic, R.id.tv_blue_progress));

        // tv_send starts the post composer for a result, and its intent is kept to pass the result
        // back.
        topic.findViewById(R.id.tv_send).performClick();
        Intent send = shadowOf(topic).getNextStartedActivityForResult().intent;
        PostYeHuaActivity post = open(PostYeHuaActivity.class, send, R.id.ib_send);
        ((CheckBox) post.findViewById(R.id.cb_red)).setChecked(true);
        ((EditText) post.findViewById(R.id.et_content)).setText("一个人慢慢玩");
        post.findViewById(R.id.ib_send).performClick();
        ServerRule.await(post::isFinishing);
        assertEquals(1, server.store.count("comments", "article_id", "7", "uid", "1", "vote_option", "1"));

        // Passing the composer's result back makes the topic reload with the new vote counts.
        shadowOf(topic).receiveResult(send, shadowOf(post).getResultCode(), null);
        ServerRule.settle();
        // two votes for A and one for B: 66% and the rest
        assertEquals("66%", text(topic, R.id.tv_red_progress));
        // 34 is the remainder up to 100, not a third rounded down.
        assertEquals("34%", text(topic, R.id.tv_blue_progress));
        // The new comment is first in the list.
        assertEquals("一个人慢慢玩", text(row(topic, R.id.recycler, 0), R.id.tv_comment));
    }
}
