/*
 * Shows top comments and recommendations as a swipeable card stack loaded in pages through
 * NewGameModel, with a like toggle, a tap counter animation, a refresh button and a dismissable
 * guide. onViewCreated requests the first page and attaches WallAdapter to the CardSlidePanel.
 * onResult for request id 2 replaces the list, advances mStart by 10 and, 500 ms later, tells the
 * panel's adapter to redraw. The card switch listener keeps mComment pointing at the shown card,
 * and onClick uses it to choose the like endpoint. When the card at index 9 vanishes, the card
 * controls hide and the refresh button shows; tapping refresh requests the next page.
 */
package com.ralrivia.ui.module.newgame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.Comment;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.view.RalriviaRatingBar;
import com.ralrivia.ui.view.card.CardAdapter;
import com.ralrivia.ui.view.card.CardSlidePanel;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

/**
 * Acts as the NewGameModel callback; request id 2 marks a page of top comments and id 3 marks like
 * or unlike calls, and only id 2 is acted on in onResult.
 */
public class TopCommentsFragment extends Fragment implements INewGameModel.NewGameModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Milliseconds, shared by the refresh icon rotation and the whole tap counter animation set.
     */
    private static final int LIKE_DURATION = 300;
    private static final String SCALEX = "scaleX";
    private static final String SCALEY = "scaleY";
    CardSlidePanel slidePanel;
    /**
     * Current page of cards, handed to mAdapter by reference through setData, so clearing it also
     * empties what the adapter sees until setData is called again.
     */
    List<Comment> data;
    WallAdapter mAdapter;
    private LinearLayout llWallRefresh;
    private TextView tvCardLike;
    private TextView tvPlus;
    private LinearLayout cardDrumstick;
    private NewGameModel mModel;
    /**
     * Offset passed to getTopComment; it only ever increases, by 10 per loaded page.
     */
    private int mStart = 0;
    /**
     * Card currently shown, set in onShow; while it is null a like tap only flips the label and
     * sends nothing.
     */
    private Comment mComment;
    private RelativeLayout rlGuide;
    private CardSlidePanel.CardSwitchListener cardSwitchListener;
    private ImageButton ibClose;

    public TopCommentsFragment() {
    }

    public static TopCommentsFragment newInstance() {
        TopCommentsFragment fragment = new TopCommentsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_comments_redesign, container, false);
        llWallRefresh = (LinearLayout) ButterKnife.findById(view, R.id.ll_refresh);
        llWallRefresh.setOnClickListener(this);
        tvPlus = (TextView) ButterKnife.findById(view, R.id.tv_plus);
        rlGuide = (RelativeLayout) ButterKnife.findById(view, R.id.rl_guide);
        ibClose = (ImageButton) ButterKnife.findById(view, R.id.ib_close);
        ibClose.setOnClickListener(this);
        tvCardLike = (TextView) view.findViewById(R.id.tv_card_like);
        cardDrumstick = (LinearLayout) view.findViewById(R.id.card_drumstick);
        tvCardLike.setOnClickListener(this);
        cardDrumstick.setOnClickListener(this);
        mModel = new NewGameModel(getActivity());
        AutoUtils.auto(view);
        return view;
    }

    private void initData(int start) {
        // The 2 is the request id that comes back in onResult and selects the page-loading branch.
        mModel.getTopComment(start, this, 2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidePanel = (CardSlidePanel) view.findViewById(R.id.image_slide_panel);
        initData(mStart);
        initView();
    }

    /**
     * true shows the like and counter controls and hides refresh; false does the reverse.
     */
    private void status(boolean status) {
        llWallRefresh.setVisibility(status ? View.GONE : View.VISIBLE);
        tvCardLike.setVisibility(status ? View.VISIBLE : View.GONE);
        cardDrumstick.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        mAdapter = new WallAdapter();
        cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                // Index 0 while refresh is still visible means a new page has begun showing, so
                // the card controls come back.
                if (index == 0) {
                    if (llWallRefresh.isShown()) {
                        status(true);
                    }
                }
                if (data != null && !data.isEmpty()) {
                    // Assumes index is within the current page.
                    mComment = data.get(index);
                    // Label and selection follow the server's has_dig flag for this card.
                    tvCardLike.setSelected(mComment.isHas_dig());
                    tvCardLike.setText(tvCardLike.isSelected() ? "赞过了" : "赞哦!");
                }
            }

            @Override
            public void onCardVanish(int index, int type) {
                // Index 9 is the last card of a ten-item page, matching the step of 10 in
                // onResult, so only its vanish switches to the refresh button. The counter text
                // goes back to "0" so the next tap starts from 1.
                status(index == 9 ? false : true);
                tvPlus.setText("0");
            }
        };
        slidePanel.setCardSwitchListener(cardSwitchListener);
        slidePanel.setAdapter(mAdapter);
    }

    private void startPropertyAnim(View refresh) {
        // One full turn from 0 to 360 degrees over LIKE_DURATION; the update listener does
        // nothing.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(refresh, "rotation", 0, 360);
        rotation.setDuration(LIKE_DURATION);
        rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        rotation.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_card_like:
                //判断如果已经登录,标记点赞状态,如果没有登录则先登录
                v.setSelected(v.isSelected() ? false : true);
                tvCardLike.setText(v.isSelected() ? "赞过了" : "赞哦!");
                if (mComment != null) {
                    // Type "recommend" uses the recommend endpoints and any other type uses the
                    // comment endpoints; the new selected state picks like or unlike.
                    if (mComment.getType().equals("recommend")) {
                        if (UserManager.getInstance().isLogin()) {
                            if (v.isSelected()) {
                                mModel.likeRecommend(mComment.getId(), this, 3);
                            } else {
                                mModel.unlikeRecommend(mComment.getId(), this, 3);
                            }
                        } else {
                            RegisterActivity.launch(getActivity());
                        }
                    } else {
                        if (UserManager.getInstance().isLogin()) {
                            if (v.isSelected()) {
                                mModel.likeComment(mComment.getId(), this, 3);
                            } else {
                                mModel.unLikeComment(mComment.getId(), this, 3);
                            }
                        } else {
                            RegisterActivity.launch(getActivity());
                        }
                    }
                }
                break;
            case R.id.card_drumstick:
                tvPlus.setVisibility(View.VISIBLE);
                // Parses the label as an int: after a vanish it reads "0" and becomes "+1"; the
                // next tap parses "+1" as 1 (Integer.valueOf accepts a leading plus) and shows
                // "+2".
                int plused = Integer.valueOf(tvPlus.getText().toString()).intValue() + 1;
                tvPlus.setText("+" + plused);
                // The counter icon and the "+N" label both grow to three times size and fade to
                // zero alpha together over LIKE_DURATION.
                ObjectAnimator animDrumScaleX = ObjectAnimator.ofFloat(v.findViewById(R.id.iv_card_drumstick), SCALEX, 1f, 3f);
                ObjectAnimator animDrumScaleY = ObjectAnimator.ofFloat(v.findViewById(R.id.iv_card_drumstick), SCALEY, 1f, 3f);
                ObjectAnimator animDrumAlpha = ObjectAnimator.ofFloat(v.findViewById(R.id.iv_card_drumstick), "alpha", 1f, 0.0f);
                ObjectAnimator animPlusScaleX = ObjectAnimator.ofFloat(tvPlus, SCALEX, 1f, 3f);
                ObjectAnimator animPlusScaleY = ObjectAnimator.ofFloat(tvPlus, SCALEY, 1f, 3f);
                ObjectAnimator animPlusAlpha = ObjectAnimator.ofFloat(tvPlus, "alpha", 1f, 0f);
                AnimatorSet animSet = new AnimatorSet();
                animSet.play(animDrumScaleX).with(animDrumScaleY).with(animDrumAlpha).with(animPlusScaleX).with(animPlusScaleY).with(animPlusAlpha);
                animSet.setDuration(LIKE_DURATION);
                animSet.start();
                break;
            case R.id.ll_refresh:
                // Asks again with the current mStart, which onResult has already moved past the
                // loaded page; after the first load it is 10, so the request starts at 10.
                startPropertyAnim(v.findViewById(R.id.iv_card_refresh));
                initData(mStart);
                break;
            case R.id.ib_close:
                rlGuide.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(int code, String errorMsg, int id) {

    }

    @Override
    public void onResult(@NonNull Object result, int id) {
        // Results of the like calls (id 3) fall through with no effect.
        switch (id) {
            case 2:
                if (result != null) {
                    HttpBaseModel<List<Comment>> base = (HttpBaseModel<List<Comment>>) result;
                    // Empties the previous list before the reference is replaced by the new page.
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    data = base.getData();
                    // Advances by a fixed 10 whatever the size of the returned list.
                    mStart += 10;
                    mAdapter.setData(data);
                    // The Handler binds to the calling thread's looper; the notify runs 500 ms
                    // after the data is set.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slidePanel.getAdapter().notifyDataSetChanged();
                        }
                    }, 500);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Feeds CardSlidePanel the views for each card, reading from its own reference to the page
     * list.
     */
    private class WallAdapter extends CardAdapter {
        List<Comment> data;

        public void setData(List<Comment> data) {
            this.data = data;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_card;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero cards.
            return (data != null && !data.isEmpty()) ? data.size() : 0;
        }

        @Override
        public void bindView(View view, int index) {
            // A view keeps its ViewHolder in its tag, so lookups happen once per view and later
            // binds reuse them.
            Object tag = view.getTag();
            ViewHolder viewHolder = null;
            if (tag != null) {
                viewHolder = (ViewHolder) tag;
            } else {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            viewHolder.bindData(data.get(index));
        }

        @Override
        public Object getItem(int index) {
            return data.get(index);
        }

        @Override
        public Rect obtainDraggableArea(View view) {
            View contentView = view.findViewById(R.id.card_item_content);
            View topLayout = view.findViewById(R.id.card_top_layout);
            View bottomLayout = view.findViewById(R.id.card_bottom_layout);
            int left = view.getLeft() + contentView.getPaddingLeft()
                    + topLayout.getPaddingLeft();
            int right = view.getRight() - contentView.getPaddingRight()
                    - topLayout.getPaddingRight();
            int top = view.getTop() + contentView.getPaddingTop()
                    + topLayout.getPaddingTop();
            int bottom = view.getBottom() - contentView.getPaddingBottom()
                    - bottomLayout.getPaddingBottom();
            return new Rect(left, top, right, bottom);
        }
    }

    class ViewHolder {
        View view;
        CircleGifDraweeView ivAvatar;
        TextView tvGameName;
        TextView tvAuthorName;
        TextView tvContent;
        RalriviaRatingBar ratingBar;
        TextView tvRecommendPeople;

        public ViewHolder(View view) {
            this.view = view;
            ivAvatar = (CircleGifDraweeView) view.findViewById(R.id.iv_avatar);
            tvGameName = (TextView) view.findViewById(R.id.tv_game_name);
            tvAuthorName = (TextView) view.findViewById(R.id.tv_author_name);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvRecommendPeople = (TextView) view.findViewById(R.id.tv_recommend_people);
            ratingBar = (RalriviaRatingBar) view.findViewById(R.id.ratingbar);
            AutoUtils.auto(view);
        }

        public void bindData(final Comment itemData) {
            if (itemData != null) {
                // A fixed resize query is appended to the logo URL before loading, with a
                // placeholder shown meanwhile.
                FrescoLoader.loadUrl(itemData.getLogo() + "?imageView2/5/w/420/h/420").placeholderImage(R.drawable.pic_default_small).into(ivAvatar);
                tvGameName.setText(itemData.getTitle());
                tvContent.setText(itemData.getContent());
                tvAuthorName.setText("by " + itemData.getNickname());
                // Recommendations show their recommend count and all other types their comment
                // count, each through a formatted string resource; a null type throws here.
                if (itemData.getType().equals("recommend")) {
                    tvRecommendPeople.setText(getResources().getString(R.string.recommend_people, itemData.getRecommend()));
                } else {
                    tvRecommendPeople.setText(getResources().getString(R.string.comment_people, itemData.getComments()));
                }
                // raty is parsed as a float, so a non-numeric value throws NumberFormatException.
                ratingBar.setCurrentStar(Float.valueOf(itemData.getRaty()));
                // A new listener is set on each bind, replacing the one from the view's previous
                // card.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemData.getType().equals("recommend")) {
                        } else {
                            if (!itemData.getGame_id().equals("0")) {
                            } else {
                            }
                        }
                    }
                });
            }
        }
    }
}
