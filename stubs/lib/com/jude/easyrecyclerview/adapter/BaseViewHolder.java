// Small working replacement of EasyRecyclerView's BaseViewHolder, written for this app; only the members the app calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of a RecyclerArrayAdapter row: setData receives the row's item when it is bound.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    /** The adapter that last bound this holder, for the header count. */
    RecyclerArrayAdapter<?> mAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** The position of this row's item in the adapter's data, headers not counted. */
    protected int getDataPosition() {
        return getAdapterPosition() - (mAdapter == null ? 0 : mAdapter.getHeaderCount());
    }
}
