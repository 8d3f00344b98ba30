/*
 * Shows one game's topic page: a header with the game's cover, name and subscribe toggle, then a
 * list of the game's posts followed by its topic entries. The activity reads a game id from its
 * launch intent, asks the detail model for the page and fills the header and adapter when the
 * reply comes back in onResult. Adapter items are held twice, in the adapter and in the multiData
 * field, because getViewType reads multiData by position. Like, subscribe and send taps first
 * check the login state and open registration when nobody is logged in.
 */
package com.ralrivia.ui.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.GameTopic;
import com.ralrivia.bean.TopicMultiple;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.detail.CommentDetailActivity;
import com.ralrivia.ui.module.detail.DetailModle;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.detail.IDetailModel;
import com.ralrivia.ui.module.detail.NewsDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.fun.FunDetailActivity;
import com.ralrivia.ui.module.home.PostTopicActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own model callback, its own header provider and the click listener for the
 * toolbar, send and subscribe views, so all taps are routed through the one onClick switch by view
 * id.
 */
public class GameTopicListActivity extends AppCompatActivity implements IDetailModel.DetailModelCallback, RecyclerArrayAdapter.ItemView, View.OnClickListener {

    /**
     * Intent extra key under which launch stores the game id and onCreate reads it back.
     */
    public static final String KEY_UNIQ_ID = "uniq_id";
    private EasyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter whose inner holders read mGame and launch screens from this activity, which is why
     * it is a non-static inner class.
     */
    private GameTopicAdapter mAdapter;
    private IDetailModel mDetailModel;
    /**
     * Game id sent with every page load, subscribe change and new post; it is null if the activity
     * was started without the extra.
     */
    private String mUniqId;

    /**
     * Game block of the latest reply; it stays null until the first successful load, and the send
     * tap and post clicks read its title.
     */
    private GameTopic.GameBean mGame;
    /**
     * Items of the latest reply in adapter order, posts first and then topic entries, so
     * getViewType can look them up by position.
     */
    private List<Object> multiData;
    private ImageView ibBack;
    /**
     * Cover, game name and subscribe views live in the list header, not the activity layout; they
     * are null until onBindView has run.
     */
    private ImageView ivCover;
    private TextView tvGameName;
    private TextView tvSub;
    private TextView tvTitle;
    private ImageButton ibSend;
    private RelativeLayout rlSend;


