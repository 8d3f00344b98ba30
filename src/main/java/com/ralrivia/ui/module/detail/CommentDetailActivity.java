/*
 * Shows one top-level comment and its replies. It reads ids and a type from the launching Intent
 * and asks the detail model for data under request code 8. When onResult gets back a
 * HttpBaseModel<CommentDetail>, it fills the header and the reply list. The father comment kept
 * from that response drives the header buttons, the link and the reply rows, so most click
 * handlers rely on a response having arrived. Reply rows are built by the inner CommentAdapter and
 * CommentHolder, which send like, unlike and delete requests through the same model under their
 * own request codes. Results from screens it starts either reload the data or close this screen.
 */
package com.ralrivia.ui.module.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.CommentDetail;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.fun.FunDetailActivity;
import com.ralrivia.ui.module.home.PostCommentActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.ui.module.setting.SettingUi;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级评论详情
 */

public class CommentDetailActivity extends AppCompatActivity implements View.OnClickListener, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, IDetailModel.DetailModelCallback {

    /**
     * A RESULT_OK returned to this activity under this request code makes onActivityResult reload
     * the data from mStart.
     */
    public static final int REQUEST_ID = 3001;
    /**
     * Intent extra keys written by launch. This class reads back only the comment id, article id
     * and type; the comment, position, topic id and fun id extras are not read here.
     */
    public static final String KEY_COMMENT_ID = "key_comment_id";
    public static final String KEY_COMMENT = "key_comment";
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_TOPIC_ID = "key_topic_id";
    public static final String KEY_ARTICLE_ID = "key_article_id";
    public static final String KEY_FUN_ID = "key_fun_id";
    public static final String KEY_TYPE = "key_type";
    private ImageView ibBack;
    private TextView tvTitle;
    private SimpleDraweeView ivCommentCover;
    private CircleGifDraweeView ivAvatar;
    private TextView tvUserName;
    private TextView tvContent;
    private TextView tvLikeCount;
    private TextView tvTime;
    private TextView tvCommentCount;
    private EasyRecyclerView rvEvaluate;
    private CommentAdapter mAdapter;
    /**
     * Id of the comment whose replies are fetched when no article id is given. When it is empty,
     * onResult takes the response's reply list object as is instead of copying its items.
     */
    private String mCommentId;
    /**
     * Page start passed to initData. It begins at 1 and is not changed in this class, so each load
     * asks for the same page.
     */
    private int mStart = 1;
    /**
     * Replies shown in the adapter, rebuilt on every successful response with request code 8.
     */
    private List<CommentDetail.SonBean> data = new ArrayList<>();
    private IDetailModel model;
    private LinearLayout llFatherComment;
    /**
     * Header comment from the last response. It is null until the first onResult, and it is read
     * by the header click handlers and by every reply row.
     */
    private CommentDetail.FatherBean mFatherComment;
    private HttpBaseModel<CommentDetail> base;
    private LinearLayoutManager layoutManager;
    private TextView tvDetail;
    /**
     * When non-empty, loading and deleting use the article-comment calls, and reply rows hide
     * their like counts.
     */
    private String mArticleId;
    private ImageButton ibLink;

    /**
     * Packs every argument as an extra and starts this screen for a result, so the caller's
     * onActivityResult receives requstCode. The type is passed on to the detail request and also
     * decides whether the header like count shows.
     */
    public static void launch(Activity activity, Comment comment, String commentId, String topicId, String articleId, String funId, int pos, int requstCode, String type) {
        Intent intent = new Intent();
        intent.putExtra(KEY_COMMENT_ID, commentId);
        intent.putExtra(KEY_COMMENT, comment);
        intent.putExtra(KEY_POSITION, pos);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        intent.putExtra(KEY_FUN_ID, funId);
        intent.putExtra(KEY_TYPE, type);
        intent.setClass(activity, CommentDetailActivity.class);
        activity.startActivityForResult(intent, requstCode);
    }

