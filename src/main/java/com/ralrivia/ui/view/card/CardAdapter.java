package com.ralrivia.ui.view.card;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;

/**
 * Supplies the cards of a CardSlidePanel: one layout for every card, the number of cards, and the
 * binding of a card view to an index.
 */
public abstract class CardAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getLayoutId();

    public abstract int getCount();

    public abstract void bindView(View view, int index);

    public abstract Object getItem(int index);

    /**
     * The part of a card, in the panel's coordinates, where a touch may start dragging it.
     */
    public abstract Rect obtainDraggableArea(View view);

    void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /**
     * Tells the panel to show the cards again from the first one.
     */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }
}
