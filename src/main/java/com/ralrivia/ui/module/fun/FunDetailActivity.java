/*
 * Shows one content item and its comment list, and handles the follow, like, post-comment and back
 * actions. onCreate reads the id and type from the launch intent and asks DetailModle for the
 * content and the comments at the same time. Both replies arrive in onResult, told apart by
 * request codes 12 and 13: code 12 fills the header views and wires the like and avatar listeners,
 * and code 13 replaces the adapter's rows. The follow and like actions update the UI first and
 * then send a Retrofit request, and they only run when UserManager reports a login. A RESULT_OK in
 * onActivityResult repeats both loads.
 */
package com.ralrivia.ui.module.fun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.ralrivia.ui.module.detail.CommentDetailActivity;
import com.ralrivia.ui.module.detail.DetailModle;
import com.ralrivia.ui.module.detail.IDetailModel;
import com.ralrivia.ui.module.home.PostCommentActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FunDetailActivity extends AppCompatActivity implements View.OnClickListener, IDetailModel.DetailModelCallback {

    /**
     * These extra keys are written by launch and read back in onCreate. The title extra is shown
     * in tvTitle straight away, before the content request returns.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    private TextView tvTitle;
    private ImageView ibBack;
    private TextView tvContent;
    private RelativeLayout rlSendComment;
    private ImageButton ibLike;
    private TextView tvCommentCount;
    private TextView tvLikeCount;
    private EasyRecyclerView recyclerView;
    /**
     * mId and mType come from the intent. They are passed to every load, like and post-comment
     * call, and to the comment-detail screen.
     */
    private String mId;
    private String mType;
    private ImageView ivCover;
    private CircleGifDraweeView ivAvatar;
    private TextView tvCreateTime;
    private TextView tvNickName;
    private TextView tvFollow;
    private TextView tvChuTitle;
    private LinearLayoutManager layoutManager;
    private CommentAdapter mAdapter;
    private IDetailModel mDetailModel;
    /**
     * Copied from content.getUid() when result code 12 arrives, and stays null until then. The
     * follow click sends whatever value it holds at that moment.
     */
    private String followUid;

    /**
     * No new-task flag is added, so on the Android platform the context must be an Activity for
     * startActivity to succeed.
     */
    public static void launch(Context context, String id, String type, String title) {
        Intent it = new Intent();
        it.putExtra(KEY_ID, id);
        it.putExtra(KEY_TYPE, type);
        it.putExtra(KEY_TITLE, title);
        it.setClass(context, FunDetailActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSize runs before the layout is inflated, and auto(this) runs after setContentView, so
        // the inflated view tree exists when auto processes it.
        AutoUtils.setSize(this, false, 720, 1280);
        setContentView(R.layout.activity_fun_detail);
        AutoUtils.auto(this);
        tvFollow = ButterKnife.findById(this, R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        ibBack = ButterKnife.findById(this, R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvChuTitle = ButterKnife.findById(this, R.id.tv_chu_title);
        tvNickName = ButterKnife.findById(this, R.id.tv_nick_name);
        ivCover = ButterKnife.findById(this, R.id.iv_cover);
        ivAvatar = ButterKnife.findById(this, R.id.iv_avatar);
        tvCreateTime = ButterKnife.findById(this, R.id.tv_create_time);
        tvTitle = ButterKnife.findById(this, R.id.tv_title);

        tvContent = ButterKnife.findById(this, R.id.tv_content);
        rlSendComment = ButterKnife.findById(this, R.id.rl_send_comment);
        rlSendComment.setOnClickListener(this);
        ibLike = ButterKnife.findById(this, R.id.ib_like);
        tvCommentCount = ButterKnife.findById(this, R.id.tv_comment_count);
        tvLikeCount = ButterKnife.findById(this, R.id.tv_like_count);
        // Both extras are null when the activity is started without them, and those nulls are then
        // passed to every request.
        mId = getIntent().getStringExtra(KEY_ID);
        mType = getIntent().getStringExtra(KEY_TYPE);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        recyclerView = ButterKnife.findById(this, R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // Nested scrolling is turned off, and setHasFixedSize(false) lets adapter changes resize
        // the list, since the rows differ in height.
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(false);
        mAdapter = new CommentAdapter(this);
        recyclerView.setAdapterWithProgress(mAdapter);
        // The two requests are independent, so their callbacks may arrive in either order. Each
        // one's request code (12 or 13) chooses the branch in onResult.
        mDetailModel = new DetailModle(this);
        mDetailModel.getContent(mType, mId, this, 12);
        mDetailModel.newGetComments(mType, mId, null, null, this, 13);
    }

    /**
     * Routes each model reply by the request code given when the call was made. Codes 12 and 13
     * are the only ones handled, and any other code is ignored.
     */
    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 12:
                final Content content = (Content) result;
                if (content != null) {
                    // The follow button later sends this uid. The button's text, not a field,
                    // holds the follow state that onClick reads back.
                    followUid = content.getUid();
                    tvFollow.setText(content.hasFollow() ? "已关注" : "关注");
                    tvContent.setText(content.getContent());
                    tvNickName.setText(content.getNickname());
                    if (!TextUtils.isEmpty(content.getTitle())) {
                        tvChuTitle.setVisibility(View.VISIBLE);
                        tvChuTitle.setText(content.getTitle());
                    } else {
                        tvChuTitle.setVisibility(View.GONE);
                    }
                    tvCreateTime.setText(content.getDatetime());
                    // The count is shown blank when it is empty or "0". For example, "0" becomes
                    // "" and "15" stays "15".
                    tvCommentCount.setText(!TextUtils.isEmpty(content.getComment())&&!content.getComment().equals("0") ? content.getComment() : "");
                    if (!TextUtils.isEmpty(content.getImage())) {
                        // GIF detection only checks whether the URL contains "gif" anywhere. For
                        // example, a URL ending in ".gif?x=1" is loaded with asGif.
                        if (content.getImage().contains("gif")) {
                            Glide.with(this).load(content.getImage()).asGif().into(ivCover);
                        } else {
                            Glide.with(this).load(content.getImage()).into(ivCover);
                        }
                    }
                    if (!TextUtils.isEmpty(content.getAvatar())) {
                        // A fixed query suffix is appended to the avatar URL, and the default
                        // avatar is shown while it loads. When the avatar is empty nothing is
                        // loaded, so the view keeps whatever it already shows.
                        FrescoLoader.loadUrl(content.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    }
                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile only opens for a non-empty uid other than "-1".
                            if (!TextUtils.isEmpty(content.getUid())&&!content.getUid().equals("-1")) {
                                ProfileActivity.launch(FunDetailActivity.this, content.getUid());
                            }
                        }
                    });
                    ibLike.setSelected(content.isHas_digg());
                    tvLikeCount.setText(!TextUtils.isEmpty(content.getGood())&&!content.getGood().equals("0")? content.getGood() : "");
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        // The counter is parsed once when the listener is built, so getGood() must
                        // be empty or a decimal integer string, or Integer.valueOf throws. The
                        // value then lives in the listener, so repeated taps keep changing this
                        // local counter.
                        int count = Integer.valueOf(!TextUtils.isEmpty(content.getGood())? content.getGood():"0");

                        @Override
                        public void onClick(View view) {
                            if (UserManager.getInstance().isLogin()) {
                                // The selection is flipped before any request is made, and its new
                                // state decides whether the add or the remove request is sent.
                                // Neither callback changes the UI, so the shown state does not
                                // depend on the server reply.
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()) {
                                    RetrofitManager.getInstance().createReq(DetailApi.class).addLikeReq(mType, content.getId()).
                                            enqueue(new Callback<HttpBaseModel>() {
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
                                    RetrofitManager.getInstance().createReq(DetailApi.class).removeLikeReq(mType, content.getId()).
                                            enqueue(new Callback<HttpBaseModel>() {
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
                                // Example: with good "5", a tap that selects shows 6 and the next
                                // tap shows 5. Unliking never takes the count below 0.
                                if (ibLike.isSelected()) {
                                    count++;
                                } else {
                                    if (count > 0) {
                                        count--;
                                    }
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            } else {
                                // A user who is not logged in is sent to registration, and the
                                // like state and count stay unchanged.
                                RegisterActivity.launch(FunDetailActivity.this);
                            }
                        }
                    });
                }
                break;
            case 13:
                List<Comment> list = (List<Comment>) result;
                // The rows are replaced rather than appended, so a reload from onActivityResult
                // does not duplicate comments. clear only runs when rows already exist.
                if (mAdapter.getAllData() != null && !mAdapter.getAllData().isEmpty()) {
                    mAdapter.clear();
                }
                mAdapter.addAll(list);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    /**
     * Dispatches on the clicked view's id. Only the back button, the send-comment bar and the
     * follow label are registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_send_comment:
                if (UserManager.getInstance().isLogin()) {
                    // Opens the comment composer for this content item using mId and mType. The
                    // nulls and the 0 are passed as they are.
                    PostCommentActivity.launch(FunDetailActivity.this, mId, mType, null, null, 0);
                } else {
                    RegisterActivity.launch(this);
                }
                break;
            case R.id.tv_follow:
                if (UserManager.getInstance().isLogin()) {
                    // The label is toggled first, and the request action is then worked out from
                    // the new label. If the text was "关注", it becomes "已关注" and "add" is sent.
                    // Otherwise it becomes "关注" and "remove" is sent.
                    if (tvFollow.getText().equals("关注")) {
                        tvFollow.setText("已关注");
                    } else {
                        tvFollow.setText("关注");
                    }
                    // When the response code is 0, the server's message is shown as a toast.
                    // Failures leave the toggled label in place.
                    RetrofitManager.getInstance().createReq(SearchApi.class).fellowed(tvFollow.getText().equals("关注") ? "remove" : "add", followUid).enqueue(new Callback<HttpBaseModel>() {
                        @Override
                        public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getCode() == 0) {
                                    ToastUtils.toastShort(FunDetailActivity.this, response.body().getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                        }
                    });
                } else {
                    RegisterActivity.launch(FunDetailActivity.this);
                }
                break;
        }
    }

    /**
     * The adapter is an inner, non-static class, so its holders can reach FunDetailActivity.this,
     * mType and startActivity directly.
     */
    public class CommentAdapter extends RecyclerArrayAdapter<Comment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_common_comment_layout, parent, false);
            return new CommentHolder(commentView);
        }

        public class CommentHolder extends BaseViewHolder<Comment> {
            private CircleGifDraweeView ivAvatar;
            private View commentView;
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
            private ImageButton ibLike;
            private TextView tvLink;

            /**
             * Child views are looked up once per holder and reused each time setData binds a
             * recycled row.
             */
            public CommentHolder(View view) {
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
                tvLink = ButterKnife.findById(view, R.id.tv_link);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(final Comment comment) {
                if (comment != null) {
                    // Optional views are given an explicit VISIBLE or GONE in both branches, so a
                    // recycled row does not keep the previous comment's cover or link.
                    if (!TextUtils.isEmpty(comment.getCover())) {
                        ivCommentCover.setVisibility(View.VISIBLE);
                        FrescoLoader.loadUrl(comment.getCover()).placeholderImage(R.drawable.pic_default_small).into(ivCommentCover);
                    } else {
                        ivCommentCover.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(comment.getLink())) {
                        tvLink.setVisibility(View.VISIBLE);
                        // The link is opened with ACTION_VIEW through a chooser. startActivity
                        // here resolves to the enclosing activity, because the holder itself has
                        // no such method.
                        tvLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent= new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(comment.getLink());
                                intent.setData(content_url);
                                startActivity(Intent.createChooser(intent,"请选择浏览器"));
                            }
                        });
                    } else {
                        tvLink.setVisibility(View.GONE);
                    }
                    tvCreateTime.setText(comment.getDatetime());
                    tvComment.setText(comment.getContent());
                    tvUser.setText(comment.getNickname());
                    // The reply count follows the same rule as the header: it is blank for an
                    // empty value or "0".
                    tvCommentCount.setText(!TextUtils.isEmpty(comment.getChild_count())&&!comment.getChild_count().equals("0")?comment.getChild_count() : "");
                    ibLike.setSelected(comment.isHas_dig());
                    tvLikeCount.setText(!TextUtils.isEmpty(comment.getGood())&&!comment.getGood().equals("0")?comment.getGood() : "" );
                    ibLike.setOnClickListener(new View.OnClickListener() {
                        // A new listener is created on every bind, so this counter starts again
                        // from comment.getGood() each time the row is rebound. Taps never write
                        // back to the Comment object.
                        int count = Integer.valueOf(!TextUtils.isEmpty(comment.getGood())?comment.getGood():"0");
                        @Override
                        public void onClick(View view) {
                            if (UserManager.getInstance().isLogin()) {
                                ibLike.setSelected(!ibLike.isSelected());
                                if (ibLike.isSelected()) {
                                    // The request chosen follows the toggled selection,
                                    // newLikeCommentReq when selected and unLikeComment otherwise,
                                    // sending only the comment id.
                                    RetrofitManager.getInstance().createReq(DetailApi.class).newLikeCommentReq(comment.getId()).
                                            enqueue(new Callback<HttpBaseModel>() {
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
                                    RetrofitManager.getInstance().createReq(DetailApi.class).unLikeComment(comment.getId()).
                                            enqueue(new Callback<HttpBaseModel>() {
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
                                if (ibLike.isSelected()) {
                                    count++;
                                } else {
                                    if (count > 0) {
                                        count--;
                                    }
                                }
                                tvLikeCount.setText(String.valueOf(count));
                            } else {
                                RegisterActivity.launch(FunDetailActivity.this);
                            }
                        }
                    });

                    // The default drawable is loaded explicitly when there is no avatar, so a
                    // recycled row does not keep the previous row's image.
                    if (!TextUtils.isEmpty(comment.getAvatar())) {
                        FrescoLoader.loadUrl(comment.getAvatar() + "?imageView2/5/w/140/h/140").placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                    } else {
                        FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivAvatar);
                    }
                    // Shows a preview of at most two child replies taken from getSon(). The first
                    // is always rendered as "nickname: content".
                    if (comment.getSon() != null && !comment.getSon().isEmpty()) {
                        llChild.setVisibility(View.VISIBLE);
                        tvFirstComment.setVisibility(View.VISIBLE);
                        tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(0).getNickname() + "</font>" + ": " + comment.getSon().get(0).getContent()));
                        if (comment.getSon().size() >= 2) {
                            tvSecondComment.setVisibility(View.VISIBLE);
                            tvTotalComment.setVisibility(View.VISIBLE);
                            // The second reply is shown as "nickname: content" when its author
                            // matches the parent comment's author. Otherwise it is shown as
                            // "nickname 回复 target: content", with both names coloured.
                            tvSecondComment.setText(comment.getSon().get(1).getNickname().equals(comment.getNickname()) ? Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(1).getNickname() + "</font>" + ": " + comment.getSon().get(1).getContent())
                                    : Html.fromHtml("<font color='#5485bd'>" + comment.getSon().get(1).getNickname() + "</font>" + " 回复 " + "<font color='#5485bd'>" + comment.getSon().get(1).getTo_author_name() + "</font>" + ": "
                                    + comment.getSon().get(1).getContent()));
                            // The total is taken from child_count rather than from the size of the
                            // son list. For example, a child_count of "12" produces "共12条回复>".
                            tvTotalComment.setText("共" + comment.getChild_count() + "条回复>");
                        }
                    } else {
                        llChild.setVisibility(View.GONE);
                    }
                    // Tapping anywhere on the row opens the comment detail screen for this comment
                    // id, passing the activity's mType.
                    commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentDetailActivity.launch(FunDetailActivity.this, null, comment.getId(), null, null, null, 0, 0, mType);
                        }
                    });
                }
            }
        }
    }

    /**
     * Any child activity that returns RESULT_OK, whatever its request code, makes both loads run
     * again. Branch 13 then replaces the rows instead of appending them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            mDetailModel.getContent(mType, mId, this, 12);
            mDetailModel.newGetComments(mType, mId, null, null, this, 13);
        }
    }
}
