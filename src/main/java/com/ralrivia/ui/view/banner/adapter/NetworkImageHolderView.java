/*
 * Holds one banner page: createView inflates the page layout and keeps its image view, and
 * UpdateUI loads the focus item's thumbnail into that view, showing a default image while it
 * loads.
 */
package com.ralrivia.ui.view.banner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrivia.R;
import com.ralrivia.bean.HomeIndex;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.ui.view.banner.holder.Holder;
import com.ralrivia.utils.AutoUtils;

public class NetworkImageHolderView implements Holder<HomeIndex.FocusesBean> {
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_banner_item_layout, null, false);
        imageView = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * createView must have run first on this same holder, because imageView is only assigned
     * there.
     */
    @Override
    public void UpdateUI(Context context, int position, HomeIndex.FocusesBean data) {
        FrescoLoader.loadUrl(data.getThumbnail())
                .placeholderImage(R.drawable.pic_default_large)
                .into(imageView);
    }

}