    /**
     * Opens the replies of the given comment.
     */
    public static void launch(Activity activity, Comment comment) {
        // Uses the comment's own id, no topic, article or fun id, position 0, request code 0 and
        // an empty type. So the detail call is used and the header like count stays hidden.
        launch(activity, comment, comment.getId(), null, null, null, 0, 0, "");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        AutoUtils.auto(this);
        mCommentId = getIntent().getStringExtra(KEY_COMMENT_ID);
        mArticleId = getIntent().getStringExtra(KEY_ARTICLE_ID);
        // The model must exist before initUI, because initUI ends by calling initData.
        model = new DetailModle(this);
        initUI();
    }

    private void initUI() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("评论");

        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvDetail = (TextView) ButterKnife.findById(this, R.id.tv_detail);
        tvDetail.setOnClickListener(this);
        ibLink = (ImageButton) ButterKnife.findById(this, R.id.ib_link);
        ibLink.setOnClickListener(this);
        llFatherComment = (LinearLayout) ButterKnife.findById(this, R.id.father_comment);
        llFatherComment.setOnClickListener(this);
        ivCommentCover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        ivAvatar = (CircleGifDraweeView) findViewById(R.id.iv_avatar);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvContent = (TextView) findViewById(R.id.tv_desc);
        tvTime = (TextView) findViewById(R.id.tv_date);
        tvLikeCount = (TextView) ButterKnife.findById(this, R.id.tv_like_count);
        tvCommentCount = (TextView) ButterKnife.findById(this, R.id.tv_comment_count);
        rvEvaluate = (EasyRecyclerView) findViewById(R.id.recycler_view);
        // Vertical list. Nested scrolling is turned off on the inner RecyclerView, and its size is
        // not treated as fixed, since replies are added and removed.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        rvEvaluate.getRecyclerView().setNestedScrollingEnabled(false);
        rvEvaluate.getRecyclerView().setHasFixedSize(false);
        mAdapter = new CommentAdapter(this);
        rvEvaluate.setAdapterWithProgress(mAdapter);

