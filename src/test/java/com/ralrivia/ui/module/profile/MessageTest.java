/*
 * Checks the inbox and the profile's item lists against the in-process server, reusing profile,
 * row and text from ProfileTest. The inbox test makes one message unread, sees the dot on a fresh
 * MainActivity, then opens the inbox from the profile and reads the new messages in their own view
 * group and the past ones in the paged list. Leaving the inbox clears the dot and marks the
 * messages read on the server; the medal intent kept earlier then opens the medal wall. items
 * opens the next started item list and flattens each row into "name count[ status]", while
 * comments builds the expected count text from the store so the assertions follow the seeded data.
 */
package com.ralrivia.ui.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.ralrivia.Screens.open;
import static com.ralrivia.ui.module.profile.ProfileTest.profile;
import static com.ralrivia.ui.module.profile.ProfileTest.row;
import static com.ralrivia.ui.module.profile.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox with the medal wall it opens, and the profile's item lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Rule
    public ServerRule server = new ServerRule();

    static String opened(Activity from) {
        // Consumes the next started intent, so each call reports a new start.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void inboxShowsNewAndPastMessagesOpensTheirScreensAndReadingClearsTheDot() throws Exception {
        server.signIn("1");
        UserManager.getInstance().putUserGame(false);
        // Marks message 501 unread so the dot shows on start.
        server.store.find("inbox", "id", "501").addProperty("read", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.iv_message_dot);
        ServerRule.await(() -> dot.getVisibility() == View.VISIBLE);

        ProfileActivity page = profile("1");
        page.onMessageListener();
        MessageActivity inbox = open(MessageActivity.class, shadowOf(page).getNextStartedActivity(), R.id.recycler_view);
        // The new-message group appears only after the inbox loads, so the test waits until it
        // exists.
        ServerRule.await(() -> inbox.findViewById(R.id.ll_box_list) != null);
        ViewGroup fresh = (ViewGroup) inbox.findViewById(R.id.ll_box_list);
        assertEquals(3, fresh.getChildCount());
        assertEquals("你获得了评论达人勋章", text(fresh.getChildAt(0), R.id.tv_message));
        assertEquals("玩家二号 关注了你", text(fresh.getChildAt(2), R.id.tv_message));
        fresh.getChildAt(0).performClick();
        // The medal row's intent is kept and opened after the inbox closes.
        Intent medals = shadowOf(inbox).getNextStartedActivity();
        fresh.getChildAt(2).performClick();
        assertEquals("2", shadowOf(inbox).getNextStartedActivity().getStringExtra(ProfileActivity.KEY_UID));

        RecyclerView past = ((EasyRecyclerView) inbox.findViewById(R.id.recycler_view)).getRecyclerView();
        // Past messages are read from adapter position 1 onward; each tap opens the screen
        // matching that message.
        assertEquals("玩家三号 赞了你的合集", text(row(past, 1), R.id.tv_message));
        row(past, 1).performClick();
        assertEquals(CollectionDetailActivity.class.getName(), opened(inbox));
        row(past, 2).performClick();
        assertEquals(TopicDetailActivity.class.getName(), opened(inbox));
        row(past, 3).performClick();
        assertEquals(ProfileActivity.class.getName(), opened(inbox));
        assertEquals("你获得了初来乍到勋章", text(row(past, 4), R.id.tv_message));

        inbox.findViewById(R.id.ib_back).performClick();
        // The dot hides as soon as the inbox is left, while the read marks reach the server
        // asynchronously, hence the wait below.
        assertEquals(View.GONE, dot.getVisibility());
        ServerRule.await(() -> server.store.count("inbox", "uid", "1", "read", "false") == 0);
        assertEquals(0, server.store.count("inbox", "uid", "1", "read", "false"));
        assertTrue(inbox.isFinishing());

        // The medal row opened the signed-in user's own medal wall: two of three caught.
        ProfileMedalActivity wall = open(ProfileMedalActivity.class, medals, R.id.rvPendingOrder);
        // Opened from the inbox, the wall belongs to the signed-in user and counts two medals of
        // the three it shows.
        assertEquals(wall.getString(R.string.profile_medal), text(wall, R.id.tv_title));
        assertEquals("我已获得2枚勋章", text(wall, R.id.tv_totalize));
        RecyclerView grid = (RecyclerView) wall.findViewById(R.id.rvPendingOrder);
        assertEquals(3, grid.getAdapter().getItemCount());
        row(grid, 2).performClick();
        // Tapping position 2 shows no dialog, while position 1 does; its description fills in only
        // after the server answers, hence the settle.
        assertNull(ShadowDialog.getLatestDialog());
        row(grid, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ServerRule.settle();
        assertEquals("发表十条评论", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
    }

    static List<String> items(Activity from) throws Exception {
        ProfileItemActivity list = open(ProfileItemActivity.class, shadowOf(from).getNextStartedActivity(), R.id.rvPendingOrder);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvPendingOrder);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            String status = text(row, R.id.tv_status);
            // The status is appended only when its view is visible, so rows with a hidden status
            // add nothing after the count.
            shown.add(text(row, R.id.tv_product_name) + " " + text(row, R.id.tv_comment_count)
                    + (row.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE ? " " + status : ""));
        }
        return shown;
    }

    String comments(String type, String id) {
        // Expected text counts the store's comments for that type and id, so it matches the count
        // the list is meant to show.
        return server.store.count("comments", "article_type", type, "article_id", id) + " 评论";
    }

    @Test
    public void itemListsShowTheLikesRecommendsBookmarksAndGamesOfTheUserNamed() throws Exception {
        server.signIn("1");
        ProfileActivity page = profile("1");
        // Opens the likes of user 1; the false argument's effect is not checked here.
        page.onLikeListener(false, "1");
        assertEquals("[地牢回声通关心得 " + comments("chu", "2") + ", 像素农场评测 " + comments("game", "9") + "]", items(page).toString());
        page.onRecommendListener(false, "1");
        assertEquals("[推荐星海远航 " + comments("recommend", "502") + " 已发布, 推荐像素农场 " + comments("recommend", "501") + " 审核中]",
                items(page).toString());
        // The bookmark list is launched directly with its title and type constant, for user 1.
        ProfileItemActivity.launch(page, "收藏", ProfileItemActivity.TYPE_BOOKMARK, "1");
        assertEquals("[星海远航新手指南 " + comments("chu", "1") + ", 适合休闲的游戏合集 " + comments("collection", "3") + "]", items(page).toString());
        ProfileItemActivity.launch(page, "玩过", ProfileItemActivity.TYPE_PLAY, "3");
        // A pattern is used here because the expected counts of the played games are not computed.
        assertTrue(items(page).toString().matches("\\[星海远航 \\d+ 评论, 地牢回声 \\d+ 评论]"));
    }
}
