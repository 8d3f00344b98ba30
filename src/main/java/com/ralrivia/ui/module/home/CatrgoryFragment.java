/*
 * Shows a pull-to-refresh, paged list of timeline entries for one type taken from the fragment
 * arguments. onViewCreated wires the list and adapter, then initData asks a HomeModel for page
 * mStart, with this fragment as the callback. onResult replaces the rows when mStart is 1, appends
 * them otherwise, and then advances mStart. onRefresh resets the page to 1, and onLoadMore fetches
 * the next page, guarded by the haveMore and isloading flags. The inner adapter picks a news or
 * chu row layout from each entry's style; each row binds its fields, opens profile or detail
 * screens on tap, and toggles likes through DetailApi requests.
 */
package com.ralrivia.ui.module.home;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.TimeLine;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.detail.NewsDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.fun.FunDetailActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own model callback, load-more listener and refresh listener, so the paging state in
 * the fields below is shared between the request callbacks and the list's refresh and load-more
 * events.
 */
public class CatrgoryFragment extends Fragment
        implements IHomeModel.HomeModelCallback, RecyclerArrayAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the type and onCreateView reads it back; the
     * fragment must be created through newInstance, otherwise getArguments() is null and
     * onCreateView fails.
     */
    private static final String KEY_TYPE = "key_type";

    private LinearLayoutManager layoutManager;

    public static final String ORDER_NEW = "new";
    public static final String ORDER_HOT = "hot";
    public static final String ORDER_ARTICLE = "article";
    public static final String ORDER_NEWS = "news";

    private EasyRecyclerView rvEvaluate;
    /**
     * Holds every row received since the last refresh; rows are appended to it page by page.
     */
    private ProfileListAdapter mAdapter;
    /**
     * Type string from the arguments; it is passed to every home-data request and also to the add
     * and remove like requests of each row.
     */
    private String mType;
    /**
     * Last response received in onResult, kept so its data list can be read.
     */
    HttpBaseModel<List<TimeLine>> base;
    /**
     * Holds only the rows of the most recent page: on page 1 it is the response's own list, on
     * later pages it is emptied and refilled with the new page, so the adapter, not this list,
     * keeps the full feed.
     */
    List<TimeLine> data;
    /**
     * Replaced by a new instance on every request made through initData.
     */
    private HomeModel mModel;
    /**
     * Next page to request, starting at 1; onResult increments it after each delivered page and
     * onRefresh resets it to 1, which is also what tells onResult to clear the adapter.
     */
    private int mStart = 1;
    /**
     * Starts false, so load-more events that arrive before the first page has been shown just stop
     * the footer; onResult sets it once a page has been added.
     */
    private boolean haveMore = false;
    /**
     * Set when a next-page request starts, so repeated load-more events do not fire duplicate
     * requests; cleared when a later page arrives in onResult.
     */
    private boolean isloading = false;

    public CatrgoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_comment, container, false);
        // Reads the type before the view is returned, so it is already set when onViewCreated
        // issues the first request.
        mType = getArguments().getString(KEY_TYPE);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * Asks the model for the given page of mType; the answer comes back through onResult or
     * onError on this fragment.
     */
    private void initData(int start) {
        mModel = new HomeModel(getActivity());
        mModel.requestHomeData(mType, null, start, this, 5);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvEvaluate = (EasyRecyclerView) view.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);  // 线性显示布局
        mAdapter = new ProfileListAdapter(getActivity());  // 适配器

        rvEvaluate.setAdapter(mAdapter);
        // Registers this fragment as the load-more listener, so reaching the footer calls
        // onLoadMore.
        mAdapter.setMore(R.layout.view_more, this);
        // When the no-more footer appears, loading stops; tapping it resumes loading.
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
        // Both showing and tapping the error footer resume the load-more footer.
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
        // Pull-to-refresh calls onRefresh.
        rvEvaluate.setRefreshListener(this);
        // The first page is requested only after the adapter exists, because onResult writes into
        // mAdapter.
        initData(mStart);
    }

    /**
     * Handles a page from the model. On page 1 the adapter is cleared before the rows are added,
     * so a refresh replaces the list; on later pages the rows are appended and isloading is
     * cleared. In both cases mStart advances, haveMore is set and the spinner is hidden. Example:
     * after a refresh mStart is 1, so the page's 10 entries replace the list and mStart becomes 2;
     * the next load-more requests page 2, and those entries are appended.
     */
    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            // The unchecked cast assumes the model delivers a HttpBaseModel that wraps a TimeLine
            // list.
            base = (HttpBaseModel<List<TimeLine>>) result;
            // Empties the previous page's list, so only this page's entries are handed to the
            // adapter below.
            if (data != null && !data.isEmpty()) {
                data.clear();
            }
            if (mStart == 1) {
                mAdapter.clear();
                data = base.getData();
            } else {
                data.addAll(base.getData());
                isloading = false;
            }
            mStart++;
            mAdapter.addAll(data);
            // Marks that further pages may be requested; it is set after every delivered page.
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        } else {
            mAdapter.stopMore();
        }
    }

    /**
     * Shows or hides the list's pull-to-refresh spinner.
     */
    public void showRefreshing(boolean isShow) {
        rvEvaluate.setRefreshing(isShow);
    }

    /**
     * On a failed request the footer stops and the spinner is hidden; mStart is left unchanged, so
     * the same page is asked for next time.
     */
    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        mAdapter.stopMore();
        showRefreshing(false);
    }

    /**
     * Resets paging to page 1 so that the coming onResult clears the adapter, then hides the
     * spinner right away instead of waiting for the result.
     */
    @Override
    public void onRefresh() {
        mStart = 1;
        initData(mStart);
        showRefreshing(false);
    }

    /**
     * Requests page mStart only when a page has already arrived and no next-page request is
     * running; otherwise it stops the footer.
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
     * Feed adapter whose view type is each entry's style value: style 2 rows use ChuHolder and
     * style 4 rows use NewsHolder.
     */
    public class ProfileListAdapter extends RecyclerArrayAdapter<TimeLine> {

        private static final int ITEM_CHU = 2;
        private static final int ITEM_NEWS = 4;

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            View itemView;
            switch (viewType) {
                case ITEM_CHU:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_home_chu_layout, parent, false);
                    holder = new ChuHolder(itemView);
                    break;
                case ITEM_NEWS:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_home_news_layout, parent, false);
                    holder = new NewsHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override
        public int getViewType(int position) {
            // Uses the style field of the entry at this position, so the server data decides which
            // layout a row gets.
            return getAllData().get(position).getStyle();
        }

        public ProfileListAdapter(Context context) {

            super(context);
        }

        /**
         * Binds a news entry: link block, like button and count, comment count, title with
         * optional tag, date, content, author, cover and avatar. Taps open the author's profile or
         * the news detail screen.
         */
        public class NewsHolder extends BaseViewHolder<TimeLine> {

            /**
             * The whole row view, used as the tap target that opens the detail screen.
             */
            private View newsView;
            private CircleGifDraweeView ivTopicAvatar;
            private SimpleDraweeView ivTopicCover;
            private TextView tvTopicTitle;
            private TextView tvTopicDesc;
            private TextView tvTopicUser;
            private TextView tvDateTime;
            private TextView tvLinkTitle;
            private TextView tvLinkContent;
            private RelativeLayout rlLink;
            private TextView tvLikeCount;
            private TextView tvCommentCount;
            private ImageButton ibLike;

            /**
             * Looks up every child view once, when the holder is created, so setData only assigns
             * values.
             */
            public NewsHolder(View view) {
                super(view);
                newsView = view;
                ivTopicAvatar = ButterKnife.findById(view, R.id.iv_avatar);
                ivTopicCover = ButterKnife.findById(view, R.id.iv_topic_cover);
                tvTopicTitle = ButterKnife.findById(view, R.id.tv_topic_title);
                tvTopicDesc = ButterKnife.findById(view, R.id.tv_topic_desc);
                tvTopicUser = ButterKnife.findById(view, R.id.tv_user_name);
                tvDateTime = ButterKnife.findById(view, R.id.tv_date);
                tvLinkTitle = ButterKnife.findById(view, R.id.tv_link_title);
                tvLinkContent = ButterKnife.findById(view, R.id.tv_link_content);
                rlLink = ButterKnife.findById(view, R.id.rl_link);
                tvLikeCount = ButterKnife.findById(view, R.id.tv_like_count);
                tvCommentCount = ButterKnife.findById(view, R.id.tv_comment_count);
                ibLike = ButterKnife.findById(view, R.id.ib_like);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(TimeLine timeLine) {
                // Entries without a news object leave the row's views showing whatever they were
                // last bound to.
                if (timeLine != null) {
                    TimeLine.News news = timeLine.getNews();

                    if (news != null) {
                        // The link block is shown only when the entry has a non-empty link.
                        if (!TextUtils.isEmpty(news.getLink())) {
                            rlLink.setVisibility(View.VISIBLE);
                        } else {
                            rlLink.setVisibility(View.GONE);
                        }

                        ibLike.setSelected(news.isHas_digg() ? true : false);
                        // Counts that are empty or "0" are shown as blank text rather than a
                        // number.
                        tvLikeCount.setText(!TextUtils.isEmpty(news.getGood()) && !news.getGood().equals("0") ? news.getGood() : "");
                        // A new listener is set on each bind, and its counter is taken from the
                        // entry's good value at that moment, so counts do not carry over between
                        // recycled rows.
                        ibLike.setOnClickListener(new View.OnClickListener() {
                            // Starting value for the local counter; an empty good value counts as
                            // 0.
                            int count = Integer.valueOf(!TextUtils.isEmpty(news.getGood()) ? news.getGood() : "0");

                            @Override
                            public void onClick(View view) {
                                // Users who are not logged in are sent to RegisterActivity instead
                                // of liking.
                                if (UserManager.getInstance().isLogin()) {
                                    // The button's selection is flipped first, and the new state
                                    // decides whether an add or a remove like request is sent; the
                                    // shown count changes at once, without waiting for the reply.
                                    ibLike.setSelected(!ibLike.isSelected());
                                    if (ibLike.isSelected()) {
                                        //addlike

                                        RetrofitManager.getInstance().createReq(DetailApi.class).addLikeReq(mType, news.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                        //removelike

                                        RetrofitManager.getInstance().createReq(DetailApi.class).removeLikeReq(mType, news.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                    // Example: with good "5", the first tap selects the button,
                                    // sends the add request and shows 6; a second tap deselects
                                    // it, sends the remove request and shows 5. The counter never
                                    // goes below 0.
                                    if (ibLike.isSelected()) {
                                        count++;
                                    } else {
                                        if (count > 0) {
                                            count--;
                                        }
                                    }
                                    // Unlike the initial bind, this writes the number even when it
                                    // is 0.
                                    tvLikeCount.setText(String.valueOf(count));
                                } else {
                                    RegisterActivity.launch(getActivity());
                                }
                            }
                        });
                        // Uses the same blank-for-zero rule as the like count.
                        tvCommentCount.setText(!TextUtils.isEmpty(news.getComment()) && !news.getComment().equals("0") ? news.getComment() : "");


                        tvLinkTitle.setText(news.getLinktitle());
                        tvLinkContent.setText(news.getLinkcontent());
                        // The title is hidden when empty; a non-empty tag is added as a "#tag# "
                        // prefix only when a title exists, so a tag alone is not shown for news.
                        if (!TextUtils.isEmpty(news.getTitle())) {
                            tvTopicTitle.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(news.getTag()))
                                tvTopicTitle.setText("#" + news.getTag() + "# " + news.getTitle());
                            else
                                tvTopicTitle.setText(news.getTitle());
                        } else {
                            tvTopicTitle.setVisibility(View.GONE);
                        }
                        tvDateTime.setText(news.getDatetime());
                        if (!TextUtils.isEmpty(news.getContent())) {
                            tvTopicDesc.setVisibility(View.VISIBLE);
                            // Content is trimmed before it is displayed.
                            tvTopicDesc.setText(news.getContent().trim());
                        } else {
                            tvTopicDesc.setVisibility(View.GONE);
                        }
                        tvTopicUser.setText(news.getNickname());
                        // The cover is hidden when there is no URL; otherwise it is loaded with
                        // the default avatar as placeholder.
                        if (!TextUtils.isEmpty(news.getCover())) {
                            ivTopicCover.setVisibility(View.VISIBLE);
                            FrescoLoader.loadUrl(news.getCover()).placeholderImage(R.drawable.avatar_default).into(ivTopicCover);
                        } else {
                            ivTopicCover.setVisibility(View.GONE);
                        }
                        // The avatar is loaded on every bind, with a fixed query suffix appended
                        // to its URL.
                        FrescoLoader.loadUrl(news.getAvatar() + "?imageView2/5/w/140/h/140")
                                .placeholderImage(R.drawable.avatar_default)
                                .into(ivTopicAvatar);
                        ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ProfileActivity.launch(getActivity(), news.getUid());

                            }
                        });
                        // Tapping anywhere in the row opens the news detail with the entry's id,
                        // type and title.
                        newsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                NewsDetailActivity.launch(getActivity(), news.getId(), news.getType(), news.getTitle());

                            }
                        });

                    }
                }
            }
        }

        /**
         * Binds a chu entry the same way NewsHolder binds news, and can also show the first child
         * comment with its author, date, counts and avatar.
         */
        public class ChuHolder extends BaseViewHolder<TimeLine> {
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
            private TextView tvChildComment;
            private CircleGifDraweeView ivChildAvatar;
            private TextView tvChildDateTime;
            private TextView tvChildUser;
            private TextView tvSonLikeCount;
            private TextView tvSonCommentCount;
            private ViewGroup llChild;
            private View viewSplit;
            private View viewSplit1;

            /**
             * The child comment views in the lower block are looked up together with the main
             * ones.
             */
            public ChuHolder(View view) {
                super(view);
                chuView = view;
                ivTopicAvatar = ButterKnife.findById(view, R.id.iv_avatar);
                ivTopicCover = ButterKnife.findById(view, R.id.iv_topic_cover);
                tvTopicTitle = ButterKnife.findById(view, R.id.tv_topic_title);
                tvTopicDesc = ButterKnife.findById(view, R.id.tv_topic_desc);
                tvTopicUser = ButterKnife.findById(view, R.id.tv_user_name);
                tvDateTime = ButterKnife.findById(view, R.id.tv_date);
                tvLikeCount = ButterKnife.findById(view, R.id.tv_like_count);
                tvCommentCount = ButterKnife.findById(view, R.id.tv_comment_count);
                ibLike = ButterKnife.findById(view, R.id.ib_like);

                tvChildComment = ButterKnife.findById(view, R.id.tv_son_comment);
                ivChildAvatar = ButterKnife.findById(view, R.id.iv_son_avatar);
                tvChildDateTime = ButterKnife.findById(view, R.id.tv_son_date);
                tvChildUser = ButterKnife.findById(view, R.id.tv_son_name);
                tvSonLikeCount = ButterKnife.findById(view, R.id.tv_son_like_count);
                tvSonCommentCount = ButterKnife.findById(view, R.id.tv_son_comment_count);
                llChild = ButterKnife.findById(view, R.id.ll_child);
                viewSplit = ButterKnife.findById(view, R.id.view_split);
                viewSplit1 = ButterKnife.findById(view, R.id.view_split1);
                AutoUtils.auto(view);

            }


            @Override
            public void setData(TimeLine timeLine) {
                if (timeLine != null) {
                    TimeLine.Chu chu = timeLine.getChu();

                    if (chu != null) {
                        ibLike.setSelected(chu.isHas_digg() ? true : false);
                        tvLikeCount.setText(!TextUtils.isEmpty(chu.getGood()) && !chu.getGood().equals("0") ? chu.getGood() : "");
                        // Same tap handling as NewsHolder: login check, then a selection flip that
                        // picks the add or remove request, and a local counter that goes up or
                        // down by one without dropping below 0.
                        ibLike.setOnClickListener(new View.OnClickListener() {
                            int count = Integer.valueOf(!TextUtils.isEmpty(chu.getGood()) ? chu.getGood() : "0");

                            @Override
                            public void onClick(View view) {
                                if (UserManager.getInstance().isLogin()) {
                                    ibLike.setSelected(!ibLike.isSelected());
                                    if (ibLike.isSelected()) {
                                        //addlike

                                        RetrofitManager.getInstance().createReq(DetailApi.class).addLikeReq(mType, chu.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                        //removelike

                                        RetrofitManager.getInstance().createReq(DetailApi.class).removeLikeReq(mType, chu.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                    if (ibLike.isSelected()) {
                                        count++;
                                    } else {
                                        if (count > 0) {
                                            count--;
                                        }
                                    }
                                    tvLikeCount.setText(String.valueOf(count));
                                } else {
                                    RegisterActivity.launch(getActivity());
                                }
                            }
                        });
                        // Uses the same blank-for-zero rule as the like count.
                        tvCommentCount.setText(!TextUtils.isEmpty(chu.getComment()) && !chu.getComment().equals("0") ? chu.getComment() : "");
                        tvDateTime.setText(chu.getDatetime());
                        // Title cases: tag and title give "#tag# title", a tag alone gives
                        // "#tag#", a title alone gives the title, and neither hides the view.
                        // Example: tag "x" with an empty title shows "#x#".
                        if (TextUtils.isEmpty(chu.getTitle()) && TextUtils.isEmpty(chu.getTag()))
                            tvTopicTitle.setVisibility(View.GONE);
                        else {
                            tvTopicTitle.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(chu.getTag())) {
                                if (!TextUtils.isEmpty(chu.getTitle()))
                                    tvTopicTitle.setText("#" + chu.getTag() + "# " + chu.getTitle());
                                else
                                    tvTopicTitle.setText("#" + chu.getTag() + "#");
                            } else {
                                tvTopicTitle.setText(chu.getTitle());
                            }
                        }
                        // Unlike news, the content is not trimmed.
                        if (!TextUtils.isEmpty(chu.getContent())) {
                            tvTopicDesc.setVisibility(View.VISIBLE);
                            tvTopicDesc.setText(chu.getContent());
                        } else {
                            tvTopicDesc.setVisibility(View.GONE);
                        }
                        tvTopicUser.setText(chu.getNickname());


                        FrescoLoader.loadUrl(chu.getCover()).placeholderImage(R.drawable.avatar_default).into(ivTopicCover);
                        FrescoLoader.loadUrl(chu.getAvatar() + "?imageView2/5/w/140/h/140")
                                .placeholderImage(R.drawable.avatar_default)
                                .into(ivTopicAvatar);
                        ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ProfileActivity.launch(getActivity(), chu.getUid());

                            }
                        });

                        // The child block appears only when there is at least one child comment
                        // and the entry type is topic, news, game, collection or fun; any other
                        // type, such as chu, hides it together with both separators.
                        if (chu.getCommentSon() == null
                                || chu.getCommentSon().isEmpty() || !(chu.getType().equals("topic") || chu.getType().equals("news") || chu.getType().equals("game") || chu.getType().equals("collection") || chu.getType().equals("fun"))) {
                            llChild.setVisibility(View.GONE);
                            viewSplit.setVisibility(View.GONE);
                            viewSplit1.setVisibility(View.GONE);
                        } else {
                            viewSplit.setVisibility(View.VISIBLE);
                            viewSplit1.setVisibility(View.VISIBLE);
                            llChild.setVisibility(View.VISIBLE);
                            // Only the first child comment is shown.
                            tvChildComment.setText(chu.getCommentSon().get(0).getContent());
                            tvChildDateTime.setText(chu.getCommentSon().get(0).getDatetime());
                            tvChildUser.setText(chu.getCommentSon().get(0).getNickname());
                            // Child counts follow the same blank-for-zero rule as the main counts.
                            tvSonLikeCount.setText(!TextUtils.isEmpty(chu.getCommentSon().get(0).getGood()) && !chu.getCommentSon().get(0).getGood().equals("0") ? chu.getCommentSon().get(0).getGood() : "");
                            tvSonCommentCount.setText(!TextUtils.isEmpty(chu.getCommentSon().get(0).getComment()) && !chu.getCommentSon().get(0).getComment().equals("0") ? chu.getCommentSon().get(0).getComment() : "");

                            // Without a child avatar URL the default drawable is loaded, so a
                            // recycled row never keeps the previous row's avatar.
                            if (!TextUtils.isEmpty(chu.getCommentSon().get(0).getAvatar()))
                                FrescoLoader.loadUrl(chu.getCommentSon().get(0).getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivChildAvatar);
                            else FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivChildAvatar);
                            // Opens the profile of the first child comment's author.
                            ivChildAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ProfileActivity.launch(getActivity(), chu.getCommentSon().get(0).getUid());
                                }
                            });
                        }
                        // Routes the tap by entry type: chu, topic, collection, game and fun each
                        // open their own detail activity, and any other type, news included, does
                        // nothing here. chu and topic pass a literal type string, while the others
                        // pass the entry's own type.
                        chuView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (chu.getType().equals("chu")) {
                                    ChuDetailActivity.launch(getActivity(), chu.getId(), "chu", chu.getTitle());
                                } else if (chu.getType().equals("topic")) {
                                    TopicDetailActivity.launch(getActivity(), chu.getId(), "topic", chu.getTitle());
                                } else if (chu.getType().equals("collection")) {
                                    CollectionDetailActivity.launch(getActivity(), chu.getId(), chu.getType(), chu.getTitle());

                                } else if (chu.getType().equals("game")) {
                                    GameDetailActivity.launch(getActivity(), chu.getId(), chu.getType(), chu.getTitle());
                                } else if (chu.getType().equals("fun")) {
                                    FunDetailActivity.launch(getActivity(), chu.getId(), chu.getType(), chu.getTitle());
                                }

                            }
                        });

                    }
                }
            }
        }
    }


    /**
     * Factory that stores the type in the arguments under KEY_TYPE; arguments survive fragment
     * re-creation, so the type can be read again in onCreateView.
     */
    public static CatrgoryFragment newInstance(String type) {
        CatrgoryFragment fragment = new CatrgoryFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


}
