/*
 * Robolectric tests drive the search screen as a user reaches it from MainActivity, against the
 * in-process server of ServerRule, and check both the screen and the records the server keeps in
 * server.store. openSearch must run before the other helpers, because it stores the new
 * SearchActivity in mSearch and they read it from there. search, tab and assertOpens type a word,
 * bring a result page into view and check which screen a tap starts. ServerRule.settle and
 * ServerRule.await are called after each action so that the asynchronous requests have finished
 * before anything is asserted. The last test hosts the comment-result fragment on its own, without
 * the search screen.
 */
package com.ralrivia.ui.module.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.SearchDetail;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.discover.MainTabs;
import com.ralrivia.ui.module.home.Lists;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.search.result.SearchCommentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ralrivia.ui.module.home.Lists.loadToEnd;
import static com.ralrivia.ui.module.home.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from MainActivity's search button against the in-process server: hot words, the result
 * tabs, following users, and the comment results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own server and
     * store.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * openSearch sets this field and the other helpers read it; calling openSearch again replaces
     * it, so later steps act on the newest screen.
     */
    private SearchActivity mSearch;

    /** Opens the search screen from MainActivity's search button. */
    private ListView openSearch() throws Exception {
        UserManager.getInstance().putUserGame(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_search).performClick();
        // The intent that MainActivity recorded for the click is used to build SearchActivity, so
        // the search screen starts with the same extras the app would pass it.
        mSearch = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView hot = (ListView) mSearch.findViewById(R.id.lv_search_lable);
        // Hot words arrive from the server asynchronously, so the list is polled until its adapter
        // has at least one row.
        ServerRule.await(() -> hot.getAdapter().getCount() > 0);
        return hot;
    }

    /**
     * Types the word and sends the keyboard's search action, as the IME would, then settles so
     * that the search request and its results have landed.
     */
    private void search(String word) throws Exception {
        EditText edit = (EditText) mSearch.findViewById(R.id.edit_search);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerRule.settle();
    }

    /** The list of the result tab, shown, once its first page has come. */
    private RecyclerView tab(int index) throws Exception {
        ViewPager pager = (ViewPager) mSearch.findViewById(R.id.vp_search);
        // The page is switched without smooth scrolling, so it becomes current at once and settle
        // only has to wait for its first page of results.
        pager.setCurrentItem(index, false);
        ServerRule.settle();
        // instantiateItem returns the fragment the adapter already holds for that position, so the
        // list read here is the one that is on screen.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index);
        return ((EasyRecyclerView) page.getView().findViewById(R.id.recycler_view)).getRecyclerView();
    }

    /**
     * Taps the view, then pops the next launch recorded on mSearch and compares its class name
     * with the expected screen.
     */
    private void assertOpens(Class<?> screen, View tapped) {
        tapped.performClick();
        assertEquals(screen.getName(), shadowOf(mSearch).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A fresh row view is built for the position, and its hot-word text is read from that view.
     */
    private static String word(ListView hot, int position) {
        return ((TextView) hot.getAdapter().getView(position, null, hot).findViewById(R.id.tv_hot_word)).getText().toString();
    }

    @Test
    public void hotWordsShowMostSearchedFirstRefuseABlankWordAndSearchWhenTapped() throws Exception {
        ListView hot = openSearch();
        assertEquals("星海远航", word(hot, 0));
        assertEquals("地牢", word(hot, 1));

        search("   ");
        assertEquals(mSearch.getString(R.string.search_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(mSearch.findViewById(R.id.vp_search));
        // The refused blank search leaves the word's count at 3, which shows that a refused search
        // is not counted.
        assertEquals(3, server.store.find("hotkeys", "keyword", "地牢").get("count").getAsInt());

        hot.getAdapter().getView(1, null, hot).performClick();
        ServerRule.settle();
        assertEquals("地牢", ((EditText) mSearch.findViewById(R.id.edit_search)).getText().toString());
        assertTrue(mSearch.findViewById(R.id.vp_search).isShown());
        // The tap searched the word, so the server raised its count from 3 to 4.
        assertEquals(4, server.store.find("hotkeys", "keyword", "地牢").get("count").getAsInt());

        // A word searched often enough moves up the hot words of the next visit.
        View pager = mSearch.findViewById(R.id.vp_search);
        search("合集");
        search("合集");
        search("合集");
        // The same pager instance is still shown after three further searches, so the result pages
        // are reused and not rebuilt.
        assertSame(pager, mSearch.findViewById(R.id.vp_search));
        // openSearch builds a new screen and reloads the hot words; three searches moved the
        // searched word up to second place.
        hot = openSearch();
        assertEquals("合集", word(hot, 1));

        // Clearing the word shows the hot words again; back leaves.
        search("地牢");
        mSearch.findViewById(R.id.del_btn).performClick();
        ServerRule.settle();
        assertFalse(mSearch.findViewById(R.id.vp_search).isShown());
        assertTrue(hot.isShown());
        mSearch.findViewById(R.id.tv_back).performClick();
        assertTrue(mSearch.isFinishing());
    }

    @Test
    public void resultTabsShowTheMatchesAndOpenTheirScreens() throws Exception {
        // Signs in as uid 1 before the screen is opened, so the like below is recorded for that
        // user.
        server.signIn("1");
        openSearch();
        search("地牢");
        RecyclerView all = tab(0);
        // Collects the rows of the first tab after every page has been loaded.
        List<SearchDetail> rows = loadToEnd(all);
        assertTrue(rows.size() >= 3);
        int chu = -1;
        for (int i = 0; i < rows.size(); i++) {
            SearchDetail.Chu found = rows.get(i).getChu();
            // Every row must contain the word in its title or its content; the title is the
            // failure message.
            assertTrue(found.getTitle(), (found.getTitle() + found.getContent()).contains("地牢"));
            // Only the first row of type "chu" is kept. For types game, chu, chu this gives chu =
            // 1. If no row has that type, chu stays -1 and rows.get(-1) throws.
            chu = chu < 0 && found.getType().equals("chu") ? i : chu;
        }
        // Likes as on the home timeline.
        SearchDetail.Chu post = rows.get(chu).getChu();
        // A tap toggles the like. With good "5" and has_digg false the expected count is 6; with
        // has_digg true it is 4.
        int good = Integer.parseInt(post.getGood()) + (post.isHas_digg() ? -1 : 1);
        row(all, chu).findViewById(R.id.ib_like).performClick();
        // Waits until the server's like records for the post reach the expected count, and only
        // then reads the label.
        ServerRule.await(() -> Lists.count(server.store, "likes", "type", "chu", "id", post.getId()) == good);
        assertEquals(good, server.store.count("likes", "type", "chu", "id", post.getId()));
        assertEquals(String.valueOf(good), ((TextView) row(all, chu).findViewById(R.id.tv_like_count)).getText().toString());
        assertOpens(ChuDetailActivity.class, row(all, chu));

        // Games: the game itself (its topic list), then its reviews (the game page).
        RecyclerView games = tab(1);
        List<SearchDetail> found = loadToEnd(games);
        // The first row of the games tab is the game whose display name matches.
        assertEquals("地牢回声", found.get(0).getChu().getDisplay_name());
        assertOpens(GameTopicListActivity.class, row(games, 0));
        int review = 1;
        // Scans from index 1 for the first row of type "game". If no such row exists, the scan
        // runs past the end of the list and throws.
        while (!found.get(review).getChu().getType().equals("game")) {
            review++;
        }
        assertOpens(GameDetailActivity.class, row(games, review));

        // A word with no matches leaves the games tab with no data rows.
        search("没有这个词");
        games = tab(1);
        assertEquals(0, Lists.data(games).size());
        // the list's empty view (the replacement EasyRecyclerView's second child)
        TextView empty = (TextView) ((ViewGroup) ((ViewGroup) games.getParent().getParent()).getChildAt(1)).getChildAt(0);
        // The empty frame is visible only when the adapter has no data and an empty layout was
        // inflated into it.
        assertTrue(empty.isShown());
        assertEquals(mSearch.getString(R.string.list_empty), empty.getText().toString());
    }

    @Test
    public void usersFollowAndUnfollowSignedInOpenRegistrationSignedOutAndPage() throws Exception {
        // Eleven users with uids 700 to 710 are one more than the first page of 10, so loadToEnd
        // has to fetch a second page.
        for (int i = 0; i < 11; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", String.valueOf(700 + i));
            user.addProperty("nickname", "路人" + i);
            server.store.list("users").add(user);
        }
        openSearch();
        search("路人");
        RecyclerView users = tab(2);
        assertEquals(10, Lists.data(users).size());
        assertEquals(11, loadToEnd(users).size());
        // While signed out, the follow button opens registration instead of following, and a tap
        // on the row itself opens the profile.
        assertOpens(RegisterActivity.class, row(users, 0).findViewById(R.id.btn_follow));
        assertOpens(ProfileActivity.class, row(users, 0));

        // After signing in, the screen is opened again so that the rows are built for the
        // signed-in user.
        server.signIn("1");
        openSearch();
        search("路人");
        users = tab(2);
        TextView follow = (TextView) row(users, 0).findViewById(R.id.btn_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Each tap toggles the follow record of uid 1 for uid 700; the server count is awaited
        // before the label is checked.
        ServerRule.await(() -> Lists.count(server.store, "follows", "uid", "1", "to_uid", "700") == 1);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        ServerRule.await(() -> Lists.count(server.store, "follows", "uid", "1", "to_uid", "700") == 0);
        assertEquals(0, server.store.count("follows", "uid", "1", "to_uid", "700"));
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void commentResultsListTheMatchingComments() throws Exception {
        // The fragment is hosted in a bare activity; commitNow attaches it synchronously, so its
        // view exists on the next line.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchCommentFragment comments = SearchCommentFragment.newInstance("单机");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
        RecyclerView list = ((EasyRecyclerView) comments.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        // Waits for the first page of comment results from the server.
        ServerRule.await(() -> !Lists.data(list).isEmpty());
        List<Comment> rows = Lists.data(list);
        assertEquals("单机更自由", rows.get(0).getContent());
        assertEquals("单机更自由", ((TextView) row(list, 0).findViewById(R.id.tv_comment)).getText().toString());
    }
}
