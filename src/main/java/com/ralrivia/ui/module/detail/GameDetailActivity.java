/*
 * Shows one post with its comments. onCreate reads the id, type and title extras, wires the views
 * and configures the WebView, then asks the detail model for the content (request code 12) and the
 * comment list (request code 13). Both answers arrive through onResult, which fills the header,
 * like button, author area and linked-game rows from the content, and replaces the adapter's items
 * with the comments. Like, follow and subscribe clicks update their views at once and send a
 * Retrofit request in the background; logged-out users are sent to registration instead. The
 * nested CommentAdapter binds each comment row, and onActivityResult repeats both loads when a
 * launched screen returns RESULT_OK.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.CommenChild;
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 游戏帖子详情
 */
public class GameDetailActivity extends AppCompatActivity
        implements View.OnClickListener, IDetailModel.DetailModelCallback{
    /**
     * Extra keys shared by launch and onCreate. A caller that builds its own intent must use these
     * same keys, or onCreate reads null for the missing value.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    private ImageView ibBack;
    private TextView tvTitle;
    private SimpleDraweeView ivGameCover;
    private TextView tvCommonTitle, tvNickName, tvCreateTime, tvCommentCount, tvLikeCount;
    private CircleGifDraweeView ivAvatar;
    private WebView webView;
    private LinearLayout llGames;
    private ImageButton ibLike;
    TextView tvFollow;
    private EasyRecyclerView recyclerView;
    private RelativeLayout rlSendComment;
    /**
     * Holds the comment rows. Case 13 of onResult replaces its whole contents on each load.
     */
    private CommentAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Author uid of the loaded content. It is set in onResult case 12 and sent with the follow
     * request, and stays null until that result arrives.
     */
    private String followUid;
    /**
     * Values read from the launch intent in onCreate. mType and mId are reused by every content,
     * comment and like request and by the reload in onActivityResult.
     */
    private String mId, mType, mTitle;
    //业务接口
    private IDetailModel mDetailModel;

    /**
     * Starts this screen with the three extras. The id and type select what the model loads, and
     * the title is shown in the top bar before any data arrives.
     */
    public static void launch(Context context, String id, String type, String title){
        Intent intent = new Intent();
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(context, GameDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called with a 720 by 1280 size before setContentView, and AutoUtils.auto runs right
        // after inflation so the inflated views are adjusted. Row views inflated later call
        // AutoUtils.auto on themselves.
        AutoUtils.setSize(this, false, 720, 1280);
        setContentView(R.layout.activity_game_detail);
        AutoUtils.auto(this);

        ibBack = ButterKnife.findById(this , R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvTitle = ButterKnife.findById(this, R.id.tv_title);
        ivGameCover = ButterKnife.findById(this , R.id.iv_game_cover);
        tvCommonTitle = ButterKnife.findById(this , R.id.tv_common_title);
        tvNickName = ButterKnife.findById(this , R.id.tv_nick_name);
        ivAvatar = ButterKnife.findById(this , R.id.iv_avatar);
        tvCreateTime = ButterKnife.findById(this , R.id.tv_create_time);
        tvCommentCount = ButterKnife.findById(this , R.id.tv_comment_count);
        tvLikeCount = ButterKnife.findById(this , R.id.tv_like_count);
        ibLike = ButterKnife.findById(this , R.id.ib_like);
        llGames = ButterKnife.findById(this , R.id.ll_games);
        tvFollow = ButterKnife.findById(this , R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        // 输入框
        rlSendComment = ButterKnife.findById(this , R.id.rl_send_comment);
        rlSendComment.setOnClickListener(this);

        // The extras are read after the views are found so tvTitle can be set straight away. A
        // missing title extra gives null, which TextView shows as empty text.
        mId = getIntent().getStringExtra(KEY_ID);
        mType = getIntent().getStringExtra(KEY_TYPE);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        tvTitle.setText(mTitle);
        webView = ButterKnife.findById(this, R.id.webView);
        // Overriding this keeps tapped links inside this WebView instead of handing them to
        // another app. Returning true tells the WebView the navigation was handled here.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The single-column layout and wide viewport work with the viewport meta tag from headHtml
        // so the post fits the screen width. JavaScript, DOM storage and an app cache are turned
        // on for the post body.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // getDir creates the directory if it does not exist, and MODE_PRIVATE keeps it to this
        // app. Its path becomes the WebView app cache location set just below.
        String cacheDir = getApplicationContext()
                .getDir("webCaCheDatabase", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        recyclerView = ButterKnife.findById(this , R.id.recycler);
        // A vertical linear layout for the comment list.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Nested scrolling is turned off on the inner RecyclerView. setHasFixedSize(false) lets
        // its size change as comments are added or replaced.
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommentAdapter(this);
        // setAdapterWithProgress shows the library's progress view until the adapter receives
        // data.
        recyclerView.setAdapterWithProgress(mAdapter);

        // 请求数据
        mDetailModel = new DetailModle(this);
        // Both requests start at once and report back through onResult. The numbers 12 and 13 only
        // tag which result is which, so onResult and onActivityResult must use the same values.
        mDetailModel.getContent(mType, mId, this, 12);
        mDetailModel.newGetComments(mType, mId, null, null, this, 13);
    }

    /**
     * Opening markup wrapped around the post body in onResult, which appends the closing body and
     * html tags. The viewport meta and the style rules cap images and the body at the page width,
     * and image height is auto so the aspect ratio is kept.
     */
    private String headHtml(){
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>";
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode){
            case 12:
                // Declared final so the listeners created below can still read it after onResult
                // returns.
                final Content content = (Content)result;
                if (content != null){
                    // Saved for the follow button, whose click handler sends this uid.
                    followUid = content.getUid();
                    if (!TextUtils.isEmpty(content.getCover())){
                        FrescoLoader.loadUrl(content.getCover())
                                .placeholderImage(R.drawable.avatar_default).into(ivGameCover);
                    }
                    // Hides the follow button when the logged-in user is the author. The empty
                    // check keeps an absent user id from being treated as a match.
                    if (!TextUtils.isEmpty(UserManager.getInstance().getUserId()) &&
                            UserManager.getInstance().getUserId().equals(content.getUid())){
                        tvFollow.setVisibility(View.GONE);
                    }
                    // The label is set even when the button is hidden. The follow click handler
                    // later compares this exact text to decide whether to follow or unfollow.
                    tvFollow.setText(content.hasFollow() ? "已关注" : "关注");
                    // The base URL is null, and the body is passed as UTF-8 text/html between
                    // headHtml and the closing tags.
                    webView.loadDataWithBaseURL(null , headHtml() +
                            content.getContent() + "</body></html>", "text/html", "UTF-8", null);
                    tvNickName.setText(content.getNickname());
                    if (!TextUtils.isEmpty(content.getTitle())){
                        tvCommonTitle.setVisibility(View.VISIBLE);
                        tvCommonTitle.setText(content.getTitle());
                    }else{
                        tvCommonTitle.setVisibility(View.GONE);
                    }
                    tvCreateTime.setText(content.getDatetime());
                    // Counts arrive as strings. An empty value or "0" shows nothing, so a post
                    // with comment "0" has a blank counter rather than a 0.
                    tvCommentCount.setText((!TextUtils.isEmpty(content.getComment()) &&
                            !content.getComment().equals("0")) ? content.getComment() : "");
                    // The initial selected state comes from has_digg.
                    ibLike.setSelected(content.isHas_digg());
                    tvLikeCount.setText((!TextUtils.isEmpty(content.getGood()) &&
                            !content.getGood().equals("0")) ? content.getGood() : "");
                    // A new listener is made on each content load, so its count restarts from the
                    // latest good value.
                    ibLike.setOnClickListener(new View.OnClickListener() {

                        // The starting count is the server value and is not adjusted for has_digg.
                        // With good "5" and the button not selected, one click selects it and
                        // shows 6, and a second click deselects it and shows 5.
                        int count = Integer.valueOf(!TextUtils.isEmpty(content.getGood()) ? content.getGood() : "0");

                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()){
                                // The selected state is flipped before the request so its new
                                // value decides between addLikeReq and removeLikeReq. The label
                                // and count change at once without waiting for the reply.
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()){
                                    RetrofitManager.getInstance().createReq(DetailApi.class)
                                            .addLikeReq(mType, content.getId()).enqueue(new Callback<HttpBaseModel>() {
                                        @Override
                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                            if (response != null && response.body() != null){
                                                if (response.body().getCode() == 0){

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                        }
                                    });
                                }else{
                                    RetrofitManager.getInstance().createReq(DetailApi.class)
                                            .removeLikeReq(mType, content.getId()).enqueue(new Callback<HttpBaseModel>() {
                                        @Override
                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                            if (response != null && response.body() != null){
                                                if (response.body().getCode() == 0){

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                        }
                                    });
                                }
                                // Worked example: with good "0", the first click selects the
                                // button and shows 1, and the second click deselects it and shows
                                // 0, now written as the digit rather than left blank. The count
                                // never goes below 0.
                                if (ibLike.isSelected()){
                                    count++;
                                }else{
                                    if (count > 0){
                                        count--;
                                    }
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            }else{
                                // Logged-out users go to registration, and the button state is
                                // left unchanged.
                                RegisterActivity.launch(GameDetailActivity.this);
                            }
                        }
                    });
                    // A fixed query suffix is appended to the avatar URL before loading. With no
                    // avatar, the default drawable is shown.
                    if (!TextUtils.isEmpty(content.getAvatar())){
                        FrescoLoader.loadUrl(content.getAvatar() + "?imageView2/5/w/140/h/140")
                                .placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    }else{
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }
                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileActivity.launch(GameDetailActivity.this, content.getUid());
                        }
                    });
                    // 游戏
                    if (content.getGame_list() != null && !content.getGame_list().isEmpty()){
                        llGames.removeAllViews();
                        for (int i = 0; i < content.getGame_list().size(); i++){
                            // Inflated with llGames as the parent for layout params but with
                            // attachToRoot false, then added explicitly on the next line.
                            final View topicView = LayoutInflater.from(llGames.getContext()).inflate(R.layout.item_common_game_layout, llGames, false);
                            llGames.addView(topicView);
                            AutoUtils.auto(topicView);
                            ImageView ivTopicCover = (ImageView) topicView.findViewById(R.id.iv_topic_cover);
                            TextView tvTopicTitle = (TextView) topicView.findViewById(R.id.tv_topic_title);
                            TextView tvTopicContent = (TextView) topicView.findViewById(R.id.tv_topic_content);
                            tvTopicTitle.setText(content.getGame_list().get(i).getTitle());
                            tvTopicContent.setText(content.getGame_list().get(i).getAbout());

                            final TextView tvSubscribe = ButterKnife.findById(topicView, R.id.tv_subscribe);
                            tvSubscribe.setText(content.getGame_list().get(i).hasSub() ? "已订阅" : "订阅");
                            // The loop variable i changes on each pass, so the anonymous listeners
                            // capture this per-row final copy. finalI below does the same for the
                            // row click.
                            final int finalI1 = i;
                            tvSubscribe.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (UserManager.getInstance().isLogin()){
                                        // The button's current text picks the direction. The plain
                                        // subscribe label sends addSubReq and any other text sends
                                        // removeSubReq, and the label flips right after the
                                        // request is queued.
                                        if (tvSubscribe.getText().equals("订阅")){
                                            // 订阅
                                            RetrofitManager.getInstance().createReq(DetailApi.class)
                                                    .addSubReq(content.getGame_list().get(finalI1).getId()).enqueue(new Callback<HttpBaseModel>() {
                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null && response.body() != null){
                                                        if (response.body().getCode() == 0){

                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                            tvSubscribe.setText("已订阅");
                                        }else{
                                            // 取消订阅
                                            RetrofitManager.getInstance().createReq(DetailApi.class)
                                                    .removeSubReq(content.getGame_list().get(finalI1).getId()).enqueue(new Callback<HttpBaseModel>() {
                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null && response.body() != null){
                                                        if (response.body().getCode() == 0){

                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                            tvSubscribe.setText("订阅");
                                        }
                                    }else{
                                        RegisterActivity.launch(GameDetailActivity.this);
                                    }
                                }
                            });

                            // The logo loads through Glide with the application context, so the
                            // load is not tied to this activity's lifecycle. Rows without a logo
                            // keep the layout's own image.
                            if (!TextUtils.isEmpty(content.getGame_list().get(i).getLogo()))
                                Glide.with(getApplicationContext()).load(content.getGame_list().get(i).getLogo())
                                        .placeholder(R.drawable.avatar_default).into(ivTopicCover);
                            final int finalI = i;
                            // Tapping the row outside the subscribe button opens that game's topic
                            // list by its id.
                            topicView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GameTopicListActivity.launch(GameDetailActivity.this, content.getGame_list().get(finalI).getId());
                                }
                            });
                        }
                    }
                }
                break;
            case 13:
                // A null list leaves the current comments on screen.
                List<Comment> commentList = (List<Comment>)result;
                if (commentList != null){
                    // Existing items are cleared first so a reload replaces the list rather than
                    // appending to it. notifyDataSetChanged then redraws every row.
                    if (mAdapter.getAllData() != null && !mAdapter.getAllData().isEmpty()){
                        mAdapter.clear();
                    }
                    mAdapter.addAll(commentList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            // Opens the comment composer for this post when logged in; otherwise the user is sent
            // to registration.
            case R.id.rl_send_comment:
                // 发评论
                if (UserManager.getInstance().isLogin()){
                    PostCommentActivity.launch(this, mId, mType, null, null, 0);
                }else{
                    RegisterActivity.launch(GameDetailActivity.this);
                }
                break;
            case R.id.tv_follow:
                if (UserManager.getInstance().isLogin()){
                    // The label is flipped first, and the request direction is read from the new
                    // label. Going from the follow label to the followed label sends "add", and
                    // the reverse sends "remove". On code 0 the server message is shown as a
                    // toast; the label is not changed back when a call fails.
                    if (tvFollow.getText().equals("关注")){
                        tvFollow.setText("已关注");
                    }else {
                        tvFollow.setText("关注");
                    }
                    RetrofitManager.getInstance().createReq(SearchApi.class)
                            .fellowed(tvFollow.getText().equals("关注") ? "remove" : "add",
                                    followUid).enqueue(new Callback<HttpBaseModel>() {
                        @Override
                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                            if (response != null && response.body() != null){
                                if (response.body().getCode() == 0){
                                    ToastUtils.toastShort(GameDetailActivity.this,
                                            response.body().getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                        }
                    });
                }else{
                    RegisterActivity.launch(this);
                }
                break;
        }
    }

    /**
     * Binds each Comment to a row inflated from item_detail_common_comment_layout, with
     * CommentHolder doing all the per-row work.
     */
    public class CommentAdapter extends RecyclerArrayAdapter<Comment> {
        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached. The holder's
            // constructor applies AutoUtils.auto to the row.
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_common_comment_layout, parent, false);
            return new CommentHolder(commentView);
        }

        /**
         * Finds its views once per inflated row and rebinds them in setData each time the row is
         * reused.
         */
        public class CommentHolder extends BaseViewHolder<Comment>{
            private View commentView;
            private CircleGifDraweeView ivAvatar;
            private TextView tvComment, tvUser, tvCreateTime, tvFirstComment,
                    tvSecondComment, tvTotalComment, tvLikeCount, tvCommentCount;
            private LinearLayout llChild;
            private SimpleDraweeView ivCommentCover;
            private ImageButton ibLike;

            public CommentHolder(View view){
                super(view);
                commentView = view;
                ivAvatar = ButterKnife.findById(view, R.id.iv_comment_avatar);
                tvComment = ButterKnife.findById(view, R.id.tv_comment);
                tvUser = ButterKnife.findById(view, R.id.tv_user_name);
                tvCreateTime = ButterKnife.findById(view, R.id.tv_date);
                tvFirstComment = ButterKnife.findById(view, R.id.tv_first_comment);
                tvSecondComment = ButterKnife.findById(view, R.id.tv_second_comment);
                tvTotalComment = ButterKnife.findById(view, R.id.tv_total_comment);
                tvLikeCount = ButterKnife.findById(view, R.id.tv_like_count);
                tvCommentCount = ButterKnife.findById(view, R.id.tv_comment_count);
                llChild = ButterKnife.findById(view, R.id.ll_child);
                ivCommentCover = ButterKnife.findById(view, R.id.iv_comment);
                ibLike = ButterKnife.findById(view, R.id.ib_like);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(final Comment comment) {
                if (comment != null) {
                    tvCreateTime.setText(comment.getDatetime());
                    tvComment.setText(comment.getContent());
                    tvUser.setText(comment.getNickname());
                    // The reply counter hides empty and "0" values, in the same way as the post
                    // header.
                    tvCommentCount.setText((!TextUtils.isEmpty(comment.getChild_count()) && !comment.getChild_count().equals("0")) ? comment.getChild_count() : "");
                    ibLike.setSelected(comment.isHas_dig());
                    tvLikeCount.setText((!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0")) ? comment.getGood() : "");
                    // Uses the same immediate like toggle as the post header, but with the comment
                    // endpoints. The count starts from this comment's good value each time the row
                    // is bound, so rebinding resets it.
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        int count = Integer.valueOf(!TextUtils.isEmpty(comment.getGood()) ? comment.getGood() : "0");
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()){
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()){
                                    RetrofitManager.getInstance().createReq(DetailApi.class)
                                            .newLikeCommentReq(comment.getId()).enqueue(new Callback<HttpBaseModel>() {
                                        @Override
                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                            if (response != null && response.body() != null){
                                                if (response.body().getCode() == 0){

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                        }
                                    });
                                }else{
                                    RetrofitManager.getInstance().createReq(DetailApi.class)
                                            .unLikeComment(comment.getId()).enqueue(new Callback<HttpBaseModel>() {
                                        @Override
                                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                            if (response != null && response.body() != null){
                                                if (response.body().getCode() == 0){

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                        }
                                    });
                                }
                                if (ibLike.isSelected()){
                                    count++;
                                }else{
                                    if (count > 0){
                                        count--;
                                    }
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            }else{
                                RegisterActivity.launch(GameDetailActivity.this);
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(comment.getAvatar())) {
                        // roundAsCircle is requested here but not for the post author's avatar.
                        // The same fixed suffix is appended to the URL.
                        FrescoLoader.loadUrl(comment.getAvatar() + "?imageView2/5/w/140/h/140").roundAsCircle(true)
                                .placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }
                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileActivity.launch(GameDetailActivity.this, comment.getUid());
                        }
                    });
                    // With a cover, tapping it opens ZoomableActivity with a one-item photo list.
                    // Without a cover, the image is hidden.
                    if (!TextUtils.isEmpty(comment.getCover())){
                        ivCommentCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(comment.getCover())
                                .placeholderImage(R.drawable.pic_default_small).into(ivCommentCover);
                        ivCommentCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> photos = new ArrayList<>();
                                photos.add(comment.getCover());
                                ZoomableActivity.goToPage(GameDetailActivity.this, photos, photos.size());
                            }
                        });
                    }else{
                        ivCommentCover.setVisibility(View.GONE);
                    }
                    // 判断子评论数量
                    if (comment.getSon() != null && !comment.getSon().isEmpty()) {
                        llChild.setVisibility(View.VISIBLE);
                        tvFirstComment.setVisibility(View.VISIBLE);
                        tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>"
                                + comment.getSon().get(0).getNickname() + "</font>: " + comment.getSon().get(0).getContent()));
                        if (comment.getSon().size() >= 2) {
                            tvSecondComment.setVisibility(View.VISIBLE);
                            tvTotalComment.setVisibility(View.VISIBLE);
                            tvSecondComment.setText(Html.fromHtml("<font color='#5485bd'>"
                                    + comment.getSon().get(1).getNickname() + "</font>: " + comment.getSon().get(1).getContent()));

                            // Example: for comment id "7", a first child with pid "7" keeps the
                            // plain form, while pid "9" gives nickname 回复 to_author_name: content,
                            // with both names in the fixed colour.
                            tvFirstComment.setText(comment.getSon().get(0).getPid().equals(comment.getId()) ?
                                    Html.fromHtml("<font color='#5485bd'>"
                                            + comment.getSon().get(0).getNickname() + "</font>: " + comment.getSon().get(0).getContent()) :
                                    Html.fromHtml("<font color='#5485bd'>"
                                            + comment.getSon().get(0).getNickname() + "</font> 回复 <font color='#5485bd'>" +
                                            comment.getSon().get(0).getTo_author_name() + "</font>: " + comment.getSon().get(0).getContent()));
                            // The total comes from child_count, not from the size of son, so the
                            // text can report more replies than are shown.
                            tvTotalComment.setText("共" + comment.getChild_count() + "条回复>");
                        }
                    } else {
                        llChild.setVisibility(View.GONE);
                    }
                    // Tapping anywhere else on the row opens the comment detail screen for this
                    // comment id and the post's mType.
                    commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentDetailActivity.launch(GameDetailActivity.this, null, comment.getId(), "", "", "", 0, 0, mType);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mDetailModel.getContent(mType, mId, this, 12);
            mDetailModel.newGetComments(mType, mId, null, null, this, 13);
        }
    }
}
