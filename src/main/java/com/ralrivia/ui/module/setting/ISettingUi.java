package com.ralrivia.ui.module.setting;

/**
 * 设置页面的数据渲染
 */
public interface ISettingUi {

    /**
     * 渲染数据
     */
    void setData();

    /**
     * 开始加载
     */
    void loading();

    /**
     * 隐藏加载
     */
    void hideloading();
}
