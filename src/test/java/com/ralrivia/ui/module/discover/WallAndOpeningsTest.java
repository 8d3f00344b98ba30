/*
 * Checks the comment wall tab and the openings and test lists against ServerRule's store. The wall
 * test adds the two newest wall entries, reads back the ids the store gave them, and follows each
 * like tap into the store's likes rows. swipe drags CardSlidePanel with synthetic touch events,
 * then advances the main looper clock so the card's motion finishes. The openings test checks the
 * row texts and that tapping a row starts a screen whose extras hold that row's page address.
 */
package com.ralrivia.ui.module.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.newgame.TestServiceListActivity;
import com.ralrivia.ui.module.setting.WebViewActivity;
import com.ralrivia.ui.view.card.CardSlidePanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;
import static com.ralrivia.ui.module.discover.MainTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment wall's cards and likes, and the openings and test lists with the pages they open.
 */
@RunWith(RobolectricTestRunner.class)
public class WallAndOpeningsTest {
    /**
     * JUnit builds a new instance, and so a new ServerRule, for each test method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Drags the top card out to the right, as a swipe does, and lets it settle. */
    private static void swipe(CardSlidePanel panel) {
        // All events share the down time t, and each move is 10 ms after the last.
        long t = SystemClock.uptimeMillis();
        float x = panel.getWidth() / 2f, y = panel.getHeight() / 2f;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move adds a twentieth of the width, so the tenth ends half a width right of
            // centre; with a width of 400 the finger goes from 200 to 400, the right edge.
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * panel.getWidth() / 20f, y, 0));
        }
        // The finger lifts where the last move left it, 110 ms after the down event.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + panel.getWidth() / 2f, y, 0));
        // Twenty steps of 50 ms advance the clock by one second, and computeScroll after each step
        // lets the card's scroll follow the clock.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            panel.computeScroll();
        }
    }

    /**
     * User 1 is the user the wall test signs in as; the count matches on type and id together.
     */
    private int likes(String type, String id) {
        return server.store.count("likes", "uid", "1", "type", type, "id", id);
    }

    /**
     * fieldValues alternates names and values; an odd count reads past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    private void add(String kind, String... fieldValues) {
        JsonObject record = new JsonObject();
        for (int i = 0; i < fieldValues.length; i += 2) {
            record.addProperty(fieldValues[i], fieldValues[i + 1]);
        }
        server.store.add(kind, record);
    }

    private static String content(View card) {
        return ((TextView) card.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void wallCardsLikeByTheirTypeAndTheLastCardBringsTheNextBatch() throws Exception {
        // Likes are written for the signed-in user, so this must come before any tap.
        server.signIn("1");
        // The two newest: a recommendation, then a comment.
        add("articles", "type", "recommend", "uid", "2", "game_id", "601", "title", "推荐极地求生", "excerpt", "冰原上见",
                "cover", "", "content", "<p>冰原上见</p>", "create_time", "1900000002");
        // The comment's create_time is one less than the article's, so the recommendation is the
        // newest entry and shows first.
        add("comments", "article_type", "chu", "article_id", "1", "uid", "3", "pid", "0", "under_id", "0", "content", "墙上新评论",
                "rating", "4", "attachment", "", "vote_option", "0", "create_time", "1900000001");
        // The store assigns the ids, so they are found again through a field unique to each
        // record.
        String recommend = server.store.find("articles", "excerpt", "冰原上见").get("id").getAsString();
        String comment = server.store.find("comments", "content", "墙上新评论").get("id").getAsString();
        View wall = MainTabs.open(12).getView();
        // Half a second of looper time lets the cards lay out before the top card is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CardSlidePanel panel = (CardSlidePanel) wall.findViewById(R.id.image_slide_panel);
        TextView like = (TextView) wall.findViewById(R.id.tv_card_like);
        // The top card is the panel's last child, drawn over the others.
        View top = panel.getChildAt(panel.getChildCount() - 1);
        // The recommendation names its game only through game_id 601, so this checks that the card
        // resolves it.
        assertEquals("极地求生", ((TextView) top.findViewById(R.id.tv_game_name)).getText().toString());
        assertEquals("冰原上见", content(top));
        // A recommend's like goes to the recommend endpoints, a comment's to the comment ones.
        like.performClick();
        ServerRule.settle();
        assertEquals("赞过了", like.getText().toString());
        assertEquals(1, likes("recommend", recommend));
        // A second tap takes the like back, leaving no row in the store.
        like.performClick();
        ServerRule.settle();
        assertEquals(0, likes("recommend", recommend));
        // seen collects the content of each card the stack has passed, starting with this one.
        Set<String> seen = new HashSet<>(Arrays.asList(content(top)));
        swipe(panel);
        // top still refers to the same child view, which now shows the next entry.
        assertEquals("墙上新评论", content(top));
        like.performClick();
        ServerRule.settle();
        assertEquals(1, likes("comment", comment));
        // The comment's like carries type comment only, none under type recommend for the same id.
        assertEquals(0, likes("recommend", comment));

        View refresh = wall.findViewById(R.id.ll_refresh);
        // Nine more swipes add cards two to ten to seen and clear the tenth, after which the
        // refresh control must show.
        for (int i = 1; i < 10; i++) {
            seen.add(content(top));
            swipe(panel);
        }
        assertTrue(refresh.isShown());
        refresh.performClick();
        ServerRule.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10, seen.size());
        // The card after the refresh is none of the ten, so a new batch was loaded.
        assertFalse(seen.contains(content(top)));
        assertTrue(like.isShown());
    }

    @Test
    public void openingsAndTestsListTheServerRowsAndOpenTheirPages() throws Exception {
        // Index 13 is the openings tab.
        View openings = MainTabs.open(13).getView();
        assertEquals(Arrays.asList("星海远航", "像素农场"), texts(openings, R.id.tv_product_name));
        // Each server cell joins the opening time and the server name with a slash.
        assertEquals(Arrays.asList("12-20 10:00/双线一服", "12-21 14:00/安卓三服"), texts(openings, R.id.tv_server));
        RecyclerView rows = ((EasyRecyclerView) openings.findViewById(R.id.recycler_view)).getRecyclerView();
        // Row 1 is the second opening, whose page address ends in 602.
        rows.getChildAt(1).performClick();
        // The tab's view context is the activity that hosts it, where Robolectric records the
        // started intent.
        Intent page = shadowOf((Activity) openings.getContext()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getExtras().toString().contains("http://127.0.0.1/server/602"));

        Activity host = host();
        TestServiceListActivity.launch(host);
        // The list opens from the intent TestServiceListActivity.launch built on the host.
        TestServiceListActivity tests = open(TestServiceListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler_view);
        View root = tests.getWindow().getDecorView();
        assertEquals(Arrays.asList("像素农场", "魔塔迷城"), texts(root, R.id.tv_product_name));
        assertEquals(Arrays.asList("公测", "内测"), texts(root, R.id.tv_open_type));
        assertEquals(Arrays.asList("像素社/模拟经营", "塔楼游戏/角色扮演"), texts(root, R.id.tv_category));
        ((EasyRecyclerView) root.findViewById(R.id.recycler_view)).getRecyclerView().getChildAt(0).performClick();
        // Row 0 is the first test entry, so its page address ends in 601.
        assertTrue(shadowOf(tests).getNextStartedActivity().getExtras().toString().contains("http://127.0.0.1/test/601"));
    }
}
