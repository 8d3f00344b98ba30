/*
 * Shows a paged, vertically scrolling list of game entries for one category, opened through launch
 * with a category title and an integer tag carried as intent extras. onCreate builds the list and
 * requests the first page from DiscoverModle, and replies come back through onResult, which
 * replaces or extends the shared list and advances the page counter mStart. The scroll listener
 * asks for the next page near the end of the list, gated by haveMore and isloading, while
 * pull-to-refresh resets mStart before requesting again. Umeng analytics calls in onResume and
 * onPause bracket the time the screen is visible.
 */
package com.ralrivia.ui.module.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.DiscoverDetail;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.view.RalriviaRatingBar;
import com.ralrivia.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGameListActivity extends AppCompatActivity implements IDiscoverModel.DiscoverDetailModelCallback,
        View.OnClickListener {

    private TextView tvTitle;
    private ImageView ibBack;

    private SwipeRefreshLayout srlEvaluate;
    private RecyclerView rvEvaluate;
    private LinearLayoutManager layoutManager;
    private DiscoverAdapter mAdapter;

    /**
     * Envelope of the most recent successful reply, overwritten by each onResult.
     */
    HttpBaseModel<List<DiscoverDetail>> base;
    /**
     * Accumulated entries; after setData the adapter holds this same list reference, so pages
     * appended here appear once notifyDataSetChanged runs.
     */
    List<DiscoverDetail> data;

    private IDiscoverModel mModel;
    /**
     * Page number for the next request; it starts at 1 and onResult increments it after every
     * successful reply.
     */
    private int mStart = 1;
    /**
     * Becomes true once any page has arrived; the scroll listener only requests more while it is
     * true.
     */
    private boolean haveMore = false;
    /**
     * Keeps the scroll listener from starting overlapping requests; set before a follow-up request
     * and cleared when an appended page arrives.
     */
    private boolean isloading = false;
    private String mCategory;
    /**
     * Category tag sent with every list request; 0 when the intent carries no tag extra.
     */
    private int mTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_list);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        AutoUtils.auto(this);
        mCategory = getIntent().getStringExtra(KEY_CATEGORY);
        mTag = getIntent().getIntExtra(KEY_TAG, 0);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(mCategory);

        // The model reports back to this activity through onResult and onError.
        mModel = new DiscoverModle(this);
        srlEvaluate = (SwipeRefreshLayout) findViewById(R.id.srlPendingOrder);
        srlEvaluate.setColorSchemeResources(R.color.f2f2f2);
        rvEvaluate = (RecyclerView) findViewById(R.id.rvPendingOrder);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new DiscoverAdapter();
        rvEvaluate.setAdapter(mAdapter);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        rvEvaluate.addItemDecoration(new SpaceItemDecoration(spacingInPixels, "vertical"));
        // The first page is requested before the scroll listener is attached, so the initial load
        // comes only from here.
        initData(mStart);
        rvEvaluate.addOnScrollListener(scrollListener);
        srlEvaluate.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the counter to 0 and requests that page through the same
                // path used for paging.
                mStart = 0;
                initData(mStart);
            }
        });
    }

    /**
     * Every page goes through the same category-list call with the same request code, so onResult
     * never needs to tell requests apart.
     */
    private void initData(int start) {
        mModel.getCategoryList(mTag, start, this, IDiscoverModel.REQUEST_GET_NEW_GAMELIST_CODE_DATA);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            base = (HttpBaseModel<List<DiscoverDetail>>) result;
            // When mStart is 1 the list is replaced by the server's list, otherwise the page is
            // appended, which needs data set by an earlier reply. The counter then moves on, for
            // example 1 to 2 after the first page and 2 to 3 after the next.
            if (mStart == 1) {
                data = base.getData();
            } else {
                data.addAll(base.getData());
                isloading = false;
            }
            mStart++;
            mAdapter.setData(data);
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            // Hides the spinner that was turned on by the scroll listener or the swipe gesture.
            showRefreshing(false);
        }
    }

    /**
     * Posting queues the change on the view's message queue, so it runs on the UI thread after any
     * layout pass already in progress.
     */
    public void showRefreshing(final boolean show) {
        srlEvaluate.post(new Runnable() {
            @Override
            public void run() {
                srlEvaluate.setRefreshing(show);
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }


    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the scroll listener so no further page loads start while the activity is being
        // destroyed.
        rvEvaluate.removeOnScrollListener(scrollListener);
        super.onDestroy();
    }



    /**
     * Binds DiscoverDetail entries to item_discover_layout rows, showing whatever list setData
     * last supplied.
     */
    public class DiscoverAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DiscoverDetail> data = new ArrayList<>();

        /**
         * Keeps the reference without copying, and the caller must call notifyDataSetChanged
         * itself, as onResult does.
         */
        public void setData(List<DiscoverDetail> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_layout,
                    parent, false);
            DiscoverHolder holder = new DiscoverHolder(SearchGameView);
            return holder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // When the entry is null, the recycled row keeps the text and image it showed before.
            final DiscoverDetail detail = data.get(position);
            final DiscoverHolder discoverHolder = (DiscoverHolder) holder;
            if (detail != null) {
                discoverHolder.tvProductName.setText(detail.getTitle());
                discoverHolder.tvCategory.setText(detail.getCategory());
                if (!TextUtils.isEmpty(detail.getGood())) {
                    // The score string is divided by 20 to get stars, so "80" gives 4.0 and "100"
                    // gives 5.0. An empty score leaves the bar as it was, and non-numeric text
                    // makes Float.valueOf throw NumberFormatException.
                    discoverHolder.ratingBar.setCurrentStar(Float.valueOf(detail.getGood()) / 20);
                }
                // A fixed query suffix is appended to the logo URL before Fresco loads it, fitted
                // and centred in the cover view.
                FrescoLoader.loadUrl(detail.getLogo() + "?imageView2/5/w/120/h/120").scaleType(ScalingUtils.ScaleType.FIT_CENTER).into(discoverHolder.ivCover);
            }
            ((DiscoverHolder) holder).viewEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when setData received null, so the list shows as empty.
            return data != null ? data.size() : 0;
        }

        /**
         * Looks up each row's child views once, when the row is inflated, so binding only sets
         * their values.
         */
        public class DiscoverHolder extends RecyclerView.ViewHolder {
            public TextView tvProductName;
            public View viewEvaluate;
            public SimpleDraweeView ivCover;
            public TextView tvCategory;
            public RalriviaRatingBar ratingBar;

            public DiscoverHolder(View view) {
                super(view);
                // The whole row view serves as the click target.
                viewEvaluate = view;
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
                tvCategory = (TextView) view.findViewById(R.id.tv_category);
                ratingBar = (RalriviaRatingBar) view.findViewById(R.id.ratingbar);

                AutoUtils.auto(view);

            }
        }
    }

    /**
     * Extra keys shared by launch and onCreate, and both sides must use the same strings.
     */
    private static final String KEY_CATEGORY = "key_category";
    private static final String KEY_TAG = "key_tag";

    /**
     * Entry point for other screens: category becomes the title text, and tag is sent with each
     * list request.
     */
    public static void launch(Context context, String category,int tag) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CATEGORY, category);
        intent.putExtra(KEY_TAG, tag);
        intent.setClass(context, DiscoverGameListActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires when the last visible row is within two of the end while scrolling down; with
            // 20 items, a last visible position of 18 or 19 qualifies.
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // dy值大于0时为向下滑动
            if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                // Both flags must allow it, so at most one follow-up page request from scrolling
                // is in flight at a time.
                if (haveMore) {
                    if (!isloading) {
                        showRefreshing(true);
                        isloading = true;
                        initData(mStart);
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
