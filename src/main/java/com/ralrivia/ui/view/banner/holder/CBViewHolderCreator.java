/*
 * Factory contract that banner code calls to obtain a page holder.
 */
package com.ralrivia.ui.view.banner.holder;

/**
 * 新增holder 创建规则接口
 *
 *
 */

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
