// Small working replacement of EasyRecyclerView's RecyclerArrayAdapter, written for this app; only the members the app calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter with header and footer views and a load-more footer. Rows are laid out as headers,
 * data, footers, then the load-more footer. addAll of some items shows the "more" footer, addAll of
 * none or stopMore the "no more" footer, resumeMore the "more" footer again; clear drops it until
 * the next addAll. A footer's listener is told when the footer is bound (posted to the main
 * thread, so it may change the adapter): the "more" footer calls onLoadMore, the "no more" footer
 * onNoMoreShow, and a tap on it onNoMoreClick.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    /** Load-more footer states, also used as the footer's view type. */
    private static final int NONE = 0, MORE = -1, NO_MORE = -2;
    /** View type of ItemView i of mItemViews is ITEM_VIEW_TYPE - i. */
    private static final int ITEM_VIEW_TYPE = -100;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> mHeaders = new ArrayList<>();
    private final List<ItemView> mFooters = new ArrayList<>();
    /** Every ItemView ever added, so that each keeps its own view type. */
    private final List<ItemView> mItemViews = new ArrayList<>();
    private int mState = NONE;
    private int mMoreRes;
    private int mNoMoreRes;
    private OnLoadMoreListener mMoreListener;
    private OnNoMoreListener mNoMoreListener;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        mMoreRes = res;
        mMoreListener = listener;
    }

    public void setNoMore(int res, OnNoMoreListener listener) {
        mNoMoreRes = res;
        mNoMoreListener = listener;
    }

    /** Accepted for the callers: no member the app calls shows an error footer, so it is not kept. */
    public void setError(int res, OnErrorListener listener) {
    }

    public void stopMore() {
        if (mState != NO_MORE) {
            mState = NO_MORE;
            notifyDataSetChanged();
        }
    }

    /** Shows the "more" footer again; binding it calls onLoadMore. */
    public void resumeMore() {
        mState = MORE;
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        mState = collection == null || collection.isEmpty() ? NO_MORE : MORE;
        notifyDataSetChanged();
    }

    public void add(T object) {
        mObjects.add(object);
        mState = MORE;
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        mState = NONE;
        notifyDataSetChanged();
    }

    public void removeAll() {
        clear();
    }

    /** Removes the item at a data position and notifies its row's removal. */
    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(mHeaders.size() + position);
    }

    /** A copy of the data. */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public void addHeader(ItemView view) {
        addItemView(mHeaders, view);
    }

    public void addFooter(ItemView view) {
        addItemView(mFooters, view);
    }

    private void addItemView(List<ItemView> list, ItemView view) {
        if (!mItemViews.contains(view)) {
            mItemViews.add(view);
        }
        list.add(view);
        notifyDataSetChanged();
    }

    public void removeHeader(ItemView view) {
        mHeaders.remove(view);
        notifyDataSetChanged();
    }

    public void removeAllHeader() {
        mHeaders.clear();
        notifyDataSetChanged();
    }

    /** Data rows take one span; headers and footers take the whole row of maxCount spans. */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int data = position - mHeaders.size();
                return data >= 0 && data < mObjects.size() ? 1 : maxCount;
            }
        };
    }

    int getHeaderCount() {
        return mHeaders.size();
    }

    private int stateRes() {
        return mState == MORE ? mMoreRes : mState == NO_MORE ? mNoMoreRes : 0;
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mObjects.size() + mFooters.size() + (stateRes() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int data = position - mHeaders.size();
        int footer = data - mObjects.size();
        if (data < 0) {
            return ITEM_VIEW_TYPE - mItemViews.indexOf(mHeaders.get(position));
        } else if (footer < 0) {
            return getViewType(data);
        } else if (footer < mFooters.size()) {
            return ITEM_VIEW_TYPE - mItemViews.indexOf(mFooters.get(footer));
        }
        return mState;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MORE || viewType == NO_MORE) {
            View view = LayoutInflater.from(mContext).inflate(viewType == MORE ? mMoreRes : mNoMoreRes, parent, false);
            if (viewType == NO_MORE) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNoMoreListener != null) {
                            mNoMoreListener.onNoMoreClick();
                        }
                    }
                });
            }
            return new BaseViewHolder(view);
        } else if (viewType <= ITEM_VIEW_TYPE) {
            return new BaseViewHolder(mItemViews.get(ITEM_VIEW_TYPE - viewType).onCreateView(parent));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.mAdapter = this;
        final int type = holder.getItemViewType();
        if (type == MORE || type == NO_MORE) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The state may have moved on since the footer was bound.
                    if (type == MORE && mState == MORE && mMoreListener != null) {
                        mMoreListener.onLoadMore();
                    } else if (type == NO_MORE && mState == NO_MORE && mNoMoreListener != null) {
                        mNoMoreListener.onNoMoreShow();
                    }
                }
            });
        } else if (type <= ITEM_VIEW_TYPE) {
            mItemViews.get(ITEM_VIEW_TYPE - type).onBindView(holder.itemView);
        } else {
            holder.setData(getItem(position - mHeaders.size()));
        }
    }
}
