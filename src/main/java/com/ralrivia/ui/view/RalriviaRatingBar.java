/*
 * Draws a row of star ImageViews that reflect a float score, and lets the user set that score by
 * touching or dragging across the row. Styled attributes fix the star count, starting score,
 * padding, display-only mode, half-star mode and three drawables. init then builds one ImageView
 * per star. Every score change, from a setter or from touch, goes through refreshStars, which
 * repaints the stars and notifies the listener.
 */
package com.ralrivia.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrivia.R;

/**
 * Star rating bar built from ImageViews.
 * @note{@link #setCurrentStar} can update the score on RatingBar
 * @note when {@code mOnlyForDisplay} is true the bar only shows the score
 * and dragging it does not change the score.
 */
public class RalriviaRatingBar extends LinearLayout {
    private RatingBarScoreChangeListener mRatingBarScoreChangeListener;
    private ImageView[] mStarsViews;
    private int mMaxStars = 5;
    private Drawable mCurrentDrawable;
    private Drawable mProgressDrawable;
    private Drawable mIndeterminateDrawable;
    private float mCurrentStar = 2.5f;
    private float mStarPadding;
    private boolean mOnlyForDisplay;
    private boolean mHalfStars;
    private double mLastX;

    public RalriviaRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAttributes(context, attrs);
        init();
    }

    @TargetApi(11)
    public RalriviaRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeAttributes(context, attrs);
        init();
    }

    public RalriviaRatingBar(Context context) {
        this(context, null);
    }

    private void initializeAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index into the RatingBar styleable, so the indices must match its
        // declaration order. The defaults are 5 stars, a score of 2.5, no padding, touchable, and
        // half stars on.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        mMaxStars = a.getInt(0, 5);
        mCurrentStar = a.getFloat(1, 2.5f);
        mStarPadding = a.getDimension(5, 0);
        mOnlyForDisplay = a.getBoolean(6, false);
        mHalfStars = a.getBoolean(7, true);

        // The half-star drawable is loaded only in half-star mode, the one mode in which
        // refreshStars uses it.
        if (mHalfStars) {
            mIndeterminateDrawable = a.getDrawable(4);
        }

        mProgressDrawable = a.getDrawable(3);
        mCurrentDrawable = a.getDrawable(2);
        a.recycle();
    }

    void init() {
        // Must run after initializeAttributes, because the array size and each star's padding and
        // image come from those fields. The listener is still null here, so the first refresh
        // notifies nobody.
        mStarsViews = new ImageView[mMaxStars];
        for (int i = 0; i < mMaxStars; i++) {
            ImageView v = createStar();
            addView(v);
            mStarsViews[i] = v;
        }
        refreshStars();
    }

    public void setOnRatingBarScoreChangeListener(RatingBarScoreChangeListener mRatingBarScoreChangeListener) {
        this.mRatingBarScoreChangeListener = mRatingBarScoreChangeListener;
    }

    /**
     * Get the current score, capped at the number of stars
     */
    public float getScore() {
        // Touch positions past the right edge can give a score above mMaxStars, hence the cap.
        return mCurrentStar > mMaxStars ? mMaxStars : mCurrentStar;
    }

    public void setCurrentStar(float score) {
        // Rounds to one decimal: 2.34 gives round(23.4) = 23, then 2.3. Since 2.3 is not a
        // multiple of 0.5, refreshStars draws no half star.
        this.mCurrentStar = (float) Math.round(score * 10) / 10;
        refreshStars();
    }

    /**
     * Set the current score, turning any fractional part into a half star
     */
    public void setCurrentStarToMiddle(float score) {
        if (score < 0) {
            score = 0;
        }

        if (score > mMaxStars) {
            score = mMaxStars;
        }

        // With five stars, 3.2 gives base 3 and remainder 0.2, so the score becomes 3.5. A score
        // of 5.7 is first clamped to 5, which leaves no remainder.
        int base = (int) score;
        float remainder = score - base;

        if (remainder > 0 && base + 0.5 <= mMaxStars) {
            score = (float) (base + 0.5);
        }

        this.mCurrentStar = score;
        refreshStars();
    }

    /**
     * When scrollToSelect is false the bar only shows the score and touches do not change it.
     *
     * @param scrollToSelect
     */
    public void setScrollToSelect(boolean scrollToSelect) {
        this.mOnlyForDisplay = !scrollToSelect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch here sends it to this bar's onTouchEvent instead of to the star
        // children.
        return true;
    }

    private float getScoreForPosition(float x) {
        float score;
        // With width 300 and five stars, half mode uses a slot of 300/15 = 20. So x = 130 gives
        // 6.5/3*2 = 4.33, which rounds to 4 and halves to 2.0. Whole mode uses a slot of 6, so
        // 130/6/10 = 2.17 rounds to 2. Half mode can return 0 at the left edge, while whole mode
        // lifts 0 to 1.
        if (mHalfStars) {
            // round to the nearest half star
            score = (float) Math.round((x / (getWidth() / (mMaxStars * 3f))) / 3f * 2) / 2;
        } else {
            // round to the nearest whole star, at least one
            score = (float) Math.round(x / (getWidth() / (mMaxStars *
                    10f)) / 10);
            if (score <= 0) {
                score = 1;
            }
        }
        return score;
    }

    /**
     * refresh current stars
     */
    private void refreshStars() {
        // For 2.5 of 5 stars, stars 1 and 2 are full, star 3 is half because 2.5 <= 2.5, and stars
        // 4 and 5 are empty.
        boolean flagHalf = mCurrentStar != 0 && mCurrentStar % 0.5 == 0 && mHalfStars;
        for (int i = 1; i <= mMaxStars; i++) {
            if (i <= mCurrentStar) {
                mStarsViews[i - 1].setImageDrawable(mProgressDrawable);
            } else if (flagHalf && i - 0.5 <= mCurrentStar) {
                mStarsViews[i - 1].setImageDrawable(mIndeterminateDrawable);
            } else {
                mStarsViews[i - 1].setImageDrawable(mCurrentDrawable);
            }
        }
        // The listener runs on every refresh, so the setters notify it as well as touches do.
        if (mRatingBarScoreChangeListener != null) {
            mRatingBarScoreChangeListener.onRatingBarScoreChange(this);
        }
    }

    private ImageView createStar() {
        ImageView v = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        v.setPadding((int) mStarPadding, 0, (int) mStarPadding, 0);
        v.setAdjustViewBounds(true);
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        v.setLayoutParams(params);
        v.setImageDrawable(mCurrentDrawable);
        return v;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Display-only mode still consumes the event but leaves the score untouched.
        if (mOnlyForDisplay) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                float lastscore = mCurrentStar;
                mCurrentStar = getScoreForPosition(event.getX());
                if (lastscore != mCurrentStar) {
                    refreshStars();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag is more than 50 pixels from the down position, parents are asked not
                // to intercept, so an enclosing scroller does not take the horizontal drag.
                if (Math.abs(event.getX() - mLastX) > 50) {
                    this.requestDisallowInterceptTouchEvent(true);
                }
                lastscore = mCurrentStar;
                mCurrentStar = getScoreForPosition(event.getX());
                if (lastscore != mCurrentStar) {
                    refreshStars();
                }
                break;
        }
        return true;
    }

    /**
     * Notified each time the stars are refreshed
     */
    public interface RatingBarScoreChangeListener {
        void onRatingBarScoreChange(View ratingBar);
    }
}
