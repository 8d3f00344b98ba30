/*
 * Display contract for a recommend screen: bind data and show or hide loading.
 */
package com.ralrivia.ui.module.recommend;

public interface IRecommendUi {
    void setData();
    void loading();
    void hideloading();
}
