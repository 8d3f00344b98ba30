/*
 * Drives the home timeline and the category feeds inside one MainActivity per test and compares
 * what they show with ServerRule's store. tab switches the pager and waits until the shown list
 * holds data; list reads the fragment at the pager's current index. The rows Lists.loadToEnd
 * returns are compared with the store's full counts, so they must include every page. assertOpens
 * taps a view and checks which activity starts next. Likes are checked both as store rows and as
 * the counts the rows show, and when signed out a like tap must open registration instead.
 */
package com.ralrivia.ui.module.home;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.TimeLine;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.article.ArticleListActivity;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.CommentDetailActivity;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.detail.NewsDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.detail.TopicListActivity;
import com.ralrivia.ui.module.discover.MainTabs;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.ui.module.recommend.CollectionListActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.ui.module.home.Lists.loadToEnd;
import static com.ralrivia.ui.module.home.Lists.row;

/**
 * The home timeline and the category feeds, from MainActivity's tabs against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTimelineTest {
    @Rule
    public ServerRule server = new ServerRule();
    /** Rows a page of the replacement's timeline. */
    private static final int PAGE = 10;
    /**
     * Shared by every tab call in a test; setting it to null makes the next tab call build a fresh
     * MainActivity.
     */
    private MainActivity mMain;

    @Before
    public void openMain() {
        // As in MainTabs.open, this is set before MainActivity is built.
        UserManager.getInstance().putUserGame(false);
    }

    /** Shows MainActivity's tab (opening MainActivity first if needed) and returns its list once its first page is shown. */
    private RecyclerView tab(int index, int listId) throws Exception {
        if (mMain == null) {
            mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ((ViewPager) mMain.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        // The first page arrives asynchronously, so the test waits until the current tab's list
        // holds data.
        ServerRule.await(() -> !timeline(list(listId)).isEmpty());
        return list(listId);
    }

    /** The shown list of the current tab (the pager keeps its neighbours too). */
    private RecyclerView list(int listId) {
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.view_pager);
        Object page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return ((EasyRecyclerView) ((android.support.v4.app.Fragment) page).getView().findViewById(listId)).getRecyclerView();
    }

    private static List<TimeLine> timeline(RecyclerView list) {
        return Lists.data(list);
    }

    /**
     * Returns the first row of a style; if none exists it fails the test with that style in the
     * message.
     */
    private int indexOf(List<TimeLine> rows, int style) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getStyle() == style) {
                return i;
            }
        }
        throw new AssertionError("no row of style " + style);
    }

    private void assertOpens(Class<?> screen, View tapped) {
        tapped.performClick();
        // If the tap starts nothing, getNextStartedActivity returns null and the test ends with a
        // NullPointerException.
        assertEquals(screen.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page of a row's pager whose text is title. */
    private static View pageTitled(View pagerRow, String title) {
        // Only the pages the pager currently holds as children are searched.
        ViewGroup pager = (ViewGroup) pagerRow.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Banner pages title themselves with tv_banner_title and topic pages with
            // tv_huati_title, so the lookup uses whichever the page has.
            if (title.contentEquals(((TextView) pager.getChildAt(i).findViewById(
                    pager.getChildAt(i).findViewById(R.id.tv_banner_title) != null ? R.id.tv_banner_title : R.id.tv_huati_title)).getText())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void homeTimelinePagesToItsEndWithEveryRowKindAndEachRowOpensItsScreen() throws Exception {
        RecyclerView list = tab(0, R.id.recycler);
        // The first load shows exactly one page of 10 rows.
        assertEquals(PAGE, timeline(list).size());
        List<TimeLine> rows = loadToEnd(list);
        Set<Integer> styles = new TreeSet<>();
        for (TimeLine t : rows) {
            styles.add(t.getStyle());
        }
        // A TreeSet keeps the styles sorted, so the string form can be compared directly.
        assertEquals("[1, 2, 3, 4, 5, 6]", styles.toString());
        // articles, top-level comments, the banner and the topic pager
        assertEquals(server.store.list("articles").size() + server.store.count("comments", "pid", "0") + 2, rows.size());

        // Style 1 is the banner row.
        View banner = row(list, indexOf(rows, 1));
        ViewPager carousel = (ViewPager) banner.findViewById(R.id.viewpager);
        // The carousel starts on item 1, not item 0.
        assertEquals(1, carousel.getCurrentItem());
        assertTrue(hasScaleIn(carousel));
        assertOpens(GameDetailActivity.class, pageTitled(banner, "像素农场评测"));
        // Style 3 is the topic pager row.
        View topics = row(list, indexOf(rows, 3));
        assertOpens(TopicDetailActivity.class, pageTitled(topics, "手柄还是键鼠？"));
        // the list pages come last
        ((ViewPager) topics.findViewById(R.id.viewpager)).setCurrentItem(Integer.MAX_VALUE, false);
        // ViewPager clamps Integer.MAX_VALUE to its last page, which brings the trailing list
        // pages into its children so pageTitled can find them.
        assertOpens(GameTopicListActivity.class, pageTitled(topics, "星海远航话题"));
        assertOpens(ArticleListActivity.class, pageTitled(topics, "每日文章"));
        assertOpens(TopicListActivity.class, pageTitled(topics, "夜谈话题"));
        assertOpens(CollectionListActivity.class, pageTitled(topics, "游戏合集"));
        // Style 5 rows open a comment and style 4 rows open news.
        assertOpens(CommentDetailActivity.class, row(list, indexOf(rows, 5)));
        assertOpens(NewsDetailActivity.class, row(list, indexOf(rows, 4)));
        // Finds the first style 2 row whose post type is chu, since style 2 rows also carry other
        // post types.
        int chu = 0;
        while (rows.get(chu).getStyle() != 2 || !rows.get(chu).getChu().getType().equals("chu")) {
            chu++;
        }
        assertOpens(ChuDetailActivity.class, row(list, chu));

        // Pull-to-refresh starts again from page 1 and shows what was written since.
        JsonObject post = new JsonObject();
        // No id is set here; the store assigns one when the record is added.
        post.addProperty("type", "chu");
        post.addProperty("uid", "2");
        post.addProperty("title", "刚发的帖子");
        post.addProperty("create_time", "1800000000");
        server.store.add("articles", post);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it does what a pull does without a gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        // A size of exactly PAGE shows the list restarted from page 1 rather than appending.
        ServerRule.await(() -> timeline(list).size() == PAGE);
        assertEquals("刚发的帖子", timeline(list).get(1).getChu().getTitle());
    }

    /** A post or news row's post (the fields both have). */
    private static TimeLine.Chu post(TimeLine row) {
        // A news row is turned into a post by a JSON round trip: fields with the same names are
        // copied and the rest keep their defaults.
        return row.getStyle() == 2 ? row.getChu() : new Gson().fromJson(new Gson().toJson(row.getNews()), TimeLine.Chu.class);
    }

    private long time(TimeLine row) {
        // The time is looked up in the store by the row's id.
        return Long.parseLong(server.store.find("articles", "id", post(row).getId()).get("create_time").getAsString());
    }

    private static boolean hasScaleIn(ViewPager pager) throws Exception {
        // ViewPager keeps its transformer in the private field mPageTransformer, so it is read by
        // reflection.
        Field f = ViewPager.class.getDeclaredField("mPageTransformer");
        f.setAccessible(true);
        return f.get(pager) instanceof ScaleInTransformer;
    }

    @Test
    public void categoryTabsPageTheirOwnFeeds() throws Exception {
        // "new": every post and news row, newest first; "hot": the most liked first.
        List<TimeLine> rows = loadToEnd(tab(1, R.id.recycler_view));
        int posts = 0;
        // Both the new and hot feeds must hold every article of these six types.
        for (String type : new String[]{"chu", "topic", "collection", "game", "fun", "news"}) {
            posts += server.store.count("articles", "type", type);
        }
        assertEquals(posts, rows.size());
        List<TimeLine> hot = loadToEnd(tab(2, R.id.recycler_view));
        assertEquals(posts, hot.size());
        // The new feed is ordered by create_time and the hot feed by like count, both descending,
        // with ties allowed.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(time(rows.get(i - 1)) >= time(rows.get(i)));
            assertTrue(Integer.parseInt(post(hot.get(i - 1)).getGood()) >= Integer.parseInt(post(hot.get(i)).getGood()));
        }
        rows = loadToEnd(tab(3, R.id.recycler_view));
        assertEquals(server.store.count("articles", "type", "chu"), rows.size());
        // Row 1 of the chu feed must be a post of type chu.
        assertEquals("chu", rows.get(1).getChu().getType());
        rows = loadToEnd(tab(4, R.id.recycler_view));
        assertEquals(server.store.count("articles", "type", "news"), rows.size());
        // Row 1 of the news feed must be a news row, style 4.
        assertEquals(4, rows.get(1).getStyle());
    }

    @Test
    public void likesCountOnTheServerAndTheRowSignedInAndOpenRegistrationSignedOut() throws Exception {
        RecyclerView home = tab(0, R.id.recycler);
        // Signed out, tapping like on the first post opens registration.
        assertOpens(RegisterActivity.class, row(home, indexOf(timeline(home), 2)).findViewById(R.id.ib_like));
        int likes = server.store.count("likes", "uid", "1");
        ServerRule.settle();
        // The count is unchanged after the settle, so the signed-out tap wrote no like.
        assertEquals(likes, server.store.count("likes", "uid", "1"));

        server.signIn("1");
        // The old MainActivity loaded while signed out, so a new one is built to load as user 1.
        mMain = null;
        home = tab(0, R.id.recycler);
        View post = row(home, indexOf(timeline(home), 2));
        TimeLine.Chu chu = timeline(home).get(indexOf(timeline(home), 2)).getChu();
        post.findViewById(R.id.ib_like).performClick();
        ServerRule.await(() -> Lists.count(server.store, "likes", "uid", "1", "type", chu.getType(), "id", chu.getId()) == 1);
        assertEquals(1, server.store.count("likes", "uid", "1", "type", chu.getType(), "id", chu.getId()));
        // The row's own count shows the new like.
        assertEquals("1", ((TextView) post.findViewById(R.id.tv_like_count)).getText().toString());

        // The hot tab sends its own type; the like counts for the post it names.
        RecyclerView hot = tab(2, R.id.recycler_view);
        int i = 0;
        // Skips posts user 1 has already liked, so the first tap adds a like; if every post were
        // liked, the loop would run past the end and throw.
        while (post(timeline(hot).get(i)).isHas_digg()) {
            i++;
        }
        TimeLine.Chu liked = post(timeline(hot).get(i));
        // The starting count, for example 3, should become 4 after the like and return to 3 after
        // the second tap.
        int good = Integer.parseInt(liked.getGood());
        TextView count = (TextView) row(hot, i).findViewById(R.id.tv_like_count);
        row(hot, i).findViewById(R.id.ib_like).performClick();
        // The count covers every user's likes for this post, matching what the row's count shows.
        ServerRule.await(() -> Lists.count(server.store, "likes", "type", liked.getType(), "id", liked.getId()) == good + 1);
        assertEquals(String.valueOf(good + 1), count.getText().toString());
        row(hot, i).findViewById(R.id.ib_like).performClick();
        ServerRule.await(() -> Lists.count(server.store, "likes", "type", liked.getType(), "id", liked.getId()) == good);
        assertEquals(good, server.store.count("likes", "type", liked.getType(), "id", liked.getId()));
        assertEquals(String.valueOf(good), count.getText().toString());
    }
}
