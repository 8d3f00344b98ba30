/*
 * Banner page contract: createView builds the page view, and UpdateUI fills it with one item's
 * data.
 */
package com.ralrivia.ui.view.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Description：holder创建规则接口
 *
 */
public interface Holder<T> {

    View createView(Context context);
    void UpdateUI(Context context, int position, T data);

}
