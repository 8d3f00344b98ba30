/*
 * Shows a paged list of Sub rows. onViewCreated builds the recycler view and its adapter, then
 * asks DetailModle for the first page; each result arrives in onResult, which appends rows and
 * advances mStart. The load-more footer calls onLoadMore, which requests the page in mStart only
 * after a first page has arrived (haveMore) and while no request is pending (isloading). Each row
 * shows a title, a comment count and a logo, and a tap opens GameTopicListActivity.
 */
package com.ralrivia.ui.module.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.Sub;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.detail.DetailModle;
import com.ralrivia.ui.module.detail.IDetailModel;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

public class SubListFragment extends Fragment implements IDetailModel.DetailModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private DetailModle mModel;
    private HttpBaseModel<List<Sub>> base;
    private List<Sub> data;
    private ProfileListAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private EasyRecyclerView rvEvaluate;
    /**
     * Page counter passed as start. It begins at 0 and grows by one with each successful result,
     * so it names the next page to ask for.
     */
    private int mStart = 0;
    /**
     * Becomes true once a result has arrived; until then onLoadMore only stops the footer.
     */
    private boolean haveMore = false;
    /**
     * Set before a load-more request and cleared in onResult, so a second footer trigger while a
     * page is in flight only calls stopMore.
     */
    private boolean isloading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_comment, container, false);
        AutoUtils.auto(view);
        return view;
    }

    private void initData(int start) {
        // A new DetailModle is built for every request, with the current activity as its context.
        mModel = new DetailModle(getActivity());
        mModel.subList(start, this, 5);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvEvaluate = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new ProfileListAdapter(getActivity());
        rvEvaluate.setAdapter(mAdapter);
        // The footers drive paging: the more view calls onLoadMore, the no-more view stops paging
        // until tapped, and the error view resumes paging both when shown and when tapped.
        mAdapter.setMore(R.layout.view_more, this);
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                mAdapter.stopMore();
            }

            @Override
            public void onNoMoreClick() {
                mAdapter.resumeMore();
            }
        });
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
        // The first request asks for page 0, so onResult takes its replacing branch.
        initData(mStart);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            base = (HttpBaseModel<List<Sub>>) result;
            // data holds only the latest page; earlier rows are dropped here because the adapter
            // already keeps them.
            if (data != null && !data.isEmpty()) {
                data.clear();
            }
            if (mStart == 0) {
                // After a pull-to-refresh page 0 comes again and replaces the rows shown.
                mAdapter.clear();
                isloading = false;
                // The adapter was just cleared, so the returned list becomes the whole content.
                data = base.getData();
            } else {
                data.addAll(base.getData());
                isloading = false;
            }
            // Example: after the first load mStart is 1 and the adapter holds page 0; one
            // load-more asks for page 1, appends it, and leaves mStart at 2.
            mStart++;
            mAdapter.addAll(data);
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        } else {
            // A null result ends paging by stopping the footer.
            mAdapter.stopMore();
        }

    }

    public void showRefreshing(boolean show) {
        rvEvaluate.setRefreshing(show);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        mAdapter.stopMore();
        showRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Only the counter is reset and the spinner hidden. No request goes out here, so the
        // reload happens on the next onLoadMore.
        mStart = 0;
        showRefreshing(false);
    }


    @Override
    public void onLoadMore() {
        // Both guards must pass; otherwise the footer is stopped.
        if (haveMore && !isloading) {
            isloading = true;
            initData(mStart);
        } else {
            mAdapter.stopMore();
        }
    }

    public static SubListFragment newInstance() {
        SubListFragment fragment = new SubListFragment();
        return fragment;
    }

    /**
     * Binds Sub rows from item_profile_layout. Because it is an inner class, its holders read the
     * fragment's data field, resources and activity.
     */
    public class ProfileListAdapter extends RecyclerArrayAdapter<Sub> {

        public ProfileListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View openServerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_layout, parent, false);
            return new ProfileItemHolder(openServerView);
        }

        public class ProfileItemHolder extends BaseViewHolder<Sub> {
            public View viewEvaluate;
            public TextView tvProductName;
            public SimpleDraweeView ivCover;
            public TextView tvCommentCount;

            public ProfileItemHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
                tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(final Sub sub) {

                // Texts and image are bound only while the fragment's data list is non-null; the
                // click listener below is set either way.
                if (data != null) {
                    tvProductName.setText(sub.getTitle());
                    tvCommentCount.setText(getResources().getString(R.string.comment_count, sub.getComment()));
                    // A fixed query suffix is appended to the logo URL before it is loaded into
                    // the cover view.
                    FrescoLoader.loadUrl(sub.getLogo() + "?imageView2/5/w/120/h/120").into(ivCover);
                }

                viewEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap opens the topic list for this row's uniq id, using the
                        // fragment's activity as the starting context.
                        GameTopicListActivity.launch(getActivity(),sub.getUniq_id());
                    }
                });
            }
        }

    }
}
