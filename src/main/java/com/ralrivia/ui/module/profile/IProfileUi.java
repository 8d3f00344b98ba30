/*
 * Declares what a profile screen shows: new data with a message, and a loading indicator.
 */
package com.ralrivia.ui.module.profile;

/**
 * Description：个人主页UI界面对应的接口
 */
public interface IProfileUi {

    /** 更新数据 */
    void setData(Object object, String msg);

    void loading();

    void hideloading();

}