        // When the no-more footer appears, further load-more calls are stopped; tapping the footer
        // resumes them.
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
        // Both showing and tapping the error footer resume load-more.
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
        // Loading starts only after the adapter and listeners are in place, so the first onResult
        // has a list to fill.
        initData(mStart);
    }

    public void showRefreshing(boolean refresh) {
        rvEvaluate.setRefreshing(refresh);
    }

    /**
     * An article id takes priority: with one, the article comment list is fetched; otherwise the
     * comment detail is fetched for mCommentId and the launch type. Both use request code 8, the
     * only code onResult acts on, and both report back to this activity.
     */
    private void initData(int start) {
        if (!TextUtils.isEmpty(mArticleId)) {
            model.getArticleComment(mArticleId, start, this, 8);
        } else {
            model.getCommentDetail(mCommentId, start, getIntent().getStringExtra(KEY_TYPE), this, 8);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackListener();
                break;
            case R.id.iv_avatar:
                String uid = (String) view.getTag(R.string.key_tag_object);
                if (!TextUtils.isEmpty(uid)) {
                    ProfileActivity.launch(view.getContext(), uid);
                }
                break;
            case R.id.tv_detail:
                // Opens the detail screen that matches the father comment's article type, passing
                // its article id and type. A type not listed here does nothing.
                switch (mFatherComment.getArticleType()) {
                    case "chu":
                        ChuDetailActivity.launch(this, mFatherComment.getArticleId(), mFatherComment.getArticleType(), "");
                        break;
                    case "collection":
                        CollectionDetailActivity.launch(this, mFatherComment.getArticleId(), mFatherComment.getArticleType(), "");
                        break;
                    case "fun":
                        FunDetailActivity.launch(this, mFatherComment.getArticleId(), mFatherComment.getArticleType(), "");
                        break;
                    case "game":
                        GameDetailActivity.launch(this, mFatherComment.getArticleId(), mFatherComment.getArticleType(), "");
                        break;
                    case "news":
                        NewsDetailActivity.launch(this, mFatherComment.getArticleId(), mFatherComment.getArticleType(), "");
                        break;
                    case "topic":
                        TopicDetailActivity.launch(this, mFatherComment.getArticleId(), mFatherComment.getArticleType(), "");
                        break;
                }
                break;
            case R.id.father_comment:
                // Logged-in users get the compose screen for the father comment, with its id
                // passed in both id positions; others are sent to registration.
                if (UserManager.getInstance().isLogin()) {
                    PostCommentActivity.launch(this, mFatherComment.getArticleId(), mFatherComment.getArticleType(), mFatherComment.getId(), mFatherComment.getId(), 0);
                } else {
                    RegisterActivity.launch(this);
                }
                break;
            case R.id.ib_link:
                // Builds a VIEW intent for the father comment's link and wraps it in a chooser
                // titled with a browser prompt.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(mFatherComment.getLink());
                intent.setData(content_url);
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                break;
        }
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 8:
                if (result != null) {
                    base = (HttpBaseModel<CommentDetail>) result;
                    mFatherComment = base.getData().getFather();
                    //类型为空或为 chu 时，点赞数不显示
                    if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_TYPE)) && !getIntent().getStringExtra(KEY_TYPE).equals("chu")) {
                        tvLikeCount.setVisibility(View.VISIBLE);
                        // The count text stays empty when good is empty or "0". For example, "0"
                        // shows nothing and "12" shows 12.
                        tvLikeCount.setText(!TextUtils.isEmpty(mFatherComment.getGood()) && !mFatherComment.getGood().equals("0") ? mFatherComment.getGood() : "");
                    } else {
                        tvLikeCount.setVisibility(View.GONE);
                    }
                    // Old replies are cleared first, so a reload after REQUEST_ID replaces the
                    // list rather than appending to it.
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    // Without a comment id, the response list itself becomes data; with one, its
                    // items are copied into the existing list.
                    if (TextUtils.isEmpty(mCommentId)) {
                        data = base.getData().getSon();
                    } else {
                        data.addAll(base.getData().getSon());
                    }
                    // The adapter is emptied and refilled from data on each response, so it
                    // mirrors the latest response.
                    mAdapter.removeAll();
                    mAdapter.addAll(data);

                    // The link button is shown only when the father comment has a link.
                    if (!TextUtils.isEmpty(mFatherComment.getLink())){
                        ibLink.setVisibility(View.VISIBLE);
                    }else {
                        ibLink.setVisibility(View.GONE);
                    }
                    //头像
                    if (!TextUtils.isEmpty(mFatherComment.getAvatar())) {
                        // A non-empty avatar URL gets a fixed size query appended and is drawn as
                        // a circle; otherwise the default avatar resource is shown.
                        FrescoLoader.loadUrl(mFatherComment.getAvatar() + "?imageView2/1/w/80/h/80").roundAsCircle(true).placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }
                    // With a cover, the view is shown, and tapping it opens the zoom screen with a
                    // one-item list holding that cover. Without a cover, the view is hidden.
                    if (!TextUtils.isEmpty(mFatherComment.getCover())) {
                        ivCommentCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(mFatherComment.getCover()).placeholderImage(R.drawable.avatar_default).into(ivCommentCover);

                        ivCommentCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> photos = new ArrayList<String>();
                                photos.add(mFatherComment.getCover());
                                ZoomableActivity.goToPage(CommentDetailActivity.this, photos, photos.size());
                            }
                        });
                    } else {
                        ivCommentCover.setVisibility(View.GONE);
                    }
                    // The uid is stored as a tag so the shared onClick can open that user's
                    // profile. An empty uid makes the tap do nothing.
                    ivAvatar.setTag(R.string.key_tag_object, mFatherComment.getUid());
                    ivAvatar.setOnClickListener(this);
                    tvTime.setText(mFatherComment.getDatetime());
                    // Content is parsed as HTML, with images fetched through UrlImageGetter and
                    // extra tags handled by HtmlTagHandler. LinkMovementMethod makes links in it
                    // tappable. Empty content leaves the previous text in place.
                    if (!TextUtils.isEmpty(mFatherComment.getContent())) {
                        Html.ImageGetter imgGetter = new UrlImageGetter(tvContent, this);
                        tvContent.setText(Html.fromHtml(mFatherComment.getContent(), imgGetter, new HtmlTagHandler()));
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    tvUserName.setText(mFatherComment.getNickname());
                    // The refresh spinner is turned off only after the header and list are filled.
                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                } else {
                    // A null result stops further load-more.
                    mAdapter.stopMore();
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        mAdapter.stopMore();
        showRefreshing(false);
    }

    @Override
    public void onRefresh() {
        showRefreshing(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CommentDetailActivity.REQUEST_ID) {
            initData(mStart);
        } else if (requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event finishes the screen, and the event still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackListener();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackListener() {
        finish();
    }

    /**
     * Array adapter of reply beans; every row inflates item_reply_layout and is bound through
     * CommentHolder.
     */
    public class CommentAdapter extends RecyclerArrayAdapter<CommentDetail.SonBean> {

        public CommentAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply_layout, parent, false);
            return new CommentHolder(commentView);

        }

        /**
         * Holds the views of one reply row. setData rebinds each view and replaces each listener
         * whenever the row is bound to a reply.
         */
        public class CommentHolder extends BaseViewHolder<CommentDetail.SonBean> {
            public TextView tvTime, tvReplyName, tvContent, tvLikeCount, tvDeleteComment, tvChildCommentCount, tvLink;
            public CircleGifDraweeView ivAvatar;
            public View viewEvaluate;
            private SimpleDraweeView ivCover;

            public CommentHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvTime = (TextView) view.findViewById(R.id.tv_time);
                tvReplyName = (TextView) view.findViewById(R.id.tv_reply_name);
                tvContent = (TextView) view.findViewById(R.id.tv_content);
                tvLikeCount = (TextView) view.findViewById(R.id.tv_like_count);
                ivAvatar = (CircleGifDraweeView) view.findViewById(R.id.iv_avatar);
                tvDeleteComment = (TextView) view.findViewById(R.id.tv_delete_comment);
                tvChildCommentCount = (TextView) view.findViewById(R.id.tv_child_comment_count);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_son_cover);
                tvLink = (TextView) view.findViewById(R.id.tv_link);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(final CommentDetail.SonBean comment) {
                super.setData(comment);
                // Nothing is bound for a null reply.
                if (comment != null) {
                    //如果有网页链接则显示
                    if (!TextUtils.isEmpty(comment.getLink())){
                        tvLink.setVisibility(View.VISIBLE);
                        // The listener captures this reply, so the chooser opens the link of the
                        // reply shown in the row.
                        tvLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(comment.getLink());
                                intent.setData(content_url);
                                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                            }
                        });
                    }else {
                        tvLink.setVisibility(View.GONE);
                    }
                    //显示评论内容，回复对象不是楼主（或就是楼主本条）时，内容前加上“回复@昵称:”
                    if (mFatherComment.getNickname().equals(comment.getTo_author_name()) && (!(mFatherComment.getNickname().equals(comment.getTo_author_name())) || !(mFatherComment.getId().equals(comment.getId())))) {
                        tvContent.setText(comment.getContent());
                    } else {
                        tvContent.setText("回复" + Html.fromHtml("<font color='#5485bd'>@" + comment.getTo_author_name() + ": </font>") + comment.getContent());
                    }

                    // In article mode the like count is hidden in every row.
                    if (!TextUtils.isEmpty(mArticleId)) {
                        tvLikeCount.setVisibility(View.GONE);
                    }

                    tvTime.setText(comment.getDatetime());
                    tvReplyName.setText(comment.getNickname());
                    //头像
                    if (!TextUtils.isEmpty(comment.getAvatar())) {
                        // Same avatar approach as the header, but with a smaller size query and no
                        // roundAsCircle call.
                        FrescoLoader.loadUrl(comment.getAvatar() + "?imageView2/1/w/60/h/60").placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }
                    // Same cover behaviour as the header: shown and zoomable when present, hidden
                    // otherwise.
                    if (!TextUtils.isEmpty(comment.getCover())) {
                        ivCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(comment.getCover()).placeholderImage(R.drawable.avatar_default).into(ivCover);
                        ivCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> photos = new ArrayList<String>();
                                photos.add(comment.getCover());
                                ZoomableActivity.goToPage(CommentDetailActivity.this, photos, photos.size());
                            }
                        });
                    } else {
                        ivCover.setVisibility(View.GONE);
                    }

                    // Tapping the avatar opens the profile of the reply's author.
                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProfileActivity.launch(CommentDetailActivity.this, comment.getUid());
                        }
                    });
                    // The delete button shows only for replies whose uid matches the logged-in
                    // user id.
                    if (comment.getUid().equals(UserManager.getInstance().getUserId())) {
                        tvDeleteComment.setVisibility(View.VISIBLE);
                    } else {
                        tvDeleteComment.setVisibility(View.GONE);
                    }

                            // The listener is attached whether or not the button is visible.
                            // Confirming the dialog sends the delete with code 7, using the
                            // article call or the comment call just as initData chooses. The row
                            // is removed at once, without waiting for the response.
                            tvDeleteComment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    SettingUi.getConfirmDialog(view.getContext(), "您确定删除这条评论吗?", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            if (!TextUtils.isEmpty(mArticleId)) {
                                                model.deleteArticleComment(comment.getId(), comment.getPost_id(), CommentDetailActivity.this, 7);
                                            } else {
                                                model.deleteComment(comment.getId(), comment.getPost_id(), CommentDetailActivity.this, 7);
                                            }
                                            // The reply is taken out of the activity's list and
                                            // out of the adapter by its current position in the
                                            // adapter.
                                            data.remove(getDataPosition());
                                            CommentAdapter.this.remove(getDataPosition());
                                        }
                                    }).show();
                                }
                            });
                    // The selected state mirrors whether the user already liked this reply. The
                    // count text follows the same empty-for-zero rule as the header.
                    tvLikeCount.setSelected(comment.isHas_digged() ? true : false);
                    //点赞数
                    tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0") ? comment.getGood() : "");
                    tvLikeCount.setOnClickListener(new View.OnClickListener() {
                        // count is read once, when the listener is created, from good, with empty
                        // treated as 0.
                        int count = Integer.valueOf(!TextUtils.isEmpty(comment.getGood()) ? comment.getGood() : "0");

                        @Override
                        public void onClick(View view) {
                            // Each tap by a logged-in user flips the selection, sends like or
                            // unlike with code 5, and updates the local count without waiting for
                            // the response; the count never drops below 0. Example: good "3", a
                            // tap shows 4 and sends a like, and a second tap shows 3 and sends an
                            // unlike. Logged-out users are sent to registration.
                            if (UserManager.getInstance().isLogin()) {
                                tvLikeCount.setSelected(!tvLikeCount.isSelected());
                                if (tvLikeCount.isSelected()) {
                                    model.likeComment(comment.getId(), CommentDetailActivity.this, 5);
                                } else {
                                    model.unLikeComment(comment.getId(), CommentDetailActivity.this, 5);
                                }
                                if (tvLikeCount.isSelected()) {
                                    count++;
                                } else if (count > 0) {
                                    count--;
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            } else {
                                RegisterActivity.launch(CommentDetailActivity.this);
                            }
                        }
                    });
                    // Tapping the row opens the compose screen for this reply, passing its article
                    // id and type, its own id and the father comment's id.
                    viewEvaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PostCommentActivity.launch(CommentDetailActivity.this, comment.getArticleId(), comment.getArticleType(), comment.getId(), mFatherComment.getId(), 0);
                        }
                    });
                }
            }
        }
    }
}
