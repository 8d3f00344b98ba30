/*
 * Fragment that shows a paged, endlessly scrolling list of game server openings fetched through
 * NewGameModel.getServerList. onViewCreated sets up an EasyRecyclerView with load-more, no-more
 * and error footers and requests page 1. onLoadMore asks for the next page once a page has arrived
 * and no request is pending, and onResult appends each page to the adapter and advances mStart.
 * Tapping a row opens the game's web page in WebViewActivity, while pull-to-refresh only hides the
 * spinner.
 */
package com.ralrivia.ui.module.newgame;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.ralrivia.bean.NewGame;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.module.discover.SpaceItemDecoration;
import com.ralrivia.ui.module.setting.WebViewActivity;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class OpenServiceListFragment extends Fragment implements INewGameModel.NewGameModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayoutManager layoutManager;
    private EasyRecyclerView rvEvaluate;
    /**
     * The next page to request; it starts at 1 and goes up by one after each successful reply, so
     * the reply for page 1 leaves it at 2.
     */
    private int mStart = 1;
    private NewGameModel mModel;
    /**
     * Holds the last reply body, cast from onResult's Object argument.
     */
    HttpBaseModel<List<NewGame>> base;
    /**
     * The list last given to the adapter; row binding also checks it for null before filling in
     * text.
     */
    List<NewGame> data;
    private OpenServerListAdapter mAdapter;
    /**
     * Set to true after the first successful page and never set back to false in this class, so
     * from then on load-more keeps requesting pages.
     */
    private boolean haveMore = false;
    /**
     * Prevents overlapping page requests: onLoadMore sets it when a next-page request starts, and
     * onResult clears it when that page arrives.
     */
    private boolean isloading = false;


    public OpenServiceListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_game, container, false);
        AutoUtils.auto(view);
        return view;
    }

    private void initData(int start) {
        // A new NewGameModel is created on every call, each holding the current activity for its
        // toasts.
        mModel = new NewGameModel(getActivity());
        mModel.getServerList(start, this, INewGameModel.REQUEST_SERVER_CODE_DATA);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvEvaluate = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new OpenServerListAdapter(getActivity());
        rvEvaluate.setAdapterWithProgress(mAdapter);
        // view_more becomes the footer that calls onLoadMore on this fragment when the list
        // reaches it.
        mAdapter.setMore(R.layout.view_more, this);
        // Showing the no-more footer stops further loading, and tapping it resumes loading.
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
        // Both showing and tapping the error footer resume loading, so the next page can be tried
        // again.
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
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        rvEvaluate.addItemDecoration(new SpaceItemDecoration(spacingInPixels, "vertical"));
        // Requests page 1, because mStart still holds its initial value when the view is first
        // created.
        initData(mStart);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            // This unchecked cast relies on getServerList passing the whole
            // HttpBaseModel<List<NewGame>> body as the result.
            base = (HttpBaseModel<List<NewGame>>) result;
            // For later pages, data is emptied and refilled with just the new page, so
            // mAdapter.addAll(data) receives only those items; for example, a 10-item page 2 adds
            // 10 rows after page 1's rows.
            if (data != null && !data.isEmpty()) {
                data.clear();
            }
            if (mStart == 1) {
                data = base.getData();
            } else {
                data.addAll(base.getData());
                isloading = false;
            }
            // Advancing after each successful reply makes the next onLoadMore ask for the
            // following page.
            mStart++;
            mAdapter.addAll(data);
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        } else
            mAdapter.stopMore();
    }


    /**
     * Toggles the swipe-refresh spinner on the recycler view.
     */
    public void showRefreshing(boolean show) {
        rvEvaluate.setRefreshing(show);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // A server error stops the load-more footer and hides any spinner started by onLoadMore.
        mAdapter.stopMore();
        showRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh only hides the spinner; it reloads no data.
        showRefreshing(false);

    }

    @Override
    public void onLoadMore() {
        // The next page is requested only after a first page has arrived and while no other
        // request is pending; otherwise the load-more footer is stopped.
        if (haveMore && !isloading) {
            showRefreshing(true);
            isloading = true;
            initData(mStart);
        } else
            mAdapter.stopMore();
    }

    /**
     * Factory that returns a new instance with no arguments.
     */
    public static OpenServiceListFragment newInstance() {
        OpenServiceListFragment fragment = new OpenServiceListFragment();
        return fragment;
    }


    /**
     * Declared as an inner class so its holders can read the fragment's data field.
     */
    public class OpenServerListAdapter extends RecyclerArrayAdapter<NewGame> {
        public OpenServerListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates item_open_service_layout, and the holder below looks up its child
            // views.
            View openServerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_service_layout,parent,false);
            return new OpenServerListHolder(openServerView);
        }

        public class OpenServerListHolder extends BaseViewHolder<NewGame> {
            public View viewEvaluate;
            public TextView tvServer;
            public TextView tvProductName;
            public SimpleDraweeView ivCover;
            public TextView tvCategory;

            public OpenServerListHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvServer = (TextView) view.findViewById(R.id.tv_server);
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
                tvCategory = (TextView) view.findViewById(R.id.tv_category);
                AutoUtils.auto(view);
            }
            @Override
            public void setData(final NewGame newGame) {
                // Text and logo are bound only while data is non-null, but the click listener is
                // attached in every case and opens the game's web_url with its title.
                if (data != null) {
                    tvProductName.setText(newGame.getTitle());
                    // Joins company and category with a slash; for example, company "A" and
                    // category "RPG" show "A/RPG".
                    tvCategory.setText(newGame.getCompany() + "/" + newGame.getCategory());
                    // Joins show time and server name in the same slash form, for example
                    // "10:00/S1".
                    tvServer.setText(newGame.getShow_time() + "/" + newGame.getServer());
                    FrescoLoader.loadUrl(newGame.getLogo()).scaleType(ScalingUtils.ScaleType.FIT_CENTER).into(ivCover);
                }
                  viewEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.launch(view.getContext(), newGame.getWeb_url(), newGame.getTitle());

                    }
          });
            }
        }
    }
}
