/*
 * Shows a dropdown menu of five article categories. Its constructor inflates the popup layout,
 * sizes it to its content and wires each label to onClick. A click posts an ArticleEvent on the
 * default EventBus carrying that category's key, marks the tapped label selected and the other
 * four unselected, and then closes the popup. Because the same instance keeps its views, the last
 * selection stays highlighted the next time it is shown.
 */
package com.ralrivia.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.ui.module.article.ArticleEvent;
import com.ralrivia.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增菜单栏
 */
public class AddPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Root of the inflated popup_dialog layout; every label is looked up inside it rather than in
     * the activity.
     */
    private View conentView;

    TextView tvAllCategory;
    TextView tvDaily;
    TextView tvFun;
    TextView tvNews;
    TextView tvViewpoint;

    public AddPopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_dialog, null);
        AutoUtils.auto(conentView);
        setContentView(conentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside the popup, or the back key,
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background drawable is set because some platform versions only honour outside-touch
        // dismissal when the popup has one.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.ffffff));
        setBackgroundDrawable(dw);

        tvAllCategory = (TextView) conentView.findViewById(R.id.tv_all_category);
        tvDaily = (TextView) conentView.findViewById(R.id.tv_daily);
        tvFun = (TextView) conentView.findViewById(R.id.tv_fun);
        tvNews = (TextView) conentView.findViewById(R.id.tv_news);
        tvViewpoint = (TextView) conentView.findViewById(R.id.tv_viewpoint);
        tvAllCategory.setOnClickListener(this);
        tvDaily.setOnClickListener(this);
        tvFun.setOnClickListener(this);
        tvNews.setOnClickListener(this);
        tvViewpoint.setOnClickListener(this);
    }

    /**
     * Acts as a toggle on the anchor: the first call drops the popup below parent with zero
     * offsets, and the next call while it is visible closes it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            showAsDropDown(parent, 0, 0, 5);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all_category: {
                // The all-categories entry posts a null key, unlike the others, which post a fixed
                // string.
                EventBus.getDefault().post(new ArticleEvent(null));
                view.setSelected(true);
                tvDaily.setSelected(false);
                tvFun.setSelected(false);
                tvNews.setSelected(false);
                tvViewpoint.setSelected(false);
                break;
            }
            case R.id.tv_daily: {
                EventBus.getDefault().post(new ArticleEvent("daily"));
                view.setSelected(true);
                tvAllCategory.setSelected(false);
                tvFun.setSelected(false);
                tvNews.setSelected(false);
                tvViewpoint.setSelected(false);
                break;
            }
            case R.id.tv_fun: {
                EventBus.getDefault().post(new ArticleEvent("pcz"));
                view.setSelected(true);
                tvDaily.setSelected(false);
                tvAllCategory.setSelected(false);
                tvNews.setSelected(false);
                tvViewpoint.setSelected(false);
                break;
            }
            case R.id.tv_news: {
                EventBus.getDefault().post(new ArticleEvent("news"));
                view.setSelected(true);
                tvDaily.setSelected(false);
                tvFun.setSelected(false);
                tvAllCategory.setSelected(false);
                tvViewpoint.setSelected(false);
                break;
            }
            case R.id.tv_viewpoint: {
                EventBus.getDefault().post(new ArticleEvent("sd"));
                view.setSelected(true);
                tvDaily.setSelected(false);
                tvFun.setSelected(false);
                tvNews.setSelected(false);
                tvAllCategory.setSelected(false);
                break;
            }
        }
        // Runs after every case, so the popup closes as soon as any category is picked.
        this.dismiss();
    }

}
