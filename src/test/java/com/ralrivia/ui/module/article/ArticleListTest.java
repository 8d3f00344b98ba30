/*
 * Drives the article list from its launch method through the server's pages and the category
 * pop-up. The first load shows the daily header row above the first page of "chu" articles.
 * Tapping the first article row starts its detail with that article's id. Picking news from the
 * title bar's pop-up reloads the adapter with that category alone, and choosing all categories
 * again brings the header back. Each switch sends requests, so ServerRule.settle runs between a
 * click and the checks on the rows.
 */
package com.ralrivia.ui.module.article;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.Article;
import com.ralrivia.ui.module.detail.ChuDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;

/**
 * The article list: the daily header and the pages of articles, then one category from the title
 * bar's pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void listLoadsItsPagesThenSwitchesCategory() throws Exception {
        // launch needs an Activity to start from; host supplies a started one, whose next started
        // intent is then opened.
        Activity host = host();
        ArticleListActivity.launch(host);
        // open also calls settle, so the first page has arrived and is bound when the adapter is
        // read below.
        ArticleListActivity list = open(ArticleListActivity.class, shadowOf(host).getNextStartedActivity(), R.id.recycler_view);
        RecyclerView rows = ((EasyRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        // The adapter holds only articles; the daily header is a separate row, which is why row 0
        // is the header while adapter item 0 sits in row 1.
        RecyclerArrayAdapter<Article.ListBean> adapter = (RecyclerArrayAdapter<Article.ListBean>) rows.getAdapter();
        // the first page of the "chu" articles, newest first
        assertEquals(Math.min(10, server.store.count("articles", "type", "chu")), adapter.getAllData().size());
        // Row 0 is the daily header, not an article.
        assertEquals("日报：像素农场的四季", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());
        // Row 1 shows adapter item 0, so its id is the one the detail intent must carry.
        rows.getChildAt(1).performClick();
        assertEquals(adapter.getItem(0).getId(), shadowOf(list).getNextStartedActivity()
                .getStringExtra(ChuDetailActivity.KEY_ID));

        // Tapping the title opens the category pop-up; the application's shadow keeps the latest
        // pop-up window, which is how its entries are reached.
        list.findViewById(R.id.tv_title).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_news).performClick();
        ServerRule.settle();
        // After the switch the adapter holds just the two news articles, and row 0 below is an
        // article, with no header above it.
        assertEquals(2, adapter.getAllData().size());
        assertEquals("像素农场销量破百万", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());

        // all categories again: the daily header is back
        list.findViewById(R.id.tv_title).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_all_category).performClick();
        ServerRule.settle();
        // The header reappears only for all categories, so row 0 shows its title again.
        assertEquals("日报：像素农场的四季", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());
    }
}
