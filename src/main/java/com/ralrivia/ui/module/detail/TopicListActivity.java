/*
 * Shows a list of topics under a header card that features one topic, and loads the topics page by
 * page through RecommendModel. The activity supplies the header itself: onCreateView inflates it
 * and onBindView caches its views. It also receives the model's replies in onResult under request
 * code 1. Each successful page writes its first topic into the header and hands the rest to
 * RecommendAdapter. mStart, haveMore and isloading carry the paging state between onLoadMore and
 * onResult. Tapping the header or a row opens TopicDetailActivity, and tapping the header avatar
 * opens ProfileActivity.
 */
package com.ralrivia.ui.module.detail;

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
import com.ralrivia.bean.Topic;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.recommend.IRecommendController;
import com.ralrivia.ui.module.recommend.IRecommendModel;
import com.ralrivia.ui.module.recommend.RecommendModel;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

/**
 * The activity serves as its own model callback, load-more listener, refresh listener, header
 * provider and back-button listener, so all of these share the fields below.
 */
public class TopicListActivity extends AppCompatActivity implements IRecommendController, IRecommendModel.RecommendModelCallback,
        RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.ItemView, View.OnClickListener {

    private EasyRecyclerView rvEvaluate;

    private IRecommendModel mModel;
    private LinearLayoutManager layoutManager;
    private RecommendAdapter mAdapter;

    /**
     * Set true after every successful page and never set back to false here, so load-more keeps
     * requesting until an error or a null reply stops the footer.
     */
    private boolean haveMore = false;

    /**
     * Holds only the rows of the latest reply, because onResult clears it before each page.
     */
    private List<Topic> data;
    private boolean isloading = false; //是否正在加载中
    /**
     * Next page to request, starting at 1. onResult increments it after each page, and the value 1
     * selects the first-page branch there.
     */
    private int mStart = 1;
    private HttpBaseModel<List<Topic>> base;

    /**
     * Header views cached by onBindView and filled by onResult. They stay null until the header
     * has been bound.
     */
    private TextView tvProductName, tvProductDesc, tvComment, tvCreateTime;
    private CircleGifDraweeView ivCover, ivAvatar;
    private LinearLayout llRecommend;
    private View headerView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the 720 by 1280 design size before the layout is inflated and scaled by the auto()
        // call below.
        AutoUtils.setSize(this, true, 720, 1280);
        setContentView(R.layout.activity_collection_list);
        AutoUtils.auto(this);

        // The back button is the only view given this activity as click listener, which is why
        // onClick simply finishes.
        ImageView ibBack = (ImageView) ButterKnife.findById(this, R.id.ib_back);
        ibBack.setOnClickListener(this);
        TextView tvTitle = (TextView) ButterKnife.findById(this, R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("夜话列表");

        rvEvaluate = (EasyRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new RecommendAdapter(this);

        // Registers this activity as the header ItemView. The adapter then calls onCreateView and
        // onBindView, which set the header fields that onResult fills.
        mAdapter.addHeader(this);

        rvEvaluate.setAdapterWithProgress(mAdapter);

        mAdapter.setMore(R.layout.view_more, this);
        // Showing the no-more footer pauses loading. Tapping it resumes loading, which leads back
        // to onLoadMore.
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
        // Both showing and tapping the error footer resume loading, so the list asks for more
        // again as soon as the error footer appears.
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

        // Requests the first page (mStart is 1) once the list has been laid out, so the header
        // views are bound before the reply fills them.
        rvEvaluate.post(new Runnable() {
            @Override
            public void run() {
                initData(mStart);
            }
        });
    }

    /**
     * Creates a fresh RecommendModel for each request. Request code 1 is the only case onResult
     * handles.
     */
    private void initData(int start) {
        mModel = new RecommendModel(this);
        mModel.requestTopicListData(start, this, 1);
    }


    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 1:
                if (result != null) {
                    base = (HttpBaseModel<List<Topic>>) result;
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    // On the first page, data takes the reply's own list. On later pages the rows
                    // are added to the existing list and isloading is released, so onLoadMore may
                    // ask again.
                    if (mStart == 1) {
                        data = base.getData();
                    } else {
                        data.addAll(base.getData());
                        isloading = false;
                    }

                    // The first topic of every page fills the header, so each later page replaces
                    // what the header shows. The page must hold at least one topic, because get(0)
                    // here and remove(0) below index it.
                    final Topic topic = base.getData().get(0);
                    if (topic != null) {
                        tvProductName.setText(topic.getTitle());
                        tvProductDesc.setText(topic.getQuotation());

                        // Joins date and comment count into one line. For example, 12 comments
                        // ends the line with " / 12条评论".
                        tvCreateTime.setText("发布于" + topic.getDatetime() + " / " + topic.getComments() + "条评论");
                        tvComment.setText(Html.fromHtml("by <font color='#5485bd'>" + topic.getNickname() + "</font>"));
                        if (!TextUtils.isEmpty(topic.getCover())) {
                            FrescoLoader.loadUrl(topic.getCover()).placeholderImage(R.drawable.avatar_default).into(ivCover);
                        }
                        // A non-empty avatar URL gets a sizing query appended. Without one, the
                        // default avatar drawable is shown.
                        if (!TextUtils.isEmpty(topic.getAvatar())) {
                            FrescoLoader.loadUrl(topic.getAvatar() + "?" + "imageView2/5/w/100/h/100").into(ivAvatar);
                        } else
                            FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);

                        // The listeners capture this page's final topic, so they open whichever
                        // topic last filled the header.
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TopicDetailActivity.launch(v.getContext(), topic.getId(), topic.getType(), topic.getTitle());
                            }
                        });

                        llRecommend.setOnClickListener(null);
                        ivAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProfileActivity.launch(v.getContext(), topic.getUid());
                            }
                        });
                    }

                    // Advances the page counter, drops the header topic so it isn't listed twice,
                    // and appends the rest. For example, a page of 10 topics puts 1 in the header
                    // and adds 9 rows.
                    mStart++;
                    data.remove(0);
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

    /**
     * Passes the flag straight to the refresh layout: true shows the spinner and false hides it.
     */
    public void showRefreshing(boolean hide) {
        rvEvaluate.setRefreshing(hide);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        mAdapter.stopMore();
        showRefreshing(false);
    }

    @Override
    public void onItemListener() {

    }


    @Override
    public void onRefresh() {
        showRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        if (haveMore && !isloading) {
            isloading = true;
            initData(mStart);
        } else {
            mAdapter.stopMore();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_topic_header_layout, parent, false);
        AutoUtils.auto(view);

        return view;
    }

    @Override
    public void onBindView(View headerView) {
        this.headerView = headerView;

        tvProductName = (TextView) headerView.findViewById(R.id.tv_product_name);
        tvProductDesc = (TextView) headerView.findViewById(R.id.tv_product_desc);
        tvComment = (TextView) headerView.findViewById(R.id.tv_comment);
        tvCreateTime = (TextView) headerView.findViewById(R.id.tv_game_count_desc);
        ivCover = (CircleGifDraweeView) headerView.findViewById(R.id.iv_cover);
        ivAvatar = (CircleGifDraweeView) headerView.findViewById(R.id.iv_avatar);
        llRecommend = (LinearLayout) headerView.findViewById(R.id.ll_layout);
    }


    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Starts the activity with no extras, since it always begins from page 1.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    public class RecommendAdapter extends RecyclerArrayAdapter<Topic> {
        public RecommendAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View EvaluateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_list_layout, parent, false);
            return new RecommendHolder(EvaluateView);
        }

        public class RecommendHolder extends BaseViewHolder<Topic> {
            public TextView tvProductName, tvProductDesc;
            public CircleGifDraweeView ivCover;
            private View recommendView;

            public RecommendHolder(View view) {
                super(view);
                recommendView = view;
                tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                tvProductDesc = (TextView) view.findViewById(R.id.tv_product_desc);
                ivCover = (CircleGifDraweeView) view.findViewById(R.id.iv_cover);

                AutoUtils.auto(view);

            }

            @Override
            public void setData(final Topic data) {
                if (data != null) {
                    tvProductName.setText(data.getTitle());
                    tvProductDesc.setText(data.getQuotation());

                    FrescoLoader.loadUrl(data.getCover() + "?" + "imageView2/5/w/200/h/200").placeholderImage(R.drawable.pic_default_large).into(ivCover);

                    recommendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicDetailActivity.launch(v.getContext(), data.getId(), data.getType(), data.getTitle());
                        }
                    });
                }

            }
        }
    }

}
