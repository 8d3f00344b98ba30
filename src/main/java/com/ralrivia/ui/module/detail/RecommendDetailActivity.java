/*
 * Shows the detail page of a recommended game. onCreate reads the launch extras, wires the views
 * and two lists, and asks an IDetailModel for the article. The reply arrives in onResult under
 * request code 0 and fills the header, score, screenshot strip and comment list. The loaded Detail
 * is kept in mData and read again by the bookmark, share, comment, download and recommend
 * handlers, so those paths expect the load to have finished. Like, bookmark, comment-like and
 * delete actions change the view at once and send requests with their own codes. A tab bar scrolls
 * the body to section anchors, and an EventBus subscription, registered in onCreate and removed in
 * onDestroy, puts newly sent comments at the top of the list.
 */
package com.ralrivia.ui.module.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.SocializeUtils;
import com.ralrivia.R;
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.Detail;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.comment.SendCommentActivity;
import com.ralrivia.ui.module.discover.SpaceItemDecoration;
import com.ralrivia.ui.module.login.LoginActivity;
import com.ralrivia.ui.view.RalriviaRatingBar;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 推荐详情
 *
 */
public class RecommendDetailActivity extends AppCompatActivity implements View.OnClickListener,
        IDetailModel.DetailModelCallback {

    private static final int COUNT = 3;
    /**
     * Channel codes compared with the article's channel; onResult tests only CHANNEL_ANDROID,
     * which shows the download button and flag.
     */
    private static final int CHANNEL_IOS = 1;
    private static final int CHANNEL_ANDROID = 2;
    private static final int CHANNEL_STEAM = 3;

    /**
     * Intent extra keys read in onCreate. launch sets the product, uniq and mode keys but not
     * KEY_PID; when it is absent, getStringExtra leaves mPid null, and that null is then passed to
     * SendCommentActivity.
     */
    public static final String KEY_PRODUCT_ID = "key_product_id";    // 产品id
    public static final String KEY_PID = "key_pid";
    public static final String KEY_UNIQ_ID = "key_uniq_id";
    public static final String KEY_PRODUCT_MODE = "key_product_mode";
    /**
     * Value of getAuthor_from that marks an editor's recommendation; any other value credits the
     * user by name in the author line.
     */
    private static final int TYPE_MANAGER = 1;
    private String mPostId;  // 点击条目的文章id
    private String mPid;
    private String mUniqId;

    private TextView tvTitle;
    private int mDetailModel; // 从首页，推送列表，精选列表，点击条目的类型
    private DetailAdapter mAdapter;
    RecyclerView recyclerImage;
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerComment;
    private Detail mData;

    private CircleGifDraweeView ivAvatar;
    private SimpleDraweeView ivCover;
    private TextView tvProductName;
    private TextView tvProductDesc;
    private TextView tvCommentCount;
    private TextView tvLikeCount;
    private TextView tvScore;
    private TextView tvExcerpt;
    private TextView tvRecommend, tvRecommendSmall, tvSendComment;
    private TextView tvAuthorName;
    private TextView tvNotRecommend;
    private TextView tvFlag;
    private ImageButton ibGood;
    private ImageButton ibCollect;
    private ImageButton ibShare;
    private ImageButton ibDownload;
    private ImageView ibBack;

    private ProgressDialog dialog;
    CommentAdapter commentAdapter;
    private String mCreateTime = "";
    private TabLayout tabLayout;
    /**
     * Set true by a touch-down on the scroll body and false when a tab is picked.
     * refreshContent2NavigationFlag moves the tab indicator only while it is true, so a scroll
     * started by a tab tap does not move the indicator again.
     */
    private boolean tagFlag = false;
    private NestedScrollView anchor_bodyContainer;

    private IDetailModel model;
    /**
     * Anchor index from the previous refresh; a different index clears
     * content2NavigateFlagInnerLock so the indicator is handled once per anchor change.
     */
    private int lastTagIndex = 0;

    /**
     * Starts this screen with the product id, uniq id and load mode; the mode must be 1, 2 or 3
     * for onCreate to request any data.
     */
    public static void launch(Context context, String product_id, String uniq_id, int mDetailModel) {
        Intent intent = new Intent();
        intent.putExtra(KEY_PRODUCT_ID, product_id);
        intent.putExtra(KEY_PRODUCT_MODE, mDetailModel);
        intent.putExtra(KEY_UNIQ_ID, uniq_id);
        intent.setClass(context, RecommendDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        AutoUtils.auto(this);

        mPostId = getIntent().getStringExtra(KEY_PRODUCT_ID);
        mPid = getIntent().getStringExtra(KEY_PID);
        mUniqId = getIntent().getStringExtra(KEY_UNIQ_ID);
        // A missing mode reads as 0, which matches no case of the load switch below.
        mDetailModel = getIntent().getIntExtra(KEY_PRODUCT_MODE, 0);

        // The dialog is created here but not shown; umShareListener closes it on every share
        // outcome.
        dialog = new ProgressDialog(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);

        recyclerImage = (RecyclerView) findViewById(R.id.recycler_view);
        // Screenshot strip: the override makes the manager report that it cannot scroll
        // vertically, and the horizontal orientation set below lets it scroll only sideways.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerImage.setLayoutManager(layoutManager);
        mAdapter = new DetailAdapter();
        recyclerImage.setAdapter(mAdapter);
        // The gap between screenshots comes from the vertical-margin dimension resource.
        int space = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        recyclerImage.addItemDecoration(new SpaceItemDecoration(space, "horizontal"));

        recyclerComment = (RecyclerView) findViewById(R.id.recycler_comment);
        // The layoutManager field is reused here, so from now on it refers to the comment list's
        // vertical manager, not the screenshot strip's.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerComment.setLayoutManager(layoutManager);
        // With nested scrolling off, scroll gestures go to the enclosing NestedScrollView, which
        // carries the whole page.
        recyclerComment.setNestedScrollingEnabled(false);
        commentAdapter = new CommentAdapter();
        recyclerComment.setAdapter(commentAdapter);

        ivAvatar = (CircleGifDraweeView) findViewById(R.id.iv_avatar);
        ivCover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductDesc = (TextView) findViewById(R.id.tv_product_desc);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvExcerpt = (TextView) findViewById(R.id.tv_excerpt);
        tvRecommend = (TextView) findViewById(R.id.tv_recommend);
        tvRecommend.setOnClickListener(this);
        tvRecommendSmall = (TextView) findViewById(R.id.tv_recommend_small);
        tvRecommendSmall.setOnClickListener(this);
        tvSendComment = (TextView) findViewById(R.id.tv_send_comment);
        tvSendComment.setOnClickListener(this);
        tvAuthorName = (TextView) findViewById(R.id.tv_author_name);
        tvNotRecommend = (TextView) findViewById(R.id.tv_not_recommend);
        tvFlag = (TextView) findViewById(R.id.tv_flag);
        ibGood = (ImageButton) findViewById(R.id.ib_good);
        ibCollect = (ImageButton) findViewById(R.id.ib_collect);
        ibShare = (ImageButton) findViewById(R.id.ib_share);
        ibDownload = (ImageButton) findViewById(R.id.ib_download);
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibGood.setOnClickListener(this);
        ibCollect.setOnClickListener(this);
        ibShare.setOnClickListener(this);
        ibDownload.setOnClickListener(this);
        ibBack.setOnClickListener(this);

        //以下是滑动标签相关
        anchor_bodyContainer = (NestedScrollView) findViewById(R.id.anchor_bodyContainer);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_detail);
        // Adds one tab for each entry of the detail_tab string array, which is loaded again on
        // each pass. onTabSelected maps only positions 0 to 2 to anchors, so any further entry
        // would scroll to offset 20.
        for (int i = 0; i < getResources().getStringArray(R.array.detail_tab).length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getStringArray(R.array.detail_tab)[i]));
        }

        // Any touch-down on the body marks scrolling as user driven. Returning false leaves the
        // event for the scroll view to handle.
        anchor_bodyContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tagFlag = true;
                }
                return false;
            }
        });

        // Tapping a tab clears tagFlag and smooth-scrolls to the top of the matching section plus
        // 20 pixels. For example, position 2 scrolls to recyclerComment.getTop() + 20.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tagFlag = false;
                int position = tab.getPosition();
                int dis = 0;
                switch (position) {
                    case 0:
                        dis = tvProductDesc.getTop();
                        break;
                    case 1:
                        dis = recyclerImage.getTop();
                        break;
                    case 2:
                        dis = recyclerComment.getTop();
                        break;
                }
                anchor_bodyContainer.smoothScrollTo(0, dis + 20);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each request below passes this activity as its callback, so replies come back through
        // onResult and onError.
        model = new DetailModle(this);
        // Mode 1 loads by uniq id only, mode 2 by post id and uniq id, mode 3 by post id. Any
        // other mode, including the default 0, sends no request and the page stays unfilled. All
        // three use request code 0, the only code onResult handles.
        switch (mDetailModel) {
            case 1:
                model.requestFeaturedData(mUniqId, null, null, this, 0);
                break;
            case 2:
                model.requestFeaturedData(mUniqId, mPostId, null, this, 0);
                break;
            case 3:
                model.requestFeaturedData(null, mPostId, null, this, 0);
                break;
        }

        // Events are delivered on the main thread to refreshCommentEventBus until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

    }

    // 刷新导航标记
    private void scrollRefreshNavigationTag(ScrollView scrollView) {
        // Picks the last anchor the scroll position has passed. Past the image strip gives 1, past
        // only the description gives 0, and above the description nothing is refreshed. For
        // example, with the description top at 300 and the strip top at 900, scrollY 500 refreshes
        // 0, while 1000 refreshes 0 and then 1. This method does not produce index 2.
        if (scrollView != null) {
            int index = 0;
            int scrollTag = scrollView.getScrollY();
            if (scrollTag > tvProductDesc.getTop()) {
                index = 0;
                refreshContent2NavigationFlag(index);
            }

            if (scrollTag > recyclerImage.getTop()) {
                index = 1;
                refreshContent2NavigationFlag(index);
            }
        }
    }

    // 判断他是否需要点击标记刷新标签
    private void refreshContent2NavigationFlag(int index) {
        // The lock lets each index act once. A new index clears it, the first call then takes it,
        // and repeat calls with the same index do nothing. When tagFlag is false the lock is still
        // taken, so that index is used up without moving the tab.
        if (lastTagIndex != index) {
            content2NavigateFlagInnerLock = false;
        }
        if (!content2NavigateFlagInnerLock) {
            content2NavigateFlagInnerLock = true;
            if (tagFlag)
                tabLayout.setScrollPosition(index, 0, true);
        }
        lastTagIndex = index;
    }

    /**
     * Guard for refreshContent2NavigationFlag; true once the current index has been handled.
     */
    private boolean content2NavigateFlagInnerLock = false;


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.ib_good:  //点赞
                // Each login-gated action in this switch sends a logged-out user to LoginActivity
                // and changes nothing else.
                if (UserManager.getInstance().isLogin()) {
                    // Flips the selected state first. The request then likes when the button is now
                    // selected and unlikes otherwise. Request code 2 is not handled in
                    // onResult, so the shown state is not checked against the server's reply.
                    ibGood.setSelected(!ibGood.isSelected());
                    if (ibGood.isSelected()) model.likeRecommend(mPostId, RecommendDetailActivity.this, 2); else model.unlikeRecommend(mPostId, RecommendDetailActivity.this, 2);
                } else {
                    LoginActivity.launch(RecommendDetailActivity.this);
                }
                break;
            case R.id.ib_collect:   // 收藏
                if (UserManager.getInstance().isLogin()) {
                    // Uses the same flip-then-request pattern as the like button, with request
                    // code 1. It also sends the article's model value read from mData, so the
                    // detail must already be loaded.
                    ibCollect.setSelected(!ibCollect.isSelected());
                    if (ibCollect.isSelected()) model.addBookmark(mData.getArticle().getModel(), mPostId, RecommendDetailActivity.this, 1); else model.removeBookmark(mData.getArticle().getModel(), mPostId, RecommendDetailActivity.this, 1);
                } else {
                    LoginActivity.launch(RecommendDetailActivity.this);
                }

                break;
            case R.id.ib_share:   // 分享
                // The share uses the article logo as its image. The text is the title, a fixed tag
                // and the excerpt, or nothing when there is no excerpt. Four platforms are
                // offered, and umShareListener reports the outcome.
                UMImage image = new UMImage(this, mData.getArticle().getLogo());
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.DOUBAN,
                };
                new ShareAction(this).withText(mData.getArticle().getTitle() + "@example_account " + (TextUtils.isEmpty(mData.getArticle().getExcerpt()) ? "" : mData.getArticle().getExcerpt())).withMedia(image)
                        .setDisplayList(displaylist).setCallback(umShareListener).open();
                break;
            case R.id.tv_send_comment:    // 发送评论
                if (UserManager.getInstance().isLogin()) {
                    // Passes mPid as both the post-parent and reply-target arguments, with false
                    // as the last flag; a comment row's reply button passes true and that
                    // comment's id instead.
                    SendCommentActivity.launch(RecommendDetailActivity.this, mPostId, mPid, mData.getArticle().getModel(), mPid, mData.getArticle().getUniq_id(), false);
                } else {
                    LoginActivity.launch(RecommendDetailActivity.this);
                }

                break;
            case R.id.ib_download:   // 下载
                if (UserManager.getInstance().isLogin()) {
                    // Records a play with request code 5, then opens the store page. The package
                    // name is the text after the first "android-" in the uniq id, up to any later
                    // one; for example, "android-com.foo.bar" gives "com.foo.bar". With an empty
                    // uniq id, the link carries an empty id.
                    model.addPlay(mData.getArticle().getUniq_id(), this, 5);
                    String pacageName = "";
                    if (!TextUtils.isEmpty(mData.getArticle().getUniq_id())) {
                        String uniq_id = mData.getArticle().getUniq_id();
                        pacageName = uniq_id.split("android-")[1];
                    }
                    Uri uri = Uri.parse("market://details?id=" + pacageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the store page open in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    LoginActivity.launch(RecommendDetailActivity.this);
                }

                break;
            case R.id.tv_recommend:     // 我要推荐
            case R.id.tv_recommend_small:
                if (UserManager.getInstance().isLogin()) {
                    // Both recommend views open RecommendActivity with the loaded article.
                    RecommendActivity.launch(RecommendDetailActivity.this, mData.getArticle());
                } else {
                    LoginActivity.launch(RecommendDetailActivity.this);
                }

                break;
            case R.id.ib_back:      //返回
                finish();
                break;
        }

    }

    @Override
    public void onResult(@NonNull Object object, int requestCode) {
        // Only request code 0, the detail load, is handled. Replies to codes 1, 2, 4, 5 and 7 fall
        // to default and are dropped.
        switch (requestCode) {
            case 0:     // 文章详情的数据
                // The reply is cast to Detail and kept in mData, where the click handlers and
                // comment rows read it later.
                mData = (Detail) object;
                if (mData != null) {
                    tvTitle.setText(mData.getArticle().getTitle());
                    // The cover uses the thumbnail and falls back to the logo, each with the same
                    // fixed query appended. With neither, the cover keeps what the layout gives
                    // it.
                    if (!TextUtils.isEmpty(mData.getArticle().getThumbnail())) {
                        FrescoLoader.loadUrl(mData.getArticle().getThumbnail() + "?imageView2/5/w/720/h/408").placeholderImage(R.drawable.pic_default_small).into(ivCover);
                    } else if (!TextUtils.isEmpty(mData.getArticle().getLogo())) {
                        FrescoLoader.loadUrl(mData.getArticle().getLogo() + "?imageView2/5/w/720/h/408").placeholderImage(R.drawable.pic_default_small).into(ivCover);
                    }

                    // Only the Android channel shows the download button and flag; other channels
                    // leave both as the layout sets them.
                    if (mData.getArticle().getChannel() == CHANNEL_ANDROID) {
                        ibDownload.setVisibility(View.VISIBLE); // 下载按钮在 安卓时候可见
                        tvFlag.setVisibility(View.VISIBLE);
                    }

                    // A server flag of 1 marks the article as liked or bookmarked; any other value
                    // shows the button unselected.
                    ibGood.setSelected(mData.getArticle().hasDigged() == 1); // 是否点赞过的标记
                    ibCollect.setSelected(mData.getArticle().hasBookmarked() == 1); // 是否收藏过的标记

                    tvProductName.setText(mData.getArticle().getTitle());
                    tvProductDesc.setText(mData.getArticle().getAbout());
                    tvCommentCount.setText(getResources().getString(R.string.comment_count, mData.getArticle().getComment()));
                    tvLikeCount.setText(getResources().getString(R.string.like_count, mData.getArticle().getRaty()));

                    // With an excerpt, the recommender block is shown. The credit reads as an
                    // editor's pick when getAuthor_from equals TYPE_MANAGER; otherwise it names
                    // the user in the accent color. Without an excerpt, the not-recommended text
                    // and the invitation to recommend are shown instead.
                    if (!TextUtils.isEmpty(mData.getArticle().getExcerpt())) {   // 是否有推荐语
                        tvExcerpt.setVisibility(View.VISIBLE);
                        tvRecommendSmall.setVisibility(View.VISIBLE);
                        tvExcerpt.setText(mData.getArticle().getExcerpt());
                        ivAvatar.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mData.getArticle().getAvatar()))
                            FrescoLoader.loadUrl(mData.getArticle().getAvatar()).into(ivAvatar);

                        tvAuthorName.setVisibility(View.VISIBLE);

                        tvAuthorName.setText(mData.getArticle().getAuthor_from() == TYPE_MANAGER ?
                                "来自编辑推荐" : Html.fromHtml("来自用户<font color='#FA854B'>" + mData.getArticle().getAuthor_name() + "</font>的推荐"));
                    } else {
                        tvNotRecommend.setVisibility(View.VISIBLE);
                        tvRecommend.setVisibility(View.VISIBLE);
                        tvRecommend.setText(Html.fromHtml("这款游戏还没有人推荐，<font color='#FA854B'>我要把它推荐到首页</font>"));
                    }
                    // The score string is divided by 10 for display, so "86" shows 8.6. An empty
                    // or zero score shows the too-few-ratings text in 12-point type instead of 24.
                    float good = 0.0f;
                    if (!TextUtils.isEmpty(mData.getArticle().getGood())) {
                        good = Float.valueOf(mData.getArticle().getGood()) / 10;
                    }
                    tvScore.setText(good == 0.0f ? "评分太少" : good + "");
                    tvScore.setTextSize(good == 0.0f ? 12.0f : 24.0f);
                    // Both adapters keep the returned lists themselves rather than copies, so
                    // deletes and event inserts change those same lists.
                    mAdapter.setData(mData.getArticle().getCut_imgs());
                    mAdapter.notifyDataSetChanged();

                    commentAdapter.setData(mData.getComment());
                    commentAdapter.notifyDataSetChanged();
                }

                break;
            default:

                break;
        }

    }

    @Override
    public void onError(int e, String errorMsg, int requestCode) {

    }

    /**
     * Each share outcome closes the progress dialog and shows a short toast; on success the toast
     * is shown before the dialog closes.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.toastShort(RecommendDetailActivity.this, "分享成功了");
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            ToastUtils.toastShort(RecommendDetailActivity.this, "分享失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            ToastUtils.toastShort(RecommendDetailActivity.this, "分享取消了");
        }
    };

    //图片列表数据适配器
    public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Screenshot URLs; the list starts empty, and setData replaces it wholesale.
         */
        private List<String> data;

        public DetailAdapter() {
            data = new ArrayList<>();
        }

        /**
         * Keeps the given list itself, so callers must call notifyDataSetChanged afterwards, as
         * onResult does. A null list shows no items.
         */
        public void setData(List<String> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ModuleItemViewHolder(LayoutInflater.from(RecommendDetailActivity.this).inflate(R.layout.item_home_chosen_module_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each screenshot gets a fixed query suffix. Tapping one opens ZoomableActivity at
            // that position with the whole list, cast to ArrayList.
            if (data != null && !data.isEmpty()) {
                final String photoUrl = data.get(position);
                ModuleItemViewHolder viewHolder = (ModuleItemViewHolder) holder;
                FrescoLoader.loadUrl(photoUrl + "?imageView2/5/w/494/h/280").into(viewHolder.imageView);
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ZoomableActivity.goToPage(RecommendDetailActivity.this, (ArrayList<String>) data, position);
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }

    /**
     * Holds the item root, which serves as the click target, and its image view.
     */
    class ModuleItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        SimpleDraweeView imageView;

        public ModuleItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.home_module_item_img);
            AutoUtils.auto(view);
        }

    }

    /**
     * Comment list adapter. setData keeps the given list, refreshCommentEventBus inserts into data
     * directly, and delete clicks remove from it.
     */
    public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Comment> data;

        public CommentAdapter() {
            this.data = new ArrayList<>();
        }

        public void setData(List<Comment> list) {
            data = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new CommentItemViewHolder(LayoutInflater.from(RecommendDetailActivity.this).inflate(R.layout.item_comment_layout, parent, false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
            // Binds one comment: its rating, like count and toggle, reply button, delete link for
            // the user's own comments, avatar, HTML content, and two ways to open the comment
            // detail.
            final Comment bean = data.get(position);
            final CommentItemViewHolder viewHolder = (CommentItemViewHolder) viewholder;
            // The rating is set only when the good string is non-empty; otherwise the bar is left
            // as it was.
            if (!TextUtils.isEmpty(bean.getGood())){
                viewHolder.ratingBar.setCurrentStar(Float.valueOf(bean.getGood()));
            }


            viewHolder.tvLikeCount.setSelected(bean.hasDig() == 1);
            viewHolder.tvLikeCount.setText(getResources().getString(R.string.good_count, bean.getLikes()));

            viewHolder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
                // The like count is parsed once, when the listener is created, with an empty value
                // read as 0, and the listener then keeps it. For example, "5" becomes 6 on like
                // and 5 again on unlike; it never goes below 0.
                int count = Integer.valueOf(TextUtils.isEmpty(bean.getLikes()) ? "0" : bean.getLikes());

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (UserManager.getInstance().isLogin()) {
                        viewHolder.tvLikeCount.setSelected(!viewHolder.tvLikeCount.isSelected());
                        // The new selected state picks like or unlike, with request code 4.
                        if (viewHolder.tvLikeCount.isSelected()) model.likeComment(data.get(position).getId(), RecommendDetailActivity.this, 4); else model.unLikeComment(data.get(position).getId(), RecommendDetailActivity.this, 4);
                        if (viewHolder.tvLikeCount.isSelected()) {
                            count++;
                        } else {
                            if (count > 0) count--;
                        }
                        viewHolder.tvLikeCount.setText(getResources().getString(R.string.good_count, String.valueOf(count)));
                    } else {
                        LoginActivity.launch(RecommendDetailActivity.this);
                    }

                }
            });

            viewHolder.tvCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (UserManager.getInstance().isLogin()) {
                        // Reply opens SendCommentActivity for this comment, with the comment id in
                        // both id slots and true as the last flag; the uniq id is read from mData.
                        SendCommentActivity.launch(RecommendDetailActivity.this, data.get(position).getPost_id(), data.get(position).getId(), data.get(position).getModel(), data.get(position).getId(), mData.getArticle().getUniq_id(), true);
                    } else {
                        LoginActivity.launch(RecommendDetailActivity.this);
                    }

                }
            });

            // The delete link is shown only when the comment's uid equals the logged-in user's id,
            // so getUid must be non-null.
            if (bean.getUid().equals(UserManager.getInstance().getUserId())) {
                viewHolder.tvDeleteComment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDeleteComment.setVisibility(View.GONE);
            }

            viewHolder.tvDeleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Sends the delete with request code 7 and removes the row at the position
                    // captured at bind time, without waiting for the reply.
                    model.deleteComment(bean.getId(), bean.getPost_id(), RecommendDetailActivity.this, 7);
                    data.remove(position);
                    commentAdapter.notifyDataSetChanged();
                }
            });

            if (!TextUtils.isEmpty(bean.getAvatar()))
                FrescoLoader.loadUrl(bean.getAvatar()).roundAsCircle(true).into(viewHolder.ivAvatar);
            // Content is rendered as HTML, with UrlImageGetter for images and HtmlTagHandler for
            // custom tags; LinkMovementMethod makes its links clickable.
            viewHolder.tvContent.setText(Html.fromHtml(bean.getContent(), new UrlImageGetter(viewHolder.tvContent, RecommendDetailActivity.this), new HtmlTagHandler()));
            viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.tvUserName.setText(bean.getNickname());
            // Tapping the text or the whole row opens CommentDetailActivity for this comment when
            // the user is logged in.
            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (UserManager.getInstance().isLogin()) {
                        CommentDetailActivity.launch(RecommendDetailActivity.this, bean);
                    } else {
                        LoginActivity.launch(RecommendDetailActivity.this);
                    }

                }
            });
            viewHolder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (UserManager.getInstance().isLogin()) {
                        CommentDetailActivity.launch(RecommendDetailActivity.this, bean);
                    } else {
                        LoginActivity.launch(RecommendDetailActivity.this);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }

    /**
     * Finds each row view once, so binding does no lookups.
     */
    class CommentItemViewHolder extends RecyclerView.ViewHolder {
        View comment;
        CircleGifDraweeView ivAvatar;
        RalriviaRatingBar ratingBar;
        ImageView ivHasPic;
        TextView tvUserName;
        TextView tvContent;
        TextView tvCommentCount;
        TextView tvLikeCount;
        TextView tvDeleteComment;

        public CommentItemViewHolder(View itemView) {
            super(itemView);
            comment = itemView;
            ivAvatar = (CircleGifDraweeView) itemView.findViewById(R.id.iv_avatar);
            ivHasPic = (ImageView) itemView.findViewById(R.id.iv_has_pic);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
            tvDeleteComment = (TextView) itemView.findViewById(R.id.tv_delete_comment);
            ratingBar = (RalriviaRatingBar) itemView.findViewById(R.id.ratingbar);
            AutoUtils.auto(itemView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, through which the share flow opened from
        // onClick reports back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCommentEventBus(RefreshCommentEvent event) {
        // A new comment is inserted at index 0 of the adapter's list and the whole list is
        // redrawn; a null comment is ignored.
        if (event.getComment() != null) {
            commentAdapter.data.add(0, event.getComment());
            commentAdapter.notifyDataSetChanged();
        }
    }
}
