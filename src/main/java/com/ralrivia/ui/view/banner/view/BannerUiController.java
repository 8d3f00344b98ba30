/*
 * Contract for passing a MotionEvent through to the banner's touch handling.
 */
package com.ralrivia.ui.view.banner.view;

import android.view.MotionEvent;

/**
 * Description： banner广告的视图事件相关的关联接口
 */

public interface BannerUiController {

    boolean dispatchTouchEvent(MotionEvent ev);

}
