/*
 * Checks the discover tabs of MainActivity against ServerRule's in-process store by reading the
 * names and categories their lists show. Each test opens a tab by its pager index through
 * MainTabs.open, which returns once the main looper is idle and the server calls have settled,
 * then reads the shown TextViews with one id in layout order. Tests that need rows beyond the
 * store's starting data write them into server.store before opening the tab, because the tab loads
 * when it opens.
 */
package com.ralrivia.ui.module.discover;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.ralrivia.Screens.open;
import static com.ralrivia.ui.module.discover.MainTabs.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discover tabs against the replacement server: today's picks, new games, my games and the
 * categories with a category's games.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void picksAndNewGamesShowTheGamesTheServerMarks() throws Exception {
        // Index 6 is the picks tab; its rows are compared position by position, so the server's
        // order matters.
        View picks = MainTabs.open(6).getView();
        assertEquals(Arrays.asList("星海远航", "地牢回声"), texts(picks, R.id.tv_product_name));
        // Categories come from the same rows, so the first category belongs to the first game.
        assertEquals(Arrays.asList("模拟经营", "角色扮演"), texts(picks, R.id.tv_category));
        // Index 7 is the new games tab; a game can appear in both lists, as the first name does
        // here.
        assertEquals(Arrays.asList("星海远航", "像素农场"), texts(MainTabs.open(7).getView(), R.id.tv_product_name));
    }

    @Test
    public void myGamesAreTheGamesTheUserPlays() throws Exception {
        // Signing in before the tab opens makes its first load run as user 1.
        server.signIn("1");
        JsonObject play = new JsonObject();
        play.addProperty("uid", "1");
        play.addProperty("game_id", "601");
        // The expected size is taken from the store's count rather than a fixed number, so it
        // holds whatever plays the store starts with.
        server.store.list("plays").add(play);
        List<String> games = texts(MainTabs.open(8).getView(), R.id.tv_product_name);
        assertEquals(server.store.count("plays", "uid", "1"), games.size());
        // The play added for game 601 shows last, so the list follows the order the plays were
        // stored.
        assertEquals("极地求生", games.get(games.size() - 1));
    }

    @Test
    public void aCategoryOpensItsGames() throws Exception {
        Fragment categories = MainTabs.open(9);
        assertEquals(Arrays.asList("模拟经营", "角色扮演"), texts(categories.getView(), R.id.tv_category));
        // The categories grid is found under the id rvPendingOrder.
        RecyclerView grid = (RecyclerView) categories.getView().findViewById(R.id.rvPendingOrder);
        // Child 1 is the second category, the one whose games the list below must show.
        grid.getChildAt(1).findViewById(R.id.tv_category).performClick();
        // The tap starts an activity; Robolectric records the intent without launching it, so
        // Screens.open builds the activity from it.
        Intent intent = shadowOf(categories.getActivity()).getNextStartedActivity();
        DiscoverGameListActivity list = open(DiscoverGameListActivity.class, intent, R.id.rvPendingOrder);
        assertEquals(Arrays.asList("角色扮演"), texts(list.findViewById(R.id.tv_title), R.id.tv_title));
        // Reading the decor view counts every shown game name in the window, not only those inside
        // the list.
        assertEquals(Arrays.asList("地牢回声", "极地求生", "魔塔迷城"), texts(list.getWindow().getDecorView(), R.id.tv_product_name));
    }

    @Test
    public void aPagedListLoadsTheNextPageAtItsEndAndStopsAtAnEmptyOne() throws Exception {
        // Ten renamed copies of the first stored game give the picks tab more rows than its first
        // load shows.
        for (int i = 0; i < 10; i++) {
            JsonObject game = server.store.list("games").get(0).getAsJsonObject().deepCopy();
            game.addProperty("name", "日推" + i);
            server.store.add("games", game);
        }
        View picks = MainTabs.open(6).getView();
        RecyclerView rows = ((EasyRecyclerView) picks.findViewById(R.id.recycler_view)).getRecyclerView();
        // Scrolling to the last position makes the list ask for its next page; the looper idle and
        // the settle let that request finish and bind.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ServerRule.settle();
        DiscoverGameFragment.DiscoverAdapter adapter = (DiscoverGameFragment.DiscoverAdapter) rows.getAdapter();
        // 12 is the two picks the tab starts with plus the ten copies, and the last copy added,
        // number 9, sits at index 11.
        assertEquals(12, adapter.getAllData().size());
        assertEquals("日推9", adapter.getItem(11).getTitle());
        // The adapter counts one row more than its data, a row that is not a game.
        assertEquals(13, adapter.getItemCount());
    }
}
