/*
 * Shows one piece of content on a detail screen: an HTML body in a WebView, an author header, a
 * like control and a list of comments. onCreate reads the id, type and title from the launching
 * intent, sets up the WebView and the list, then asks the detail model for the content (request
 * code 12) and the comments (request code 13). Both answers come back through onResult, which
 * switches on that code. Once a page finishes loading, an injected script makes each image call
 * back into JSInterface, which opens the zoom viewer at the tapped image. Like taps flip the
 * button, send an add or remove request and adjust a locally held count, and an OK result from
 * another screen repeats both model requests.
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
import android.webkit.JavascriptInterface;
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
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.home.PostCommentActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back button and the send-comment bar, and as the model
 * callback that receives content and comment results.
 */
public class ChuDetailActivity extends AppCompatActivity implements View.OnClickListener, IDetailModel.DetailModelCallback{

    /**
     * Intent extra keys written by launch and read back in onCreate. The title extra fills tvTitle
     * straight away, before any content has arrived.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    private ImageView ibBack;
    private TextView tvExcerpt;
    private TextView tvChuTitle;
    private TextView tvNickName;
    private SimpleDraweeView ivCover;
    private CircleGifDraweeView ivAvatar;
    private TextView tvCreateTime;
    private TextView tvTitle;
    private RelativeLayout rlSendComment;
    private ImageButton ibLike;
    private TextView tvCommentCount;
    private TextView tvLikeCount;
    private LinearLayoutManager layoutManager;

    /**
     * Content type from the intent. It is passed to every model call, to the like requests and to
     * the comment screens.
     */
    private String mType;

    /**
     * Content id from the intent. Together with mType, it identifies what the model loads and what
     * new comments attach to.
     */
    private String mId;
    private EasyRecyclerView recyclerView;



    private CommentAdapter mAdapter;
    private IDetailModel mDetailModel;
    private WebView webView;

