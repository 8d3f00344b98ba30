/*
 * Shows a paged list of collections under a header card for one featured collection. onCreate
 * builds an EasyRecyclerView whose RecyclerArrayAdapter uses this activity as its header ItemView,
 * then posts initData, which asks a RecommendModel for one page of collections and for the top
 * collections. Both replies come back through onResult, keyed by request code: pages are appended
 * to the adapter and advance mStart, while the first top collection is written into the header
 * views that onBindView cached. Reaching the footer calls onLoadMore, which requests the next page
 * only when haveMore is set and isloading is clear; taps open detail or profile screens.
 */
package com.ralrivia.ui.module.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.Collection;
import com.ralrivia.bean.Game;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

public class CollectionListActivity extends AppCompatActivity implements IRecommendController,
        IRecommendModel.RecommendModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener
        , RecyclerArrayAdapter.ItemView, View.OnClickListener {
    private EasyRecyclerView rvEvaluate;
    private RecommendAdapter mAdapter;
    private IRecommendModel mModel;
    /**
     * Set true after every successful page reply; onLoadMore requests another page only while this
     * is true and isloading is false.
     */
    private boolean haveMore = false;
    /**
     * Blocks a second load-more request while one is in flight; onLoadMore sets it, and it is
     * cleared only when a page other than the first arrives.
     */
    private boolean isloading = false;
    /**
     * Page number sent as start; it begins at 1 and is incremented after each successful page, so
     * it names the next page to fetch.
     */
    private int mStart = 1;
    private HttpBaseModel<List<Collection>> base;
    private LinearLayoutManager layoutManager;
    /**
     * Holds only the latest page: it is cleared before each page is merged, and for page 1 it is
     * the reply's own list.
     */
    private List<Collection> data;
    /**
     * Header child views, null until onBindView runs; the top-collections branch of onResult
     * writes the featured collection into them.
     */
    private TextView tvProductName;
    private TextView tvProductDesc;
    private TextView tvComment;
    private CircleGifDraweeView ivCover;
    private CircleGifDraweeView ivAvatar;
    private LinearLayout llRecommend;
    private View headerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoUtils.setSize(this, true, 720, 1280);
        setContentView(R.layout.activity_collection_list);
        AutoUtils.auto(this);

        ImageView ibBack = (ImageView) ButterKnife.findById(this, R.id.ib_back);
        ibBack.setOnClickListener(this);
        TextView tvTitle = (TextView) ButterKnife.findById(this, R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("精选集列表");

        rvEvaluate = (EasyRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new RecommendAdapter(this);
        // The activity itself supplies the header: onCreateView inflates it and onBindView caches
        // its child views.
        mAdapter.addHeader((RecyclerArrayAdapter.ItemView) this);
        rvEvaluate.setAdapterWithProgress(mAdapter);
        // Reaching the more footer calls onLoadMore.
        mAdapter.setMore(R.layout.view_more, (RecyclerArrayAdapter.OnLoadMoreListener) this);
        // Showing the no-more footer stops further loads; tapping it resumes load-more mode.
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
        // Both showing and tapping the error footer put the adapter back into load-more mode.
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
        // Pull-to-refresh only hides the spinner; see onRefresh.
        rvEvaluate.setRefreshListener(this);

        // The first page is requested once the list has been laid out, so the header views are
        // bound before the top-collections reply fills them.
        rvEvaluate.post(new Runnable() {
            @Override
            public void run() {
                initData(mStart);
            }
        });
    }

    /**
     * Each call builds a new RecommendModel and sends two requests: a page of collections from
     * start, with a fixed exclude_ids value, and the top collections, so every load-more also
     * refetches and rebinds the header.
     */
    private void initData(int start) {
        mModel = new RecommendModel(this);
        mModel.requestMoreCollectionsData("281809", start, this, IRecommendModel.REQUEST_CODE_MORE_COLLECTIONS_DATA);
        mModel.requestTopCollectionsData(this, IRecommendModel.REQUEST_CODE_TOP_COLLECTIONS_DATA);
    }

    @Override
    public void onItemListener() {

    }

    /**
     * The activity implements the callback without a type argument, so result arrives as Object
     * and is cast by requestCode; both replies share this method and may arrive in either order.
     */
    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case IRecommendModel.REQUEST_CODE_MORE_COLLECTIONS_DATA:
                if (result != null) {
                    base = (HttpBaseModel<List<Collection>>) result;
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    // Page 1 takes the reply list itself as data; later pages copy their items
                    // into the just-cleared list. Example: with mStart 2, data is emptied and
                    // filled with page 2's items, isloading is cleared and mStart becomes 3.
                    if (mStart == 1) {
                        data = base.getData();
                    } else {
                        data.addAll(base.getData());
                        isloading = false;
                    }

                    mStart++;
                    // The adapter keeps every earlier page while data holds just this one, so
                    // addAll appends only the new items.
                    mAdapter.addAll(data);

                    haveMore = true;

                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                } else {
                    // A null result takes the footer out of load-more mode.
                    mAdapter.stopMore();
                }
                break;
            case IRecommendModel.REQUEST_CODE_TOP_COLLECTIONS_DATA:
                if (result != null) {
                    HttpBaseModel<List<Collection>> base = (HttpBaseModel<List<Collection>>) result;
                    // Only the first element of the top-collections list is shown; an empty or
                    // missing list leaves the header unchanged.
                    if (base != null && base.getData() != null && !base.getData().isEmpty()) {
                        final Collection collection = base.getData().get(0);
                        if (collection != null) {
                            tvProductName.setText(collection.getTitle());
                            tvProductDesc.setText(collection.getExcerpt());
                            // The author name is wrapped in a font tag and rendered through
                            // Html.fromHtml.
                            tvComment.setText(Html.fromHtml("来自鱼丸店编辑 <font color='#5485bd'>" + collection.getAuthor() + "</font> 推荐"));
                            FrescoLoader.loadUrl(collection.getThumbnail())
                                    .placeholderImage(R.drawable.avatar_default)
                                    .into(ivCover);
                            // Appends a fixed resize query to the avatar URL.
                            FrescoLoader.loadUrl(collection.getAvatar() + "?imageView2/5/w/100/h/100")
                                    .into(ivAvatar);

                            // Tapping the header outside the row and the avatar opens that
                            // collection's detail screen.
                            headerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CollectionDetailActivity.launch(v.getContext(), collection.getId(),
                                            "collection", collection.getTitle());
                                }
                            });
                            // A null listener still makes the row clickable, so taps on it are
                            // consumed and never reach the header listener.
                            llRecommend.setOnClickListener(null);
                            ivAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Falls back to uid when author_id is null or empty; for
                                    // example, an author_id of "" opens the profile for uid.
                                    ProfileActivity.launch(v.getContext(), TextUtils.isEmpty(collection.getAuthor_id()) ?
                                            collection.getUid() : collection.getAuthor_id());
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    public void showRefreshing(boolean refresh) {
        rvEvaluate.setRefreshing(refresh);
    }

    /**
     * Reached when a reply carries a non-zero code; it hides the footer progress and the spinner
     * but leaves isloading and mStart unchanged.
     */
    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        mAdapter.stopMore();
        showRefreshing(false);
    }

    /**
     * Does not reload anything; it only hides the refresh spinner.
     */
    @Override
    public void onRefresh() {
        showRefreshing(false);
    }

    /**
     * Example: after page 1, haveMore is true and mStart is 2, so the next footer hit requests
     * page 2; a second hit before that reply finds isloading set and stops the footer instead.
     */
    @Override
    public void onLoadMore() {
        if (haveMore && !isloading) {
            isloading = true;
            initData(mStart);

        } else {
            mAdapter.stopMore();
        }
    }

    /**
     * Inflates the header from item_collection_layout and scales it with AutoUtils.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_collection_layout, parent, false);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * Caches the header and its child views in fields; onResult needs these set before it handles
     * the top-collections reply.
     */
    @Override
    public void onBindView(View headerView) {
        this.headerView = headerView;
        tvProductName = (TextView) headerView.findViewById(R.id.tv_product_name);
        tvProductDesc = (TextView) headerView.findViewById(R.id.tv_product_desc);
        tvComment = (TextView) headerView.findViewById(R.id.tv_comment);
        ivCover = (CircleGifDraweeView) headerView.findViewById(R.id.iv_cover);
        ivAvatar = (CircleGifDraweeView) headerView.findViewById(R.id.iv_avatar);
        llRecommend = (LinearLayout) headerView.findViewById(R.id.ll_layout);
    }

    /**
     * Only the back button registers this listener, so any click here closes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Shows collections as item_recommended_layout rows, with binding done in
     * RecommendHolder.setData.
     */
    public class RecommendAdapter extends RecyclerArrayAdapter<Collection> {

        public RecommendAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_layout, parent, false);
            RecommendHolder holder = new RecommendHolder(SearchGameView);
            return holder;
        }

        public class RecommendHolder extends BaseViewHolder<Collection> {
            public TextView tvProductName;
            public TextView tvProductDesc;
            public CircleGifDraweeView ivCover;
            public TextView tvGameCount;
            public LinearLayout llLikes;
            private View recommendView;

            public RecommendHolder(View view) {
                super(view);
                recommendView = view;
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                tvProductDesc = (TextView) view.findViewById(R.id.tv_product_desc);
                ivCover = (CircleGifDraweeView) view.findViewById(R.id.iv_cover);
                tvGameCount = (TextView) view.findViewById(R.id.tv_game_count);
                llLikes = (LinearLayout) view.findViewById(R.id.ll_likes);
                AutoUtils.auto(view);
            }


            @Override
            public void setData(final Collection data) {
                if (data != null) {
                    if (data.getGame_list() != null && !data.getGame_list().isEmpty()) {
                        llLikes.removeAllViews();
                        for (int i = 0; i < data.getGame_list().size(); i++) {
                            CircleGifDraweeView icon = (CircleGifDraweeView) LayoutInflater.from(llLikes.getContext())
                                    .inflate(R.layout.item_home_profile_icon_layout, llLikes, false);
                            llLikes.addView(icon);

                            // Each list element is cast to Game to read its logo.
                            FrescoLoader.loadUrl(((Game) data.getGame_list().get(i)).getLogo() + "?imageView2/5/w/50/h/50")
                                    .placeholderImage(R.drawable.avatar_default)
                                    .into(icon);
                        }
                    }
                    tvProductName.setText(data.getTitle());
                    tvProductDesc.setText(data.getExcerpt());
                    // The game count is turned into a string and substituted into the game_count
                    // string resource.
                    tvGameCount.setText(getResources().getString(R.string.game_count, String.valueOf(data.getGameCount())));

                    // image
                    FrescoLoader.loadUrl(data.getThumbnail() + "?imageView2/5/w/200/h/200")
                            .placeholderImage(R.drawable.pic_default_large)
                            .into(ivCover);

                    recommendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CollectionDetailActivity.launch(v.getContext(), data.getId(),
                                    "collection", data.getTitle());
                        }
                    });
                }
            }

        }
    }

    /**
     * Starts this activity through an explicit intent with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CollectionListActivity.class);
        context.startActivity(intent);
    }
}
