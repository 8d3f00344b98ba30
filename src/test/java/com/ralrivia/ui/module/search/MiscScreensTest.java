package com.ralrivia.ui.module.search;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.ui.module.discover.DiscoverGameListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;

/**
 * Opens the screens of the misc area (search, discover) from the intent their caller builds; the
 * article list and the comment composer open in their job tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void searchShowsHotWordsThenOneResultPagerForEverySearch() throws Exception {
        Activity host = host();
        SearchActivity.launch(host);
        SearchActivity search = open(SearchActivity.class, shadowOf(host).getNextStartedActivity(), R.id.lv_search_lable);
        EditText edit = (EditText) search.findViewById(R.id.edit_search);
        edit.setText("zelda");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerRule.settle();
        ViewPager pager = (ViewPager) search.findViewById(R.id.vp_search);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.isShown());

        edit.setText("mario");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerRule.settle();
        assertSame(pager, search.findViewById(R.id.vp_search));

        search.findViewById(R.id.del_btn).performClick();
        ServerRule.settle();
        assertFalse(pager.isShown());
        assertTrue(search.findViewById(R.id.lv_search_lable).isShown());
        search.findViewById(R.id.tv_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void categoryListOpens() throws Exception {
        Activity host = host();
        DiscoverGameListActivity.launch(host, "RPG", 3);
        DiscoverGameListActivity list = open(DiscoverGameListActivity.class,
                shadowOf(host).getNextStartedActivity(), R.id.rvPendingOrder);
        assertEquals("RPG", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }
}
