/*
 * Shows the detail screen for one content item, identified by the id, type and title passed in
 * through launch. onCreate looks up the views and asks the detail model for two results: the
 * content, tagged 12, and its comments, tagged 13. onResult receives both tagged results. The
 * content result fills the header, the like button and the linked game rows, and the comment
 * result replaces the adapter's list. The like, follow and subscribe clicks change the visible
 * state at once and then send a request whose reply does not change the screen again.
 * onActivityResult repeats both loads whenever a screen started from here returns RESULT_OK. mId
 * and mType come from the intent and are reused by later requests; followUid is filled in by the
 * content result.
 */
package com.ralrivia.ui.module.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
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
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.Content;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.api.SearchApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.home.PostCommentActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the fixed header views and as the callback for the detail
 * model, so results and clicks all arrive on this instance.
 */
public class CollectionDetailActivity extends AppCompatActivity implements View.OnClickListener, IDetailModel.DetailModelCallback {
    /**
     * These three keys are written by launch and read back in onCreate, so the two must stay in
     * step.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";

    private ImageView ibBack;//返回按钮
    private LinearLayout llGames;//文章、话题、资讯关联的专题列表的根布局
    private RelativeLayout rlSendComment;//评论文本框
    private TextView tvTitle;///专题-名称
    private TextView tvCommonTitle;//专题-标题
    private TextView tvNickName;//作者昵称
    private CircleGifDraweeView ivAvatar;//发布者头像
    private SimpleDraweeView ivCover;//专题封面
    private TextView tvCreateTime;//创建时间
    private TextView tvCommonText;//专题-描述
    TextView tvFollow;//关注按钮
    private TextView tvCommentCount;//评论数
    private TextView tvLikeCount;//点赞数
    private ImageButton ibLike;//点赞按钮
    private EasyRecyclerView recyclerView;//评论列表
    private LinearLayoutManager layoutManager;

    private CommentAdapter mAdapter;
    private IDetailModel mDetailModel;

    /**
     * Read from the intent in onCreate and passed unchanged to every content, comment, like and
     * post-comment request.
     */
    private String mId;
    private String mType;
    //用户id
    private String followUid;

