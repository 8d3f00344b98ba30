/*
 * Shows one featured item's detail page: launch packs a product id, a uniq id and a request mode
 * into the Intent, and onCreate reads them back, builds the views and asks a DetailModle for the
 * data. When the model calls onResult with operation type 0, the article header, the game list
 * (DetailAdapter) and the comment list (CommentAdapter) are filled, and mData keeps that result
 * for later click handlers. Both lists sit inside one NestedScrollView, and a two-tab TabLayout
 * scrolls it to either list. Like, bookmark, play, comment-like and delete actions go back through
 * the same model, each tagged with its own operation-type number, while sharing goes through the
 * Umeng ShareAction with umShareListener as its callback.
 */
package com.ralrivia.ui.module.recommend;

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

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.SocializeUtils;
import com.ralrivia.R;
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.Detail;
import com.ralrivia.bean.Game;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.comment.SendCommentActivity;
import com.ralrivia.ui.module.detail.CommentDetailActivity;
import com.ralrivia.ui.module.detail.DetailModle;
import com.ralrivia.ui.module.detail.HtmlTagHandler;
import com.ralrivia.ui.module.detail.IDetailModel;
import com.ralrivia.ui.module.detail.RecommendDetailActivity;
import com.ralrivia.ui.module.detail.UrlImageGetter;
import com.ralrivia.ui.module.discover.SpaceItemDecoration;
import com.ralrivia.ui.module.login.LoginActivity;
import com.ralrivia.ui.view.RalriviaRatingBar;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header buttons and as the model callback, so every
 * request made here reports back into onResult or onError of this instance.
 */
public class EssenceDetailActivity extends AppCompatActivity implements View.OnClickListener, IDetailModel.DetailModelCallback {

    private SimpleDraweeView ivCover;
    private TextView tvProductName;
    private TextView tvExcerpt;
    private TextView tvCommentCount;
    private TextView tvLikeCount;
    private TextView tvGameCount;
    private TextView tvSendComment;
    private ImageButton ibGood;
    private ImageButton ibCollect;
    private ImageButton ibShare;
    private ImageView ibBack;
    private TextView tvTitle;

    /**
     * The single vertical scroller for the whole page. Tab selection scrolls it to a list's top,
     * and a touch on it marks scrolling as user-driven through tagFlag.
     */
    private NestedScrollView anchor_bodyContainer;

    RecyclerView recyclerImage;

    RecyclerView recyclerComment;

    private TabLayout tabLayout;

    private ProgressDialog dialog;
    private DetailAdapter mAdapter;
    private IDetailModel model;
    /**
     * Holds the game list's manager first and is then reassigned in onCreate to the comment list's
     * manager, so after onCreate it refers to the comment list's manager.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set from every type-0 result, including null. The collect, share, send-comment and game
     * download handlers read the article from it, so they depend on onResult having run.
     */
    private Detail mData;

    public static final String KEY_PRODUCT_ID = "key_product_id";
    public static final String KEY_UNIQ_ID = "key_uniq_id";
    public static final String KEY_PRODUCT_MODE = "key_product_mode";
    private String mProductId;
    private String mUniqId;
    /**
     * Request mode read from the Intent, defaulting to 0 when the extra is absent.
     */
    private int mDetailModel;

    /**
     * True once the user has pressed on the scroll view and false again after a tab is selected.
     * refreshContent2NavigationFlag moves the tab indicator only while it is true.
     */
    private boolean tagFlag = false;
    /**
     * Tab index passed on the previous call to refreshContent2NavigationFlag, starting at 0.
     */
    private int lastTagIndex = 0;
    /**
     * Set after the indicator is updated for an index and cleared when the index changes, so
     * repeated calls with the same index update the indicator at most once.
     */
    private boolean content2NavigateFlagInnerLock = false;

