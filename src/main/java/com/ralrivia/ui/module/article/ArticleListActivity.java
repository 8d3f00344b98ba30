/*
 * Shows a paged list of articles under a "daily" header card. onCreate builds the EasyRecyclerView
 * with the header and the load-more, no-more and error footers, then posts the first request to
 * ArticleModel. Replies come back through onResult or onError with REQUEST_CODE_ARTICLE_LIST_DATA.
 * onResult appends the page to the adapter, advances mStart and fills the header views cached by
 * onBindView. onLoadMore asks for the next page only when haveMore is set and no request is in
 * flight. An ArticleEvent from the category pop-up clears the list, restores the header only for
 * an empty category and restarts at page 0.
 */
package com.ralrivia.ui.module.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.ralrivia.bean.Article;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.view.AddPopWindow;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.Utility;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleListActivity extends AppCompatActivity implements View.OnClickListener,
        IArticleModel.ArticleModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.ItemView {

    private EasyRecyclerView rvEvaluate;
    private LinearLayoutManager layoutManager;
    private ArticleAdapter mAdapter;
    private IArticleModel mModel;
    /**
     * Holds the latest list reply; onResult reads its page list and daily item from here.
     */
    HttpBaseModel<Article> base;
    /**
     * Holds only the page from the latest reply: it is emptied before each reply is handled, and
     * on page 0 it becomes the reply's own list object.
     */
    List<Article.ListBean> data ;
    View headerView;

    /**
     * Becomes true on the first successful reply; nothing in this class sets it back to false, so
     * load-more ends through stopMore instead.
     */
    private boolean haveMore = false;
    /**
     * onLoadMore sets this before a request; onError or a successful reply for a page above 0
     * clears it. This keeps load-more to one request at a time.
     */
    private boolean isloading = false;
    /**
     * Page number for the next request: it starts at 0, goes up by one after each successful reply
     * and is reset to 0 by an ArticleEvent. After the first reply it is 1, so the first load-more
     * asks for page 1.
     */
    private int mStart = 0;
    /**
     * Category picked through ArticleEvent; null means all categories.
     */
    private String mCategory;
    private ImageView ibBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoUtils.setSize(ArticleListActivity.this, false, 720, 1280);
        setContentView(R.layout.activity_article_list);
        AutoUtils.auto(ArticleListActivity.this);
        // Paired with unregister in onDestroy; between the two calls, articleEventBus receives
        // category changes on the main thread.
        EventBus.getDefault().register(this);
        ibBack= ButterKnife.findById(this,R.id.ib_back);
        ibBack.setOnClickListener(this);
        // The title bar opens the category pop-up, which posts the ArticleEvent handled below.
        final TextView tvTitle = ButterKnife.findById(this, R.id.tv_title);
        final AddPopWindow categories = new AddPopWindow(this);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories.showPopupWindow(tvTitle);
            }
        });

        rvEvaluate = (EasyRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new ArticleAdapter(this);
        // The activity itself is the header ItemView: onCreateView inflates the daily card and
        // onBindView caches its child views into fields.
        mAdapter.addHeader(this);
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
        // Both showing and tapping the error footer resume load-more, so a failed page can be
        // tried again.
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
        mModel = new ArticleModel(ArticleListActivity.this);
        // Sent after the list's first layout, so the header views are bound before the reply fills them.
        rvEvaluate.post(new Runnable() {
            @Override
            public void run() {
                initData(null, mStart);
            }
        });

    }

    /**
     * Every request uses the same request code, so onResult can tell a first page from a later one
     * only through mStart.
     */
    private void initData(String category, int page) {
        mModel.requestArticleList(category, page, this, IArticleModel.REQUEST_CODE_ARTICLE_LIST_DATA);
    }


    /**
     * Example: a first reply with 10 items makes data that list, sets mStart to 1 and adds 10
     * rows. A second reply with 10 items clears data, refills it with the new 10 and sets mStart
     * to 2, and the adapter then holds 20.
     */
    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case IArticleModel.REQUEST_CODE_ARTICLE_LIST_DATA:
                if (result != null) {
                    base = (HttpBaseModel<Article>) result;
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    if (mStart == 0) {
                        data = base.getData().getList();
                    } else {
                        data.addAll(base.getData().getList());
                        isloading = false;
                    }
                    mStart++;
                    mAdapter.addAll(data);
                    // Set after every reply, whatever its size, so an empty page still leaves
                    // haveMore true.
                    haveMore = true;
                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);

                    // The header card is filled only when the reply carries a daily item;
                    // otherwise the header views keep whatever they showed before.
                    if (base != null && base.getData() != null && base.getData().getDaily() != null) {
                        Article.Daily daily = base.getData().getDaily();
                        tvProductName.setText(daily.getTitle());
                        tvProductDesc.setText(Utility.delHTMLTag(daily.getContent().trim()));
                        tvComment.setText(Html.fromHtml("by <font color='#5485bd'>" + daily.getNickname() + "</font>"));
                        // Joins the friendly time, the category and the comment_count string,
                        // separated by slashes, after the fixed prefix.
                        tvCategory.setText("发布于 " + daily.getFriendly_time() + " / " + daily.getCategory() + " / " + getResources().getString(R.string.comment_count,daily.getComment()));
                        FrescoLoader.loadUrl(daily.getThumbnail()).placeholderImage(R.drawable.avatar_default)
                                .into(ivCover);
                        FrescoLoader.loadUrl(daily.getAvatar() + "?imageView2/5/w/100/h/100").into(ivAvatar);

                        // The listener captures this reply's daily item, so a tap opens the
                        // article with that item's id and title.
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChuDetailActivity.launch(ArticleListActivity.this, daily.getId(), "chu", daily.getTitle());
                            }
                        });
                        llRecommend.setOnClickListener(null);
                    }
                } else {
                    // A null result halts load-more without touching mStart.
                    mAdapter.stopMore();
                }
                break;
        }
    }

    public void showRefreshing(boolean show) {
        rvEvaluate.setRefreshing(show);
    }

    /**
     * Clearing isloading lets a later onLoadMore retry the same page, because mStart advances only
     * on success.
     */
    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        isloading = false;
        mAdapter.stopMore();
        showRefreshing(false);
    }

    /**
     * Pull-to-refresh only hides the spinner; no request is sent and the list is kept.
     */
    @Override
    public void onRefresh() {
        showRefreshing(false);
    }

    /**
     * Example: after one successful reply (haveMore true, mStart 1), reaching the end sets
     * isloading and requests page 1 in the current category. Reaching the end again before that
     * reply arrives only stops load-more.
     */
    @Override
    public void onLoadMore() {
        if (haveMore && !isloading) {
            isloading = true;
            initData(mCategory, mStart);
        } else {
            mAdapter.stopMore();
        }
    }

    /**
     * Header half of RecyclerArrayAdapter.ItemView: inflates the daily card and passes it through
     * AutoUtils as the rest of the layout is.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_article_header_layout, parent, false);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * Header child views, set by onBindView and written by onResult.
     */
    TextView tvProductName;
    TextView tvProductDesc;
    TextView tvComment;
    CircleGifDraweeView ivCover;
    CircleGifDraweeView ivAvatar;
    LinearLayout llRecommend;
    TextView tvCategory;

    @Override
    public void onBindView(View headerView) {
        this.headerView = headerView;
        tvProductName = (TextView) headerView.findViewById(R.id.tv_product_name);
        tvProductDesc = (TextView) headerView.findViewById(R.id.tv_product_desc);
        tvComment = (TextView) headerView.findViewById(R.id.tv_comment);
        tvCategory = (TextView) headerView.findViewById(R.id.tv_category);
        ivCover = (CircleGifDraweeView) headerView.findViewById(R.id.iv_cover);
        ivAvatar = (CircleGifDraweeView) headerView.findViewById(R.id.iv_avatar);
        llRecommend = (LinearLayout) headerView.findViewById(R.id.ll_layout);
    }

    /**
     * One view type: each row is an ArticleHolder bound to one Article.ListBean.
     */
    public class ArticleAdapter extends RecyclerArrayAdapter<Article.ListBean> {

        public ArticleAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_layout, parent, false);
            return new ArticleAdapter.ArticleHolder(SearchGameView);
        }

        public class ArticleHolder extends BaseViewHolder<Article.ListBean> {
            private View recommendView;
            public TextView tvProductName;
            public TextView tvProductDesc;
            public CircleGifDraweeView ivCover;
            public TextView tvAuthorName;

            public ArticleHolder(View view) {
                super(view);
                recommendView = view;
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                tvProductDesc = (TextView) view.findViewById(R.id.tv_product_desc);
                ivCover = (CircleGifDraweeView) view.findViewById(R.id.iv_cover);
                tvAuthorName = (TextView) view.findViewById(R.id.tv_author_name);
                AutoUtils.auto(view);
            }

            /**
             * A null item skips binding, leaving the recycled views and click listener from the
             * row's previous item.
             */
            @Override
            public void setData(final Article.ListBean data) {
                if (data != null) {
                    tvProductName.setText(data.getTitle());
                    tvProductDesc.setText(data.getExcerpt());
                    tvAuthorName.setText(data.getNickname());
                    FrescoLoader.loadUrl(data.getThumbnail() + "?imageView2/5/w/200/h/200")
                            .placeholderImage(R.drawable.pic_default_large)
                            .into(ivCover);
                    // The listener is replaced on every bind, so a recycled row opens its current
                    // article.
                    recommendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChuDetailActivity.launch(ArticleListActivity.this, data.getId(), "chu", data.getTitle());
                        }
                    });
                }
            }
        }
    }

    /**
     * Only the back button is routed here; the title has its own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Resets the list for the new category. The header comes back only when the category is empty
     * or null. mStart returns to 0, so the reply replaces data. haveMore and isloading keep their
     * values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void articleEventBus(ArticleEvent event) {
        if (event != null) {
            mAdapter.clear();
            mAdapter.removeAllHeader();
            if(TextUtils.isEmpty(event.getCategory())){
                mAdapter.addHeader(this);
            }
            mCategory = event.getCategory();
            mStart = 0;
            initData(mCategory, mStart);
        }
    }

    /**
     * Starts the activity with no extras; onCreate's first request asks for page 0 with a null
     * category.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, ArticleListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
