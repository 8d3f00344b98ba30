/*
 * Shows a full-screen dialog that pages through a list of medals, one page per medal with its
 * title, description and thumbnail. The constructor builds every page view up front and gives them
 * to an inner pager adapter. It also routes the close button and two arrow images to this object's
 * onClick. show selects the starting page and displays the dialog; arrow clicks step the pager and
 * the close button dismisses it.
 */
package com.ralrivia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.ralrivia.R;
import com.ralrivia.bean.Medal;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GlobalPromptAdapterActionView implements View.OnClickListener {
    Dialog mDialog;
    private NoScrollViewPager mPager;
    private SwitchAdapter mAdapter;
    private List<View> views;
    private int mPosition;
    private List<Medal> mMedals;

    /**
     * model must be a non-null List of Medal, because the unchecked cast and the page loop use it
     * directly. position is the page to open on and must index that list, since show reads it with
     * get.
     */
    public GlobalPromptAdapterActionView(Context context, Object model, int position) {
        mDialog = new AlertDialog(context, R.style.ThemeDialogBase);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_global_prompt_action_pager_view, null);
        AutoUtils.auto(root);

        int sw = DisplayUtils.getScreenWidth();
        int sh = DisplayUtils.getScreenHeight();

        mDialog.setContentView(root);
        // With cancel off, the back key and outside touches do not dismiss the dialog, so in this
        // class only the close button does.
        mDialog.setCancelable(false);
        mPager = (NoScrollViewPager) root.findViewById(R.id.view_pager);

        mPosition = position;
        List<Medal> data = (List<Medal>) model;
        mMedals = data;

        views = new ArrayList<View>();
        // Each page is inflated, scaled by AutoUtils and filled once here. The adapter reuses
        // these same instances rather than inflating pages on demand.
        for (int i = 0; i < mMedals.size(); i++) {
            View view = View.inflate(context, R.layout.item_global_prompt, null);
            views.add(view);
            AutoUtils.auto(view);

            TextView tvTitle = (TextView) views.get(i).findViewById(R.id.tv_title);
            TextView tvDesc = (TextView) views.get(i).findViewById(R.id.tv_desc);
            tvDesc.setText(mMedals.get(i).getDescription());
            CircleGifDraweeView ivAvatar = (CircleGifDraweeView) views.get(i).findViewById(R.id.iv_avatar);
            tvTitle.setText(mMedals.get(i).getTitle());
            // A fixed query suffix is added to the thumbnail URL before loading, and the image is
            // fit centred in the circular view.
            FrescoLoader.loadUrl(mMedals.get(i).getThumbnail() + "?imageView2/5/w/80/h/80").scaleType(ScalingUtils.ScaleType.FIT_CENTER).into(ivAvatar);
        }

        mAdapter = new SwitchAdapter(views);
        mPager.setAdapter(mAdapter);

        View button = root.findViewById(R.id.global_close);
        button.setOnClickListener(this);

        ViewGroup viewGroup = (ViewGroup) root.findViewById(R.id.rl_prompt);
        ivLeftPrompt = (ImageView) viewGroup.findViewById(R.id.iv_prompt_left);
        ivRightPrompt = (ImageView) viewGroup.findViewById(R.id.iv_prompt_right);
        ivLeftPrompt.setOnClickListener(this);
        ivRightPrompt.setOnClickListener(this);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        // getAttributes can return null, so a fresh LayoutParams is used in that case before the
        // code forces centre gravity, zero offsets and screen-sized width and height.
        if (wl == null) {
            wl = new WindowManager.LayoutParams();
        }
        wl.gravity = Gravity.CENTER;
        wl.x = 0;
        wl.y = 0;

        wl.height = sh;
        wl.width = sw;

        window.setAttributes(wl);
    }

    public void show() {
        // With no medals there are no pages, so nothing is shown and views.get is never reached.
        if(mMedals == null || mMedals.isEmpty()){
            return;
        }

        View view = views.get(mPosition);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvDesc.setText(mMedals.get(mPosition).getDescription());
        CircleGifDraweeView ivAvatar = (CircleGifDraweeView) views.get(mPosition).findViewById(R.id.iv_avatar);
        tvTitle.setText(mMedals.get(mPosition).getTitle());
        FrescoLoader.loadUrl(mMedals.get(mPosition).getThumbnail() + "?imageView2/5/w/80/h/80").scaleType(ScalingUtils.ScaleType.FIT_CENTER).into(ivAvatar);

        mPager.setCurrentItem(mPosition);
        mDialog.show();
    }

    private ImageView ivLeftPrompt;
    private ImageView ivRightPrompt;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prompt_left:
                // ViewPager clamps the index into range, so left on the first page or right on the
                // last page leaves the page unchanged.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                break;
            case R.id.iv_prompt_right:
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                break;
            case R.id.global_close:
                mDialog.dismiss();

                break;
        }
    }

    /**
     * instantiateItem attaches the stored view and returns that same view as the page key, which
     * is why isViewFromObject compares by identity. destroyItem detaches the view but keeps it in
     * the list.
     */
    private class SwitchAdapter extends PagerAdapter {
        private List<View> views;

        public SwitchAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }
}