    /**
     * Starts this activity from any Context. The three values travel as Intent extras under the
     * public keys above, and model is read back in onCreate with a default of 0.
     */
    public static void launch(Context activity, String productId,
                              String uniqId,int model) {
        Intent intent = new Intent();
        intent.putExtra(KEY_PRODUCT_ID, productId);
        intent.putExtra(KEY_UNIQ_ID, uniqId);
        intent.putExtra(KEY_PRODUCT_MODE, model);
        intent.setClass(activity, EssenceDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essence_detail);
        // Applies AutoUtils to the activity's inflated layout after setContentView, so it must
        // follow that call.
        AutoUtils.auto(this);
        dialog = new ProgressDialog(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        mProductId = getIntent().getStringExtra(KEY_PRODUCT_ID);
        mUniqId = getIntent().getStringExtra(KEY_UNIQ_ID);
        mDetailModel = getIntent().getIntExtra(KEY_PRODUCT_MODE, 0);
        recyclerImage = (RecyclerView) findViewById(R.id.recycler_view);
        // Vertical scrolling is turned off for the game list, so it lays out every item and the
        // outer NestedScrollView does all the scrolling.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerImage.setLayoutManager(layoutManager);
        mAdapter = new DetailAdapter();
        recyclerImage.setAdapter(mAdapter);
        // The gap between game rows comes from the activity_vertical_margin dimension, converted
        // to whole pixels.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        recyclerImage.addItemDecoration(new SpaceItemDecoration(spacingInPixels,"vertical"));

        recyclerComment = (RecyclerView) findViewById(R.id.recycler_comment);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerComment.setLayoutManager(layoutManager);
        // With nested scrolling off, the comment list does not claim scroll gestures, and the
        // outer NestedScrollView scrolls the page.
        recyclerComment.setNestedScrollingEnabled(false);

        commentAdapter = new CommentAdapter();
        recyclerComment.setAdapter(commentAdapter);

        ivCover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvExcerpt = (TextView) findViewById(R.id.tv_excerpt);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        tvGameCount = (TextView) findViewById(R.id.tv_game_count);
        tvSendComment = (TextView) findViewById(R.id.tv_send_comment);
        tvSendComment.setOnClickListener(this);
        ibGood = (ImageButton) findViewById(R.id.ib_good);
        ibCollect = (ImageButton) findViewById(R.id.ib_collect);
        ibShare = (ImageButton) findViewById(R.id.ib_share);
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibGood.setOnClickListener(this);
        ibCollect.setOnClickListener(this);
        ibShare.setOnClickListener(this);
        ibBack.setOnClickListener(this);

        anchor_bodyContainer = (NestedScrollView) findViewById(R.id.anchor_bodyContainer);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_detail);
        // One tab is added per entry of the essence_tab string array, in array order. Positions 0
        // and 1 are the only ones onTabSelected maps to a list.
        for (int i = 0; i < getResources().getStringArray(R.array.essence_tab).length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getStringArray(R.array.essence_tab)[i]));
        }

        // Returning false leaves the event unconsumed, so the scroll view still scrolls normally.
        // Only ACTION_DOWN is used, to mark that the user started this scroll.
        anchor_bodyContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tagFlag = true;
                }
                return false;
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing tagFlag before the programmatic scroll keeps
                // refreshContent2NavigationFlag from moving the indicator while the tab-driven
                // scroll runs.
                tagFlag = false;

                // Position 0 targets the top of the game list and position 1 the top of the
                // comment list. Any other position keeps p at 0, which scrolls to y = 20.
                int p = 0;
                switch (tab.getPosition()) {
                    case 0:
                        p = recyclerImage.getTop();
                        break;
                    case 1:
                        p = recyclerComment.getTop();
                        break;
                    default:
                        break;
                }
                // The target is the list's top offset plus 20 pixels. For example, if
                // recyclerComment.getTop() is 900, selecting tab 1 scrolls to y = 920.
                anchor_bodyContainer.smoothScrollTo(0, p + 20 );
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The model gets this activity as its constructor argument, and every request below also
        // passes this activity as the callback.
        model = new DetailModle(this);
        // Mode 1 fetches by uniq id alone, mode 2 by product id and uniq id, and mode 3 by product
        // id alone. Any other mode requests nothing, including 0 when the extra is missing, so the
        // page stays empty. Operation type 0 is the only result onResult renders.
        switch (mDetailModel) {
            case 1:
                model.requestFeaturedData(mUniqId, null, null, EssenceDetailActivity.this, 0);
                break;
            case 2:
                model.requestFeaturedData(mUniqId, mProductId, null, EssenceDetailActivity.this, 0);
                break;
            case 3:
                model.requestFeaturedData(null, mProductId, null, EssenceDetailActivity.this, 0);
                break;

            default:
                break;
        }

    }

    /**
     * Compares the current scroll offset with each list's top. Both checks run in order, so when
     * scrollY is past both tops, the call with index 1 is the last one made. Does nothing for a
     * null scroller.
     */
    private void scrollRefreshNavigationTag(ScrollView scroller) {
        if (scroller != null) {
            int scrollY = scroller.getScrollY();
            if (scrollY > recyclerComment.getTop()) {
                refreshContent2NavigationFlag(0);
            }
            if (scrollY > recyclerImage.getTop()) {
                refreshContent2NavigationFlag(1);
            }
        }
    }

    /**
     * Updates the tab indicator for an index at most once until a different index arrives. For
     * example, calls with 1, 1, 0 clear the lock only on the switch to 0, so there are two updates
     * at most, and only while tagFlag is true.
     */
    private void refreshContent2NavigationFlag(int currentTagIndex) {
        if (lastTagIndex != currentTagIndex) {
            content2NavigateFlagInnerLock = false;
        }
        if (!content2NavigateFlagInnerLock) {
            content2NavigateFlagInnerLock = true;
            if (tagFlag) {
                tabLayout.setScrollPosition(currentTagIndex, 0, true);
            }
        }
        // Recorded after the check, so the next call compares against this index.
        lastTagIndex = currentTagIndex;
    }

    @Override
    public void onClick(View v) {
        // Every action except back and share first checks for a logged-in user and opens
        // LoginActivity when there is none.
        switch (v.getId()) {
            case R.id.ib_good:
                    if(UserManager.getInstance().isLogin()){
                        // The selected state is flipped before the request, so the new state picks
                        // like or unlike. The button keeps that state whatever the request
                        // returns, because onError does nothing.
                        ibGood.setSelected(!ibGood.isSelected());
                        if (ibGood.isSelected()) model.likeRecommend(mProductId, EssenceDetailActivity.this, 2); else model.unlikeRecommend(mProductId, EssenceDetailActivity.this, 2);
                    }else {
                       LoginActivity.launch(EssenceDetailActivity.this);
                    }
                break;
            case R.id.ib_collect:
                if(UserManager.getInstance().isLogin()) {
                    // Toggles the state first, as the like button does, then sends add or remove
                    // bookmark with operation type 1, passing the article's model value read from
                    // mData.
                    ibCollect.setSelected(!ibCollect.isSelected());
                    if (ibCollect.isSelected()) model.addBookmark(mData.getArticle().getModel(), mProductId, EssenceDetailActivity.this, 1); else model.removeBookmark(mData.getArticle().getModel(), mProductId, EssenceDetailActivity.this, 1);
                }else {
                    LoginActivity.launch(EssenceDetailActivity.this);
                }
                break;
            case R.id.ib_share:
                // The share image is the article logo from mData, shown with the page title and
                // optional excerpt in the share text.
                UMImage image = new UMImage(EssenceDetailActivity.this,mData.getArticle().getLogo());
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                        {
                                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.DOUBAN
                        };
                // The text is the title, a fixed handle and the excerpt, or nothing in its place
                // when the excerpt is empty. Only the four platforms in displaylist are offered,
                // and umShareListener receives the outcome.
                new ShareAction(EssenceDetailActivity.this).withText(mData.getArticle().getTitle() + "@示例用户 " + (!TextUtils.isEmpty(mData.getArticle().getExcerpt())?mData.getArticle().getExcerpt():"") )
                        .withMedia(image)
                        .setDisplayList(displaylist)
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.tv_send_comment:
                if(UserManager.getInstance().isLogin()) {
                   // Opens the comment composer for the article itself. The final false separates
                   // this from a reply, which CommentAdapter sends with true.
                   SendCommentActivity.launch(EssenceDetailActivity.this, mProductId, "0", mData.getArticle().getModel(), "0", mData.getArticle().getUniq_id(),false);
                }else {
                    LoginActivity.launch(EssenceDetailActivity.this);
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onResult(@NonNull Object d, int operationType) {
        switch (operationType) {
            case 0:
                Detail data = (Detail) d;
                mData = data;
                // A null result stores null in mData and leaves every view as it was.
                if (data != null) {
                    // The cover loads only when the article has a thumbnail, with a fixed query
                    // suffix appended to the thumbnail URL.
                    if (!TextUtils.isEmpty(data.getArticle().getThumbnail()))
                        FrescoLoader.loadUrl(data.getArticle().getThumbnail() + "?imageView2/5/w/720/h/408").into(ivCover);
                    // The server flags are compared with 1, so any other value shows the button as
                    // unselected. This is the starting state that the click handlers then toggle.
                    ibGood.setSelected(data.getArticle().hasDigged() == 1);
                    ibCollect.setSelected(data.getArticle().hasBookmarked() == 1);
                    tvTitle.setText(data.getArticle().getTitle());
                    tvProductName.setText(data.getArticle().getTitle());
                    tvExcerpt.setText(data.getArticle().getExcerpt());

                    // The three counters format, in order, the article's getComment, getRaty and
                    // getGood values into their string resources.
                    tvCommentCount.setText(getResources().getString(R.string.comment_count, data.getArticle().getComment()));
                    tvLikeCount.setText(getResources().getString(R.string.like_count, data.getArticle().getRaty()));
                    tvGameCount.setText(getResources().getString(R.string.game_count, data.getArticle().getGood()));

                    // Both adapters store the list they are given and are refreshed with
                    // notifyDataSetChanged, which rebinds every row.
                    mAdapter.setData(data.getGameList());
                    mAdapter.notifyDataSetChanged();

                    commentAdapter.setData(data.getComment());
                    commentAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onError(int errorType, String msg, int operationType) {
    }

    /**
     * Holds the views of one game row. viewEvaluate is the whole row, used as the tap target that
     * opens that game's detail page.
     */
    class ModuleItemViewHolder extends RecyclerView.ViewHolder {
        public View viewEvaluate;
        public TextView tvProductName;
        public SimpleDraweeView ivCover;
        public TextView tvCategory;
        private RalriviaRatingBar ratingBar;
        public TextView tvDownload;

        public ModuleItemViewHolder(View v) {
            super(v);
            this.viewEvaluate = v;
            tvProductName = (TextView) v.findViewById(R.id.tv_product_name);
            ivCover = (SimpleDraweeView) v.findViewById(R.id.iv_cover);
            tvCategory = (TextView) v.findViewById(R.id.tv_category);
            ratingBar = (RalriviaRatingBar)v.findViewById(R.id.ratingbar);
            tvDownload = (TextView) v.findViewById(R.id.tv_download);
            AutoUtils.auto(v);
        }
    }

    /**
     * Renders the game list from the Detail result. setData stores the list it is given as is, and
     * a null list shows zero rows.
     */
    public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Game> data = new ArrayList<>();

        public void setData(List<com.ralrivia.bean.Game> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ModuleItemViewHolder(LayoutInflater.from(EssenceDetailActivity.this).inflate(R.layout.item_essence_detail_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is read before the null check below, so binding relies on data being
            // non-null whenever getItemCount reports rows.
            final Game item = data.get(position);
            ModuleItemViewHolder viewHolder = (ModuleItemViewHolder) holder;
            if (data != null) {
                viewHolder.tvProductName.setText(item.getTitle());
                viewHolder.tvCategory.setText(item.getCategory());
                // The rating is a string parsed as a float for the star bar, and is skipped when
                // empty.
                if(!TextUtils.isEmpty(item.getRaty()))
                    viewHolder.ratingBar.setCurrentStar(Float.valueOf(item.getRaty()));
                FrescoLoader.loadUrl(item.getLogo()).scaleType(ScalingUtils.ScaleType.FIT_CENTER).into(viewHolder.ivCover);
            }
            viewHolder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserManager.getInstance().isLogin()) {
                        // Records a play for the tapped game with operation type 5, then opens the
                        // market app whether or not that request succeeds.
                        model.addPlay(data.get(position).getUniq_id(), EssenceDetailActivity.this, 5);
                        String post_id = "";
                        if (!TextUtils.isEmpty(mData.getArticle().getUniq_id())) {
                            String[] temp = mData.getArticle().getUniq_id().split("android-");
                            post_id = temp[1];
                        }
                        Uri uri = Uri.parse("market://details?id=" + post_id);
                        Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // FLAG_ACTIVITY_NEW_TASK starts the market activity in its own task.
                        goToMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(goToMarketIntent);
                    }else {
                        LoginActivity.launch(EssenceDetailActivity.this);
                    }
                }
            });
            viewHolder.viewEvaluate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap anywhere else on the row opens RecommendDetailActivity for that game,
                    // using its own post id, uniq id and model, with no login check.
                    RecommendDetailActivity.launch(EssenceDetailActivity.this,item.getPost_id(),item.getUniq_id(),item.getModel());
                }
            });

        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

    }

    /**
     * 友盟分享
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享结果的监听

            ToastUtils.toastShort(EssenceDetailActivity.this,platform + " 分享成功啦");
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.toastShort(EssenceDetailActivity.this,platform + " 分享失败啦");
            SocializeUtils.safeCloseDialog(dialog);

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.toastShort(EssenceDetailActivity.this,platform + " 分享取消了");
            SocializeUtils.safeCloseDialog(dialog);
        }
    };

    /**
     * 评论列表
     */

     CommentAdapter commentAdapter;
    /**
     * Holds the views of one comment row. comment is the whole row, which opens the comment detail
     * page on tap.
     */
    class CommentItemViewHolder extends RecyclerView.ViewHolder{
        View comment;
        CircleGifDraweeView ivAvatar;
        TextView tvUserName;
        TextView tvContent;
        TextView tvCommentCount;
        TextView tvLikeCount;
        TextView tvDeleteComment;
        RalriviaRatingBar ratingBar;

        public CommentItemViewHolder(View v) {
            super(v);
            comment = v;
            ivAvatar = (CircleGifDraweeView) v.findViewById(R.id.iv_avatar);
            tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvCommentCount = (TextView) v.findViewById(R.id.tv_comment_count);
            tvLikeCount = (TextView) v.findViewById(R.id.tv_like_count);
            tvDeleteComment = (TextView) v.findViewById(R.id.tv_delete_comment);
            ratingBar = (RalriviaRatingBar)v.findViewById(R.id.ratingbar);
            AutoUtils.auto(v);
        }
    }
    /**
     * Renders the comment list. setData stores the given list as is, so the delete handler below
     * removes rows from that same list.
     */
    public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Comment> data = new ArrayList<>();

        public void setData(List<Comment> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentItemViewHolder(LayoutInflater.from(EssenceDetailActivity.this).inflate(R.layout.item_comment_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Comment bean = data.get(position);
            CommentItemViewHolder viewHolder = (CommentItemViewHolder) holder;
            // The comment's getGood value, when non-empty, is parsed as a float to set its star
            // rating.
            if (!TextUtils.isEmpty(bean.getGood()))
                viewHolder.ratingBar.setCurrentStar(Float.valueOf(bean.getGood()));
            // A hasDig value of 1 marks the comment as already liked, and the count text shows
            // getLikes through the good_count string.
            viewHolder.tvLikeCount.setSelected(bean.hasDig() == 1);
            viewHolder.tvLikeCount.setText(getResources().getString(R.string.good_count,bean.getLikes()));
            viewHolder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
                // The count is parsed once when the listener is created, so getLikes must be an
                // integer string. It then counts the taps locally: with 5 likes, a tap that
                // selects shows 6, and the next tap shows 5 again. It never drops below 0.
                int count = Integer.valueOf(bean.getLikes());
                @Override
                public void onClick(View v) {
                    // The new selected state decides between like and unlike. The request is
                    // sent on every tap, with no login check here.
                    viewHolder.tvLikeCount.setSelected(!viewHolder.tvLikeCount.isSelected());
                    if (viewHolder.tvLikeCount.isSelected()) model.likeComment(data.get(position).getId(), EssenceDetailActivity.this, 4); else model.unLikeComment(data.get(position).getId(), EssenceDetailActivity.this, 4);
                    if (viewHolder.tvLikeCount.isSelected()) {
                        count++;
                    } else {
                        if (count > 0) count--;
                    }
                    viewHolder.tvLikeCount.setText(getResources().getString(R.string.good_count, String.valueOf(count)));
                }
            });

            // The delete control is shown only when the comment's uid equals the logged-in user's
            // id.
            if(bean.getUid().equals(UserManager.getInstance().getUserId())){
                viewHolder.tvDeleteComment.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvDeleteComment.setVisibility(View.GONE);
            }
            viewHolder.tvDeleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the delete with operation type 7 and removes the row at once without
                    // waiting for the result. notifyDataSetChanged rebinds every row, so later
                    // taps capture the shifted positions.
                    model.deleteComment(bean.getId(),bean.getPost_id(),EssenceDetailActivity.this,7);
                    data.remove(position);
                    commentAdapter.notifyDataSetChanged();
                }
            });

            viewHolder.tvCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the composer as a reply to this comment, passing the comment's post
                    // id, pid, model and under id, the page's uniq id, and true for reply mode.
                    SendCommentActivity.launch(EssenceDetailActivity.this, data.get(position).getPost_id(), data.get(position).getPid(), data.get(position).getModel(), data.get(position).getUnder_id(), mData.getArticle().getUniq_id(),true);
                }
            });

            if(bean.getUid().equals(UserManager.getInstance().getUserId())){
                viewHolder.tvDeleteComment.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvDeleteComment.setVisibility(View.GONE);
            }
            FrescoLoader.loadUrl(bean.getAvatar()).roundAsCircle(true).into(viewHolder.ivAvatar);
            // The comment body is HTML: UrlImageGetter loads inline images into tvContent,
            // HtmlTagHandler handles tags, and LinkMovementMethod makes links tappable.
            Html.ImageGetter imgGetter = new UrlImageGetter(viewHolder.tvContent, EssenceDetailActivity.this);
            viewHolder.tvContent.setText(Html.fromHtml(bean.getContent(), imgGetter, new HtmlTagHandler()));
            viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.tvUserName.setText(bean.getNickname());
            // Tapping the text needs a login before opening the comment detail, but a tap
            // elsewhere on the row opens it with no login check.
            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isLogin()) {
                        CommentDetailActivity.launch(EssenceDetailActivity.this, bean);
                    } else {
                        LoginActivity.launch(EssenceDetailActivity.this);
                    }
                }
            });
            viewHolder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentDetailActivity.launch(EssenceDetailActivity.this, bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows when the list is null, so a result with no comments shows an empty list.
            return data != null ? data.size() : 0;
        }

    }
}
