/*
 * Shows a paged list of recommended items in a pull-to-refresh recycler and opens a detail screen
 * when a row is tapped. onViewCreated builds the list and adapter and asks RecommendModel for the
 * first page. onResult receives each page, while onLoadMore and onRefresh ask for the next page or
 * start again. Paging is keyed by mId, which is empty to start over and otherwise holds the
 * item_id of the last row loaded. The lifecycle overrides pass each event to VdsAgent after
 * calling super.
 */
package com.ralrivia.ui.module.recommend;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.HomeData;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.module.discover.DividerItemDecoration;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

@Instrumented
public class RecommendDesginFragment extends Fragment implements IRecommendController, IRecommendModel.RecommendModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView rvEvaluate;
    private LinearLayoutManager layoutManager;

    private RecommendAdapter mAdapter;

    private IRecommendModel mModel;
    /**
     * Paging cursor sent with each request. Null or empty means the first page, and after every
     * result it becomes the item_id of the last row held.
     */
    private String mId;

    /**
     * False until the first page arrives, so a load-more trigger before then only stops the
     * footer. onResult sets it true after every page.
     */
    private boolean haveMore = false;
    /**
     * Set when a load-more request is sent and cleared when that follow-up page arrives, so
     * further footer triggers while waiting send no duplicate request.
     */
    private boolean isloading = false;
    HttpBaseModel<List<HomeData>> base;
    /**
     * Holds every page since the last refresh. A first page replaces it with the list from
     * base.getData(), later pages are appended, and its last element gives the next cursor.
     */
    List<HomeData> data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * A new RecommendModel is built for every request, and the answer comes back through onResult
     * or onError with request code 0.
     */
    private void initData(String id) {
        mModel = new RecommendModel(getActivity());
        mModel.requestRecommendData(id, this, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvEvaluate = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);

        mAdapter = new RecommendAdapter(getActivity());
        rvEvaluate.setAdapterWithProgress(mAdapter);

        mAdapter.setMore(R.layout.view_more, this);
        // 增加 没有更多
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // While the no-more footer is shown, load-more is suspended; tapping the footer
                // resumes it.
                mAdapter.stopMore();
            }

            @Override
            public void onNoMoreClick() {
                mAdapter.resumeMore();
            }
        });
        // Load-more is resumed both when the error footer shows and when it is tapped, so the next
        // scroll to the bottom or a tap retries.
        mAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                mAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                mAdapter.resumeMore();
            }
        });

        rvEvaluate.setRefreshListener(this);
        rvEvaluate.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        initData(mId);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            base = (HttpBaseModel<List<HomeData>>) result;
            // An empty cursor means this answers a first-page request, so old rows are cleared and
            // the list replaced; otherwise the page is appended. Example: a refresh returning A,
            // B, C gives data [A, B, C] with mId from C, and a next page D, E gives [A, B, C, D,
            // E] with mId from E.
            if (TextUtils.isEmpty(mId)) {
                mAdapter.clear();
                data = base.getData();
            } else {
                data.addAll(base.getData());
                isloading = false;
            }
            mId = data.get(data.size() - 1).getItem_id();
            // only the newly loaded page goes to the adapter
            mAdapter.addAll(base.getData());
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        }
    }

    public void showRefreshing(boolean show) {

    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // The null row this adds is skipped by RecommendHolder.setData, so it binds nothing.
        mAdapter.add(null);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemListener() {

    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes the next onResult reset the list instead of appending to it.
        mId = "";
        initData(mId);
    }

    @Override
    public void onLoadMore() {
        // A request goes out only if a page has already arrived and no load-more is in flight;
        // otherwise the footer is stopped.
        if (haveMore && !isloading) {
            isloading = true;
            initData(mId);
        } else {
            mAdapter.stopMore();
        }

    }

    public class RecommendAdapter extends RecyclerArrayAdapter<HomeData> {

        public RecommendAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_layout, parent, false);
            return new RecommendHolder(SearchGameView);
        }

        public class RecommendHolder extends BaseViewHolder<HomeData> {

            private View recommendView;
            public TextView tvProductName;// 标题
            public TextView tvProductDesc;// 介绍
            public SimpleDraweeView ivCover;
            public TextView tvCommentCount;/** 评论数 */
            public TextView tvLikeCount;/** 点赞数*/
            public TextView tvGameCount;/** 相关游戏 */

            public RecommendHolder(View view) {
                super(view);

                recommendView = view;
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                tvProductDesc = (TextView) view.findViewById(R.id.tv_product_desc);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
                tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
                tvLikeCount = (TextView) view.findViewById(R.id.tv_like_count);
                tvGameCount = (TextView) view.findViewById(R.id.tv_game_count);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(final HomeData data) {
                if (data != null) {
                    tvProductName.setText(data.getTitle());
                    tvProductDesc.setText(data.getExcerpt());
                    tvCommentCount.setText(getResources().getString(R.string.comment_count, data.getComment()));
                    tvLikeCount.setText(getResources().getString(R.string.like_count, data.getGood()));
                    tvGameCount.setText(getResources().getString(R.string.game_count, data.getGameCount()));
                    // A fixed query suffix is appended to the thumbnail URL, and the default
                    // placeholder shows while the image loads.
                    FrescoLoader.loadUrl(data.getThumbnail() + "?imageView2/5/w/660/h/371").placeholderImage(R.drawable.pic_default_large).into(ivCover);
                    // The listener is replaced on every bind, so a recycled view opens the item
                    // now bound to it.
                    recommendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            EssenceDetailActivity.launch(getActivity(), data.getId(), data.getUniq_id(), Integer.valueOf(data.getModel()));
                        }
                    });
                }

            }
        }

    }

    /**
     * The arguments bundle is empty, so mId starts null and the first request takes the first-page
     * path.
     */
    public static RecommendDesginFragment newInstance() {
        RecommendDesginFragment fragment = new RecommendDesginFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
