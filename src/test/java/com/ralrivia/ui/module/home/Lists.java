package com.ralrivia.ui.module.home;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.server.Store;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reads and scrolls the paged lists (EasyRecyclerView with a RecyclerArrayAdapter) as a user does, and
 * counts the server's records while it may be answering.
 */
public class Lists {

    @SuppressWarnings("unchecked")
    public static <T> List<T> data(RecyclerView list) {
        return ((RecyclerArrayAdapter<T>) list.getAdapter()).getAllData();
    }

    /** Scrolls the row into view and returns it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the footer until the list ends on its no-more footer; returns the rows. */
    public static <T> List<T> loadToEnd(RecyclerView list) throws Exception {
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

    /** The store's count, read under the lock the server holds while it answers a request. */
    public static int count(Store store, String kind, String... fieldValues) {
        synchronized (store) {
            return store.count(kind, fieldValues);
        }
    }
}
