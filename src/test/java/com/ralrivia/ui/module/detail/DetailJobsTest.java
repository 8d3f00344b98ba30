package com.ralrivia.ui.module.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Before
    public void signIn() {
        UserManager.getInstance().saveUser(new Gson().fromJson(server.store.list("users").get(0), User.class));
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row of the list at the adapter position, laid out. */
    static View row(Activity screen, int list, int position) {
        RecyclerView view = ((EasyRecyclerView) screen.findViewById(list)).getRecyclerView();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 6000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    int likes(String type, String id) {
        return server.store.count("likes", "type", type, "id", id);
    }

    @Test
    public void postShowsItsCommentsAndLikesThem() throws Exception {
        Activity host = host();
        ChuDetailActivity.launch(host, "1", "chu", "chu title");
        ChuDetailActivity chu = open(ChuDetailActivity.class, shadowOf(host).getNextStartedActivity(), R.id.webView);
        assertEquals("星海远航新手指南", text(chu, R.id.tv_chu_title));
        assertEquals("2", text(chu, R.id.tv_like_count));
        assertEquals("图片很清楚", text(row(chu, R.id.recycler, 0), R.id.tv_comment));
        View comment = row(chu, R.id.recycler, 1);
        assertTrue(text(comment, R.id.tv_second_comment).contains("我也是"));
        assertEquals("共2条回复>", text(comment, R.id.tv_total_comment));

        comment.findViewById(R.id.ib_like).performClick();
        ServerRule.await(() -> likes("comment", "1") == 2);
        assertEquals(2, likes("comment", "1"));
        comment.findViewById(R.id.ib_like).performClick();
        ServerRule.await(() -> likes("comment", "1") == 1);
        assertEquals(1, likes("comment", "1"));

        comment.performClick();
        Intent thread = shadowOf(chu).getNextStartedActivityForResult().intent;
        assertEquals("1", thread.getStringExtra("key_comment_id"));
    }
}