    /**
     * Builds an explicit intent carrying the game id and starts this activity from any context.
     */
    public static void launch(Context context, String uniqId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_UNIQ_ID, uniqId);
        intent.setClass(context, GameTopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AutoUtils is set up with 720 by 1280 before the layout is inflated and auto is then
        // applied to it; the header and every item view get their own auto call when inflated.
        AutoUtils.setSize(this, false, 720, 1280);
        setContentView(R.layout.activity_game_topic);
        AutoUtils.auto(this);

        ibBack = ButterKnife.findById(this, R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvTitle = ButterKnife.findById(this, R.id.tv_title);

        ibSend = ButterKnife.findById(this, R.id.ib_send);
        ibSend.setOnClickListener(this);

        rlSend = ButterKnife.findById(this, R.id.rl_send_comment);
        rlSend.setOnClickListener(this);

        // The id is read before the first request is queued, so the posted load below sends the
        // right value.
        mUniqId = getIntent().getStringExtra(KEY_UNIQ_ID);
        recyclerView = ButterKnife.findById(this, R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new GameTopicAdapter(this);
        // Registers the activity as the header provider, so onCreateView and onBindView supply and
        // bind the header above the items.
        mAdapter.addHeader(this);
        // The adapter is attached through the progress variant, which puts the list in its loading
        // state until data is added.
        recyclerView.setAdapterWithProgress(mAdapter);
        // The model reports back through onResult and onError on this activity, using the request
        // code given with each call to tell replies apart.
        mDetailModel = new DetailModle(this);
        // Request code 11 identifies the topic list response in onResult. The same code is reused
        // for reloads from onActivityResult. The first request waits for the list's first layout,
        // so the header views are bound before the reply fills them.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                mDetailModel.gameTopic(mUniqId, GameTopicListActivity.this, 11);
            }
        });
    }


    /**
     * Handles only request code 11; any other code, including the 14 used by subscribe changes,
     * falls through the switch and leaves the screen as it is.
     */
    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 11: {
                // A reply for code 11 must be a GameTopic; any other type would make this cast
                // throw.
                GameTopic topic = (GameTopic) result;
                if (topic != null) {
                    // The old items are cleared before the new ones are added, so a reload after
                    // onActivityResult replaces the list instead of appending to it.
                    if (mAdapter.getAllData() != null && !mAdapter.getAllData().isEmpty()) {
                        mAdapter.clear();
                    }
                    // A fresh list is built for each reply, so multiData always matches what is
                    // handed to the adapter in the next steps.
                    multiData = new ArrayList<>();
                    mGame = topic.getGame();
                    // Posts are added before topic entries; an empty or missing part adds nothing,
                    // so a reply with neither part leaves an empty list with only the header.
                    if (topic.getList() != null && !topic.getList().isEmpty()) {
                        multiData.addAll(topic.getList());
                    }
                    if (topic.getComment() != null && !topic.getComment().isEmpty()) {
                        multiData.addAll(topic.getComment());
                    }
                    // Both the adapter and multiData now hold the same items in the same order,
                    // which getViewType depends on.
                    mAdapter.addAll(multiData);
                    mAdapter.notifyDataSetChanged();

                    // The cover is loaded only when its URL is non-empty; otherwise the header
                    // keeps whatever image it already shows.
                    if (!TextUtils.isEmpty(mGame.getCut_imgs()))
                        Glide.with(this).load(mGame.getCut_imgs()).into(ivCover);
                    // The game title fills both the header name and the toolbar title.
                    tvGameName.setText(mGame.getTitle());
                    tvTitle.setText(mGame.getTitle());
                    // The label shows the subscribed state from the reply; onClick later reads
                    // this same text to decide whether a tap subscribes or unsubscribes.
                    tvSub.setText(mGame.hasSub() ? "已订阅" : "+ 订阅");
                }
                break;
            }
        }
    }

    /**
     * Load and subscribe failures are ignored here, so the list keeps its previous content or
     * loading state.
     */
    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }


    /**
     * Inflates the list header; the null parent means layout params from the header root are not
     * applied by the inflater.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_game_topic_header, null);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * Captures the header views into activity fields so onResult can fill them; the subscribe
     * label also gets this activity as its click listener.
     */
    @Override
    public void onBindView(View headerView) {
        ivCover = ButterKnife.findById(headerView, R.id.iv_game_topic_cover);
        tvGameName = ButterKnife.findById(headerView, R.id.tv_game);
        tvSub = ButterKnife.findById(headerView, R.id.tv_add_sub);
        tvSub.setOnClickListener(this);
    }


    /**
     * One switch serves the toolbar back button, both send controls and the header subscribe
     * label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_send_comment:
            case R.id.ib_send:
                // A logged-in user opens the post screen for this game with its title, the game id
                // and 0; mGame must already be loaded, because its title is read here.
                if (UserManager.getInstance().isLogin()) {
                    PostTopicActivity.launch(this, mGame.getTitle(), mUniqId, 0);
                } else {
                    RegisterActivity.launch(this);
                }
                break;
            case R.id.tv_add_sub:
                if (UserManager.getInstance().isLogin()) {
                    // The current label decides the action: "已订阅" unsubscribes and any other text
                    // subscribes. The label flips at once, before the request is sent, and is not
                    // reverted if the request fails.
                    if (tvSub.getText().equals("已订阅")) {
                        tvSub.setText("+ 订阅");
                        mDetailModel.removeSub(mUniqId, this, 14);
                    } else {
                        tvSub.setText("已订阅");
                        mDetailModel.addSub(mUniqId, this, 14);
                    }
                } else {
                    RegisterActivity.launch(this);
                }
                break;
        }
    }

    /**
     * Any child screen that finishes with RESULT_OK triggers a full reload under request code 11,
     * whatever request code it was started with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            mDetailModel.gameTopic(mUniqId, this, 11);
        }
    }

    /**
     * Holds a mixed list of GameTopic.ListBean posts and TopicMultiple entries and picks a holder
     * for each by its runtime type.
     */
    public class GameTopicAdapter extends RecyclerArrayAdapter<Object> {

        public GameTopicAdapter(Context context) {
            super(context);
        }

        // List entries use the game layout, topic entries of style 4 the news layout, everything else the comment layout
        @Override
        public int getViewType(int position) {
            // Checks run in order: a ListBean gives 0; a TopicMultiple gives 1 for style 5, 2 for
            // style 4 and 1 for anything else; for example a TopicMultiple with style 7 lands on
            // the comment layout. The style is read from multiData at the same position, not from
            // getItem.
            return getItem(position) instanceof GameTopic.ListBean ? 0 : getItem(position) instanceof TopicMultiple && ((TopicMultiple) multiData.get(position)).getStyle() == 5 ? 1 : getItem(position) instanceof TopicMultiple && ((TopicMultiple) multiData.get(position)).getStyle() == 4 ? 2 : 1;
        }

        /**
         * The three values returned by getViewType, matching the cases in OnCreateViewHolder.
         */
        public static final int TYPE_GAME = 0;
        public static final int TYPE_COMMENT = 1;
        public static final int TYPE_NEWS = 2;

        /**
         * Maps each view type to a layout and holder; getViewType only returns the three handled
         * types, so the null start value is always replaced.
         */
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case TYPE_GAME: {
                    View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_chu_layout, parent, false);
                    holder = new GameTopicHolder(view1);
                    break;
                }
                case TYPE_COMMENT: {
                    View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_common_comment_layout, parent, false);
                    holder = new CommentHolder(commentView);
                    break;
                }
                case TYPE_NEWS: {
                    View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_news_layout, parent, false);
                    holder = new NewsHolder(newView);
                    break;
                }
            }
            return holder;
        }

        /**
         * Binds a post entry: author, text, date, optional cover, like and comment counts, and a
         * tap target that opens a detail screen chosen by the post's type.
         */
        public class GameTopicHolder extends BaseViewHolder<GameTopic.ListBean> {
            public View viewEvaluate;
            private CircleGifDraweeView ivTopicAvatar;
            private TextView tvTopicDesc;
            private TextView tvTopicUser;
            private TextView tvDateTime;
            private SimpleDraweeView ivTopicCover;
            private TextView tvLikeCount;
            private TextView tvCommentCount;
            private ImageButton ibLike;

            /**
             * All child views are looked up once here and reused on every bind.
             */
            public GameTopicHolder(View itemView) {
                super(itemView);
                viewEvaluate = itemView;
                ivTopicAvatar = ButterKnife.findById(itemView, R.id.iv_avatar);
                ivTopicCover = ButterKnife.findById(itemView, R.id.iv_topic_cover);
                tvTopicDesc = ButterKnife.findById(itemView, R.id.tv_topic_desc);
                tvTopicUser = ButterKnife.findById(itemView, R.id.tv_user_name);
                tvDateTime = ButterKnife.findById(itemView, R.id.tv_date);
                tvLikeCount = ButterKnife.findById(itemView, R.id.tv_like_count);
                tvCommentCount = ButterKnife.findById(itemView, R.id.tv_comment_count);
                ibLike = ButterKnife.findById(itemView, R.id.ib_like);

                AutoUtils.auto(itemView);
            }

            @Override
            public void setData(GameTopic.ListBean listBean) {
                // A null item is skipped; a non-null item must carry a chu block, because its
                // fields are read without a check.
                if (listBean != null) {
                    final GameTopic.ListBean.ChuBean chu = listBean.getChu();
                    ibLike.setSelected(chu.isHas_digg());
                    // A like count of "0" or empty shows as blank rather than as a number.
                    tvLikeCount.setText(!TextUtils.isEmpty(chu.getGood()) && !chu.getGood().equals("0") ? chu.getGood() : "");
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        // The running count starts from the count the server sent and lives in
                        // this listener; since each bind makes a new listener, rebinding resets
                        // it. getGood must be a decimal integer string, or Integer.valueOf throws
                        // during the bind.
                        int count = Integer.valueOf(!TextUtils.isEmpty(chu.getGood()) ? chu.getGood() : "0");

                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                // The selected state flips before the request is sent, so the
                                // button shows the new state at once; the request result is not
                                // used to change it back.
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()) {
                                    // Posts and news are liked as articles of their type, comments as comments.
                                    RetrofitManager.getInstance().createReq(DetailApi.class).addLikeReq(chu.getType(), chu.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                    // Unselecting sends the matching remove request with the same
                                    // type and id used for the like.
                                    RetrofitManager.getInstance().createReq(DetailApi.class).removeLikeReq(chu.getType(), chu.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                // Worked example: a post sent with good "3" shows 3; one tap
                                // selects and shows 4, a second tap unselects and shows 3. With
                                // good "0" the first tap shows 1 and the second shows "0" rather
                                // than a blank, and the count never drops below 0.
                                if (ibLike.isSelected()) {
                                    count++;
                                } else {
                                    if (count > 0) count--;
                                }

                                tvLikeCount.setText(String.valueOf(count));
                            } else {
                                RegisterActivity.launch(GameTopicListActivity.this);
                            }
                        }
                    });

                    // The comment count follows the same rule as the like count: empty or "0"
                    // shows blank.
                    tvCommentCount.setText(!TextUtils.isEmpty(chu.getComment()) && !chu.getComment().equals("0") ? chu.getComment() : "");
                    tvDateTime.setText(chu.getDatetime());
                    tvTopicDesc.setText(chu.getContent());
                    tvTopicUser.setText(chu.getNickname());
                    // The cover view is hidden when there is no URL, so a recycled row never keeps
                    // a cover from an earlier post.
                    if (!TextUtils.isEmpty(chu.getCover())) {
                        ivTopicCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(chu.getCover()).placeholderImage(R.drawable.avatar_default).into(ivTopicCover);
                    } else {
                        ivTopicCover.setVisibility(View.GONE);
                    }

                    // Avatars get a fixed query suffix appended to their URL; an empty URL shows
                    // the default avatar drawable instead.
                    if (!TextUtils.isEmpty(chu.getAvatar())) {
                        FrescoLoader.loadUrl(chu.getAvatar() + "?imageView2/5/w/140/h/140")
                                .placeholderImage(R.drawable.avatar_default).into(ivTopicAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes((R.drawable.avatar_default)).into(ivTopicAvatar);
                    }

                    ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileActivity.launch(GameTopicListActivity.this, chu.getUid());
                        }
                    });

                    // The whole row opens a detail screen and passes the game title, not the
                    // post's own title.
                    viewEvaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Five type strings are recognised, each with its own detail screen;
                            // any other type makes the tap do nothing.
                            if (chu.getType().equals("chu")) {
                                ChuDetailActivity.launch(GameTopicListActivity.this, chu.getId(), "chu", mGame.getTitle());
                            } else if (chu.getType().equals("topic")) {
                                TopicDetailActivity.launch(GameTopicListActivity.this, chu.getId(), "topic", mGame.getTitle());
                            } else if (chu.getType().equals("collection")) {
                                CollectionDetailActivity.launch(GameTopicListActivity.this, chu.getId(), chu.getType(), mGame.getTitle());
                            } else if (chu.getType().equals("game")) {
                                GameDetailActivity.launch(GameTopicListActivity.this, chu.getId(), chu.getType(), mGame.getTitle());
                            } else if (chu.getType().equals("fun")) {
                                FunDetailActivity.launch(GameTopicListActivity.this, chu.getId(), chu.getType(), mGame.getTitle());
                            }

                        }
                    });
                }
            }
        }

        /**
         * Binds a topic entry that carries a comment: author, text, time, reply count and a like
         * button that uses the comment-specific endpoints.
         */
        public class CommentHolder extends BaseViewHolder<TopicMultiple> {
            private View commentView;
            private CircleGifDraweeView ivAvatar;
            private TextView tvComment;
            private TextView tvUser;
            private TextView tvCreateTime;
            private TextView tvFirstComment;
            private TextView tvSecondComment;
            private TextView tvTotalComment;
            private LinearLayout llChild;

            private TextView tvLikeCount;
            private TextView tvCommentCount;

            private SimpleDraweeView ivCommentCover;

            private ImageButton ibLike;


            public CommentHolder(View itemView) {
                super(itemView);
                commentView = itemView;
                ivAvatar = ButterKnife.findById(itemView, R.id.iv_comment_avatar);
                tvComment = ButterKnife.findById(itemView, R.id.tv_comment);
                tvUser = ButterKnife.findById(itemView, R.id.tv_user_name);
                tvCreateTime = ButterKnife.findById(itemView, R.id.tv_date);
                tvFirstComment = ButterKnife.findById(itemView, R.id.tv_first_comment);
                tvSecondComment = ButterKnife.findById(itemView, R.id.tv_second_comment);
                tvTotalComment = ButterKnife.findById(itemView, R.id.tv_total_comment);
                tvLikeCount = ButterKnife.findById(itemView, R.id.tv_like_count);
                tvCommentCount = ButterKnife.findById(itemView, R.id.tv_comment_count);
                llChild = ButterKnife.findById(itemView, R.id.ll_child);

                ivCommentCover = ButterKnife.findById(itemView, R.id.iv_comment);
                ibLike = ButterKnife.findById(itemView, R.id.ib_like);

                AutoUtils.auto(itemView);
            }

            /**
             * Nothing is bound when the entry has no comment block, so the row shows whatever the
             * recycled view held before.
             */
            @Override
            public void setData(TopicMultiple data) {
                final TopicMultiple.CommentBean comment = data.getComment();
                if (comment != null) {
                    tvCreateTime.setText(comment.getUpdate_time());
                    tvComment.setText(comment.getContent());
                    tvUser.setText(comment.getNickname());
                    // The reply count comes from the comment's child count and is blank when empty
                    // or "0".
                    tvCommentCount.setText(!TextUtils.isEmpty(comment.getChild_count()) && !comment.getChild_count().equals("0") ? comment.getChild_count() : "");
                    ibLike.setSelected(comment.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0") ? comment.getGood() : "");
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        // Same per-listener counter as on post rows: it starts from the server
                        // count, changes by one per tap and never goes below 0.
                        int count = Integer.valueOf(!TextUtils.isEmpty(comment.getGood()) ? comment.getGood() : "0");

                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()) {
                                    // Comments are liked by id alone, with no type, unlike posts
                                    // and news.
                                    RetrofitManager.getInstance().createReq(DetailApi.class).newLikeCommentReq(comment.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                    RetrofitManager.getInstance().createReq(DetailApi.class).unLikeComment(comment.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                    if (count > 0) count--;
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            } else {
                                RegisterActivity.launch(GameTopicListActivity.this);
                            }
                        }
                    });

                    if (!TextUtils.isEmpty(comment.getAvatar())) {
                        // The comment avatar is rounded as a circle and uses the same fixed query
                        // suffix as the other rows.
                        FrescoLoader.loadUrl(comment.getAvatar() + "?imageView2/5/w/140/h/140").roundAsCircle(true)
                                .placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }

                    commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row tap opens comment detail with only the comment id filled in;
                            // the other arguments are null, empty strings or 0.
                            CommentDetailActivity.launch(GameTopicListActivity.this, null, comment.getId(), "", "", "", 0, 0, "");
                        }
                    });

                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileActivity.launch(GameTopicListActivity.this, comment.getUid());
                        }
                    });
                }
            }
        }

        /**
         * Binds a topic entry that carries a news item: title, text, author, date, optional cover
         * and link title, like and comment counts.
         */
        public class NewsHolder extends BaseViewHolder<TopicMultiple> {
            private View newsView;
            private CircleGifDraweeView ivTopicAvatar;
            private TextView tvTopicDesc;
            private TextView tvTopicUser;
            private TextView tvDateTime;
            private TextView tvTopicTitle;
            private TextView tvLinkTitle;
            private RelativeLayout rlLink;

            private TextView tvLikeCount;
            private TextView tvCommentCount;
            private SimpleDraweeView ivTopicCover;

            private ImageButton ibLike;

            public NewsHolder(View itemView) {
                super(itemView);
                newsView = itemView;
                ivTopicAvatar = ButterKnife.findById(itemView, R.id.iv_avatar);
                tvTopicTitle = ButterKnife.findById(itemView, R.id.tv_topic_title);
                tvTopicDesc = ButterKnife.findById(itemView, R.id.tv_topic_desc);
                tvTopicUser = ButterKnife.findById(itemView, R.id.tv_user_name);
                tvDateTime = ButterKnife.findById(itemView, R.id.tv_date);
                tvLinkTitle = ButterKnife.findById(itemView, R.id.tv_link_title);
                rlLink = ButterKnife.findById(itemView, R.id.rl_link);

                tvLikeCount = ButterKnife.findById(itemView, R.id.tv_like_count);
                tvCommentCount = ButterKnife.findById(itemView, R.id.tv_comment_count);
                ivTopicCover = ButterKnife.findById(itemView, R.id.iv_topic_cover);
                ibLike = ButterKnife.findById(itemView, R.id.ib_like);

                AutoUtils.auto(itemView);
            }

            @Override
            public void setData(TopicMultiple data) {
                // Both the entry and its news block must be present, or nothing is bound for the
                // row.
                if (data != null) {
                    final TopicMultiple.NewsBean news = data.getNews();
                    if (news != null) {
                        if (!TextUtils.isEmpty(news.getCover())) {
                            ivTopicCover.setVisibility(View.VISIBLE);
                            FrescoLoader.loadUrl(news.getCover())
                                    .placeholderImage(R.drawable.avatar_default)
                                    .into(ivTopicCover);
                        } else {
                            ivTopicCover.setVisibility(View.GONE);
                        }
                        // The link title is set every time, but its container is only shown when
                        // the news item has a link.
                        tvLinkTitle.setText(news.getLinktitle());
                        ibLike.setSelected(news.isHas_digg());
                        tvLikeCount.setText(!TextUtils.isEmpty(news.getGood()) && !news.getGood().equals("0") ? news.getGood() : "");
                        ibLike.setOnClickListener(new View.OnClickListener() {
                            // Per-listener like counter as on the other rows; a non-numeric good
                            // value makes Integer.valueOf throw during the bind.
                            int count = Integer.valueOf(!TextUtils.isEmpty(news.getGood()) ? news.getGood() : "0");

                            @Override
                            public void onClick(View v) {
                                if (UserManager.getInstance().isLogin()) {
                                    ibLike.setSelected(!ibLike.isSelected());
                                    if (ibLike.isSelected()) {
                                        RetrofitManager.getInstance().createReq(DetailApi.class).addLikeReq(news.getType(), news.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                        RetrofitManager.getInstance().createReq(DetailApi.class).removeLikeReq(news.getType(), news.getId()).enqueue(new Callback<HttpBaseModel>() {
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
                                        if (count > 0) count--;
                                    }

                                    tvLikeCount.setText(String.valueOf(count));
                                } else {
                                    RegisterActivity.launch(GameTopicListActivity.this);
                                }
                            }
                        });

                        tvCommentCount.setText(!TextUtils.isEmpty(news.getComment()) && !news.getComment().equals("0") ? news.getComment() : "");

                        // The link block is hidden when there is no link, so recycled rows do not
                        // keep a link block from an earlier item.
                        if (!TextUtils.isEmpty(news.getLink())) {
                            rlLink.setVisibility(View.VISIBLE);
                        } else {
                            rlLink.setVisibility(View.GONE);
                        }
                        tvTopicTitle.setText(news.getTitle());
                        tvDateTime.setText(news.getDatetime());
                        tvTopicDesc.setText(news.getContent());
                        tvTopicUser.setText(news.getNickname());
                        // An empty avatar URL loads nothing, so the view keeps its current image.
                        if (!TextUtils.isEmpty(news.getAvatar())) {
                            FrescoLoader.loadUrl(news.getAvatar() + "?imageView2/5/w/140/h/140")
                                    .placeholderImage(R.drawable.avatar_default)
                                    .into(ivTopicAvatar);
                        }

                        // The row opens news detail with the item's own id, type and title, not
                        // the game title used by post rows.
                        newsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewsDetailActivity.launch(GameTopicListActivity.this, news.getId(), news.getType(), news.getTitle());
                            }
                        });

                        ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProfileActivity.launch(GameTopicListActivity.this, news.getUid());
                            }
                        });
                    }
                }
            }
        }


    }
}
