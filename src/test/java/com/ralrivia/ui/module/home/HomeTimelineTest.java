package com.ralrivia.ui.module.home;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.TimeLine;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.CommentDetailActivity;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.detail.NewsDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.main.MainActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home timeline and the category feeds, from MainActivity's tabs against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTimelineTest {
    @Rule
    public ServerRule server = new ServerRule();
    /** Rows a page of the replacement's timeline. */
    private static final int PAGE = 10;
    private MainActivity mMain;

    @Before
    public void openMain() {
        UserManager.getInstance().putUserGame(false);
    }

    private void signIn() {
        UserManager.getInstance().saveUser(new Gson().fromJson(server.store.list("users").get(0), User.class));
    }

    /** Opens MainActivity on the tab and returns that tab's list once its first page is shown. */
    private RecyclerView tab(int index, int listId) throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) mMain.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        ServerRule.await(() -> !data(list(listId)).isEmpty());
        return list(listId);
    }

    /** The shown list of the current tab (the pager keeps its neighbours too). */
    private RecyclerView list(int listId) {
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.view_pager);
        Object page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return ((EasyRecyclerView) ((android.support.v4.app.Fragment) page).getView().findViewById(listId)).getRecyclerView();
    }

    @SuppressWarnings("unchecked")
    private static List<TimeLine> data(RecyclerView list) {
        return ((RecyclerArrayAdapter<TimeLine>) list.getAdapter()).getAllData();
    }

    /** Scrolls the row into view and returns it. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the footer until the list ends on its no-more footer; returns the rows. */
    private static List<TimeLine> loadToEnd(RecyclerView list) throws Exception {
        String noMore = list.getContext().getString(R.string.list_nomore);
        for (int i = 0; i < 10; i++) {
            View footer = row(list, list.getAdapter().getItemCount() - 1);
            if (footer instanceof TextView && ((TextView) footer).getText().toString().equals(noMore)) {
                return data(list);
            }
            ServerRule.settle();
        }
        throw new AssertionError("no end of list");
    }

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
        assertEquals(screen.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page of a row's pager whose text is title. */
    private static View pageTitled(View pagerRow, String title) {
        ViewGroup pager = (ViewGroup) pagerRow.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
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
        assertEquals(PAGE, data(list).size());
        List<TimeLine> rows = loadToEnd(list);
        Set<Integer> styles = new TreeSet<>();
        for (TimeLine t : rows) {
            styles.add(t.getStyle());
        }
        assertEquals("[1, 2, 3, 4, 5, 6]", styles.toString());
        // articles, top-level comments, the banner and the topic pager
        assertEquals(server.store.list("articles").size() + server.store.count("comments", "pid", "0") + 2, rows.size());

        View banner = row(list, indexOf(rows, 1));
        ViewPager carousel = (ViewPager) banner.findViewById(R.id.viewpager);
        assertEquals(1, carousel.getCurrentItem());
        assertTrue(hasScaleIn(carousel));
        assertOpens(GameDetailActivity.class, pageTitled(banner, "像素农场评测"));
        assertOpens(TopicDetailActivity.class, pageTitled(row(list, indexOf(rows, 3)), "手柄还是键鼠？"));
        assertOpens(CommentDetailActivity.class, row(list, indexOf(rows, 5)));
        assertOpens(NewsDetailActivity.class, row(list, indexOf(rows, 4)));
        int chu = 0;
        while (rows.get(chu).getStyle() != 2 || !rows.get(chu).getChu().getType().equals("chu")) {
            chu++;
        }
        assertOpens(ChuDetailActivity.class, row(list, chu));

        // Pull-to-refresh starts again from page 1 and shows what was written since.
        JsonObject post = new JsonObject();
        post.addProperty("type", "chu");
        post.addProperty("uid", "2");
        post.addProperty("title", "刚发的帖子");
        post.addProperty("create_time", "1800000000");
        server.store.add("articles", post);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        ServerRule.await(() -> data(list).size() == PAGE);
        assertEquals("刚发的帖子", data(list).get(1).getChu().getTitle());
    }

    private static boolean hasScaleIn(ViewPager pager) throws Exception {
        Field f = ViewPager.class.getDeclaredField("mPageTransformer");
        f.setAccessible(true);
        return f.get(pager) instanceof ScaleInTransformer;
    }
}
