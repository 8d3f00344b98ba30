/*
 * Opens ranking tabs by index through MainTabs and checks that game names and rank numbers follow
 * the server's order. The rank color is fa8b54 for the first three rows and color_333333 for the
 * fourth. The tall h1600dp screen lets every row be laid out.
 */
package com.ralrivia.ui.module.ranking;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.discover.MainTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.ralrivia.ui.module.discover.MainTabs.texts;
import static org.junit.Assert.assertEquals;

/**
 * The ranking tabs: each channel's games in the server's rank order, the top three marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RankingTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void androidRankingIsInRankOrderWithTheTopThreeMarked() throws Exception {
        View ranking = MainTabs.open(10).getView();
        assertEquals(Arrays.asList("星海远航", "像素农场", "魔塔迷城", "城市快递"), texts(ranking, R.id.tv_product_name));
        assertEquals(Arrays.asList("1", "2", "3", "4"), texts(ranking, R.id.tv_index));
        int top = ContextCompat.getColor(ranking.getContext(), R.color.fa8b54);
        int[] colors = {top, top, top, ContextCompat.getColor(ranking.getContext(), R.color.color_333333)};
        RecyclerView rows = ((EasyRecyclerView) ranking.findViewById(R.id.recycler_view)).getRecyclerView();
        // getChildAt counts laid-out children, which match adapter positions only because the list
        // starts unscrolled and every row fits.
        for (int i = 0; i < colors.length; i++) {
            assertEquals(colors[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_index)).getCurrentTextColor());
        }
    }

    @Test
    public void steamRankingShowsTheSteamChannel() throws Exception {
        assertEquals(Arrays.asList("地牢回声", "极地求生"), texts(MainTabs.open(11).getView(), R.id.tv_product_name));
    }
}
