/*
 * Shows a paged ranking list read through RankModel with channel value 4 and today's date.
 * onViewCreated sets up the list, footers and row spacing, then requests page 1. onResult appends
 * each page and advances mStart, and onLoadMore asks for the next page only after a first result
 * has arrived and while no page is pending. Rows show a rank number, title, category, star rating
 * and logo, with the first three ranks in a separate color.
 */
package com.ralrivia.ui.module.ranking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.Ranking;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.module.discover.SpaceItemDecoration;
import com.ralrivia.ui.view.RalriviaRatingBar;
import com.ralrivia.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RankingAndroidFragment extends Fragment implements IRankingModel.RankingModelCallback<Object>, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private IRankingModel mModel;
    private static final String KEY_SEARCH_KEYWORD = "key_search_keyword";
    /**
     * The last response received; only its data list is read.
     */
    HttpBaseModel<List<Ranking>> base;
    /**
     * Rows of the latest page only; earlier pages live in the adapter.
     */
    List<Ranking> data;
    private AndroidGameAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private EasyRecyclerView rvEvaluate;
    /**
     * Ranking pages count from 1, so the first result takes the page-1 branch in onResult.
     */
    private int mStart = 1;
    private boolean haveMore = false;
    /**
     * Set by onLoadMore and cleared only in the appending branch of onResult, which keeps two
     * load-more requests from overlapping.
     */
    private boolean isloading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_game, container, false);
        AutoUtils.auto(view);
        return view;
    }

    private void initData(int start) {
        mModel = new RankModel(getActivity());
        // The date argument is today in yyyyMMdd form, taken at each request from the device clock
        // in the default time zone.
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
        // The first argument, 4, is passed through as the channel of homeRankingReq. The request
        // code comes back unchanged in the callback.
        mModel.requestRankData(4, start, formater.format(new Date()), this, IRankingModel.REQUEST_CODE_DATA);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvEvaluate = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new AndroidGameAdapter(getActivity());
        rvEvaluate.setAdapterWithProgress(mAdapter);
        // The footers drive paging: the more view triggers onLoadMore, the no-more view stops
        // paging until tapped, and the error view resumes paging when shown or tapped.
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
        // Rows are spaced by the activity_vertical_margin dimension in pixels, which
        // SpaceItemDecoration applies vertically.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        rvEvaluate.addItemDecoration(new SpaceItemDecoration(spacingInPixels, "vertical"));
        initData(mStart);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            base = (HttpBaseModel<List<Ranking>>) result;
            // The rows of the previous page are dropped because the adapter already holds them;
            // only the new page is then appended.
            if (data != null && !data.isEmpty()) {
                data.clear();
            }
            if (mStart == 1) {
                data = base.getData();
            } else {
                data.addAll(base.getData());
                isloading = false;
            }
            // Example: page 1 arrives, mStart becomes 2 and its rows are shown; a load-more asks
            // for page 2, appends its rows after them and sets mStart to 3.
            mStart++;
            mAdapter.addAll(data);
            // Any result enables further paging; a null result stops the footer instead.
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        } else {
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
        // Pull-to-refresh only hides the spinner. It sends no request and leaves mStart and the
        // rows as they are.
        showRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        if (haveMore && !isloading) {
            // The refresh spinner stays visible while the page loads; onResult and onError both
            // hide it.
            showRefreshing(true);
            isloading = true;
            initData(mStart);
        } else {
            mAdapter.stopMore();
        }
    }

    /**
     * Stores the keyword in the arguments bundle under KEY_SEARCH_KEYWORD.
     */
    public static RankingAndroidFragment newInstance(String keyWord) {
        RankingAndroidFragment fragment = new RankingAndroidFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_KEYWORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Binds Ranking rows from item_ranking_layout. As an inner class, its holders read the
     * fragment's data field.
     */
    public class AndroidGameAdapter extends RecyclerArrayAdapter<Ranking> {

        public AndroidGameAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_layout, parent, false);
            return new AndroidGameHolder(SearchGameView);
        }

        public class AndroidGameHolder extends BaseViewHolder<Ranking> {

            public View viewEvaluate;

            public TextView tvIndex;
            public TextView tvProductName;
            public SimpleDraweeView ivCover;
            public TextView tvCategory;
            private RalriviaRatingBar ratingBar;


            public AndroidGameHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvIndex = (TextView) view.findViewById(R.id.tv_index);
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
                tvCategory = (TextView) view.findViewById(R.id.tv_category);
                ratingBar = (RalriviaRatingBar) view.findViewById(R.id.ratingbar);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(final Ranking item) {
                // The rank shown is the adapter position plus one, counted over all pages appended
                // so far. Positions 0 to 2 (ranks 1 to 3) get the fa8b54 color and the rest get
                // color_333333.
                tvIndex.setText(String.valueOf(getDataPosition() + 1));
                if (getDataPosition() + 1 <= 3) {
                    tvIndex.setTextColor(ContextCompat.getColor(getContext(), R.color.fa8b54));
                } else {
                    tvIndex.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                }

                // Text, rating and logo are bound only while the fragment's data list is non-null.
                if (data != null) {
                    tvProductName.setText(item.getTitle());
                    tvCategory.setText(item.getCategory());
                    if (!TextUtils.isEmpty(item.getGood())) {
                        // The score text must parse as a float, and it is divided by 20, so "80"
                        // gives 4 stars and "100" gives 5. Empty text leaves the bar's previous
                        // value, which may come from a recycled row.
                        ratingBar.setCurrentStar(Float.valueOf(item.getGood()) / 20f);
                    }
                    // The logo is scaled with FIT_CENTER so that it fits inside the cover view.
                    FrescoLoader.loadUrl(item.getLogo()).scaleType(ScalingUtils.ScaleType.FIT_CENTER).into(ivCover);
                }

                viewEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

    }
}
