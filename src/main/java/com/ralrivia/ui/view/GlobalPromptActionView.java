/*
 * Shows a full-screen sign-in result dialog built on the custom AlertDialog. The constructor fills
 * the title, rank, continuous check-in, total and points labels from a Sign. It then sizes the
 * window to the screen and makes the whole root clickable, so any tap dismisses the dialog; back
 * does not, since it is not cancelable.
 */
package com.ralrivia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.bean.Sign;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.DisplayUtils;

/**
 * 签到提示
 */
public class GlobalPromptActionView implements View.OnClickListener {

    Dialog mDialog;

    public GlobalPromptActionView(Context context, Object model) {
        mDialog = new AlertDialog(context, R.style.ThemeDialogBase);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_global_prompt_action_view, null);
        AutoUtils.auto(root);
        int sw = DisplayUtils.getScreenWidth();
        int sh = DisplayUtils.getScreenHeight();
        mDialog.setContentView(root);
        mDialog.setCancelable(false);

        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
        TextView tvSignRank = (TextView) root.findViewById(R.id.tv_sign_rank);
        TextView tvContinueSign = (TextView) root.findViewById(R.id.tv_continue_sign);
        TextView tvTotalSign = (TextView) root.findViewById(R.id.tv_total_sign);
        TextView tvAddIntegral = (TextView) root.findViewById(R.id.tv_add_integral);
        TextView tvCurrentIntegral = (TextView) root.findViewById(R.id.tv_current_integral);

        // model must be a Sign or null: another type fails this cast with ClassCastException. With
        // null, every label keeps its layout text.
        final Sign sign = (Sign) model;
        if (sign != null) {
            tvTitle.setText("签到成功!");
            // Rank, added points and current points go through format string resources, while the
            // continuous and total counts are shown as bare numbers via String.valueOf.
            tvSignRank.setText(context.getResources().getString(R.string.sign_rank, sign.getSign_rank()));
            tvContinueSign.setText(String.valueOf(sign.getContinuous_checkin()));
            tvTotalSign.setText(String.valueOf(sign.getSign()));
            tvAddIntegral.setText(context.getResources().getString(R.string.add_integral, sign.getAdd_integral()));
            tvCurrentIntegral.setText(context.getResources().getString(R.string.current_integral, sign.getIntegral()));
        }

        root.setOnClickListener(this);

        WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
        if (wl == null) {
            wl = new WindowManager.LayoutParams();
        }

        wl.gravity = Gravity.CENTER;
        wl.x = 0;
        wl.y = 0;
        wl.height = sh;
        wl.width = sw;
        mDialog.getWindow().setAttributes(wl);
    }

    public void show() {
        mDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Any click routed here closes the dialog; the root is the only view registered.
        mDialog.dismiss();
    }
}
