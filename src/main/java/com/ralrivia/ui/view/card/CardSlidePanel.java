/*
 * Stacks three reusable card views and drags the top one with ViewDragHelper. setAdapter inflates
 * the views and registers an observer. bindCards maps depth d to adapter index mShowing + d and
 * applies the stacked offset and scale. On release, the card either settles back to the padding
 * origin or is sent off one side with mVanishType set. When the helper goes idle with a type set,
 * onTopCardVanished advances mShowing, rebinds and notifies the listener. Any adapter change
 * starts again from the first card.
 */
package com.ralrivia.ui.view.card;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the adapter's cards as a stack, the current one on top. Dragging the top card (from its
 * draggable area) past a third of the panel's width, or flinging it, throws it out to that side:
 * the listener hears onCardVanish(index, type) and then onShow(index + 1) while cards remain.
 */
public class CardSlidePanel extends ViewGroup {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;
    /**
     * Card views kept in the stack; they are rebound as the top card changes.
     */
    private static final int VIEW_COUNT = 3;
    /**
     * Each level down shrinks a card by this fraction: depth 1 is drawn at 0.95 of full size and
     * depth 2 at 0.90.
     */
    private static final float SCALE_STEP = 0.05f;

    private final List<View> mCards = new ArrayList<>();
    private final ViewDragHelper mDragHelper;
    private final int mStep;
    private final int mFlingVelocity;
    private CardAdapter mAdapter;
    private CardSwitchListener mCardSwitchListener;
    /**
     * Adapter index of the top card.
     */
    private int mShowing;
    /**
     * The side the top card is being thrown to, or -1 when no throw is under way. While it is set,
     * tryCaptureView refuses to start a new drag.
     */
    private int mVanishType = -1;
    private float mDownX;
    private float mDownY;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mShowing = 0;
            mVanishType = -1;
            bindCards();
            // onShow is sent only when a card exists; an empty adapter leaves every view hidden.
            if (mCardSwitchListener != null && mAdapter.getCount() > 0) {
                mCardSwitchListener.onShow(mShowing);
            }
        }
    };

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The vertical step between stacked cards is 10 dp. At density 2.0 that is 20 px, so depth
        // 2 sits 40 px lower.
        mStep = (int) (10 * density);
        // A release faster than 800 dp per second throws the card even if it moved less than a
        // third of the width.
        mFlingVelocity = (int) (800 * density);
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        mCardSwitchListener = cardSwitchListener;
    }

    public void setAdapter(CardAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        removeAllViews();
        mCards.clear();
        // Added bottom card first, so the top card (depth 0) is drawn last.
        for (int depth = VIEW_COUNT - 1; depth >= 0; depth--) {
            View card = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false);
            addView(card);
            // Inserting each view at the front orders mCards by depth. mCards.get(0) is the child
            // added last, so it is drawn on top and is the only view tryCaptureView accepts.
            mCards.add(0, card);
        }
        mShowing = 0;
        bindCards();
    }

    public CardAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Binds each stacked view to the card at its depth below the top one and puts it back in
     * place; views with no card left are hidden.
     */
    private void bindCards() {
        int count = mAdapter.getCount();
        for (int depth = 0; depth < mCards.size(); depth++) {
            View card = mCards.get(depth);
            int index = mShowing + depth;
            if (index < count) {
                mAdapter.bindView(card, index);
                card.setVisibility(VISIBLE);
            } else {
                card.setVisibility(INVISIBLE);
            }
            // Views never change depth. After a throw, each view is rebound to the card one
            // further on, and the thrown top view is moved back here from off-screen by offsets,
            // since the drag helper also moved it by offsets.
            card.offsetLeftAndRight(getPaddingLeft() - card.getLeft());
            card.offsetTopAndBottom(getPaddingTop() - card.getTop());
            // Translation and scale change only drawing, not layout bounds. For example, with
            // mStep at 20 px, depth 1 is drawn 20 px lower and at 0.95 scale.
            card.setTranslationY(depth * mStep);
            card.setScaleX(1 - depth * SCALE_STEP);
            card.setScaleY(1 - depth * SCALE_STEP);
        }
    }

    private void onTopCardVanished() {
        int index = mShowing;
        int type = mVanishType;
        // The type is cleared before rebinding and notifying, so a new drag can be captured and a
        // later idle state does not count the same throw again.
        mVanishType = -1;
        mShowing++;
        bindCards();
        if (mCardSwitchListener != null) {
            mCardSwitchListener.onCardVanish(index, type);
            // After the last card vanishes, mShowing equals the count: every view is hidden, no
            // drag can start, and no onShow is sent.
            if (mShowing < mAdapter.getCount()) {
                mCardSwitchListener.onShow(mShowing);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Room is left below the cards for the lower ones, which are moved down by mStep each.
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // For example, a 1000 px tall panel with no padding and a 20 px step gives cards 960 px
        // tall, leaving 40 px for the two lower cards' downward shift.
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom() - (VIEW_COUNT - 1) * mStep);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is recorded in both hooks because a touch may reach onTouchEvent directly
        // when no child took the down event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settle animation on. When the card reaches its target the helper
        // goes idle, which triggers onViewDragStateChanged.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mAdapter != null && !mCards.isEmpty() && child == mCards.get(0)
                    && mShowing < mAdapter.getCount() && mVanishType < 0
                    && mAdapter.obtainDraggableArea(child).contains((int) mDownX, (int) mDownY);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the proposed position unchanged lets the card move freely, even outside
            // the panel.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int dx = child.getLeft() - getPaddingLeft();
            // For example, on a 900 px panel a release 301 px right of the origin, or one faster
            // than mFlingVelocity, throws the card right. A slow release at 300 px settles back.
            if (xvel > mFlingVelocity || dx > getWidth() / 3) {
                mVanishType = VANISH_TYPE_RIGHT;
                mDragHelper.settleCapturedViewAt(getWidth(), child.getTop());
            } else if (xvel < -mFlingVelocity || dx < -getWidth() / 3) {
                mVanishType = VANISH_TYPE_LEFT;
                // Settling at minus the card's width puts its right edge on the panel's left edge,
                // fully out of view.
                mDragHelper.settleCapturedViewAt(-child.getWidth(), child.getTop());
            } else {
                mDragHelper.settleCapturedViewAt(getPaddingLeft(), getPaddingTop());
            }
            ViewCompat.postInvalidateOnAnimation(CardSlidePanel.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // This also fires after a card settles back; there mVanishType is -1, so nothing
            // changes.
            if (state == ViewDragHelper.STATE_IDLE && mVanishType >= 0) {
                onTopCardVanished();
            }
        }
    }

    public interface CardSwitchListener {
        void onShow(int index);

        void onCardVanish(int index, int type);
    }
}
