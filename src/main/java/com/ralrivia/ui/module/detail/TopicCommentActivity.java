/*
 * Shows a flat list of comments for one topic. The list is fetched through an IDetailModel and
 * delivered back to onResult under request code 4. The launch overloads pass the topic id, the
 * title, the vote flag and, optionally, a comment id to scroll to. onCreate reads those extras,
 * builds the views and then requests the comments. Each comment row is bound by CommentAdapter,
 * whose listeners send like, unlike and delete requests (codes 5 and 7, which onResult ignores) or
 * open the reply thread, the reply composer, a profile or an image viewer. Any RESULT_OK coming
 * back reloads the list.
 */
package com.ralrivia.ui.module.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralrivia.R;
import com.ralrivia.bean.CommenChild;
import com.ralrivia.bean.Comment;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.comment.SendCommentActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.ui.module.setting.SettingUi;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentActivity extends AppCompatActivity implements View.OnClickListener, IDetailModel.DetailModelCallback {
    /**
     * Extra keys read back in onCreate. KEY_COMMENT_ID is put only by the five-argument launch, so
     * otherwise it reads as null.
     */
    public static final String KEY_ID = "key_id";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IS_VOTED = "key_is_voted";
    public static final String KEY_COMMENT_ID = "key_comment_id";
    /**
     * mCommentId stays null unless a comment id was passed. onResult uses it to scroll to that
     * comment, and nothing clears it, so every reload scrolls there again.
     */
    private String mTitle, mId,mCommentId;
    /**
     * Read from the extras and forwarded to SendCommentActivity when the floating button opens a
     * top-level comment composer.
     */
    private boolean isVoted = false;
    /**
     * Kept as a field because onResult needs it to scroll to the target comment after data
     * arrives.
     */
    private LinearLayoutManager layoutManager;
    private TextView tvTitle;
    private ImageView ibBack;
    /**
     * Created in onCreate. Every request passes this activity as the callback, so all answers
     * arrive in onResult or onError.
     */
    private IDetailModel model;
    CommentAdapter commentAdapter;
    /**
     * Puts the same extras as the overload below, minus the comment id, and adds no task flag to
     * the intent.
     */
    public static void launch(Context context, String title, String id,boolean isVoted) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID,id);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_IS_VOTED, isVoted);
        intent.setClass(context, TopicCommentActivity.class);
        context.startActivity(intent);
    }
    /**
     * Adds KEY_COMMENT_ID, so the opened screen scrolls to that comment once the list loads.
     */
    public static void launch(Context context, String title, String id,boolean isVoted,String commentId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID,id);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_IS_VOTED, isVoted);
        intent.putExtra(KEY_COMMENT_ID,commentId);
        // Its caller, the push receiver, has no activity to start from.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_comment);
        AutoUtils.auto(this);
        // Missing string extras come back as null and a missing vote flag as false.
        mId = getIntent().getStringExtra(KEY_ID);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        isVoted = getIntent().getBooleanExtra(KEY_IS_VOTED,false);
        mCommentId=getIntent().getStringExtra(KEY_COMMENT_ID);
        // initUI runs before the model is built and queried, because onResult dereferences
        // commentAdapter and layoutManager.
        initUI();
        model=new DetailModle(this);
        // Passes the topic id. The list comes back through onResult under code 4, the only code it
        // handles.
        model.getComments(null,null,null,mId,null,null,this,4);
    }

    private void initUI() {
        tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(mTitle);
        ibBack = ((ImageView) findViewById(R.id.ib_back));
        ibBack.setOnClickListener(this);
        ImageButton fabComment = ((ImageButton) findViewById(R.id.fab_comment));
        fabComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get the composer with request code 3001, whose RESULT_OK
                // triggers a reload in onActivityResult. Anyone else is sent to registration.
                if (UserManager.getInstance().isLogin()) {
                    SendCommentActivity.launch(TopicCommentActivity.this, "", "", "", "", "", true, true, isVoted, 0, mId, 3001);
                } else {
                    RegisterActivity.launch(TopicCommentActivity.this);
                }
            }
        });
        EasyRecyclerView recyclerComment = (EasyRecyclerView) findViewById(R.id.recycler_comment);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerComment.setLayoutManager(layoutManager);

        commentAdapter = new CommentAdapter();
        recyclerComment.setAdapter(commentAdapter);
        // Shown by EasyRecyclerView while the adapter reports no items, for example before the
        // first load or after every row is deleted.
        recyclerComment.setEmptyView(R.layout.view_empty);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 4: {
                List<Comment> list = (List<Comment>) result;
                // A null or empty result leaves the shown list as it was, so a reload that returns
                // nothing never blanks the screen.
                if (list != null && !list.isEmpty()) {
                    if (commentAdapter.getData() != null && !commentAdapter.getData().isEmpty()) {
                        commentAdapter.getData().clear();
                    }
                    // setData only swaps the reference, so the notify call after it is what
                    // redraws the list.
                    commentAdapter.setData(list);
                    commentAdapter.notifyDataSetChanged();
                    if(!TextUtils.isEmpty(mCommentId)){
                        // The loop has no break, so if several comments share the id the last
                        // match wins. scrollToPositionWithOffset with offset 0 puts that row at
                        // the top of the viewport.
                        for(int i=0;i<list.size();i++){
                            if(list.get(i).getId().equals(mCommentId)){
                                layoutManager.scrollToPositionWithOffset(i,0);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            model.getComments("","","",mId,null,null, this, 4);
        }
    }
    //评论list
    public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts as an empty list, so getItemCount is 0 until the first successful load.
         */
        private List<Comment> data = new ArrayList<>();

        public void setData(List<Comment> data) {
            this.data = data;
        }

        public List<Comment> getData() {
            return data;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentItemViewHolder(LayoutInflater.from(TopicCommentActivity.this).inflate(R.layout.item_topic_comment_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final Comment bean = data.get(position);
            final CommentItemViewHolder viewHolder = (CommentItemViewHolder) holder;
            viewHolder.tvLikeCount.setText(bean.getGood()); //点赞
            // The selected state of the like counter is what marks a comment as liked. The click
            // listener below toggles it.
            viewHolder.tvLikeCount.setSelected(bean.isHas_dig());
            // 按投票选项设置背景
            if (!TextUtils.isEmpty(bean.getVote_option())) {
                if (bean.getVote_option().equals("0")) {
                    viewHolder.comment.setBackgroundResource(R.drawable.shape_corner_fdefed_bg);
                } else if (bean.getVote_option().equals("1")) {
                    viewHolder.comment.setBackgroundResource(R.drawable.shape_corner_e8f1f9_bg);
                }
            } else {
                viewHolder.comment.setBackgroundResource(R.drawable.shape_corner_ffffff_button);
            }

            // The counter is shown for any non-empty child_count, including "0". Its text is not
            // set here.
            if (!TextUtils.isEmpty(bean.getChild_count())) {
                viewHolder.tvChildCommentCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvChildCommentCount.setVisibility(View.GONE);
            }
            //两条回复显示
            if (bean.getChild() != null && !bean.getChild().isEmpty()) {
                viewHolder.llChild.setVisibility(View.VISIBLE);
                viewHolder.tvFirstComment.setVisibility(View.VISIBLE);
                viewHolder.tvFirstComment.setText(Html.fromHtml("<font color='#5485bd'>" + ((CommenChild) bean.getChild().get(0)).getNickname() + "</font>: " + ((CommenChild) bean.getChild().get(0)).getContent()));

                if (bean.getChild().size() >= 2) {
                    viewHolder.tvSecondComment.setVisibility(View.VISIBLE);
                    viewHolder.tvTotalComment.setVisibility(View.VISIBLE);
                    // If the second reply is addressed to the comment's own author it reads "name:
                    // content". Otherwise it reads "name 回复 target: content", naming who was
                    // answered.
                    if (((CommenChild) bean.getChild().get(1)).getTo_author_name().equals(bean.getNickname())) {
                        viewHolder.tvSecondComment.setText(Html.fromHtml("<font color='#5485bd'>" + ((CommenChild) bean.getChild().get(1)).getNickname() + "</font>: " + ((CommenChild) bean.getChild().get(1)).getContent()));
                    } else {

                        viewHolder.tvSecondComment.setText(Html.fromHtml("<font color='#5485bd'>" + ((CommenChild) bean.getChild().get(1)).getNickname() + "</font> 回复 <font color='#5485bd'>" + ((CommenChild) bean.getChild().get(1)).getTo_author_name() + "</font>: " + ((CommenChild) bean.getChild().get(1)).getContent()));

                    }
                    // For example, a child_count of "5" renders as 共5条回复>.
                    viewHolder.tvTotalComment.setText("共" + bean.getChild_count() + "条回复>");

                } else {
                    // With exactly one reply, only the first preview line stays visible.
                    viewHolder.tvSecondComment.setVisibility(View.GONE);
                    viewHolder.tvTotalComment.setVisibility(View.GONE);
                }
            } else {
                viewHolder.llChild.setVisibility(View.GONE);
            }

            //当前回复有点赞
            viewHolder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
                // Initialised once, when the listener is created during binding, from the bean's
                // like count. An empty value counts as 0, and a non-numeric one throws
                // NumberFormatException here.
                int count = Integer.valueOf((!TextUtils.isEmpty(bean.getGood()) ? bean.getGood() : "0")).intValue();
                @Override
                public void onClick(View view) {
                    if (UserManager.getInstance().isLogin()) {
                        // The selection is flipped first, and the new state then decides whether
                        // to like or unlike. Both requests use code 5, and a failure does not
                        // revert the toggle.
                        viewHolder.tvLikeCount.setSelected(!viewHolder.tvLikeCount.isSelected());
                        if (viewHolder.tvLikeCount.isSelected()) {
                            model.likeComment(data.get(position).getId(), TopicCommentActivity.this, 5);
                        } else {
                            model.unLikeComment(data.get(position).getId(), TopicCommentActivity.this, 5);
                        }
                        if (viewHolder.tvLikeCount.isSelected()) {  //  已点赞
                            // Example: "12" becomes 13 on liking and back to 12 on unliking. The
                            // count never drops below 0.
                            count++;
                        } else if (count > 0) {  // 取消点赞
                            count--;
                        }
                        viewHolder.tvLikeCount.setText(String.valueOf(count));
                        // Kept in the bean the row is bound from, so a rebind shows the same state.
                        bean.setGood(String.valueOf(count));
                        bean.setHas_dig(viewHolder.tvLikeCount.isSelected());
                    } else {
                        RegisterActivity.launch(TopicCommentActivity.this);
                    }
                }
            });

            // The delete action appears only on comments whose uid matches the logged-in user's
            // id.
            final String uid = UserManager.getInstance().getUserId();
            if (bean.getUid().equals(uid)) {
                viewHolder.tvDeleteComment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDeleteComment.setVisibility(View.GONE);
            }

            viewHolder.tvDeleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After confirmation, the delete request (code 7) is sent and the row is
                    // removed locally at once, using the position captured at bind time, without
                    // waiting for the answer.
                    SettingUi.getConfirmDialog(view.getContext(), "您确定删除这条评论吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            model.deleteComment(bean.getId(), bean.getPost_id(), TopicCommentActivity.this, 7);
                            data.remove(position);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }).show();

                }
            });

            // Avatars are cropped to a circle and show the default avatar until loaded.
            FrescoLoader.loadUrl(bean.getAvatar())
                    .roundAsCircle(true).placeholderImage(R.drawable.avatar_default)
                    .into(viewHolder.ivAvatar);
            // The attachment thumbnail is hidden when the comment has no attachment. The click
            // listener below checks again before opening the viewer.
            if (!TextUtils.isEmpty(bean.getAttachment())) {
                viewHolder.ivComment.setVisibility(View.VISIBLE);
                FrescoLoader.loadUrl(bean.getAttachment())
                        .placeholderImage(R.drawable.pic_default_small).into(viewHolder.ivComment);
            } else {
                viewHolder.ivComment.setVisibility(View.GONE);
            }
            //大图预览图片
            viewHolder.ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.getAttachment())) {
                        // The viewer receives a list holding just this comment's single
                        // attachment.
                        ArrayList<String> photos = new ArrayList<String>();
                        photos.add(bean.getAttachment());
                        ZoomableActivity.goToPage(TopicCommentActivity.this, photos, position);
                    }
                }
            });

            // Both the name and the avatar open the author's profile by uid.
            viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.launch(v.getContext(), bean.getUid());
                }
            });

            viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileActivity.launch(view.getContext(), bean.getUid());
                }
            });

            // Content is rendered as HTML. Every image in it becomes a plain colour drawable from
            // R.color.ffffff, and custom tags go to HtmlTagHandler.
            viewHolder.tvContent.setText(Html.fromHtml(bean.getContent(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    return new ColorDrawable(getResources().getColor(R.color.ffffff));
                }
            }, new HtmlTagHandler()));
            // Required for links inside the HTML content to respond to taps.
            viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());

            viewHolder.tvUserName.setText(bean.getNickname());

            // When the time is empty the text is left untouched, so a recycled row may still show
            // an earlier value.
            if (!TextUtils.isEmpty(bean.getFriendly_time())) {
                viewHolder.tvTime.setText(bean.getFriendly_time());
            }
            //回复详情或当前回复楼层
            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(bean.getChild_count())) {
                        if (Integer.valueOf(bean.getChild_count()).intValue() >= 1) {
                            bean.setHas_dig(viewHolder.tvLikeCount.isSelected());
                            bean.setGood(viewHolder.tvLikeCount.getText().toString());
                            CommentDetailActivity.launch(TopicCommentActivity.this, bean, bean.getId(), mId, null, null, position, 3001, "");
                        } else {
                            if (UserManager.getInstance().isLogin()) {
                                SendCommentActivity.launch(TopicCommentActivity.this, "", bean.getId(), "", bean.getId(), "", true, true, false, 0, mId, 3001);
                            } else
                                RegisterActivity.launch(TopicCommentActivity.this);
                        }
                    }
                }
            });

            // Tapping anywhere on the row behaves exactly like tapping the content text above.
            viewHolder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(bean.getChild_count())) {
                        if (Integer.valueOf(bean.getChild_count()).intValue() >= 1) {
                            bean.setHas_dig(viewHolder.tvLikeCount.isSelected());
                            bean.setGood(viewHolder.tvLikeCount.getText().toString());
                            CommentDetailActivity.launch(TopicCommentActivity.this, bean, bean.getId(), mId, null, null, position, 3001, "");
                        } else {
                            if (UserManager.getInstance().isLogin()) {
                                SendCommentActivity.launch(TopicCommentActivity.this, "", bean.getId(), "", bean.getId(), "", true, true, false, 0, mId, 3001);
                            } else
                                RegisterActivity.launch(TopicCommentActivity.this);
                        }


                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Guards against setData having been given null.
            return data != null ? data.size() : 0;
        }
    }

    /**
     * Caches the row's child views once per inflated row so binding does no lookups.
     */
    class CommentItemViewHolder extends RecyclerView.ViewHolder {
        View comment;
        CircleGifDraweeView ivAvatar;
        TextView tvUserName, tvContent, tvLikeCount, tvDeleteComment, tvTime, tvGoodCount, tvFirstComment, tvSecondComment, tvTotalComment;
        SimpleDraweeView ivComment;
        LinearLayout llChild;
        TextView  tvChildCommentCount; //回复详情评论数

        public CommentItemViewHolder(View view) {
            super(view);
            // The whole row view; the vote backgrounds and row taps apply to it.
            comment = view;
            ivAvatar = (CircleGifDraweeView) view.findViewById(R.id.iv_avatar);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvLikeCount = (TextView) view.findViewById(R.id.tv_like_count);
            tvDeleteComment = (TextView) view.findViewById(R.id.tv_delete_comment);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvGoodCount = (TextView) view.findViewById(R.id.tv_good_count); //点赞数
            tvFirstComment = (TextView) view.findViewById(R.id.tv_first_comment); //第一条回复
            tvSecondComment = (TextView) view.findViewById(R.id.tv_second_comment); //第二条回复
            tvTotalComment = (TextView) view.findViewById(R.id.tv_total_comment);   //回复总评论数
            ivComment = (SimpleDraweeView) view.findViewById(R.id.iv_comment);  //评论图片
            llChild = (LinearLayout) view.findViewById(R.id.ll_child);
            tvChildCommentCount = (TextView) view.findViewById(R.id.tv_child_comment_count); //当前回复评论数
            AutoUtils.auto(view);
        }
    }


}
