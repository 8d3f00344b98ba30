/*
 * Shows one voting topic: its HTML body in a WebView, the two vote options with percentage bars,
 * the author, like and comment counts, and a list of comments below. onCreate binds the views and
 * asks the detail model for the content (request code 12) and the comments (request code 13), and
 * both answers arrive in onResult, which switches on that code. The same pair of requests runs
 * again when the question text is tapped or when a launched screen returns RESULT_OK. Like buttons
 * on the topic and on each comment flip their selected state and local count at once, then send an
 * add or remove request whose reply does not change the UI.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.home.PostYeHuaActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicDetailActivity extends AppCompatActivity implements View.OnClickListener, IDetailModel.DetailModelCallback {

    private ImageView ibBack;

    private EasyRecyclerView recyclerView;
    private TextView tvTitle;

    private TextView tvVote;

    private TextView tvVoteCount;

    private TextView tvQuestion;

    private TextView tvQuotation;

    private TextView tvNickName;

    private ImageView ivCover;

    private CircleGifDraweeView ivAvatar;

    private TextView tvVoteA;

    private TextView tvVoteB;

    private TextView tvSend;

    private LinearLayoutManager layoutManager;

    private CommentAdapter mAdapter;

    private IDetailModel mDetailModel;

    /**
     * Topic id from the launching intent, sent with every content, comment and like request.
     */
    private String mId;

    /**
     * Topic type from the launching intent, passed to each model call, to the topic like requests
     * and to the comment detail screen.
     */
    private String mType;

    /**
     * Last content delivered for request code 12; the send-comment click reads its vote fields.
     */
    private Content mContent;

    private RelativeLayout rlSendComment;

    private ProgressBar pbRed;

    private ProgressBar pbBlue;

    private TextView tvRedProgress;

    private TextView tvBlueProgress;

    private LinearLayout llGroup;

    private TextView tvCommentCount;

    private TextView tvLikeCount;

    private ImageButton ibLike;

    /**
     * Width in pixels used to size the two vote bars; set from llGroup's measured width the first
     * time a result arrives while it is still zero, and reused on later reloads.
     */
    private int mGroupSize;

    private WebView webView;

    /**
     * Intent extra keys written by launch and read back in onCreate.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";

    /**
     * Starts this screen. The title is shown in the header at once and is replaced by the loaded
     * content's title when it arrives.
     */
    public static void launch(Context context, String id, String type, String title) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizing is set up with a 720 by 1280 base before the layout is inflated, and
        // AutoUtils.auto runs on the activity after setContentView.
        AutoUtils.setSize(this, false, 720, 1280);
        setContentView(R.layout.activity_topic_detail);
        AutoUtils.auto(this);
        ibBack = ButterKnife.findById(this, R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvVote = ButterKnife.findById(this, R.id.tv_vote);
        tvVoteCount = ButterKnife.findById(this, R.id.tv_vote_count);
        tvQuestion = ButterKnife.findById(this, R.id.tv_question);
        tvQuotation = ButterKnife.findById(this, R.id.tv_quotation);
        tvNickName = ButterKnife.findById(this, R.id.tv_nick_name);
        ivCover = ButterKnife.findById(this, R.id.iv_cover);
        ivAvatar = ButterKnife.findById(this, R.id.iv_avatar);
        tvVoteA = ButterKnife.findById(this, R.id.tv_vote_a);
        tvVoteB = ButterKnife.findById(this, R.id.tv_vote_b);
        tvSend = (TextView) ButterKnife.findById(this, R.id.tv_send);
        tvSend.setOnClickListener(this);
        tvRedProgress = ButterKnife.findById(this, R.id.tv_red_progress);
        tvBlueProgress = ButterKnife.findById(this, R.id.tv_blue_progress);
        pbBlue = ButterKnife.findById(this, R.id.pb_blue);
        pbRed = ButterKnife.findById(this, R.id.pb_red);
        rlSendComment = ButterKnife.findById(this, R.id.rl_send_comment);
        rlSendComment.setOnClickListener(this);
        llGroup = ButterKnife.findById(this, R.id.ll_group);
        tvCommentCount = ButterKnife.findById(this, R.id.tv_comment_count);
        tvLikeCount = ButterKnife.findById(this, R.id.tv_like_count);
        ibLike = ButterKnife.findById(this, R.id.ib_like);
        tvTitle = ButterKnife.findById(this, R.id.tv_title);
        webView = ButterKnife.findById(this, R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String dir = this.getApplicationContext().getDir("webCaCheDatabase", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(dir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // Links clicked in the topic body load in this same WebView; returning true stops the
        // system from handling the URL.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mId = getIntent().getStringExtra(KEY_ID);
        mType = getIntent().getStringExtra(KEY_TYPE);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        recyclerView = ButterKnife.findById(this, R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the comment list scrolls along with the enclosing
        // layout instead of by itself.
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(false);
        mAdapter = new CommentAdapter(this);
        // The progress variant of the adapter setter shows a loading view until data is added.
        recyclerView.setAdapterWithProgress(mAdapter);
        mDetailModel = new DetailModle(this);
        // Codes 12 and 13 are the keys onResult switches on; they must stay in step with its
        // cases.
        mDetailModel.getContent(mType, mId, this, 12);
        mDetailModel.newGetComments(mType, mId, null, null, this, 13);
        // Tapping the question reloads both the content and the comments.
        tvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailModel.getContent(mType, mId, TopicDetailActivity.this, 12);
                mDetailModel.newGetComments(mType, mId, null, null, TopicDetailActivity.this, 13);
            }
        });

    }

    /**
     * Returns only the opening html, head and body tags with a viewport and styles that cap images
     * and the body at the screen width; the caller appends the body HTML and the closing body and
     * html tags.
     */
    private String headHtml() {
        String html = "<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" +
                "<style>img{max-width:100% !important;height:auto !important;}</style>" +
                "<style>body{max-width:100% !important;}</style>" +
                "</head>" +
                "<body>";
        return html;
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        List<Comment> comments = null;
        switch (requestCode) {
            case 12:
                Content content = (Content) result;
                if (null != content) {
                    mContent = content;
                    // A null base URL is passed, and the body HTML is wrapped between headHtml and
                    // the closing tags so images shrink to fit.
                    webView.loadDataWithBaseURL(null, headHtml() + content.getContent() + "</body></html>", "text/html", "UTF-8", null);
                    tvNickName.setText(content.getNickname());
                    tvVote.setText(content.getTitle());
                    tvTitle.setText(content.getTitle());
                    // The header shows "Vol " followed by the content id.
                    tvVoteCount.setText("Vol " + content.getId());
                    tvQuestion.setText(content.getVote());
                    tvQuotation.setText(content.getQuotation());
                    tvVoteA.setText(content.getVote_a());
                    tvVoteB.setText(content.getVote_b());
                    // Share of option A, rounded by div to two decimals before multiplying. With
                    // counts 1 and 2: div(100, 3, 2) is 33.33, so value1 is 33.33 and "33%" is
                    // shown.
                    double value1 = div(100, content.getCount_a() + content.getCount_b(), 2) * content.getCount_a();
                    tvRedProgress.setText((content.getCount_a() == 0 && content.getCount_b() == 0) ? "50%" : (int) value1 + "%");
                    double value2 = div(100, content.getCount_a() + content.getCount_b(), 2) * content.getCount_b();
                    // Because + binds tighter than ==, the inner test compares the sum of the two
                    // truncated shares to 100. If both counts are zero, "50%" is shown. With
                    // counts 1 and 2, 33 + 66 is 99, so blue shows 100 - 33, which is "67%", and
                    // the two labels add up to 100.
                    tvBlueProgress.setText((content.getCount_a() == 0 && content.getCount_b() == 0) ? "50%" : (int) value1 + (int) value2 == 100 ? (int) value2 + "%" : (100 - (int) value1) + "%");
                    // A side holding every vote gets its full-width drawable; only the exact
                    // "100%" label triggers it.
                    if (tvBlueProgress.getText().toString().equals("100%")) {
                        pbBlue.setProgressDrawable(getDrawable(R.drawable.pb_topic_blue_full));
                    }
                    if (tvRedProgress.getText().toString().equals("100%")) {
                        pbRed.setProgressDrawable(getDrawable(R.drawable.pb_topic_red_full));
                    }
                    // Width of the red bar: with no votes it takes the whole group width,
                    // otherwise the group width is divided by the total count in integer
                    // arithmetic and then multiplied by count A and by 2. The height stays
                    // WRAP_CONTENT.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((content.getCount_a() == 0 && content.getCount_b() == 0) ? (mGroupSize != 0 ? mGroupSize : llGroup.getMeasuredWidth()) : (mGroupSize != 0 ? ((mGroupSize / (content.getCount_a() + content.getCount_b())) * (content.getCount_a()) * 2)
                            : (llGroup.getMeasuredWidth() / (content.getCount_a() + content.getCount_b())) * (content.getCount_a()) * 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    pbRed.setLayoutParams(params);
                    // The same calculation for the blue bar, using count B in place of count A.
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((content.getCount_a() == 0 && content.getCount_b() == 0) ? (mGroupSize != 0 ? mGroupSize : llGroup.getMeasuredWidth()) : (mGroupSize != 0 ? ((mGroupSize / (content.getCount_a() + content.getCount_b())) * (content.getCount_b()) * 2)
                            : (llGroup.getMeasuredWidth() / (content.getCount_a() + content.getCount_b())) * (content.getCount_b()) * 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    pbBlue.setLayoutParams(params2);
                    // The first measured width is kept, so later reloads size the bars from the
                    // same value.
                    if (mGroupSize == 0) {
                        mGroupSize = llGroup.getMeasuredWidth();
                    }
                    if (!TextUtils.isEmpty(content.getCover())) {
                        Glide.with(this).load(content.getCover()).into(ivCover);
                    }
                    if (!TextUtils.isEmpty(content.getAvatar())) {
                        // The avatar URL gets width and height query parameters of 140 appended
                        // before it is loaded.
                        int th = 140;
                        int tw = 140;
                        FrescoLoader.loadUrl(content.getAvatar() + "?imageView2/5/w/" + tw + "/h/" + th)
                                .placeholderImage(R.drawable.avatar_default)
                                .into(ivAvatar);
                    }
                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile opens only when the uid is present and is not "-1".
                            if (!TextUtils.isEmpty(content.getUid()) && !content.getUid().equals("-1")) {
                                ProfileActivity.launch(TopicDetailActivity.this, content.getUid());
                            }
                        }
                    });
                    // An empty count or "0" shows as blank text, both for comments here and for
                    // likes below.
                    tvCommentCount.setText(!TextUtils.isEmpty(content.getComments()) && !content.getComments().equals("0") ? content.getComments() : "");
                    ibLike.setSelected(content.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(content.getGood()) && !content.getGood().equals("0") ? content.getGood() : "");
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        // Starting like count for this listener, parsed once from the content's
                        // good field, with empty read as 0; Integer.valueOf throws
                        // NumberFormatException for any other text that is not a number.
                        int count = Integer.valueOf(!TextUtils.isEmpty(content.getGood()) ? content.getGood() : "0");

                        @Override
                        public void onClick(View view) {
                            // Users who are not logged in are sent to registration and nothing
                            // else changes.
                            if (UserManager.getInstance().isLogin()) {
                                // The selected state is flipped first, and the new state decides
                                // whether to add or remove the like.
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()) {
                                    RetrofitManager.getInstance().createReq(DetailApi.class).addLikeReq(mType, content.getId()).enqueue(new Callback<HttpBaseModel>() {
                                        @Override
                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                            if (null != response && null != response.body()) {
                                                if (response.body().getCode() == 0) {

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                        }
                                    });
                                } else {
                                    RetrofitManager.getInstance().createReq(DetailApi.class).removeLikeReq(mType, content.getId()).enqueue(new Callback<HttpBaseModel>() {
                                        @Override
                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                            if (null != response && null != response.body()) {
                                                if (response.body().getCode() == 0) {

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                        }
                                    });
                                }
                                // The local count follows the new state and never drops below
                                // zero; unlike the first display, a count of 0 is shown as "0".
                                if (ibLike.isSelected()) {
                                    count++;
                                } else if (count > 0) {
                                    count--;
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            } else {
                                RegisterActivity.launch(TopicDetailActivity.this);
                            }

                        }
                    });
                }
                break;
            case 13:
                // Unchecked cast: code 13 results are expected to be a list of comments.
                comments = (List<Comment>) result;
                // Existing rows are cleared first, so a reload replaces the list instead of adding
                // to it.
                if (null != mAdapter.getAllData() && !mAdapter.getAllData().isEmpty()) {
                    mAdapter.clear();
                }
                mAdapter.addAll(comments);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Divides v1 by v2 with BigDecimal, rounding half up to scale decimals, for example div(100,
     * 6, 2) gives 16.67. Each double is turned into a BigDecimal through Double.toString, so the
     * decimal text is used and not the exact binary value. A negative scale throws
     * IllegalArgumentException. A zero divisor prints a message and returns 0, which callers get
     * for a zero total.
     */
    public static double div(double v1, double v2, int scale) {
        double d = 0;
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        //注意四舍五入模式选择BigDecimal.ROUND_HALF_UP
        if (v2 == 0d) {
            System.out.println("除数不能为零。");
        } else {
            d = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return d;
    }

    @Override
    public void onError(int status, String msg, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_send_comment:
            case R.id.tv_send:
                if (UserManager.getInstance().isLogin()) {
                    // Opens the post screen with the topic id and mContent's question, option
                    // labels, counts and voted flag, so that content must already have arrived.
                    PostYeHuaActivity.launch(this, mId, mContent.getVote(), mContent.getVote_a(), mContent.getVote_b(), mContent.getCount_a(), mContent.getCount_b(), mContent.isVoted(), 0);
                } else {
                    RegisterActivity.launch(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mDetailModel.getContent(mType, mId, this, 12);
            mDetailModel.newGetComments(mType, mId, null, null, TopicDetailActivity.this, 13);
        }
    }

    /**
     * Adapter for the comment list; it is an inner class so its holders can launch screens with
     * this activity and read mType.
     */
    public class CommentAdapter extends RecyclerArrayAdapter<Comment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View commentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_detail_common_comment_layout, parent, false);
            return new CommentHolder(commentView);
        }

        public class CommentHolder extends BaseViewHolder<Comment> {

            /**
             * Binds every child view of one comment row once, when the holder is created; setData
             * fills them each time the row is bound.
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

            private CircleGifDraweeView ivAvatar;
            private TextView tvComment;
            private TextView tvUser;
            private TextView tvCreateTime;
            private TextView tvFirstComment;
            private TextView tvSecondComment;
            private TextView tvTotalComment;
            private TextView tvLikeCount;
            private TextView tvCommentCount;
            private LinearLayout llChild;
            private SimpleDraweeView ivCommentCover;
            private View commentView;
            private ImageButton ibLike;

            @Override
            public void setData(Comment item) {
                if (null != item) {
                    final Comment comment = item;
                    tvCreateTime.setText(comment.getDatetime());
                    tvComment.setText(comment.getContent());
                    tvUser.setText(comment.getNickname());
                    tvCommentCount.setText(!TextUtils.isEmpty(comment.getChild_count()) && !comment.getChild_count().equals("0") ? comment.getChild_count() : "");
                    ibLike.setSelected(comment.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0") ? comment.getGood() : "");
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        // Each bind makes a new listener whose count starts from this comment's
                        // good field, with empty read as 0.
                        int count = Integer.valueOf(!TextUtils.isEmpty(comment.getGood()) ? comment.getGood() : "0");

                        @Override
                        public void onClick(View view) {
                            // Same toggle flow as the topic like: flip the state, send the like or
                            // unlike request for this comment id, then change the local count,
                            // never below zero.
                            if (UserManager.getInstance().isLogin()) {
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()) {
                                    RetrofitManager.getInstance().createReq(DetailApi.class).newLikeCommentReq(comment.getId()).enqueue(new Callback<HttpBaseModel>() {
                                        @Override
                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                            if (null != response && null != response.body()) {
                                                if (response.body().getCode() == 0) {

                                                }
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
                                            if (null != response && null != response.body()) {
                                                if (response.body().getCode() == 0) {

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                        }
                                    });
                                }
                                if (ibLike.isSelected()) {
                                    count++;
                                } else if (count > 0) {
                                    count--;
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            } else {
                                RegisterActivity.launch(TopicDetailActivity.this);
                            }

                        }
                    });
                    // The comment image is shown only when a cover URL exists, and is hidden
                    // otherwise so a reused row drops an earlier image.
                    if (!TextUtils.isEmpty(comment.getCover())) {
                        ivCommentCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(comment.getCover())
                                .placeholderImage(R.drawable.pic_default_small)
                                .into(ivCommentCover);
                    } else {
                        ivCommentCover.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(comment.getAvatar())) {
                        // The same 140 by 140 size parameters as the topic avatar are appended to
                        // the comment avatar URL.
                        FrescoLoader.loadUrl(comment.getAvatar() + "?imageView2/5/w/140/h/140")
                                .placeholderImage(R.drawable.avatar_default)
                                .into(ivAvatar);
                    }
                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileActivity.launch(TopicDetailActivity.this, comment.getUid());
                        }
                    });
                    // Up to two replies from the son list are previewed under the comment, with
                    // each nickname colored by a font tag through Html.fromHtml.
                    if (null != comment.getSon() && !comment.getSon().isEmpty()) {
                        llChild.setVisibility(View.VISIBLE);
                        tvFirstComment.setVisibility(View.VISIBLE);
                        tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>" +
                                comment.getSon().get(0).getNickname() + "</font>: " + comment.getSon().get(0).getContent()));
                        // With two or more replies the second one and the "共 … 条回复>" total, built
                        // from child_count, are also shown.
                        if (comment.getSon().size() >= 2) {
                            tvSecondComment.setVisibility(View.VISIBLE);
                            tvTotalComment.setVisibility(View.VISIBLE);
                            tvSecondComment.setText(Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(1).getNickname()
                                    + "</font>: " + comment.getSon().get(1).getContent()));
                            // With two or more replies, a first reply whose pid is not this
                            // comment's id is shown as an answer to another reply, in the form
                            // nickname 回复 target name: text.
                            tvFirstComment.setText(!comment.getSon().get(0).getPid().equals(comment.getId()) ?
                                    Html.fromHtml("<font color='#5485bd'>" +
                                            comment.getSon().get(0).getNickname() + "</font> 回复 "
                                            + "<font color='#5485bd'>" + comment.getSon().get(0).getTo_author_name() + "</font>"
                                            + ": " + comment.getSon().get(0).getContent()) :

                                    Html.fromHtml("<font color='#5485bd'>" +
                                            comment.getSon().get(0).getNickname() + "</font>: " + comment.getSon().get(0).getContent()));
                            tvTotalComment.setText("共" + comment.getChild_count() + "条回复>");
                        }
                    } else {
                        llChild.setVisibility(View.GONE);
                    }
                    // Tapping the row opens the comment detail screen for this comment id, passing
                    // the topic type and empty or zero values for the other arguments.
                    commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentDetailActivity.launch(TopicDetailActivity.this, null, comment.getId(), "", "", "", 0, 0, mType);
                        }
                    });
                }
            }
        }
    }

}
