package com.ralrivia.ui.module.article;

/**
 * EventBus event that picks the article category shown by ArticleListActivity; a null category
 * means all categories.
 */
public class ArticleEvent {
    private String category;

    public ArticleEvent(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