    /**
     * Builds an explicit intent carrying the three extras that onCreate reads, then starts this
     * activity from the given context.
     */
    public static void launch(Context context, String id, String type,String title) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE,title);
        intent.setClass(context, ChuDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The size setup runs before setContentView and AutoUtils.auto runs after it, so the auto
        // pass has the inflated views to work on.
        AutoUtils.setSize(this,false,720,1280);
        setContentView(R.layout.activity_chu_detail);
        AutoUtils.auto(this);
        ibBack = ButterKnife.findById(this,R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvExcerpt = ButterKnife.findById(this,R.id.tv_excerpt);
        tvChuTitle = ButterKnife.findById(this,R.id.tv_chu_title);
        tvNickName = ButterKnife.findById(this,R.id.tv_nick_name);
        ivCover = ButterKnife.findById(this,R.id.iv_cover);
        ivAvatar = ButterKnife.findById(this,R.id.iv_avatar);
        tvCreateTime = ButterKnife.findById(this,R.id.tv_create_time);
        tvTitle = ButterKnife.findById(this,R.id.tv_title);
        rlSendComment = ButterKnife.findById(this,R.id.rl_send_comment);
        rlSendComment.setOnClickListener(this);
        ibLike = ButterKnife.findById(this,R.id.ib_like);
        tvCommentCount = ButterKnife.findById(this,R.id.tv_comment_count);
        tvLikeCount = ButterKnife.findById(this,R.id.tv_like_count);

        webView= ButterKnife.findById(this,R.id.webView);
        // Single-column layout and a wide viewport work together with the viewport meta tag from
        // headHtml. JavaScript must stay enabled for the injected image script and for the
        // window.chu bridge.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Points the WebView app cache at a private app directory named webCaCheDatabase, which
        // getDir creates if it is missing.
        String cacheDirPath = getApplicationContext().getDir("webCaCheDatabase", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // A WebView holds one client at a time, so the anonymous subclass set two statements below
        // is the one in effect. It still inherits onPageFinished, so image hooks are still
        // injected.
        webView.setWebViewClient(new MyWebClient());
        // Exposes JSInterface to page scripts as window.chu. The script in addImageClickListner
        // calls it by that exact name.
        webView.addJavascriptInterface(new JSInterface(), "chu");
        webView.setWebViewClient(new MyWebClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url)
            {
                // Every link the page tries to open is handed to an external app through a
                // chooser. Returning true stops the WebView from loading the link itself.
                Intent intent=new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url=Uri.parse(url);
                intent.setData(content_url);
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                return true;
            }
        });
        // If the extras are missing, mId and mType are null and are passed on to the model
        // unchanged.
        mId = getIntent().getStringExtra(KEY_ID);

        mType = getIntent().getStringExtra(KEY_TYPE);

        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));

        recyclerView = ButterKnife.findById(this, R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Turns off the inner RecyclerView's own nested scrolling and lets its size change as
        // comments are added.
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(false);
        mAdapter = new CommentAdapter(this);
        // Attaches the adapter through the EasyRecyclerView progress variant, so the list shows
        // its progress state until data arrives.
        recyclerView.setAdapterWithProgress(mAdapter);

        // The model reports back to this activity. Code 12 marks the content request and code 13
        // marks the comment request, and onResult handles each code on its own branch.
        mDetailModel = new DetailModle(this);
        mDetailModel.getContent(mType,mId,this,12);
        mDetailModel.newGetComments(mType, mId, null,null, this, 13);

    }
    /**
     * Client that hooks page completion so image taps can be wired after the DOM is loaded.
     */
    private class MyWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Injection waits for onPageFinished because the img elements only exist once the page
            // has loaded.
            addImageClickListner(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps navigation inside the same WebView. The anonymous subclass in onCreate
            // replaces this behaviour with an external chooser.
            view.loadUrl(url);
            return true;
        }
    }
    /**
     * Bridge object the page calls through window.chu when an image is tapped.
     */
    private class JSInterface{

        public JSInterface() {
        }

        @JavascriptInterface
        public void getAndroidfuntion(String images[], String path){
            if(images!=null && images.length>0){
                // The tapped URL's index becomes the start page. For example, images [a, b, c]
                // with path b give position 1. A path not in the list gives -1.
                ArrayList arrayList = new ArrayList(Arrays.asList(images));
                int position = arrayList.indexOf(path);
                ZoomableActivity.goToPage(ChuDetailActivity.this,arrayList,position);
            }
        }
    }
    // 注入js函数监听
    private void addImageClickListner(WebView mWebView) {
        // 遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "var images=new Array(objs.length);"
                +"for(var a=0;a<objs.length;a++){ "
                +"images[a]=objs[a].src;"
                +"}"
                + "for(var i=0;i<objs.length;i++)  "
                + "{"
                + "    objs[i].onclick=function()  "
                + "    { "
                + "        window.chu.getAndroidfuntion(images,this.src);  "
                + "    }  "
                + "}"
                + "})()");
    }
    /**
     * Opening markup that onResult wraps around the raw content body. Its closing tags are
     * appended there.
     */
    private String headHtml()
    {
        // The viewport tag fits the page to the device width. The CSS caps image and body width at
        // 100 percent, so wide images scale down instead of scrolling sideways.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>";
    }


    /**
     * Both model results arrive here. The request code chooses whether result is treated as a
     * Content or as a List of Comment.
     */
    @Override
    public void onResult(@NonNull final Object result, int requestCode) {
        switch (requestCode){
            case 12:
                // A null Content skips all header binding and the like wiring for this load.
                final Content content = (Content) result;
                if(content != null){
                    // The body is wrapped as headHtml plus content plus the closing body and html
                    // tags. With a null base URL, relative links in the body have no base to
                    // resolve against.
                    webView.loadDataWithBaseURL(null, headHtml() + content.getContent() + "</body></html>", "text/html", "UTF-8", null);
                    tvNickName.setText(content.getNickname());
                    tvExcerpt.setText(content.getExcerpt());
                    // The title row is hidden when the content has no title, so a reload without a
                    // title clears an earlier one.
                    if(!TextUtils.isEmpty(content.getTitle())){
                        tvChuTitle.setVisibility(View.VISIBLE);
                        tvChuTitle.setText(content.getTitle());
                    }else{
                        tvChuTitle.setVisibility(View.GONE);
                    }
                    tvCreateTime.setText(content.getCreate_time());
                    // A comment count of "0" or an empty count shows as blank text rather than a
                    // zero.
                    tvCommentCount.setText(!TextUtils.isEmpty(content.getComment()) && !content.getComment().equals("0") ? content.getComment() : "");

                    if(!TextUtils.isEmpty(content.getCover())){
                        FrescoLoader.loadUrl(content.getCover())
                                .placeholderImage(R.drawable.avatar_default)
                                .into(ivCover);
                    }
                    if(!TextUtils.isEmpty(content.getAvatar())){
                        // Appends a fixed query suffix to the avatar URL before loading it, with a
                        // default avatar as the placeholder.
                        FrescoLoader.loadUrl(content.getAvatar()+"?imageView2/5/w/140/h/140")
                                .placeholderImage(R.drawable.avatar_default)
                                .into(ivAvatar);
                    }
                    // The listener captures this load's content. A later reload sets a new
                    // listener with the new content.
                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile opens only for a non-empty uid other than "-1". Any
                            // other tap on the avatar does nothing.
                            if(!TextUtils.isEmpty(content.getUid()) && !content.getUid().equals("-1")){
                                ProfileActivity.launch(ChuDetailActivity.this,content.getUid());
                            }
                        }
                    });

                    // The initial like state comes from has_digg, so the first tap either adds or
                    // removes a like.
                    ibLike.setSelected(content.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(content.getDigg()) && !content.getDigg().equals("0")?content.getDigg():"");
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        // The starting count is read once, when the listener is created, and then
                        // lives in this field across taps. For example, digg "5" gives 5, and a
                        // missing digg gives 0.
                        int count = Integer.valueOf(!TextUtils.isEmpty(content.getDigg())?content.getDigg():"0");
                        @Override
                        public void onClick(View view) {
                            // A logged-out tap changes nothing and opens registration instead.
                            if(UserManager.getInstance().isLogin()){
                                // The button is flipped before the request, so its new state
                                // decides between an add-like and a remove-like request.
                                ibLike.setSelected(!ibLike.isSelected());
                                if(ibLike.isSelected()){
                                    RetrofitManager.getInstance().createReq(DetailApi.class)
                                            .addLikeReq(mType,content.getId())
                                            .enqueue(new Callback<HttpBaseModel>() {
                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null) {
                                                        if ((response.body() != null && response.body().getCode() == 0)) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                }else{
                                    RetrofitManager.getInstance().createReq(DetailApi.class)
                                            .removeLikeReq(mType,content.getId())
                                            .enqueue(new Callback<HttpBaseModel>() {
                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null) {
                                                        if ((response.body() != null && response.body().getCode() == 0)) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                }
                                // Updates the shown count without waiting for the server. From 5,
                                // a like gives 6 and an unlike brings it back to 5, and an unlike
                                // at 0 stays at 0.
                                if(ibLike.isSelected()){
                                    count++;
                                }else{
                                    if(count>0){
                                        count--;
                                    }
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            }else{
                                RegisterActivity.launch(ChuDetailActivity.this);
                            }
                        }
                    });

                }
                break;
            case 13:
                // Case 13 carries the comment list for this content.
                List<Comment> commentList = (List<Comment>) result;
                // Existing rows are cleared first, so a reload after posting replaces the list
                // instead of appending duplicates.
                if(mAdapter.getAllData() != null && mAdapter.getAllData().isEmpty() == false){
                    mAdapter.clear();
                }
                mAdapter.addAll(commentList);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back simply closes the screen.
            case R.id.ib_back:finish();break;
            // Opens the post-comment screen for this content's id and type.
            case R.id.rl_send_comment:PostCommentActivity.launch(this,mId,mType,null,null,0);break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, from whichever screen returned it, reloads both the content and the
        // comments with the same request codes as onCreate.
        if(resultCode == RESULT_OK){
            mDetailModel.getContent(mType,mId,this,12);
            mDetailModel.newGetComments(mType, mId, null,null, this, 13);
        }
    }

    /**
     * Adapter for top-level comments. Each row is a CommentHolder built from the common comment
     * item layout.
     */
    public class CommentAdapter extends RecyclerArrayAdapter<Comment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflates against the parent for layout params without attaching, since the
            // RecyclerView attaches rows itself.
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_common_comment_layout, parent, false);
            return new CommentHolder(commentView);
        }

        /**
         * Binds one comment row: author, text, cover, counts, like toggle, up to two reply
         * previews and a tap that opens the comment detail.
         */
        public class CommentHolder extends BaseViewHolder<Comment> {

            private CircleGifDraweeView ivAvatar;
            private TextView tvUser;
            private TextView tvComment;
            private TextView tvCreateTime;
            private TextView tvFirstComment;
            private TextView tvSecondComment;
            private TextView tvTotalComment;
            private TextView tvLikeCount;
            private TextView tvCommentCount;
            private LinearLayout llChild;
            private SimpleDraweeView ivCommentCover;

            private ImageButton ibLike;
            private LinearLayout llLike;
            private View commentView;

            public CommentHolder(final View view) {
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
                tvCommentCount = ButterKnife.findById(view,R.id.tv_comment_count);
                llChild = ButterKnife.findById(view, R.id.ll_child);
                ivCommentCover = ButterKnife.findById(view, R.id.iv_comment);
                ibLike = ButterKnife.findById(view, R.id.ib_like);

                llLike = ButterKnife.findById(view, R.id.ll_like);
                // The like row is hidden for every comment row from the moment the holder is
                // built.
                llLike.setVisibility(View.GONE);

                // Runs after the child views are looked up, so the sizing pass covers the whole
                // row.
                AutoUtils.auto(view);
            }

            @Override
            public void setData(final Comment comment) {
                if (comment != null) {
                    // The cover view is hidden again when a comment has no cover, so a recycled
                    // row does not keep an earlier image.
                    if(!TextUtils.isEmpty(comment.getCover())){
                        ivCommentCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(comment.getCover())
                                .placeholderImage(R.drawable.pic_default_small)
                                .into(ivCommentCover);
                    }else{
                        ivCommentCover.setVisibility(View.GONE);
                    }
                    tvCreateTime.setText(comment.getDatetime());
                    tvComment.setText(comment.getContent());
                    tvUser.setText(comment.getNickname());

                    // The reply count shows blank for "0" or empty, in the same way the header
                    // comment count does.
                    tvCommentCount.setText(!TextUtils.isEmpty(comment.getChild_count()) && !comment.getChild_count().equals("0") ? comment.getChild_count() : "");

                    ibLike.setSelected(comment.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood()) && !comment.getGood().equals("0")?comment.getGood():"");
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        // Per-row like count, seeded from good and kept across taps on this
                        // binding. For example, good "3" becomes 4 after a like.
                        int count = Integer.valueOf(!TextUtils.isEmpty(comment.getGood())?comment.getGood():"0");
                        @Override
                        public void onClick(View view) {
                            // The comment like follows the same order as the content like: check
                            // login, flip the state, send the matching request, then adjust the
                            // local count.
                            if(UserManager.getInstance().isLogin()){
                                ibLike.setSelected(!ibLike.isSelected());
                                if(ibLike.isSelected()){
                                    RetrofitManager.getInstance().createReq(DetailApi.class)
                                            .newLikeCommentReq(comment.getId())
                                            .enqueue(new Callback<HttpBaseModel>() {
                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null) {
                                                        if ((response.body() != null && response.body().getCode() == 0)) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                }else{
                                    RetrofitManager.getInstance().createReq(DetailApi.class)
                                            .unLikeComment(comment.getId())
                                            .enqueue(new Callback<HttpBaseModel>() {
                                                @Override
                                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                    if (response != null) {
                                                        if ((response.body() != null && response.body().getCode() == 0)) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                }
                                            });
                                }
                                if(ibLike.isSelected()){
                                    count++;
                                }else{
                                    if(count>0){
                                        count--;
                                    }
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            }else{
                                RegisterActivity.launch(ChuDetailActivity.this);
                            }
                        }
                    });

                    // With no avatar URL the default drawable is loaded explicitly, so a recycled
                    // row does not show the previous commenter's avatar.
                    if(!TextUtils.isEmpty(comment.getAvatar())){
                        FrescoLoader.loadUrl(comment.getAvatar()+"?imageView2/5/w/140/h/140")
                                .placeholderImage(R.drawable.avatar_default)
                                .into(ivAvatar);
                    }else{
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default)
                                .into(ivAvatar);
                    }

                    // Reply previews come from son. The first reply is shown whenever son is
                    // non-empty.
                    if(comment.getSon()!= null && !comment.getSon().isEmpty()){
                        llChild.setVisibility(View.VISIBLE);
                        tvFirstComment.setVisibility(View.VISIBLE);
                        tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>"+comment.getSon().get(0).getNickname()+"</font>: "+comment.getSon().get(0).getContent()));
                        // The second preview and the total line appear only when there are at
                        // least two replies.
                        if(comment.getSon().size()>=2){
                            tvSecondComment.setVisibility(View.VISIBLE);
                            tvTotalComment.setVisibility(View.VISIBLE);
                            tvSecondComment.setText(Html.fromHtml("<font color='#5485bd'>"+comment.getSon().get(1).getNickname()+"</font>: "+comment.getSon().get(1).getContent()));

                            // When the first reply's pid differs from this comment's id, that
                            // reply answers another reply, so it is rewritten as the reply form
                            // with the addressed author's name.
                            tvFirstComment.setText(!comment.getSon().get(0).getPid().equals(comment.getId()) ? Html.fromHtml("<font color='#5485bd'>"+comment.getSon().get(0).getNickname()+"</font> 回复 <font color='#5485bd'>"+comment.getSon().get(0).getTo_author_name()+"</font>: "+comment.getSon().get(0).getContent()):Html.fromHtml("<font color='#5485bd'>"+comment.getSon().get(0).getNickname()+"</font>: "+comment.getSon().get(0).getContent()));
                            // The total uses child_count from the server, not the size of son, so
                            // it can exceed the two replies shown.
                            tvTotalComment.setText("共" + comment.getChild_count()+ "条回复>");
                        }
                    }else{
                        llChild.setVisibility(View.GONE);
                    }

                    // Tapping anywhere on the row opens the comment detail for this comment id and
                    // the screen's content type.
                    commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentDetailActivity.launch(ChuDetailActivity.this,null,comment.getId(),null,null,null,0,0,mType);
                        }
                    });

                }
            }
        }
    }
}
