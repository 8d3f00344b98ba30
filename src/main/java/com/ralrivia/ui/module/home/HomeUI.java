/*
 * Builds the home timeline screen: a vertical EasyRecyclerView with pull-to-refresh and load-more,
 * whose rows are TimeLine items drawn by one of six holders picked from each item's style. Refresh
 * and load-more both go out through IHomeController.onRefresh with a page number kept in mStart.
 * Pages come back through setData, which either replaces the adapter contents (page 1) or appends
 * the new page. The fields mStart, haveMore and isloading are shared by onRefresh, onLoadMore and
 * setData and decide when another page may be asked for. Each holder fills its row from one nested
 * part of TimeLine and wires clicks that open detail, profile or sign-up screens; the Chu and News
 * rows also send like and unlike requests through RetrofitManager.
 */
package com.ralrivia.ui.module.home;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.article.ArticleListActivity;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.detail.CommentDetailActivity;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.detail.NewsDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.detail.TopicListActivity;
import com.ralrivia.ui.module.fun.FunDetailActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.recommend.CollectionListActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.setting.WebViewActivity;
import com.ralrivia.utils.AutoUtils;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View side of the home screen: it owns the recycler and its adapter, forwards refresh and
 * load-more requests to the controller, and takes results back through the IHomeUi callbacks.
 */
