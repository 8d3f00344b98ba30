/*
 * Feeds a list view with hot keywords. setData stores the list, and getView inflates and scales a
 * row only when none is recycled, then fills in its text. A tap on a row passes that row's keyword
 * to the callback from setCallback. Neither setter calls notifyDataSetChanged, so the caller does
 * that after a change.
 */
package com.ralrivia.ui.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.bean.HotKey;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

/**
 * One row per hot keyword; tapping a row hands its word to the CleanCallback.
 */
public class HotSearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotKey> mData;
    private CleanCallback mCallback;

    public HotSearchAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<HotKey> data) {
        mData = data;
    }

    public void setCallback(CleanCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        // With no list set, the view asks for no rows, so getView never reads a null list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_search, parent, false);
            // Scaling happens only on inflation, so a recycled row is not scaled a second time.
            AutoUtils.auto(convertView);
        }
        final String words = mData.get(position).getKeyword();
        ((TextView) convertView.findViewById(R.id.tv_hot_word)).setText(words);
        // A fresh listener is set on every bind, so a recycled row searches its current word, not
        // the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSearch(words);
                }
            }
        });
        return convertView;
    }

    public interface CleanCallback {
        void onSearch(String words);
    }
}
