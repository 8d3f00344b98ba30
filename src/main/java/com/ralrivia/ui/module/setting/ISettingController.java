package com.ralrivia.ui.module.setting;

/**
 * 设置页面的交互事件
 */
public interface ISettingController {

    /**
     * 返回键
     */
    void onBackListener();

    /**
     * 意见反馈
     */
    void onFeedbackListener();

    /**
     * 修改密码
     */
    void onModifyListener();

    /**
     * 关于玩派
     */
    void onAboutUsListener();

    /**
     * 流量提醒
     */
    void onFlowListener();

    /**
     * 清理缓存
     */
    void onCleanListener();

    /**
     * 版本检测
     */
    void onVersionListener();

    /**
     * 退出
     */
    void onLogoutListener();
}
