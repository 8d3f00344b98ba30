/*
 * Callback that receives the position of the clicked banner item.
 */
package com.ralrivia.ui.view.banner.listener;

/**
 * 
 * Description: 设置轮播图item点击接口
 *
 */
public interface OnItemClickListener {
    void onItemClick(final int position);
}
