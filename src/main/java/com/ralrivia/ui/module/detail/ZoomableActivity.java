/*
 * Receives the image URLs and a start index through the Intent extras set by goToPage. onCreate
 * builds a ViewPager whose adapter makes one full-screen SimpleDraweeView per page on demand and
 * removes it again when the page is dropped. The start page is clamped only after the adapter is
 * set.
 */
package com.ralrivia.ui.module.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrivia.R;
import com.ralrivia.utils.AutoUtils;

import java.util.ArrayList;

/**
 * Shows a list of images full screen, one per page, starting at the given one. Swiping moves
 * between them; a tap closes the screen.
 */
public class ZoomableActivity extends AppCompatActivity {
    public static final String KEY_URLS = "key_urls";
    public static final String KEY_INDEX = "key_index";

    /**
     * index is clamped to the list, so an index past the end opens the last image.
     */
    public static void goToPage(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(KEY_URLS, urls);
        intent.putExtra(KEY_INDEX, index);
        intent.setClass(context, ZoomableActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoomable);
        AutoUtils.auto(this);
        // The URL list must be present, since getCount and the clamp below both call urls.size().
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(KEY_URLS);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are not recycled. Each visit builds a fresh view with FIT_CENTER scaling,
                // and destroyItem removes it.
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                image.setImageURI(Uri.parse(urls.get(position)));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Clamps the start index to the list, for example: 7 with 3 URLs gives min(7, 2) = 2. A
        // value of -1 gives 0, and an empty list gives min(i, -1) = -1, then max gives 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(getIntent().getIntExtra(KEY_INDEX, 0), urls.size() - 1)));
    }
}
