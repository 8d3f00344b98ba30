/*
 * Shows one article with its comments. The launch intent carries the article id, type and title.
 * onCreate sets up the views and the WebView, then asks the detail model for the content (request
 * code 12) and the comment list (request code 13). Both answers come back through onResult, which
 * fills the header, the HTML body and the comment adapter. onClick handles the back, comment,
 * avatar, follow and link views. Like buttons change their count on screen at once and send their
 * request without waiting for the reply. onActivityResult loads both again when another screen
 * returns RESULT_OK.
 */
package com.ralrivia.ui.module.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * @Description: 文章详情界面
 */

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener,IDetailModel.DetailModelCallback {

    /**
     * Intent extra keys. launch writes all three and onCreate reads them back, so callers should
     * start the screen through launch so the keys match.
     */
    public static final String KEY_ID = "id";			//ID
    public static final String KEY_TYPE = "type";			//类型
    public static final String KEY_TITLE = "title";			//标题
    private EasyRecyclerView recyclerView;								//评论列表
    private ImageButton ibLike;											//点赞
    private RelativeLayout rlLink;										//埋在内容里面的链接
    private RelativeLayout rlSendComment;								//发表评论
    private ImageView ibBack;											//返回按钮
    private CircleGifDraweeView ivAvatar; 								//头像
    private LinearLayoutManager layoutManager;
    private TextView tvNickName;										//昵称
    private TextView tvLikeCount;										//总赞数
    private TextView tvTitle;											//标题
    private TextView tvCreateTime;										//创建时间
    private TextView tvCommentCount;									//评论总数
    private TextView tvLinkTitle;										//埋在内容里面的链接里的标题
    private TextView tvChuTitle;										//驰标题
    private WebView mWebView;											//html显示内容
    private CommentAdapter mAdapter;									//评论列表数据适配器
    /**
     * The text shown in this label doubles as the follow state. onClick compares it with "关注" to
     * choose between the add and remove requests.
     */
    TextView tvFollow;													//关注
    private String mType;												//数据类型
    private String mId;													//数据ID
    /**
     * Set from the content in onResult case 12 and read only by the rl_link click handler, so it
     * stays null until the content has arrived.
     */
    private String mNewsLink;											//埋在内容里面的链接
    /**
     * mUid and followUid both take the author uid from the same content. The first feeds the
     * profile launch and the second feeds the follow request.
     */
    private String mUid;												//用户ID
    private String followUid;											//要关注的人的id
    /**
     * Created in onCreate with this activity as its callback. Every result it produces comes back
     * through onResult or onError, tagged with the request code that was passed in.
     */
    private IDetailModel mDetailModel;									//数据实体

    /**
     * Builds an explicit intent with the id, type and title extras. The title is shown in tvTitle
     * straight away, before any content loads.
     */
    public static void launch(Context from, String id, String type, String title) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(from, NewsDetailActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoUtils.setSize(this, false, 720, 1280);
        setContentView(R.layout.activity_news_detail);
        // Runs after setContentView, so the inflated view tree already exists when it is called.
        // setSize runs before the layout is set, with 720 and 1280 passed through.
        AutoUtils.auto(this);
        ibBack = ButterKnife.findById(this, R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvChuTitle = ButterKnife.findById(this, R.id.tv_chu_title);
        tvNickName = ButterKnife.findById(this, R.id.tv_nick_name);
        ivAvatar = ButterKnife.findById(this, R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        tvCreateTime = ButterKnife.findById(this, R.id.tv_create_time);
        tvLinkTitle = ButterKnife.findById(this, R.id.tv_link_title);
        rlLink = ButterKnife.findById(this, R.id.rl_link);
        rlLink.setOnClickListener(this);
        mWebView = ButterKnife.findById(this, R.id.webView);
        rlSendComment = ButterKnife.findById(this, R.id.rl_send_comment);
        rlSendComment.setOnClickListener(this);
        tvCommentCount = ButterKnife.findById(this, R.id.tv_comment_count);
        tvLikeCount = ButterKnife.findById(this, R.id.tv_like_count);
        ibLike = ButterKnife.findById(this, R.id.ib_like);
        tvFollow = ButterKnife.findById(this, R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        tvTitle = ButterKnife.findById(this, R.id.tv_title);

        // Single-column layout, wide viewport, JavaScript and DOM storage are turned on. The app
        // cache lives in a private directory named "webCaCheDatabase" under the app's data
        // directory. Built-in zoom controls are off.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String cacheDirPath = getApplicationContext().getDir("webCaCheDatabase"
                , Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        // Any navigation the page tries goes to an external chooser instead. Returning true stops
        // the WebView from loading the URL itself, so it only ever shows the HTML passed to
        // loadDataWithBaseURL.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                return true; //交给外部浏览器打开，WebView自身不加载
            }
        });

        // mId and mType are read once here. Every later request reuses them, including the reload
        // in onActivityResult and the comment-row taps.
        mId = getIntent().getStringExtra(KEY_ID);
        mType = getIntent().getStringExtra(KEY_TYPE);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));

        recyclerView = ButterKnife.findById(this, R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The inner RecyclerView takes no part in nested scrolling. Fixed size is off because row
        // height changes with the cover image and with the number of child replies shown.
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(false);
        mAdapter = new CommentAdapter(this);
        // The adapter starts empty. Rows only arrive through onResult case 13.
        recyclerView.setAdapterWithProgress(mAdapter);

        // Both requests go out back to back and may finish in either order. The branches for codes
        // 12 and 13 in onResult touch separate views, so neither depends on the other.
        mDetailModel = new DetailModle(this);
        mDetailModel.getContent(mType, mId, NewsDetailActivity.this, 12);
        // The two null arguments are passed to newGetComments as they stand.
        mDetailModel.newGetComments(mType, mId, null, null, this, 13);
    }

    /**
     * Builds the page prefix: a viewport meta tag and CSS that caps images and the body at 100%
     * width with automatic image height, so wide images shrink to the screen. The caller appends
     * the body and the closing body and html tags.
     */
    private String headHtml() {
        String html = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" />" +
                "<style>img{max-width:100% !important;height:auto !important;}</style>" +
                "<style>body{max-width:100% !important;}</style>" +
                "</head><body>";
        return html;
    }

    /**
     * Dispatches on the request code: 12 casts the result to Content and 13 casts it to a List of
     * Comment. Any other code falls through and does nothing.
     */
    @Override
    public void onResult(@NonNull
                         Object result, int requestCode) {
        switch (requestCode) {
            case 12:
                final Content content = (Content) result;
                //自己不能关注自己
                if(!TextUtils.isEmpty(UserManager.getInstance().getUserId()) && UserManager.getInstance().getUserId().equals(content.getUid())){
                    tvFollow.setVisibility(View.GONE);
                }
                tvFollow.setText(content.hasFollow() ? "已关注":"关注");
                mNewsLink = content.getLink();
                mUid = content.getUid();
                followUid = content.getUid();
                if (content != null) {
                    // The embedded link row is shown only when the content has a non-empty link.
                    // Otherwise it is removed from the layout.
                    if (!TextUtils.isEmpty(content.getLink())) {
                        rlLink.setVisibility(View.VISIBLE);
                    } else {
                        rlLink.setVisibility(View.GONE);
                    }
                    tvLinkTitle.setText(content.getLinktitle().trim());
                    tvNickName.setText(content.getNickname());
                    // The base URL is null. The body is wrapped between headHtml's prefix and the
                    // closing tags and decoded as UTF-8.
                    mWebView.loadDataWithBaseURL(null, headHtml() + content.getContent() + "</body></html>", "text/html", "UTF-8", null);
                    if (!TextUtils.isEmpty(content.getTitle())) {
                        tvChuTitle.setVisibility(View.VISIBLE);
                        tvChuTitle.setText(content.getTitle());
                    }else{
                        tvChuTitle.setVisibility(View.GONE);
                    }
                    tvCreateTime.setText(content.getDatetime());
                    // A non-empty avatar URL gets a fixed query suffix appended and loads with the
                    // default avatar as placeholder. An empty one loads the default drawable
                    // directly.
                    if (!TextUtils.isEmpty(content.getAvatar())) {
                        FrescoLoader.loadUrl(content.getAvatar()+"?imageView2/5/w/140/h/140").
                                placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }
                    // Empty or "0" counts show a blank label. For example, comment "0" shows
                    // nothing and comment "5" shows "5".
                    tvCommentCount.setText(!TextUtils.isEmpty(content.getComment()) && !content.getComment().equals("0") ? content.getComment() : "");
                    ibLike.setSelected(content.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(content.getGood()) && !content.getGood().equals("0") ? content.getGood() : "");
                    // The listener keeps its own count, parsed from good when the content binds.
                    // An empty good gives 0. A non-numeric value makes Integer.valueOf throw
                    // NumberFormatException.
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        int count = Integer.valueOf(!TextUtils.isEmpty(content.getGood()) ? content.getGood() : "0");

                        @Override
                        public void onClick(View view) {
                            if(UserManager.getInstance().isLogin()) {
                                // The selection flips before any request goes out, and the new
                                // state picks add or remove. The response code is never acted on,
                                // so the button and count stay as flipped whatever the server
                                // answers.
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()) {   //点赞操作
                                    // The like request is keyed by the type and the content id.
                                    RetrofitManager.getInstance().createReq(DetailApi.class).
                                            addLikeReq(mType, content.getId()).
                                            enqueue(new Callback<HttpBaseModel>() {
                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null && response.body() != null && response.body().getCode() == 0) {

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                } else {    //取消点赞
                                    RetrofitManager.getInstance().createReq(DetailApi.class).
                                            removeLikeReq(mType, content.getId()).
                                            enqueue(new Callback<HttpBaseModel>() {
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

                                // The count changes only on screen. For example, good "3" goes to
                                // 4 on like and back to 3 on unlike, and it never drops below 0.
                                // Unlike the initial binding, "0" is shown here as "0" rather than
                                // blank.
                                if (ibLike.isSelected()) {
                                    count++;
                                } else if (count > 0) {
                                    count--;
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            }else{
                                // Users who are not logged in are sent to the register screen, and
                                // the like state is left untouched.
                                RegisterActivity.launch(NewsDetailActivity.this);
                            }
                        }
                    });
                }
                break;
            case 13:
                // A null list leaves the adapter unchanged. Otherwise the old rows are cleared
                // before the new ones are added, so a reload from onActivityResult replaces the
                // list instead of appending duplicates.
                List<Comment> commentList = (List<Comment>) result;
                if(commentList != null) {
                    if (mAdapter.getAllData() != null && !mAdapter.getAllData().isEmpty()) {
                        mAdapter.clear();
                    }
                    mAdapter.addAll(commentList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Empty, so a failed request leaves every view as it was before the call.
     */
    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the five views that registered this activity as listener in
        // onCreate. The like buttons have their own listeners.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_send_comment:
                if(UserManager.getInstance().isLogin()) {
                    // Only logged-in users reach the posting screen. If that screen returns
                    // RESULT_OK here, onActivityResult reloads the content and comments.
                    PostCommentActivity.launch(this, mId, mType, null, null, 0);
                }else{
                    RegisterActivity.launch(this);
                }
                break;
            case R.id.iv_avatar:
                // mUid is null until content arrives.
                ProfileActivity.launch(this, mUid);
                break;
            case R.id.tv_follow:
                if(UserManager.getInstance().isLogin()) {
                    //切换关注状态
                    if(tvFollow.getText().equals("关注")) {
                        tvFollow.setText("已关注");
                    }else{
                        tvFollow.setText("关注");
                    }
                    RetrofitManager.getInstance().createReq(SearchApi.class).
                            fellowed(tvFollow.getText().equals("关注")?"remove":"add", followUid).
                            enqueue(new Callback<HttpBaseModel>() {
                                @Override
                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                                        ToastUtils.toastShort(NewsDetailActivity.this, response.body().getMsg());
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
            case R.id.rl_link:
                // Opens mNewsLink through a chooser, the same way the WebView client handles
                // in-page links.
                Intent intent = new Intent();//創建一個意圖
                intent.setAction("android.intent.action.VIEW");//設置意圖動作為視圖，打開網頁
                Uri content_url = Uri.parse(mNewsLink); //新聞網址
                intent.setData(content_url);
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK triggers both loads again. Case 13 clears the old
        // comments before refilling them.
        if (resultCode == RESULT_OK) {
            mDetailModel.getContent(mType, mId, NewsDetailActivity.this, 12);
            mDetailModel.newGetComments(mType, mId, null, null, this, 13);
        }

    }

    /**
     * Declared as an inner class so its holders can reach NewsDetailActivity.this and mType when
     * they launch screens.
     */
    public class CommentAdapter extends RecyclerArrayAdapter<Comment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the item layout against the parent without attaching it, as RecyclerView
            // requires.
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_common_comment_layout, parent, false);
            return new CommentHolder(commentView);
        }

        /**
         * Binds one Comment row: the author, time, text, counts, an optional cover image, a like
         * button, and previews of at most two child replies.
         */
        public class CommentHolder extends BaseViewHolder<Comment> {
            private TextView tvComment;
            private TextView tvFirstComment;
            private TextView tvSecondComment;
            private TextView tvUser;
            private TextView tvTotalComment;
            private TextView tvCommentCount;
            private TextView tvLikeCount;
            private TextView tvCreateTime;
            private ImageButton ibLike;
            private CircleGifDraweeView ivAvatar;
            private View commentView;
            private SimpleDraweeView ivCommentCover;
            private LinearLayout llChild;

            /**
             * Looks up every child view once per holder, then scales the item with AutoUtils.
             * Views are reused across recycled rows.
             */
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

            @Override
            public void setData(final Comment comment) {
                if(comment != null){
                    // The cover image shows only when the comment has a non-empty cover URL.
                    if (!TextUtils.isEmpty(comment.getCover())) {
                        ivCommentCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(comment.getCover()).placeholderImage(R.drawable.pic_default_small).into(ivCommentCover);
                    } else {
                        ivCommentCover.setVisibility(View.GONE);
                    }
                    ibLike.setSelected(comment.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0") ? comment.getGood() : "");
                    // Binding sets a new listener each time, replacing the old one, so count
                    // always starts from the current comment's good value. The same empty-to-0
                    // rule and NumberFormatException case apply as for the article like.
                    ibLike.setOnClickListener(new View.OnClickListener() {
                         int count = Integer.valueOf(!TextUtils.isEmpty(comment.getGood()) ? comment.getGood() : "0");
                        @Override
                        public void onClick(View view) {
                            if(UserManager.getInstance().isLogin()) {
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()) {   //点赞操作
                                    // Comment likes are keyed only by the comment id, while the
                                    // article like also sends mType.
                                    RetrofitManager.getInstance().createReq(DetailApi.class).
                                            newLikeCommentReq(comment.getId()).
                                            enqueue(new Callback<HttpBaseModel>() {
                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null && response.body() != null && response.body().getCode() == 0) {

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                } else {    //取消点赞
                                    RetrofitManager.getInstance().createReq(DetailApi.class).
                                            unLikeComment(comment.getId()).
                                            enqueue(new Callback<HttpBaseModel>() {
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
                                } else if (count > 0) {
                                    count--;
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            }else{
                                RegisterActivity.launch(NewsDetailActivity.this);
                            }
                        }
                    });
                    tvCreateTime.setText(comment.getDatetime());
                    tvComment.setText(comment.getContent());
                    tvUser.setText(comment.getNickname());
                    // Blank when the child count is empty or "0", the same rule used for the like
                    // count.
                    tvCommentCount.setText(!TextUtils.isEmpty(comment.getChild_count()) && !comment.getChild_count().equals("0") ? comment.getChild_count() : "");
                    tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0") ? comment.getGood() : "");
                    if (!TextUtils.isEmpty(comment.getAvatar())) {
                        FrescoLoader.loadUrl(comment.getAvatar()+"?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }
                    // Tapping a commenter's avatar opens that commenter's profile, not the article
                    // author's.
                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileActivity.launch(NewsDetailActivity.this, comment.getUid());
                        }
                    });
                    //子评论
                    if (comment.getSon() != null && !comment.getSon().isEmpty()) {
                        llChild.setVisibility(View.VISIBLE);
                        tvFirstComment.setVisibility(View.VISIBLE);
                        tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(0).getNickname() + "</font>" + ": " + comment.getSon().get(0).getContent()));
                        if (comment.getSon().size() >= 2) {
                            tvSecondComment.setVisibility(View.VISIBLE);
                            tvTotalComment.setVisibility(View.VISIBLE);
                            tvSecondComment.setText(Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(1).getNickname() + "</font>" + ": " + comment.getSon().get(1).getContent()));
                            // With at least two replies, the first line is rebuilt. If that
                            // reply's pid differs from this comment's id, it reads "nickname 回复
                            // to_author_name: content". For example, comment id "7" with a first
                            // reply whose pid is "9" gets the 回复 form.
                            tvFirstComment.setText(!comment.getSon().get(0).getPid().equals(comment.getId()) ? Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(0).getNickname() + "</font>" + " 回复 " + "<font color='#5485bd'>" + comment.getSon().get(0).getTo_author_name() + "</font>" + ": " + comment.getSon().get(0).getContent()) : Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(0).getNickname() + "</font>" + ": " + comment.getSon().get(0).getContent()));
                            tvTotalComment.setText("共" + comment.getChild_count() + "条回复>");
                        }
                    } else {
                        llChild.setVisibility(View.GONE);
                    }
                    // Tapping anywhere on the row opens CommentDetailActivity with this comment's
                    // id and the article type, plus fixed values for the other arguments.
                    commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentDetailActivity.launch(NewsDetailActivity.this, null, comment.getId(), "", "", "", 0, 0, mType);
                        }
                    });
                }
            }
        }
    }
}
