/*
 * Activity that shows a paged list of games in testing, fetched through NewGameModel.getTestList.
 * onCreate sets up the back button and an EasyRecyclerView with load-more, no-more and error
 * footers, then requests page 1. onLoadMore asks for the next page once a page has arrived and no
 * request is pending, and onResult appends each page and advances mStart. Each row shows a
 * test-type label colored by its value and opens the game's web page when tapped, and the back
 * button finishes the activity.
 */
package com.ralrivia.ui.module.newgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class TestServiceListActivity extends AppCompatActivity implements INewGameModel.NewGameModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private EasyRecyclerView rvEvaluate;
    /**
     * The page number for the next request; it starts at 1 and goes up by one after each
     * successful reply.
     */
    private int mStart = 1;
    private NewGameModel mModel;
    HttpBaseModel<List<NewGame>> base;
    /**
     * The list last passed to the adapter; row binding only fills in text when it is non-null.
     */
    List<NewGame> data;
    private TestServerListAdapter mAdapter;
    /**
     * Becomes true after the first page arrives and is not reset anywhere in this class.
     */
    private boolean haveMore = false;
    /**
     * Set while a next-page request is pending and cleared when its result arrives, so a second
     * load-more in the meantime only stops the footer.
     */
    private boolean isloading = false;

    private ImageView ivBack;

    /**
     * Starts this screen from any Context with an explicit Intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TestServiceListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_game);
        // Scales the inflated layout through AutoUtils before the views are looked up.
        AutoUtils.auto(this);


        ivBack = (ImageView) findViewById(R.id.ib_back);
        // The back button is the only view registered with this activity's onClick, which finishes
        // the screen.
        ivBack.setOnClickListener(this);
        rvEvaluate = (EasyRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new TestServerListAdapter(this);
        rvEvaluate.setAdapterWithProgress(mAdapter);
        // view_more becomes the footer that calls onLoadMore on this activity when scrolled into
        // view.
        mAdapter.setMore(R.layout.view_more, this);
        // Showing the no-more footer stops loading, and tapping it resumes loading.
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
        // Both showing and tapping the error footer resume loading, so the next page can be
        // retried.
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
        // Page 1 is requested here because mStart has not been advanced yet.
        initData(mStart);

    }

    private void initData(int start) {
        // A fresh model is built for every page request; REQUEST_TEST_CODE_DATA is echoed back in
        // the callbacks.
        mModel = new NewGameModel(this);
        mModel.getTestList(start, this, INewGameModel.REQUEST_TEST_CODE_DATA);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            // The cast relies on getTestList delivering the whole HttpBaseModel<List<NewGame>>
            // body.
            base = (HttpBaseModel<List<NewGame>>) result;
            // Emptying data before later pages are added means only the newest page is passed to
            // mAdapter.addAll; for example, after page 1 with 10 items, a page 2 with 8 items adds
            // 8 rows.
            if (data != null && !data.isEmpty()) {
                data.clear();
            }
            if (mStart == 1) {
                data = base.getData();
            } else {
                data.addAll(base.getData());
                isloading = false;
            }
            // Incrementing after each success makes the following onLoadMore fetch the next page,
            // so page 2 is followed by page 3.
            mStart++;
            mAdapter.addAll(data);
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        } else
            mAdapter.stopMore();
    }


    public void showRefreshing(boolean show) {
        rvEvaluate.setRefreshing(show);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // A server error stops the load-more footer and hides the spinner that onLoadMore showed.
        mAdapter.stopMore();
        showRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh only hides the spinner; no request is made.
        showRefreshing(false);

    }

    @Override
    public void onLoadMore() {
        // Asks for mStart's page only once a first page has arrived and nothing is pending;
        // otherwise the footer is stopped.
        if (haveMore && !isloading) {
            showRefreshing(true);
            isloading = true;
            initData(mStart);
        } else
            mAdapter.stopMore();
    }

    /**
     * Returns a plain new instance; showing the screen goes through launch, which builds an
     * Intent.
     */
    public static TestServiceListActivity newInstance() {
        TestServiceListActivity fragment = new TestServiceListActivity();
        return fragment;
    }


    /**
     * An inner class, so its holders can reach the activity's data field and getResources.
     */
    public class TestServerListAdapter extends RecyclerArrayAdapter<NewGame> {
        public TestServerListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows inflate item_test_service_layout, which supplies the date and open-type views
            // looked up below.
            View testServerGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_service_layout, parent, false);
            return new TestServerHolder(testServerGameView);
        }

        public class TestServerHolder extends BaseViewHolder<NewGame> {
            public View viewEvaluate;
            public TextView tvDate;
            public TextView tvOpenType;
            public TextView tvProductName;
            public SimpleDraweeView ivCover;
            public TextView tvCategory;

            public TestServerHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvDate = (TextView) view.findViewById(R.id.tv_date);
                tvOpenType = (TextView) view.findViewById(R.id.tv_open_type);
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
                tvCategory = (TextView) view.findViewById(R.id.tv_category);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(final NewGame newGame) {
                // Fields are filled only while data is non-null, but the click listener that opens
                // the game's web_url in WebViewActivity is attached either way.
                if (data != null) {
                    tvOpenType.setText(newGame.getOpen_type());
                    // The label background depends on an exact match of open_type against three
                    // fixed values, each with its own color; any other value leaves the background
                    // as it is.
                    if (newGame.getOpen_type().equals("公测")) {
                        tvOpenType.setBackgroundColor(getResources().getColor(R.color.color_76bc4e));
                    } else if (newGame.getOpen_type().equals("封测")) {
                        tvOpenType.setBackgroundColor(getResources().getColor(R.color.fa854b));
                    } else if (newGame.getOpen_type().equals("内测")) {
                        tvOpenType.setBackgroundColor(getResources().getColor(R.color.color_66ccff));
                    }
                    tvProductName.setText(newGame.getTitle());
                    // Joins company and category with a slash, for example "A/RPG".
                    tvCategory.setText(newGame.getCompany() + "/" + newGame.getCategory());
                    // Only show_time is shown here; the server name is not included in this row.
                    tvDate.setText(newGame.getShow_time());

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


    /**
     * Only the back button uses this listener, so any click that reaches here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
