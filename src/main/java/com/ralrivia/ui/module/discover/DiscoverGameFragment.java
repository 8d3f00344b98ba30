/*
 * Shows one of three paged game feeds, chosen by the type in the fragment's arguments: the current
 * user's played games (0), today's daily push (1) or new games (2). initData sends the request
 * with the type as request code. onResult appends each reply to DiscoverAdapter through identical
 * steps for all three codes. mStart, haveMore and isloading carry paging state between onLoadMore
 * and onResult, while onError either shows the empty view or ends loading. Rows show title,
 * category, logo and a star rating.
 */
package com.ralrivia.ui.module.discover;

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

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.DiscoverDetail;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.view.RalriviaRatingBar;
import com.ralrivia.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoverGameFragment extends Fragment implements IDiscoverModel.DiscoverDetailModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key for the feed type. newInstance writes it and onCreate reads it.
     */
    private static final String KEY_TYPE = "key_type";

    private EasyRecyclerView rvEvaluate;

    private IDiscoverModel mModel;
    private LinearLayoutManager layoutManager;
    private DiscoverAdapter mAdapter;

    /**
     * Set true after each successful page and never cleared in this class, so paging continues
     * until an error or a null reply stops the footer.
     */
    private boolean haveMore = false;

    /**
     * Next page to request, starting at 1. onResult increments it after each page.
     */
    private int mStart = 1;
    private boolean isloading = false; //是否正在加载中

    /**
     * Feed type 0, 1 or 2. Any other value makes initData send nothing.
     */
    private int mType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so the fragment must be made through newInstance. Without them,
        // getArguments returns null and this line throws.
        mType = getArguments().getInt(KEY_TYPE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_game, container, false);
        return view;
    }

    private void initData(int start) {
        // Builds a new model for each request. The last argument of each call is the request code
        // onResult switches on, and it equals mType.
        mModel = new DiscoverModle(getActivity());
        switch (mType) {
            // For example, mStart 1 sends page 0 for type 0 but page 1 for types 1 and 2.
            case 0:
                // getMyPlay counts its pages from 0, as the profile screens send them.
                mModel.getMyPlay(UserManager.getInstance().getUserId(), start - 1, this, 0);
                break;
            case 1:
                // Formats the current date as eight digits (year, month, day), so the daily feed
                // always asks for today.
                SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
                mModel.requestDailyPushData(formater.format(new Date()), start, this, 1);
                break;
            case 2:
                mModel.requestNewGameList(2, start, this, 2);
                break;
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvEvaluate = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new DiscoverAdapter(getActivity());
        rvEvaluate.setAdapterWithProgress(mAdapter);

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

        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        // Spaces the rows by the activity_vertical_margin dimension.
        rvEvaluate.addItemDecoration(new SpaceItemDecoration(spacingInPixels, "vertical"));

        // Requests the first page as soon as the list is set up, since there is no header to bind
        // first.
        initData(mStart);

    }


    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        // Every case runs the same steps. The first page uses the reply's own list, while later
        // pages copy the reply into a fresh list and release isloading. mStart then advances and
        // the rows are appended.
        switch (requestCode) {
            case 0:
                if (result != null) {
                    HttpBaseModel<List<DiscoverDetail>> base = (HttpBaseModel<List<DiscoverDetail>>) result;
                    List<DiscoverDetail> data = new ArrayList<>();
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    // mStart equal to 1 marks the first page. After any page mStart is at least 2,
                    // so every later reply takes the copy branch.
                    if (mStart == 1) {
                        data = base.getData();
                    } else {
                        data.addAll(base.getData());
                        isloading = false;
                    }
                    mStart++;
                    // Rows are appended and never replaced, so the adapter accumulates every page
                    // received.
                    mAdapter.addAll(data);
                    haveMore = true;
                    mAdapter.notifyDataSetChanged();
                    // Hides the spinner that onLoadMore showed.
                    showRefreshing(false);
                } else {
                    mAdapter.stopMore();
                }
                break;
            case 1:
                if (result != null) {
                    HttpBaseModel<List<DiscoverDetail>> base = (HttpBaseModel<List<DiscoverDetail>>) result;
                    List<DiscoverDetail> data = new ArrayList<>();
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    if (mStart == 1) {
                        data = base.getData();
                    } else {
                        data.addAll(base.getData());
                        isloading = false;
                    }
                    mStart++;
                    mAdapter.addAll(data);
                    haveMore = true;
                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                } else {
                    mAdapter.stopMore();
                }
                break;
            case 2:
                if (result != null) {
                    HttpBaseModel<List<DiscoverDetail>> base = (HttpBaseModel<List<DiscoverDetail>>) result;
                    List<DiscoverDetail> data = new ArrayList<>();
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    if (mStart == 1) {
                        data = base.getData();
                    } else {
                        data.addAll(base.getData());
                        isloading = false;
                    }
                    mStart++;
                    mAdapter.addAll(data);
                    haveMore = true;
                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                } else {
                    mAdapter.stopMore();
                }
                break;
        }
    }

    public void showRefreshing(boolean hide) {
        rvEvaluate.setRefreshing(hide);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // Error code 2041 switches the list to its empty view and leaves isloading and the spinner
        // untouched. Every other code releases isloading, stops the footer and hides the spinner.
        if (errorCode == 2041) {
            rvEvaluate.showEmpty();
        } else {
            isloading = false;
            mAdapter.stopMore();
            showRefreshing(false);
        }

    }


    @Override
    public void onRefresh() {
        // Sets mStart to 0 and requests again, so type 0 sends page -1. When the reply arrives,
        // mStart is not 1, so the page goes through the copy branch and is appended to the rows
        // already shown.
        mStart = 0;
        initData(mStart);
    }

    @Override
    public void onLoadMore() {
        // Loads the next page only after one has arrived and while none is pending. It also shows
        // the refresh spinner, which onResult or onError hides.
        if (haveMore && !isloading) {
            showRefreshing(true);
            isloading = true;
            initData(mStart);
        } else {
            mAdapter.stopMore();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the feed type in the arguments that onCreate reads.
     */
    public static DiscoverGameFragment newInstance(int type) {
        DiscoverGameFragment fragment = new DiscoverGameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class DiscoverAdapter extends RecyclerArrayAdapter<DiscoverDetail> {
        public DiscoverAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_layout, parent, false);
            return new DiscoverHolder(SearchGameView);
        }

        public class DiscoverHolder extends BaseViewHolder<DiscoverDetail> {
            public View viewEvaluate;
            public TextView tvProductName, tvCategory;
            public SimpleDraweeView ivCover;
            public RalriviaRatingBar ratingBar;

            public DiscoverHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
                tvCategory = (TextView) view.findViewById(R.id.tv_category);
                ratingBar = (RalriviaRatingBar) view.findViewById(R.id.ratingbar);

                AutoUtils.auto(view);
            }

            @Override
            public void setData(DiscoverDetail data) {
                if (data != null) {
                    tvProductName.setText(data.getTitle());
                    tvCategory.setText(data.getCategory());
                    if (!TextUtils.isEmpty(data.getGood())) {
                        ratingBar.setCurrentStar(Float.valueOf(data.getGood()) / 20.0f);
                    }
                    FrescoLoader.loadUrl(data.getLogo() + "?" + "imageView2/5/w/120/h/120").scaleType(ScalingUtils.ScaleType.FIT_CENTER).into(ivCover);
                }


                viewEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

}
