// Small working replacement of EasyRecyclerView, written for this app; only the members the app calls.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * A FrameLayout holding a SwipeRefreshLayout with a RecyclerView, an empty view and a progress
 * view. The progress view shows from setAdapterWithProgress until the adapter first reports a
 * change; after that the empty view shows while the adapter has no rows (if one was set), else the
 * list. The list stays INVISIBLE, but laid out, while progress or the empty view shows.
 */
public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout mRefresh;
    private final RecyclerView mRecycler;
    private final FrameLayout mEmpty;
    private final ProgressBar mProgress;
    private RecyclerView.Adapter mAdapter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        mRefresh = new SwipeRefreshLayout(context);
        // No pull gesture until a refresh listener is set.
        mRefresh.setEnabled(false);
        mRefresh.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmpty = new FrameLayout(context);
        addView(mEmpty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        show(mRecycler);
    }

    /**
     * In a scrolling parent (unspecified height) the refresh layout alone would measure to zero,
     * so the view takes the height of the list's content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mRecycler.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(getMeasuredHeight(), mRecycler.getMeasuredHeight()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    /** Shows the list at once; later changes of the adapter switch between list and empty view. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        attach(adapter);
        show(mRecycler);
    }

    /** Shows the progress view until the adapter first reports a change. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attach(adapter);
        show(mProgress);
    }

    private void attach(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(mObserver);
        mRecycler.setAdapter(adapter);
    }

    /** Inflates the given layout as the view shown while the adapter has no rows. */
    public void setEmptyView(int layoutRes) {
        mEmpty.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mEmpty);
    }

    public void showEmpty() {
        show(mEmpty);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mRefresh.setEnabled(true);
        mRefresh.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mRefresh.setRefreshing(refreshing);
    }

    /** A change of the adapter's rows ends a pull-to-refresh. */
    private void update() {
        mRefresh.setRefreshing(false);
        boolean empty = mAdapter instanceof RecyclerArrayAdapter
                ? ((RecyclerArrayAdapter<?>) mAdapter).getAllData().isEmpty()
                : mAdapter.getItemCount() == 0;
        show(empty && mEmpty.getChildCount() > 0 ? mEmpty : mRecycler);
    }

    private void show(View view) {
        mRecycler.setVisibility(view == mRecycler ? VISIBLE : INVISIBLE);
        mEmpty.setVisibility(view == mEmpty ? VISIBLE : GONE);
        mProgress.setVisibility(view == mProgress ? VISIBLE : GONE);
    }
}
