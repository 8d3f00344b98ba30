/*
 * Controller contract with one item hook, held by RecommendUi and implemented by
 * CollectionListActivity.
 */
package com.ralrivia.ui.module.recommend;

public interface IRecommendController {
    void onItemListener();
}
