/*
 * Runs the mixed ("main") search for one keyword and shows the results page by page in a
 * pull-to-refresh list. onViewCreated builds the adapter and its footers, then asks for page 1.
 * Each result reaches onResult, which appends it to the adapter and moves the page counter on.
 * Scrolling to the footer calls onLoadMore, which asks for the next page unless a request is
 * already running. Each row's like button updates its icon and count at once and sends an add or
 * remove request in the background; tapping the row opens a detail screen chosen by the item's
 * type.
 */
package com.ralrivia.ui.module.search.result;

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
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.SearchDetail;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.fun.FunDetailActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.search.ISearchModel;
import com.ralrivia.ui.module.search.SearchModle;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * File Description:综合
 */

public class SearchSynthesizeFragment extends Fragment implements
        ISearchModel.SearchDetailModelCallback<Object>,
        RecyclerArrayAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * newInstance stores the keyword under this key and onCreate reads it back.
     */
    private static final String KEY_SEARCH_KEYWORD = "key_search_keyword";


    /**
     * Most recent response received in onResult.
     */
    HttpBaseModel<List<SearchDetail>> base;
    /**
     * Page list last handed to the adapter: the first response's list on page 1, then emptied and
     * refilled with only the newest page on later pages.
     */
    List<SearchDetail> data;
    private EasyRecyclerView rvComment;
    private SearchCommentAdapter mAdapter;

    private String mKeyWord;
    private ISearchModel mModel;
    /**
     * Page number sent with the next request. It starts at 1 and goes up after every non-null
     * result, so the first result is treated as page 1.
     */
    private int mStart = 1;
    /**
     * haveMore and isloading together decide whether onLoadMore may start a request.
     */
    private boolean haveMore = false;
    private boolean isloading = false;
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment is built through newInstance; a fragment
        // constructed directly has null arguments and this call throws NullPointerException.
        mKeyWord = getArguments().getString(KEY_SEARCH_KEYWORD);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_game, container, false);

        AutoUtils.auto(view);

        return view;
    }
    /**
     * Each call creates a new model and asks for the "main" search scope at the given page. The
     * answer comes back through onResult or onError with request code 0.
     */
    private void initData(int start, String keyWord) {
        mModel = new SearchModle(getActivity());
        mModel.requestSearchData(keyWord, "main", start, this, 0);

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvComment = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComment.setLayoutManager(layoutManager);
        mAdapter = new SearchCommentAdapter(getActivity());
        rvComment.setAdapter(mAdapter);
        // Registers this fragment as the load-more listener, so reaching the footer calls
        // onLoadMore.
        mAdapter.setMore(R.layout.view_more, this);
        // Showing the no-more footer stops further load-more calls; tapping it turns loading back
        // on.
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
        // Showing or tapping the error footer both turn load-more back on, so the next scroll to
        // the footer retries.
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
        // Pull-to-refresh goes to onRefresh, which only hides the spinner and does not reload.
        rvComment.setRefreshListener(this);

        // The first page is requested only after the adapter and its footers exist, because
        // onResult writes to mAdapter.
        initData(mStart,mKeyWord);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            // The raw result is cast to a response model. A result of any other type would throw
            // ClassCastException here.
            base = (HttpBaseModel) result;
                // Empties the previous page's list before the new page is stored, so data never
                // holds more than one page.
                if (data != null && !data.isEmpty()) {
                    data.clear();
                }
                // Example: the first result arrives with mStart 1, and data takes that response's
                // list. A later result arrives with mStart 2, and data is emptied and filled with
                // just that page, then appended to the adapter after the rows already shown.
                if(mStart==1){
                    data = base.getData();
                }else{
                    data.addAll(base.getData());
                    // isloading is cleared only on this branch. The page-1 request starts from
                    // onViewCreated, not onLoadMore, so it never set the flag.
                    isloading=false;
                }
                mStart++;
                mAdapter.addAll(data);

            // Once any result has arrived, onLoadMore is allowed to request the next page.
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        }else {
            // A null result stops load-more, so the footer no longer asks for pages.
            mAdapter.stopMore();
        }
    }
    public void showRefreshing(boolean show) {
        rvComment.setRefreshing(show);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // Clearing isloading lets a later onLoadMore send the request again.
        isloading = false;
        mAdapter.stopMore();;
        showRefreshing(false);
    }

    @Override
    public void onRefresh() {
        showRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Example: page 2 is in flight, so isloading is true. Another footer event then reaches
        // the else branch and stops load-more instead of sending a second request for the same
        // page.
        if (haveMore && !isloading) {  // 还有更多且没有正在加载
            showRefreshing(true);
            isloading = true;  //标记正在加载 防止重复加载下一页
            initData(mStart,mKeyWord);
        } else {
            mAdapter.stopMore();  // 停止触发加载更多
        }
    }
    /**
     * The only way the keyword reaches onCreate; the fragment should be built here rather than
     * with new.
     */
    public static SearchSynthesizeFragment newInstance(String keyWord) {
        SearchSynthesizeFragment fragment = new SearchSynthesizeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_KEYWORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class SearchCommentAdapter extends RecyclerArrayAdapter<SearchDetail> {

        public SearchCommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // There is only one view type, so viewType is ignored and every row uses the chu item
            // layout.
            final View chuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_chu_layout, parent, false);
            return new SearchCommentAdapter.ChuHolder(chuView);
        }

        public class ChuHolder extends BaseViewHolder<SearchDetail> {

            /**
             * 话题区域
             */
            private View chuView;
            private CircleGifDraweeView ivTopicAvatar;
            private SimpleDraweeView ivTopicCover;
            private TextView tvTopicTitle;
            private TextView tvTopicDesc;
            private TextView tvTopicUser;
            private TextView tvDateTime;
            private TextView tvLikeCount;
            private TextView tvCommentCount;
            private ImageButton ibLike;


            public ChuHolder(View itemView) {
                super(itemView);
                chuView = itemView;
                ivTopicAvatar = (CircleGifDraweeView) ButterKnife.findById(itemView, R.id.iv_avatar);
                ivTopicCover = (SimpleDraweeView) ButterKnife.findById(itemView, R.id.iv_topic_cover);
                tvTopicTitle = (TextView) ButterKnife.findById(itemView, R.id.tv_topic_title);
                tvTopicDesc = (TextView) ButterKnife.findById(itemView, R.id.tv_topic_desc);
                tvTopicUser = (TextView) ButterKnife.findById(itemView, R.id.tv_user_name);
                tvDateTime = (TextView) ButterKnife.findById(itemView, R.id.tv_date);
                tvLikeCount = (TextView) ButterKnife.findById(itemView, R.id.tv_like_count);
                tvCommentCount = (TextView) ButterKnife.findById(itemView, R.id.tv_comment_count);
                ibLike = (ImageButton) ButterKnife.findById(itemView, R.id.ib_like);
                AutoUtils.auto(itemView);
            }

            @Override
            public void setData(final SearchDetail timeLine) {
                if (timeLine != null ) {
                    final  SearchDetail.Chu chu = timeLine.getChu();
                    if (chu != null ) {

                        ibLike.setSelected(chu.isHas_digg());
                        // An empty or "0" like count shows as blank text.
                        tvLikeCount.setText((!TextUtils.isEmpty(chu.getGood())&&!chu.getGood().equals("0"))?chu.getGood():"");
                        ibLike.setOnClickListener(new View.OnClickListener() {
                            // The count is read once, when the listener is created, and then
                            // changed only by clicks. A good value that is not numeric makes
                            // Integer.valueOf throw NumberFormatException while the row binds.
                            int     count=Integer.valueOf(!TextUtils.isEmpty(chu.getGood())?chu.getGood():"0");
                            @Override
                            public void onClick(View v) {
                                // Logged-out users are sent to registration, and the like state is
                                // left unchanged.
                                if (UserManager.getInstance().isLogin()) {
                                    // The icon is toggled first, and the new state decides the
                                    // request: selected sends addLikeReq, unselected sends
                                    // removeLikeReq. The UI does not wait for either response.
                                    ibLike.setSelected(!ibLike.isSelected());
                                    if (ibLike.isSelected()) {
                                        RetrofitManager.getInstance().createReq(DetailApi.class)
                                                .addLikeReq(chu.getType(), chu.getId()).enqueue(new Callback<HttpBaseModel>() {
                                            @Override
                                            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                if (response != null && response.body() != null && response.body().getCode() == 0) {

                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                            }
                                        });
                                    } else {
                                        RetrofitManager.getInstance().createReq(DetailApi.class)
                                                .removeLikeReq(chu.getType(), chu.getId()).enqueue(new Callback<HttpBaseModel>() {
                                            @Override
                                            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                if (response != null && response.body() != null && response.body().getCode() == 0) {

                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                            }
                                        });
                                    }

                                    // Example: good "5". The first tap selects the icon and shows
                                    // 6; the second tap unselects it and shows 5. From 0 an unlike
                                    // stays at 0, and this path shows "0" instead of blank.
                                    if (ibLike.isSelected()) {
                                        count = count + 1;
                                    } else {
                                        if(count>0){
                                            count=count-1;
                                        }
                                    }
                                    tvLikeCount.setText(String.valueOf(count));

                                } else {
                                    RegisterActivity.launch(getActivity());
                                }
                            }
                        });

                        // Comment count follows the same rule as the like count: empty or "0"
                        // shows blank.
                        tvCommentCount.setText((!TextUtils.isEmpty(chu.getComment())&&!chu.getComment().equals("0"))?chu.getComment():"");
                        tvDateTime.setText(chu.getDatetime());
                        // Example: tag "a" with title "b" gives "#a# b"; tag only gives "#a#";
                        // title only gives "b"; both empty hides the title view.
                        if (TextUtils.isEmpty(chu.getTitle())&&TextUtils.isEmpty(chu.getTag())) {
                            tvTopicTitle.setVisibility(View.GONE);
                        } else {
                            tvTopicTitle.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(chu.getTag())) {
                                if (!TextUtils.isEmpty(chu.getTitle())) {
                                    tvTopicTitle.setText("#" + chu.getTag() + "# " + chu.getTitle());
                                }else{
                                    tvTopicTitle.setText("#" + chu.getTag() + "#");
                                }
                            }else{
                                tvTopicTitle.setText(chu.getTitle());
                            }
                        }
                        // The description view is hidden when content is empty, so the row
                        // collapses.
                        if (!TextUtils.isEmpty(chu.getContent())) {
                            tvTopicDesc.setVisibility(View.VISIBLE);
                            tvTopicDesc.setText(chu.getContent());
                        } else {
                            tvTopicDesc.setVisibility(View.GONE);
                        }
                        tvTopicUser.setText(chu.getNickname());
                        FrescoLoader.loadUrl(chu.getCover()).placeholderImage(R.drawable.avatar_default)
                                .into(ivTopicCover);
                        // A fixed sizing query is appended to the avatar URL before loading, with
                        // the default avatar as placeholder.
                        FrescoLoader.loadUrl(chu.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivTopicAvatar);
                        ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the avatar opens the author's profile by uid.
                                ProfileActivity.launch(getActivity(), chu.getUid());
                            }
                        });
                        chuView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The item type picks the detail screen: "chu", "topic",
                                // "collection", "game" or "fun". Any other type makes the tap do
                                // nothing.
                                if (chu.getType().equals("chu")) {
                                    ChuDetailActivity.launch(getActivity(), chu.getId(), "chu",chu.getTitle());
                                } else  if (chu.getType().equals("topic")) {
                                    TopicDetailActivity.launch(getActivity(), chu.getId(), "topic",chu.getTitle());
                                } else if (chu.getType().equals("collection")) {
                                    CollectionDetailActivity.launch(getActivity(), chu.getId(),chu.getType(), chu.getTitle());
                                }else if (chu.getType().equals("game")) {
                                    GameDetailActivity.launch(getActivity(), chu.getId(),chu.getType(), chu.getTitle());
                                }else if (chu.getType().equals("fun")) {
                                    FunDetailActivity.launch(getActivity(), chu.getId(),chu.getType(), chu.getTitle());
                                }
                            }
                        });
                    }
                }

            }
        }
    }
}