public class HomeUI implements IHomeUi, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    EasyRecyclerView recyclerView;
    /**
     * Holds only the most recent page, not the whole feed. After page 1 it is the list from that
     * response. Before each later page is added, its old contents are cleared, and then the new
     * page is copied in. The adapter keeps the full list.
     */
    List<TimeLine> data;
    private View mRootView;
    private Activity mActivity;
    private IHomeController mController;
    private HomeAdapter mHomeAdapter;
    /**
     * Set when a load-more request is sent. It is cleared only when a later page is appended in
     * setData, so no second load-more goes out while one is pending.
     */
    private boolean isloading =false;
    /**
     * Starts false, so load-more stops until the first non-null response has reached setData and
     * set this flag.
     */
    private boolean haveMore =false;
    /**
     * Page number for the next request. It is 1 for a fresh load and is increased after each page
     * is accepted, so after page 1 arrives a load-more asks for page 2.
     */
    private int mStart = 1;
    private LinearLayoutManager layoutManager;
    /**
     * Wires the recycler, adapter, footers and listeners, so it must run after the activity's
     * content view is set. The recycler is looked up from the window's decor view, which covers
     * the whole layout.
     */
    public HomeUI(Activity activity, IHomeController controller) {
        mActivity = activity;
        mController = controller;
        mRootView = activity.getWindow().getDecorView();
        recyclerView = ButterKnife.findById(mRootView , R.id.recycler);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mHomeAdapter = new HomeAdapter(mActivity);
        // The adapter shows view_more as a footer when the list end is reached and then calls
        // onLoadMore on this object.
        mHomeAdapter.setMore(R.layout.view_more, this);
        // Footer shown when loading has stopped. Showing it halts further load-more calls, and
        // tapping it lets them start again.
        mHomeAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // Stops the adapter's load-more trigger while the no-more footer is on screen, so
                // onLoadMore is not called repeatedly.
                mHomeAdapter.stopMore();
            }

            @Override
            public void onNoMoreClick() {
                // A tap on the no-more footer re-arms load-more. The next onLoadMore still checks
                // haveMore and isloading before sending anything.
                mHomeAdapter.resumeMore();
            }
        });
        // Both showing and tapping the error footer resume load-more, so an error footer lets
        // loading retry instead of staying stopped.
        mHomeAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                mHomeAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                mHomeAdapter.resumeMore();
            }
        });
        // Attaches the adapter through EasyRecyclerView's progress variant, which shows its
        // progress view until the adapter first reports data.
        recyclerView.setAdapterWithProgress(mHomeAdapter);
        recyclerView.setRefreshListener(this);
        // Called once at the end of setup, before any page has been requested from here.
        loading();
    }



    /**
     * Pull-to-refresh always restarts paging: mStart goes back to 1 so the next setData clears the
     * adapter instead of appending.
     */
    @Override
    public void onRefresh() {
        mStart =1;
        mController.onRefresh(1);
    }


    /**
     * Sends a request for page mStart only when a page has already loaded (haveMore) and no
     * load-more is pending (isloading). Example: after page 1 mStart is 2, so this asks for 2 and
     * sets isloading until page 2 is appended.
     */
    @Override
    public void onLoadMore() {
        if(haveMore && !isloading){
            isloading = true;
              mController.onRefresh(mStart);
        }else{
            // With nothing to ask for, or a request already pending, the load-more footer is
            // stopped so the adapter does not keep firing this callback.
            mHomeAdapter.stopMore();
        }
    }

    /**
     * Takes one page of results. A null model stops load-more and changes nothing else. Otherwise
     * the page either replaces the list (mStart is 1) or is appended. Then mStart moves to the
     * next page and haveMore opens further loading.
     */
    @Override
    public void setData(HttpBaseModel<List<TimeLine>> listHttpBaseModel) {
        if(listHttpBaseModel != null){

            // Empties the previous page held in data, so the later addAll to the adapter adds only
            // the new page and not items already shown.
            if(data != null && !data.isEmpty())
                data.clear();
            // Page 1 comes from either the first load or a pull-to-refresh. The adapter is emptied
            // and data takes the response list directly. Any later page is copied into data and
            // releases the isloading gate set in onLoadMore.
            if(mStart == 1){
                mHomeAdapter.clear();
                data = listHttpBaseModel.getData();
            }else{
                data.addAll(listHttpBaseModel.getData());
                isloading = false;
            }
            // Worked case: mStart 1, page 1 arrives, the adapter is cleared and filled, and mStart
            // becomes 2. When page 2 arrives it is appended and mStart becomes 3.
            mStart++;
            haveMore = true;
            // RecyclerArrayAdapter.addAll appends to the adapter's own list, so on later pages the
            // rows from earlier pages stay and the new page follows them.
            mHomeAdapter.addAll(data);
            mHomeAdapter.notifyDataSetChanged();

        }else {
            // A null response stops the load-more footer. mStart, haveMore and isloading keep
            // their values.
            mHomeAdapter.stopMore();
        }
    }

    @Override
    public void loading() {
    }

    /**
     * Ends the pull-to-refresh spinner. It does not affect the load-more footer.
     */
    @Override
    public void hideloading() {
        recyclerView.setRefreshing(false);
    }

    /**
     * Switches the recycler to its empty view.
     */
    @Override
    public void showError() {
        recyclerView.showEmpty();
    }

    /**
     * Redraws every row when the event says to show. When it says not to, nothing changes.
     */
    @Override
    public void showProfile(FooterEvent event) {
        if (event.isShow()) {
            mHomeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Adapter for the home feed. The style value of each TimeLine picks one of six row layouts and
     * holders. Each holder reads only the matching nested part of the item (banner list, chu,
     * topic list, news, comment or simplify).
     */
    public class HomeAdapter extends RecyclerArrayAdapter<TimeLine> {
        /**
         * These six values must equal the style numbers that getViewType reads from TimeLine,
         * because OnCreateViewHolder switches on them directly.
         */
        private static final int HOME_ITEM_BANNER = 1;

        private static final int HOME_ITEM_CHU = 2;

        private static final int HOME_ITEM_HUATI = 3;

        private static final int HOME_ITEM_NEWS = 4;

        private static final int HOME_ITEM_COMMENT = 5;

        private static final int HOME_ITEM_SIMPLIFY = 6;

        public HomeAdapter(Context context) {
            super(context);
        }

        /**
         * The view type is the item's own style field, with no mapping in between. A style of 4,
         * for example, makes a NewsHolder.
         */
        @Override
        public int getViewType(int position) {
            return getAllData().get(position).getStyle();
        }

        /**
         * Inflates the layout for the view type without attaching it, and wraps it in the matching
         * holder. A style outside 1 to 6 matches no case, so holder stays null and null is
         * returned.
         */
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case HOME_ITEM_BANNER:
                    View bannerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_home_banner_layout, parent, false);
                    holder = new BannerHolder(bannerView);
                    break;
                case HOME_ITEM_CHU:
                    View chuView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_home_chu_layout, parent, false);
                    holder = new ChuHolder(chuView);
                    break;
                case HOME_ITEM_HUATI:
                    View userRecommendedView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_home_huati, parent, false);
                    holder = new HuatiHolder(userRecommendedView);
                    break;
                case HOME_ITEM_NEWS:
                    View gameNowView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_home_news_layout, parent, false);
                    holder = new NewsHolder(gameNowView);
                    break;
                case HOME_ITEM_COMMENT:
                    View commentView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_home_comment_item_layout, parent, false);
                    holder = new CommentHolder(commentView);
                    break;
                case HOME_ITEM_SIMPLIFY:
                    View simplifyView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_home_simplify_layout, parent, false);
                    holder = new SimplifyHolder(simplifyView);
                    break;

            }
            return holder;
        }

        /**
         * Row showing a swipeable pager of topic cards. Each card is built in setData from one
         * Huati entry and opens a screen chosen by that entry's type.
         */
        public class HuatiHolder extends BaseViewHolder<TimeLine> {
            private ViewPager viewPager;
            private SwitchAdapter mAdapter;

            public HuatiHolder(View view) {
                super(view);
                viewPager = (ViewPager) view.findViewById(R.id.viewpager);
                AutoUtils.auto(view);
            }

            /**
             * Rebuilds every card view and a new SwitchAdapter on each bind, so the pager always
             * reflects the current item's list. A null item or an empty or null list leaves the
             * pager as it was.
             */
            @Override
            public void setData(TimeLine timeLine) {
                if (timeLine != null) {
                    final List<TimeLine.Huati> huatiList = timeLine.getHuati();
                    if (huatiList != null && !huatiList.isEmpty()) {
                        List<View> views = new ArrayList<>();
                        for (int i = 0; i < huatiList.size(); i++) {
                            // Each card is inflated without a parent, because SwitchAdapter adds
                            // it to the pager itself when the page is instantiated.
                            View view =  View.inflate(mActivity, R.layout.item_home_huati_layout, null);
                            views.add(view);
                            AutoUtils.auto(view);
                            TextView tvTitle = (TextView) views.get(i).findViewById(R.id.tv_huati_title);
                            SimpleDraweeView ivCover = (SimpleDraweeView) views.get(i).findViewById(R.id.iv_cover);
                            // Title format: with tag "news" and title "Hello" the card reads
                            // "#news# Hello". With no tag it is the bare title.
                            tvTitle.setText(!TextUtils.isEmpty(huatiList.get(i).getTag()) ? "#" + huatiList.get(i).getTag() + "# " + huatiList.get(i).getTitle() : huatiList.get(i).getTitle());
                            // An empty logo URL shows the placeholder drawable instead of loading
                            // a URL.
                            if (!TextUtils.isEmpty(huatiList.get(i).getLogo())) {
                                FrescoLoader.loadUrl(huatiList.get(i).getLogo()).placeholderImage(R.drawable.place_holder).into(ivCover);
                            } else {
                                FrescoLoader.loadDrawableRes(R.drawable.place_holder).into(ivCover);
                            }
                            // The loop index is copied to a final local so the click listener can
                            // pick this card's entry from huatiList.
                            final int finalI = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Picks the target screen from the entry type. List types open
                                    // list screens with no id, while collection, game and topic
                                    // open a detail screen with id, type and title. A type
                                    // matching none of these does nothing.
                                    if (huatiList.get(finalI).getType().equals("huati")) {
                                        GameTopicListActivity.launch(mActivity, huatiList.get(finalI).getUniq_id());
                                    } else if (huatiList.get(finalI).getType().equals("collectionList")) {
                                        CollectionListActivity.launch(mActivity);
                                    } else if (huatiList.get(finalI).getType().equals("topicList")) {
                                        TopicListActivity.launch(mActivity);
                                    } else if (huatiList.get(finalI).getType().equals("collection")) {
                                        CollectionDetailActivity.launch(mActivity, huatiList.get(finalI).getId(), huatiList.get(finalI).getType(), huatiList.get(finalI).getTitle());
                                    } else if (huatiList.get(finalI).getType().equals("game")) {
                                        GameDetailActivity.launch(mActivity, huatiList.get(finalI).getId(), huatiList.get(finalI).getType(), huatiList.get(finalI).getTitle());
                                    } else if (huatiList.get(finalI).getType().equals("topic")) {
                                        TopicDetailActivity.launch(mActivity, huatiList.get(finalI).getId(), huatiList.get(finalI).getType(), huatiList.get(finalI).getTitle());
                                    } else if (huatiList.get(finalI).getType().equals("chuList")) {
                                        ArticleListActivity.launch(mActivity);
                                    }
                                }
                            });
                        }
                        // Up to three pages on each side of the current one stay attached, so
                        // nearby cards keep their views while the user swipes.
                        mAdapter = new SwitchAdapter(views);
                        viewPager.setOffscreenPageLimit(3);
                        viewPager.setAdapter(mAdapter);
                    }

                }
            }

            /**
             * Pager adapter over a fixed list of prebuilt views. Each page object is the view
             * itself, so getCount is the list size and the view-to-object check is plain identity.
             */
            private class SwitchAdapter extends PagerAdapter {

                private List<View> views;

                public SwitchAdapter(List<View> views) {
                    this.views = views;
                }

                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    // This holds because instantiateItem returns the same view it adds to the
                    // container.
                    return arg0 == arg1;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The prebuilt view for the position is attached to the pager and returned as
                    // the page key.
                    container.addView(views.get(position));

                    return views.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removal goes by position from the same list, so the view taken off is the
                    // one instantiateItem added for that page.
                    container.removeView(views.get(position));
                }

            }

        }

        /**
         * Row for a "chu" timeline entry: title, body, author, cover, like and comment counts, and
         * at most one child comment. Clicks open a profile, the detail screen for the entry's
         * type, or the sign-up screen.
         */
        public class ChuHolder extends BaseViewHolder<TimeLine> {
            private CircleGifDraweeView ivTopicAvatar;
            private SimpleDraweeView ivTopicCover;
            private TextView tvTopicTitle;
            private TextView tvTopicDesc;
            private TextView tvTopicUser;
            private TextView tvDateTime;
            private TextView tvCommentCount;
            private TextView tvLikeCount;
            private ImageButton ibLike;
            private TextView tvChildComment;
            private CircleGifDraweeView ivChildAvatar;
            private TextView tvChildDateTime;
            private TextView tvChildUser;
            private TextView tvSonLikeCount;
            private TextView tvSonCommentCount;
            private ViewGroup llChild;
            private View view;
            private View viewSplit;
            private View viewSplit1;
            public ChuHolder(View view) {
                super(view);
                this.view = view;
                ivTopicAvatar = ButterKnife.findById(view, R.id.iv_avatar);
                ivTopicCover = ButterKnife.findById(view, R.id.iv_topic_cover);
                tvTopicTitle = ButterKnife.findById(view, R.id.tv_topic_title);
                tvTopicDesc = ButterKnife.findById(view, R.id.tv_topic_desc);
                tvTopicUser = ButterKnife.findById(view, R.id.tv_user_name);
                tvDateTime = ButterKnife.findById(view, R.id.tv_date);
                tvCommentCount = ButterKnife.findById(view, R.id.tv_comment_count);
                tvLikeCount = ButterKnife.findById(view, R.id.tv_like_count);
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

            /**
             * Fills every view from timeLine.getChu(). A null item or null chu leaves the row
             * bound to its earlier data.
             */
            @Override
            public void setData(TimeLine timeLine) {
                if (timeLine != null) {
                    final TimeLine.Chu chu = timeLine.getChu();
                    if (chu != null) {
                        tvDateTime.setText(chu.getDatetime());
                        // Title rules: neither tag nor title hides the title view. A tag alone
                        // gives "#tag#". A tag and a title give "#tag# title". A title alone is
                        // shown as is.
                        if (TextUtils.isEmpty(chu.getTitle()) && TextUtils.isEmpty(chu.getTag())) {
                            tvTopicTitle.setVisibility(View.GONE);
                        } else {
                            tvTopicTitle.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(chu.getTag())) {
                                if (!TextUtils.isEmpty(chu.getTitle())) {
                                    tvTopicTitle.setText("#" + chu.getTag() + "# " + chu.getTitle());
                                } else {
                                    tvTopicTitle.setText("#" + chu.getTag() + "#");
                                }
                            } else {
                                tvTopicTitle.setText(chu.getTitle());
                            }
                        }
                        if (!TextUtils.isEmpty(chu.getContent())) {
                            tvTopicDesc.setVisibility(View.VISIBLE);
                            tvTopicDesc.setText(chu.getContent());
                        } else {
                            tvTopicDesc.setVisibility(View.GONE);
                        }
                        // Counts of "0" or empty are shown as blank text, so a post with no
                        // comments shows no number.
                        tvCommentCount.setText(!TextUtils.isEmpty(chu.getComment()) && !chu.getComment().equals("0") ? chu.getComment() : "");
                        ibLike.setSelected(chu.isHas_digg());
                        tvLikeCount.setText(!TextUtils.isEmpty(chu.getGood()) && !chu.getGood().equals("0") ? chu.getGood() : "");
                        // The listener keeps its own like count, read from good when the row is
                        // bound, and changes it on each tap. Empty good counts as 0. A good value
                        // that is not a plain integer makes Integer.valueOf throw while binding.
                        ibLike.setOnClickListener(new View.OnClickListener() {
                            int count = Integer.valueOf(!TextUtils.isEmpty(chu.getGood()) ? chu.getGood() : "0");
                            @Override
                            public void onClick(View view) {
                                // Only signed-in users can like. Anyone else is sent to the
                                // sign-up screen, and the button state does not change.
                                if (UserManager.getInstance().isLogin()) {
                                    // The button state is flipped first, and the new state decides
                                    // the request: selected sends addLikeReq and unselected sends
                                    // removeLikeReq, both for the chu's type and id.
                                    ibLike.setSelected(!ibLike.isSelected());
                                    if (ibLike.isSelected()) {
                                        // The request runs asynchronously through Retrofit's
                                        // enqueue. The button and count change locally right away
                                        // and do not wait for the reply.
                                        RetrofitManager.getInstance().createReq(DetailApi.class)
                                                .addLikeReq(chu.getType(), chu.getId()).enqueue(new Callback<HttpBaseModel>() {
                                            @Override
                                            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                if (response != null && response.body() != null) {
                                                    if (response.body().getCode() == 0) {

                                                    }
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
                                                if (response != null && response.body() != null) {
                                                    if (response.body().getCode() == 0) {

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                            }
                                        });
                                    }
                                    // Worked case: good is "5" and the post is not liked. A tap
                                    // selects the button, count becomes 6 and "6" is shown. A
                                    // second tap unselects it and count goes back to 5. The count
                                    // never drops below 0.
                                    if (ibLike.isSelected()) {
                                        count++;
                                    } else {
                                        if(count > 0){
                                            count--;
                                        }
                                    }
                                    // After a tap the number is always shown, so a count of 0
                                    // appears as "0" here, unlike the blank text set when binding.
                                    tvLikeCount.setText(String.valueOf(count));
                                } else {
                                    RegisterActivity.launch(getContext());
                                }
                            }
                        });
                        tvTopicUser.setText(chu.getNickname());
                        ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The author's profile opens only for a non-empty uid that is not
                                // "-1". Other taps on the avatar do nothing.
                                if (!TextUtils.isEmpty(chu.getUid()) && !chu.getUid().equals("-1")) {
                                    ProfileActivity.launch(mActivity, chu.getUid());
                                }
                            }
                        });
                        // The cover view is hidden entirely when there is no cover URL, so the
                        // layout closes the gap.
                        if (!TextUtils.isEmpty(chu.getCover())) {
                            ivTopicCover.setVisibility(View.VISIBLE);
                            FrescoLoader.loadUrl(chu.getCover()).placeholderImage(R.drawable.avatar_default).into(ivTopicCover);
                        } else {
                            ivTopicCover.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(chu.getAvatar())) {
                            // Avatar URLs get a fixed query suffix before loading. The same suffix
                            // is used for every avatar in this adapter. With no avatar, the
                            // default drawable is loaded.
                            FrescoLoader.loadUrl(chu.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivTopicAvatar);
                        } else {
                            FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivTopicAvatar);
                        }
                        // The child comment block and both divider views appear only when there is
                        // at least one child comment and the type is topic, news, game, collection
                        // or fun. Otherwise all three are hidden.
                        if (chu.getCommentSon() != null && !chu.getCommentSon().isEmpty() && (chu.getType().equals("topic") || chu.getType().equals("news") || chu.getType().equals("game") || chu.getType().equals("collection") || chu.getType().equals("fun"))) {
                            viewSplit.setVisibility(View.VISIBLE);
                            viewSplit1.setVisibility(View.VISIBLE);
                            llChild.setVisibility(View.VISIBLE);
                            // Only the first child comment is shown, even when the list holds
                            // more.
                            tvChildComment.setText(chu.getCommentSon().get(0).getContent());
                            tvChildDateTime.setText(chu.getCommentSon().get(0).getDatetime());
                            tvChildUser.setText(chu.getCommentSon().get(0).getNickname());
                            tvSonLikeCount.setText(!TextUtils.isEmpty(chu.getCommentSon().get(0).getGood()) && !chu.getCommentSon().get(0).getGood().equals("0") ? chu.getCommentSon().get(0).getGood() : "");
                            tvSonCommentCount.setText(!TextUtils.isEmpty(chu.getCommentSon().get(0).getComment()) && !chu.getCommentSon().get(0).getComment().equals("0") ? chu.getCommentSon().get(0).getComment() : "");
                            if (!TextUtils.isEmpty(chu.getCommentSon().get(0).getAvatar())) {
                                FrescoLoader.loadUrl(chu.getCommentSon().get(0).getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivChildAvatar);
                            } else {
                                FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivChildAvatar);
                            }
                            ivChildAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The child avatar always opens the child author's profile,
                                    // without the uid check used for the main avatar.
                                    ProfileActivity.launch(mActivity, chu.getCommentSon().get(0).getUid());
                                }
                            });
                        } else {
                            llChild.setVisibility(View.GONE);
                            viewSplit.setVisibility(View.GONE);
                            viewSplit1.setVisibility(View.GONE);
                        }
                        // Tapping the row opens the detail screen for the entry type: chu, topic,
                        // collection, game or fun. Any other type, news included, opens nothing
                        // from this row.
                        this.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (chu.getType().equals("chu")) {
                                    ChuDetailActivity.launch(mActivity,chu.getId(),"chu",chu.getTitle());
                                } else if (chu.getType().equals("topic")) {
                                    TopicDetailActivity.launch(mActivity,chu.getId(),"topic",chu.getTitle());
                                } else if (chu.getType().equals("collection")) {
                                    CollectionDetailActivity.launch(mActivity,chu.getId(),chu.getType(),chu.getTitle());
                                } else if (chu.getType().equals("game")) {
                                    GameDetailActivity.launch(mActivity,chu.getId(),chu.getType(),chu.getTitle());
                                } else if (chu.getType().equals("fun")) {
                                    FunDetailActivity.launch(mActivity,chu.getId(),chu.getType(),chu.getTitle());
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * Row for a news entry: link preview, title, body, author, cover, and like and comment
         * counts. Tapping the row always opens the news detail screen.
         */
        public class NewsHolder extends BaseViewHolder<TimeLine> {
            private CircleGifDraweeView ivTopicAvatar;
            private SimpleDraweeView ivTopicCover;
            private TextView tvTopicTitle;
            private TextView tvTopicDesc;
            private TextView tvTopicUser;
            private TextView tvDateTime;
            private TextView tvLinkTitle;
            private TextView tvLinkContent;
            private RelativeLayout rlLink;
            private View newsView;
            private TextView tvCommentCount;
            private TextView tvLikeCount;
            private ImageButton ibLike;

            public NewsHolder(View view) {
                super(view);
                this.newsView = view;
                ivTopicAvatar = ButterKnife.findById(view, R.id.iv_avatar);
                ivTopicCover = ButterKnife.findById(view, R.id.iv_topic_cover);
                tvTopicTitle = ButterKnife.findById(view, R.id.tv_topic_title);
                tvTopicDesc = ButterKnife.findById(view, R.id.tv_topic_desc);
                tvTopicUser = ButterKnife.findById(view, R.id.tv_user_name);
                tvDateTime = ButterKnife.findById(view, R.id.tv_date);
                tvLinkTitle = ButterKnife.findById(view, R.id.tv_link_title);
                tvLinkContent = ButterKnife.findById(view, R.id.tv_link_content);
                rlLink = ButterKnife.findById(view, R.id.rl_link);
                tvCommentCount = ButterKnife.findById(view, R.id.tv_comment_count);
                tvLikeCount = ButterKnife.findById(view, R.id.tv_like_count);
                ibLike = ButterKnife.findById(view, R.id.ib_like);
                AutoUtils.auto(view);
            }

            /**
             * Fills the row from timeLine.getNews(). A null item or null news leaves the row bound
             * to its earlier data.
             */
            @Override
            public void setData(TimeLine timeLine) {
                if (timeLine != null) {
                    final TimeLine.News news = timeLine.getNews();
                    if (news != null) {
                        // The link block shows only when a link URL exists. Its title and content
                        // text are set either way.
                        if (!TextUtils.isEmpty(news.getLink())) {
                            rlLink.setVisibility(View.VISIBLE);
                        } else {
                            rlLink.setVisibility(View.GONE);
                        }
                        tvLinkTitle.setText(news.getLinktitle());
                        tvLinkContent.setText(news.getLinkcontent());
                        // Unlike the chu row, an empty title hides the title view even when a tag
                        // exists. With both present the text is "#tag# title".
                        if (!TextUtils.isEmpty(news.getTitle())) {
                            tvTopicTitle.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(news.getTag())) {
                                tvTopicTitle.setText("#" + news.getTag() + "# " + news.getTitle());
                            } else {
                                tvTopicTitle.setText(news.getTitle());
                            }
                        } else {
                            tvTopicTitle.setVisibility(View.GONE);
                        }
                        tvDateTime.setText(news.getDatetime());
                        // The body text is trimmed before display, so leading and trailing
                        // whitespace is dropped.
                        if (!TextUtils.isEmpty(news.getContent())) {
                            tvTopicDesc.setVisibility(View.VISIBLE);
                            tvTopicDesc.setText(news.getContent().trim());
                        } else {
                            tvTopicDesc.setVisibility(View.GONE);
                        }
                        tvCommentCount.setText(!TextUtils.isEmpty(news.getComment()) && !news.getComment().equals("0") ? news.getComment() : "");
                        ibLike.setSelected(news.isHas_digg());
                        tvLikeCount.setText(!TextUtils.isEmpty(news.getGood()) && !news.getGood().equals("0") ? news.getGood() : "");
                        // Same like flow as the chu row: the count comes from good when the row is
                        // bound, the button flips, the like or unlike request is sent for the news
                        // type and id, and the count changes by one with a floor of 0.
                        ibLike.setOnClickListener(new View.OnClickListener() {
                            int count = Integer.valueOf(!TextUtils.isEmpty(news.getGood()) ? news.getGood() : "0");
                            @Override
                            public void onClick(View v) {
                                if (UserManager.getInstance().isLogin()) {
                                    ibLike.setSelected(!ibLike.isSelected());
                                    if (ibLike.isSelected()) {
                                        RetrofitManager.getInstance().createReq(DetailApi.class)
                                                .addLikeReq(news.getType(), news.getId()).enqueue(new Callback<HttpBaseModel>() {
                                            @Override
                                            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                if (response != null && response.body() != null) {
                                                    if (response.body().getCode() == 0) {

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                            }
                                        });
                                    } else {
                                        RetrofitManager.getInstance().createReq(DetailApi.class)
                                                .removeLikeReq(news.getType(), news.getId()).enqueue(new Callback<HttpBaseModel>() {
                                            @Override
                                            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                if (response != null && response.body() != null) {
                                                    if (response.body().getCode() == 0) {

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                            }
                                        });
                                    }
                                    // Example: good empty gives count 0. Liking shows "1", and
                                    // unliking shows "0" rather than going negative.
                                    if (ibLike.isSelected()) {
                                        count++;
                                    } else {
                                        if(count > 0){
                                            count--;
                                        }
                                    }
                                    tvLikeCount.setText(String.valueOf(count));
                                } else {
                                    RegisterActivity.launch(getContext());
                                }
                            }
                        });
                        tvTopicUser.setText(news.getNickname());
                        if (!TextUtils.isEmpty(news.getCover())) {
                            ivTopicCover.setVisibility(View.VISIBLE);
                            FrescoLoader.loadUrl(news.getCover()).placeholderImage(R.drawable.avatar_default).into(ivTopicCover);
                        } else {
                            ivTopicCover.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(news.getAvatar())) {
                            FrescoLoader.loadUrl(news.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivTopicAvatar);
                        } else {
                            FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivTopicAvatar);
                        }
                        // The author's profile opens with news.getUid() as it stands, with no
                        // empty or "-1" check.
                        ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProfileActivity.launch(mActivity, news.getUid());
                            }
                        });
                        newsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen gets the news id, type and title from the
                                // bound entry.
                                NewsDetailActivity.launch(mActivity, news.getId(), news.getType(), news.getTitle());
                            }
                        });
                    }
                }
            }
        }

        /**
         * Row with a swipeable banner carousel. Each page is built from one Banner entry and opens
         * a screen chosen by the banner type.
         */
        public class BannerHolder extends BaseViewHolder<TimeLine> {
            private ViewPager viewPager;
            private SwitchAdapter mAdapter;

            public BannerHolder(View view) {
                super(view);
                viewPager = (ViewPager) view.findViewById(R.id.viewpager);
                AutoUtils.auto(view);
            }

            /**
             * Rebuilds all banner pages and a new adapter on each bind. A null item or an empty or
             * null banner list leaves the pager as it was.
             */
            @Override
            public void setData(TimeLine timeLine) {
                if (timeLine != null) {
                    final List<TimeLine.Banner> bannerList = timeLine.getBanner();
                    if (bannerList != null && !bannerList.isEmpty()) {
                        List<View> views = new ArrayList<>();
                        for (int i = 0; i < bannerList.size(); i++) {
                            View view = View.inflate(mActivity, R.layout.item_home_banner_item_layout, null);
                            views.add(view);
                            AutoUtils.auto(view);
                            TextView tvTag = (TextView) views.get(i).findViewById(R.id.tv_banner_tag);
                            TextView tvTitle = (TextView) views.get(i).findViewById(R.id.tv_banner_title);
                            SimpleDraweeView ivCover = (SimpleDraweeView) views.get(i).findViewById(R.id.iv_cover);
                            tvTitle.setText(bannerList.get(i).getTitle());
                            // The tag is always wrapped in # marks, so an empty tag still shows
                            // "##".
                            tvTag.setText("#" + bannerList.get(i).getTag() + "#");
                            // The cover URL is loaded without a placeholder drawable, unlike the
                            // other images in this adapter.
                            FrescoLoader.loadUrl(bannerList.get(i).getCover()).into(ivCover);
                            // The index is copied to a final local so the click listener reads
                            // this page's banner.
                            final int finalI = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Switching on a String calls equals on the type, so a null
                                    // type throws here. Game, topic, news and collection open
                                    // detail screens. "event" opens a web view with the banner URL
                                    // and the tag as title. Any other type does nothing.
                                    switch (bannerList.get(finalI).getType()) {
                                        case "game":
                                            GameDetailActivity.launch(mActivity, bannerList.get(finalI).getId(), bannerList.get(finalI).getType(), bannerList.get(finalI).getTitle());
                                            break;
                                        case "topic":
                                            TopicDetailActivity.launch(mActivity, bannerList.get(finalI).getId(), bannerList.get(finalI).getType(), bannerList.get(finalI).getTitle());
                                            break;
                                        case "news":
                                            NewsDetailActivity.launch(mActivity, bannerList.get(finalI).getId(), bannerList.get(finalI).getType(), bannerList.get(finalI).getTitle());
                                            break;
                                        case "event":
                                            WebViewActivity.launch(mActivity, bannerList.get(finalI).getUrl(), bannerList.get(finalI).getTag());
                                            break;
                                        case "collection":
                                            CollectionDetailActivity.launch(mActivity, bannerList.get(finalI).getId(), bannerList.get(finalI).getType(), bannerList.get(finalI).getTitle());
                                            break;
                                    }
                                }
                            });
                        }
                        // The pager setup order matters: the adapter must be set before
                        // setCurrentItem, or the selected page has nothing to refer to.
                        mAdapter = new SwitchAdapter(views);
                        // Adds 40 pixels between neighbouring pages.
                        viewPager.setPageMargin(40);
                        viewPager.setOffscreenPageLimit(3);
                        viewPager.setAdapter(mAdapter);
                        // Starts on the second banner. With only one banner, ViewPager clamps this
                        // to the first.
                        viewPager.setCurrentItem(1);
                        // Pages are drawn in reverse order and transformed by ScaleInTransformer
                        // as they scroll.
                        viewPager.setPageTransformer(true, new ScaleInTransformer());
                    }
                }
            }

            /**
             * Same identity-based pager adapter as the one in HuatiHolder, kept as a separate copy
             * inside this holder.
             */
            private class SwitchAdapter extends PagerAdapter {

                private List<View> views;

                public SwitchAdapter(List<View> views) {
                    this.views = views;
                }

                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(views.get(position));

                    return views.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(views.get(position));
                }

            }
        }

        /**
         * Row for a user comment: the main comment with counts and optional cover, plus at most
         * one reply. Tapping the row opens the comment detail screen.
         */
        public class CommentHolder extends BaseViewHolder<TimeLine> {
            private CircleGifDraweeView ivAvatar;
            private TextView tvComment;
            private TextView tvUser;
            private TextView tvDateTime;
            private TextView tvChildComment;
            private TextView tvChildDateTime;
            private TextView tvChildUser;
            private SimpleDraweeView ivCover;
            private LinearLayout llChild;
            private View viewSplit;
            private CircleGifDraweeView ivChildAvatar;
            private TextView tvCommentCount;
            private TextView tvLikeCount;
            private TextView tvSonCommentCount;
            private TextView tvSonLikeCount;
            private View commentView;

            public CommentHolder(View view) {
                super(view);
                commentView = view;
                ivAvatar = ButterKnife.findById(view, R.id.iv_avatar);
                tvComment = ButterKnife.findById(view, R.id.tv_comment);
                tvDateTime = ButterKnife.findById(view, R.id.tv_date);
                tvUser = ButterKnife.findById(view, R.id.tv_user_name);
                tvChildComment = ButterKnife.findById(view, R.id.tv_son_comment);
                ivChildAvatar = ButterKnife.findById(view, R.id.iv_son_avatar);
                tvChildDateTime = ButterKnife.findById(view, R.id.tv_son_date);
                tvChildUser = ButterKnife.findById(view, R.id.tv_son_name);
                llChild = ButterKnife.findById(view, R.id.ll_child);
                viewSplit = ButterKnife.findById(view, R.id.view_split);
                ivCover = ButterKnife.findById(view, R.id.iv_comment_cover);
                tvCommentCount = ButterKnife.findById(view, R.id.tv_comment_count);
                tvLikeCount = ButterKnife.findById(view, R.id.tv_like_count);
                tvSonCommentCount = ButterKnife.findById(view, R.id.tv_son_comment_count);
                tvSonLikeCount = ButterKnife.findById(view, R.id.tv_son_like_count);
                AutoUtils.auto(view);
            }

            /**
             * Fills the row from timeLine.getComment(). A null item or null comment leaves the row
             * bound to its earlier data.
             */
            @Override
            public void setData(TimeLine timeLine) {
                if (timeLine != null) {
                    final TimeLine.Comment comment = timeLine.getComment();
                    if (comment != null) {
                        // The comment count comes from getComments(), while the chu and news rows
                        // use getComment(). Empty or "0" values are shown blank.
                        tvCommentCount.setText(!TextUtils.isEmpty(comment.getComments()) && !comment.getComments().equals("0") ? comment.getComments() : "");
                        tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0") ? comment.getGood() : "");
                        tvComment.setText(comment.getContent());
                        tvDateTime.setText(comment.getDatetime());
                        tvUser.setText(comment.getNickname());
                        if (!TextUtils.isEmpty(comment.getCover())) {
                            ivCover.setVisibility(View.VISIBLE);
                            FrescoLoader.loadUrl(comment.getCover()).placeholderImage(R.drawable.avatar_default).into(ivCover);
                        } else {
                            ivCover.setVisibility(View.GONE);
                        }
                        // With no avatar URL nothing is loaded into ivAvatar. The other rows load
                        // the default drawable in that case.
                        if (!TextUtils.isEmpty(comment.getAvatar())) {
                            FrescoLoader.loadUrl(comment.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                        }
                        ivAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProfileActivity.launch(mActivity, comment.getUid());
                            }
                        });
                        // The reply block and its divider show only for a non-empty reply list,
                        // and only the first reply is drawn.
                        if (comment.getSon() != null && !comment.getSon().isEmpty()) {
                            viewSplit.setVisibility(View.VISIBLE);
                            llChild.setVisibility(View.VISIBLE);
                            tvChildComment.setText(comment.getSon().get(0).getContent());
                            tvChildDateTime.setText(comment.getSon().get(0).getDatetime());
                            tvChildUser.setText(comment.getSon().get(0).getNickname());
                            // The reply like count is shown raw, so "0" appears as "0" here
                            // instead of blank.
                            tvSonLikeCount.setText(comment.getSon().get(0).getGood());
                            if (!TextUtils.isEmpty(comment.getSon().get(0).getAvatar())) {
                                FrescoLoader.loadUrl(comment.getSon().get(0).getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivChildAvatar);
                            }
                            ivChildAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ProfileActivity.launch(mActivity, comment.getSon().get(0).getUid());
                                }
                            });
                        } else {
                            llChild.setVisibility(View.GONE);
                            viewSplit.setVisibility(View.GONE);
                        }
                        commentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              // Only the comment id is passed on. The other arguments are null,
                              // empty strings and zeros.
                              CommentDetailActivity.launch(mActivity,null,comment.getComment_id(),"","","",0,0,"");
                            }
                        });
                    }
                }
            }
        }

        /**
         * Compact row showing a title, an excerpt and the author, with an avatar that opens the
         * author's profile.
         */
        public class SimplifyHolder extends BaseViewHolder<TimeLine> {
            private CircleGifDraweeView ivTopicAvatar;
            private TextView tvSimplifyTitle;
            private TextView tvSimplifyExcerpt;
            private TextView tvUser;

            public SimplifyHolder(View view) {
                super(view);
                ivTopicAvatar = ButterKnife.findById(view, R.id.iv_avatar);
                tvSimplifyTitle = ButterKnife.findById(view, R.id.tv_simplify_title);
                tvSimplifyExcerpt = ButterKnife.findById(view, R.id.tv_simplify_excerpt);
                tvUser = ButterKnife.findById(view, R.id.tv_nick_name);
                AutoUtils.auto(view);
            }

            /**
             * Fills the row from timeLine.getSimplify(). A null item or null simplify leaves the
             * row bound to its earlier data.
             */
            @Override
            public void setData(TimeLine timeLine) {
                if (timeLine != null) {
                    final TimeLine.Simplify simplify = timeLine.getSimplify();
                    if (simplify != null) {
                        tvSimplifyTitle.setText(simplify.getTitle());
                        tvSimplifyExcerpt.setText(simplify.getContent());
                        tvUser.setText(simplify.getNickname());
                        ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               ProfileActivity.launch(mActivity,simplify.getUid());
                            }
                        });
                        // The avatar is always loaded with the size suffix, even when the URL is
                        // empty. The default drawable shows as the placeholder.
                        FrescoLoader.loadUrl(simplify.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivTopicAvatar);
                    }
                }
            }
        }

    }
}