    /**
     * Builds an explicit intent for this screen with the three extras. The title is shown at once
     * in onCreate, before any data loads.
     */
    public static void launch(Context context, String id, String type, String title) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(context, CollectionDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The size is set before inflation and auto is run after it, so the scaling applies to the
        // views that were just inflated.
        AutoUtils.setSize(this, false, 720, 1280);
        setContentView(R.layout.activity_common_detail);
        AutoUtils.auto(this);

        ibBack = (ImageView) ButterKnife.findById(this, R.id.ib_back);
        ibBack.setOnClickListener(this);

        rlSendComment = (RelativeLayout) ButterKnife.findById(this, R.id.rl_send_comment);
        rlSendComment.setOnClickListener(this);

        tvFollow = (TextView) ButterKnife.findById(this, R.id.tv_follow);
        tvFollow.setOnClickListener(this);

        tvTitle = (TextView) ButterKnife.findById(this, R.id.tv_title);
        tvCommonTitle = (TextView) ButterKnife.findById(this, R.id.tv_common_title);
        tvNickName = (TextView) ButterKnife.findById(this, R.id.tv_nick_name);
        ivCover = (SimpleDraweeView) ButterKnife.findById(this, R.id.iv_common_cover);
        ivAvatar = (CircleGifDraweeView) ButterKnife.findById(this, R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);

        tvCreateTime = (TextView) ButterKnife.findById(this, R.id.tv_create_time);
        tvCommonText = (TextView) ButterKnife.findById(this, R.id.tv_common_text);
        tvCommentCount = (TextView) ButterKnife.findById(this, R.id.tv_comment_count);
        tvLikeCount = (TextView) ButterKnife.findById(this, R.id.tv_like_count);
        llGames = (LinearLayout) ButterKnife.findById(this, R.id.ll_games);
        ibLike = (ImageButton) ButterKnife.findById(this, R.id.ib_like);

        // A missing extra leaves the field null, and that null is then passed to the model
        // requests below.
        mId = getIntent().getStringExtra(KEY_ID);
        mType = getIntent().getStringExtra(KEY_TYPE);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));

        recyclerView = (EasyRecyclerView) ButterKnife.findById(this, R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Nested scrolling is turned off and the list is told its size is not fixed, so the list
        // can grow as comments are added.
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommentAdapter(this);
        // setAdapterWithProgress shows the library's progress state until the adapter gets data.
        recyclerView.setAdapterWithProgress(mAdapter);

        // The last argument of each call is the tag that onResult switches on: 12 marks the
        // content result and 13 marks the comment list. Both requests are started together and may
        // return in either order.
        mDetailModel = new DetailModle(this);
        mDetailModel.getContent(mType, mId, this, 12);
        mDetailModel.newGetComments(mType, mId, null, null, this, 13);
    }

    /**
     * Dispatches on the tag that was passed to the model. An unknown tag falls through the switch
     * and does nothing.
     */
    @Override
    public void onResult(@NonNull Object object, int type) {
        switch (type) {
            case 12:
                Content content = (Content) object;
                if (content != null) {
                    // Saved here because the avatar and follow clicks in onClick need the author's
                    // uid.
                    followUid = content.getUid();

                    // The follow button is hidden only when a user is logged in and that user is
                    // the author. No branch makes it visible again, so once hidden it stays hidden
                    // across reloads.
                    if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
                        if (UserManager.getInstance().getUserId().equals(content.getUid())) {//自己不能关注自己
                            tvFollow.setVisibility(View.GONE);
                        }
                    }

                    // The label text doubles as the follow state. onClick reads this text back to
                    // decide whether the next request adds or removes the follow.
                    tvFollow.setText(content.hasFollow() ? "已关注" : "关注");
                    tvCommonText.setText(content.getContent());
                    tvNickName.setText(content.getAuthor());
                    tvCommonTitle.setText(content.getTitle());
                    tvCreateTime.setText(content.getCreate_time());
                    // An empty or "0" count shows as blank. For example "0" becomes "" and "7"
                    // stays "7".
                    tvCommentCount.setText(!TextUtils.isEmpty(content.getComment()) && !content.getComment().equals("0") ? content.getComment() : "");

                    ibLike.setSelected(content.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(content.getGood()) && !content.getGood().equals("0") ? content.getGood() : "");
                    // Each content result installs a new listener. This replaces the old one, so
                    // the counter is reset to the newly loaded value.
                    ibLike.setOnClickListener(new View.OnClickListener() {

                        // Set once, when the listener is created, from the loaded like count. The
                        // value must be a decimal integer string; an empty value counts as 0.
                        int count = Integer.valueOf(!TextUtils.isEmpty(content.getGood()) ? content.getGood() : "0");

                        @Override
                        public void onClick(View view) {
                            if (UserManager.getInstance().isLogin()) {//登录状态再执行点赞任务
                                // The selection is flipped before the request is chosen, so the
                                // new state decides the request: selected sends an add-like
                                // request and unselected sends a remove-like request.
                                ibLike.setSelected(!ibLike.isSelected());

                                if (ibLike.isSelected()) {
                                    RetrofitManager.getInstance()
                                            .createReq(DetailApi.class)
                                            .addLikeReq(mType, content.getId())
                                            .enqueue(new Callback<HttpBaseModel>() {

                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null
                                                            && response.body() != null
                                                            && response.body().getCode() == 0) {

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                } else {
                                    RetrofitManager.getInstance()
                                            .createReq(DetailApi.class)
                                            .removeLikeReq(mType, content.getId())
                                            .enqueue(new Callback<HttpBaseModel>() {

                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null
                                                            && response.body() != null
                                                            && response.body().getCode() == 0) {

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                }

                                // The shown count is changed locally and never reread from the
                                // reply. Starting from "3", one like shows 4 and an unlike then
                                // shows 3. The count never goes below 0, and after an unlike that
                                // reaches zero it shows "0" rather than blank.
                                if (ibLike.isSelected()) {
                                    count++;
                                } else {
                                    if (count > 0)
                                        count--;
                                }
                                tvLikeCount.setText(String.valueOf(count));

                            } else {
                                // When no user is logged in, the button state is left unchanged
                                // and the register screen opens instead.
                                RegisterActivity.launch(CollectionDetailActivity.this);
                            }
                        }
                    });

                    // The cover is loaded only when a URL is present. With no URL the view keeps
                    // whatever image it already had.
                    if (!TextUtils.isEmpty(content.getCover())) {
                        FrescoLoader.loadUrl(content.getCover()).placeholderImage(R.drawable.avatar_default).into(ivCover);
                    }

                    if (!TextUtils.isEmpty(content.getAvatar())) {
                        // A fixed query suffix is added to the avatar URL before loading, and the
                        // default avatar is shown while it loads.
                        FrescoLoader.loadUrl(content.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    }

                    // The rows are rebuilt only when the list has entries. A reload that returns
                    // an empty or null list leaves the earlier rows in place.
                    if (content.getGame_list() != null && !content.getGame_list().isEmpty()) {
                        llGames.removeAllViews();

                        for (int i = 0; i < content.getGame_list().size(); i++) {
                            // Inflated against llGames but not attached, then added by hand. auto
                            // is run on each row because these rows are created after the
                            // activity-level auto call in onCreate.
                            View topicView = LayoutInflater.from(llGames.getContext()).inflate(R.layout.item_common_game_layout, llGames, false);
                            llGames.addView(topicView);
                            AutoUtils.auto(topicView);
                            ImageView ivTopicCover = (ImageView) topicView.findViewById(R.id.iv_topic_cover);
                            TextView tvTopicTitle = (TextView) topicView.findViewById(R.id.tv_topic_title);
                            TextView tvTopicContent = (TextView) topicView.findViewById(R.id.tv_topic_content);

                            TextView tvSubscribe = (TextView) ButterKnife.findById(topicView, R.id.tv_subscribe);
                            // The starting label comes from hasSub. From then on the label text
                            // alone holds the subscription state.
                            tvSubscribe.setText(content.getGame_list().get(i).hasSub() ? "已订阅" : "订阅");
                            // Keeps a copy of the loop index that the click listener can capture.
                            final int finalI1 = i;
                            tvSubscribe.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (UserManager.getInstance().isLogin()) {

                                        // The request is chosen by comparing the current label.
                                        // The label is flipped right after the request is queued,
                                        // without waiting for the reply.
                                        if (tvSubscribe.getText().equals("订阅")) {
                                            RetrofitManager.getInstance()
                                                    .createReq(DetailApi.class)
                                                    .addSubReq(content.getGame_list().get(finalI1).getUniq_id())
                                                    .enqueue(new Callback<HttpBaseModel>() {

                                                        @Override
                                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                            if (response != null && response.body() != null && response.body().getCode() == 0) {

                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                        }
                                                    });
                                            tvSubscribe.setText("已订阅");
                                        } else {
                                            RetrofitManager.getInstance()
                                                    .createReq(DetailApi.class)
                                                    .removeSubReq(content.getGame_list().get(finalI1).getUniq_id())
                                                    .enqueue(new Callback<HttpBaseModel>() {

                                                        @Override
                                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                            if (response != null && response.body() != null && response.body().getCode() == 0) {

                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                        }
                                                    });
                                            tvSubscribe.setText("订阅");
                                        }
                                    } else {
                                        RegisterActivity.launch(CollectionDetailActivity.this);
                                    }
                                }
                            });
                            tvTopicTitle.setText(content.getGame_list().get(i).getDisplay_name());
                            tvTopicContent.setText(content.getGame_list().get(i).getAbout());

                            // Glide.with(this) ties the logo load to this activity. A row with no
                            // logo URL keeps the image view's default.
                            if (!TextUtils.isEmpty(content.getGame_list().get(i).getLogo()))
                                Glide.with(this).load(content.getGame_list().get(i).getLogo()).into(ivTopicCover);

                            // A second captured copy of the index, used by the row click that
                            // opens the game topic list for that entry's uniq_id.
                            final int finalI = i;
                            topicView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    GameTopicListActivity.launch(CollectionDetailActivity.this, content.getGame_list().get(finalI).getUniq_id());
                                }
                            });
                        }
                    }
                }
                break;
            case 13:
                // Unchecked cast. The model is expected to deliver a List<Comment> for tag 13.
                List<Comment> children = (List<Comment>) object;
                if (children != null) {
                    // The list is cleared first so that the reload in onActivityResult replaces
                    // the comments instead of adding to them. A null result leaves the current
                    // list unchanged.
                    if (mAdapter.getAllData() != null && !mAdapter.getAllData().isEmpty()) {
                        mAdapter.clear();
                    }
                    mAdapter.addAll(children);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    public void onError(int errCode, String errMsg, int type) {

    }

    @Override
    public void onClick(View view) {
        // Handles the views that were registered with this listener in onCreate. Any other view
        // falls to default and is ignored.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_send_comment:
                if (UserManager.getInstance().isLogin()) {
                    // Opens the comment editor for this item's id and type. The two nulls and the
                    // 0 are passed as given.
                    PostCommentActivity.launch(this, mId, mType, null, null, 0);
                } else {
                    RegisterActivity.launch(this);
                }
                break;
            case R.id.iv_avatar:
                ProfileActivity.launch(this, followUid);
                break;
            case R.id.tv_follow:
                if (UserManager.getInstance().isLogin()) {
                    // The label is flipped first and the action is then worked out from the new
                    // text. If the label was "已关注", it becomes "关注" and "remove" is sent. If it
                    // was "关注", it becomes "已关注" and "add" is sent.
                    if (tvFollow.getText().equals("关注")){
                        tvFollow.setText("已关注");
                    }else{
                        tvFollow.setText("关注");
                    }
                    RetrofitManager.getInstance()
                            .createReq(SearchApi.class)
                            .fellowed(tvFollow.getText().equals("关注") ? "remove" : "add", followUid)
                            .enqueue(new Callback<HttpBaseModel>() {

                                @Override
                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                    if (response != null
                                            && response.body() != null
                                            && response.body().getCode() == 0) {

                                        // The server's message is shown as a toast only when the
                                        // reply body reports code 0.
                                        ToastUtils.toastShort(CollectionDetailActivity.this, response.body().getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                }
                            });
                } else {
                    RegisterActivity.launch(this);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Any other result code is ignored. RESULT_OK reloads both the content and the comments with
     * the same tags, which rebuilds the header, the game rows and the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mDetailModel.getContent(mType, mId, this, 12);
            mDetailModel.newGetComments(mType, mId, null, null, this, 13);
        }
    }

    /**
     * An inner, non-static class, so its holders can reach CollectionDetailActivity.this to start
     * screens and can read mType.
     */
    public class CommentAdapter extends RecyclerArrayAdapter<Comment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_common_comment_layout, parent, false);
            return new CommentHolder(view);
        }

        public class CommentHolder extends BaseViewHolder<Comment> {
            private View commentView;
            private CircleGifDraweeView ivAvatar;//发布评论的用户头像
            private TextView tvComment;//评论信息
            private TextView tvUser;//发布评论的用户名
            private TextView tvCreateTime;//发布评论的时间
            private TextView tvFirstComment;//第一条回复
            private TextView tvSecondComment;//第二条回复
            private TextView tvTotalComment;//其余回复的总数
            private TextView tvLikeCount;//点赞数
            private TextView tvCommentCount;//评论数
            private LinearLayout llChild;
            private SimpleDraweeView ivCommentCover;//评论配图
            private ImageButton ibLike;

            /**
             * Looks up the row's child views once per holder so setData can reuse them when the
             * holder is recycled. auto scales the inflated row.
             */
            public CommentHolder(View itemView) {
                super(itemView);
                commentView = itemView;
                ivAvatar = (CircleGifDraweeView) ButterKnife.findById(itemView, R.id.iv_comment_avatar);
                tvComment = (TextView) ButterKnife.findById(itemView, R.id.tv_comment);
                tvUser = (TextView) ButterKnife.findById(itemView, R.id.tv_user_name);
                tvCreateTime = (TextView) ButterKnife.findById(itemView, R.id.tv_date);
                tvFirstComment = (TextView) ButterKnife.findById(itemView, R.id.tv_first_comment);
                tvSecondComment = (TextView) ButterKnife.findById(itemView, R.id.tv_second_comment);
                tvTotalComment = (TextView) ButterKnife.findById(itemView, R.id.tv_total_comment);
                tvLikeCount = (TextView) ButterKnife.findById(itemView, R.id.tv_like_count);
                tvCommentCount = (TextView) ButterKnife.findById(itemView, R.id.tv_comment_count);
                llChild = (LinearLayout) ButterKnife.findById(itemView, R.id.ll_child);
                ivCommentCover = (SimpleDraweeView) ButterKnife.findById(itemView, R.id.iv_comment);
                ibLike = (ImageButton) ButterKnife.findById(itemView, R.id.ib_like);

                AutoUtils.auto(itemView);
            }

            @Override
            public void setData(final Comment comment) {
                if (comment != null) {
                    tvCreateTime.setText(comment.getDatetime());
                    tvComment.setText(comment.getContent());
                    tvUser.setText(comment.getNickname());
                    // Uses the same blank-for-empty-or-"0" rule as the header counts.
                    tvCommentCount.setText(!TextUtils.isEmpty(comment.getChild_count()) && !comment.getChild_count().equals("0") ? comment.getChild_count() : "");

                    ibLike.setSelected(comment.isHas_dig());
                    tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0") ? comment.getGood() : "");
                    // A new listener is created on each bind, so the local counter starts again
                    // from this comment's good value.
                    ibLike.setOnClickListener(new View.OnClickListener() {

                        // Must be an integer string or empty. Empty starts the counter at 0.
                        int count = Integer.valueOf(!TextUtils.isEmpty(comment.getGood()) ? comment.getGood() : "0");

                        @Override
                        public void onClick(View view) {
                            if (UserManager.getInstance().isLogin()) {//登录状态再执行点赞任务
                                // Works like the header like button: toggle first, then send the
                                // like or unlike request for this comment's id, and change the
                                // shown count locally, never below 0.
                                ibLike.setSelected(!ibLike.isSelected());

                                if (ibLike.isSelected()) {
                                    RetrofitManager.getInstance()
                                            .createReq(DetailApi.class)
                                            .newLikeCommentReq(comment.getId())
                                            .enqueue(new Callback<HttpBaseModel>() {

                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null
                                                            && response.body() != null
                                                            && response.body().getCode() == 0) {

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                } else {
                                    RetrofitManager.getInstance()
                                            .createReq(DetailApi.class)
                                            .unLikeComment(comment.getId())
                                            .enqueue(new Callback<HttpBaseModel>() {

                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null
                                                            && response.body() != null
                                                            && response.body().getCode() == 0) {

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
                                    if (count > 0)
                                        count--;
                                }
                                tvLikeCount.setText(String.valueOf(count));

                            } else {
                                RegisterActivity.launch(CollectionDetailActivity.this);
                            }
                        }
                    });

                    // The default avatar is loaded explicitly when there is no URL, so a recycled
                    // holder does not keep showing the previous comment's avatar.
                    if (!TextUtils.isEmpty(comment.getAvatar())) {
                        FrescoLoader.loadUrl(comment.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }
                    ivAvatar.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProfileActivity.launch(CollectionDetailActivity.this, comment.getUid());
                        }
                    });
                    // The image view is hidden when there is no cover, so the row shrinks instead
                    // of showing an empty slot.
                    if (!TextUtils.isEmpty(comment.getCover())) {
                        ivCommentCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(comment.getCover()).placeholderImage(R.drawable.pic_default_small).into(ivCommentCover);
                    } else {
                        ivCommentCover.setVisibility(View.GONE);
                    }

                    // Previews at most two replies. The first is shown whenever the list is
                    // non-empty; the second line and the total line only when there are two or
                    // more.
                    if (comment.getSon() != null && !comment.getSon().isEmpty()) {
                        llChild.setVisibility(View.VISIBLE);
                        tvFirstComment.setVisibility(View.VISIBLE);
                        tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(0).getNickname() + "</font>: " + comment.getSon().get(0).getContent()));

                        if (comment.getSon().size() >= 2) {
                            tvSecondComment.setVisibility(View.VISIBLE);
                            tvTotalComment.setVisibility(View.VISIBLE);
                            tvSecondComment.setText(Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(1).getNickname() + "</font>: " + comment.getSon().get(1).getContent()));

                            // This rewrite happens only when there are two or more replies. If the
                            // first reply's pid differs from the comment's id, it is shown as
                            // "nick 回复 target: text". With exactly one reply, the plain "nick:
                            // text" form from above is used whatever its pid is.
                            if (!comment.getSon().get(0).getPid().equals(comment.getId())) {
                                tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(0).getNickname() + "</font> 回复 <font color='#5485bd'>" + comment.getSon().get(0).getTo_author_name()
                                        + "</font>: " + comment.getSon().get(0).getContent()));
                            } else {
                                tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(0).getNickname() + "</font>: " + comment.getSon().get(0).getContent()));
                            }
                            // Built from child_count as given, so a count of "5" shows 共5条回复>.
                            tvTotalComment.setText("共" + comment.getChild_count() + "条回复>");
                        } else {
                            // recycled holders may still show a previous second reply
                            tvSecondComment.setVisibility(View.GONE);
                            tvTotalComment.setVisibility(View.GONE);
                        }
                    } else {
                        // With no replies only the container is hidden. The child lines keep their
                        // old visibility, but they sit inside llChild and are not shown.
                        llChild.setVisibility(View.GONE);
                    }

                    // Tapping the row opens the comment detail for this comment's id and the
                    // screen's mType. The other arguments are passed as null, empty strings and
                    // zeros.
                    commentView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommentDetailActivity.launch(CollectionDetailActivity.this, null, comment.getId(), "", "", "", 0, 0, mType);
                        }
                    });
                }
            }
        }
    }
}
