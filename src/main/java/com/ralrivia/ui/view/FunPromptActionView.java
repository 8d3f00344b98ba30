/*
 * A full-screen action menu for one comment, built on the custom AlertDialog, offering reply,
 * copy, report and, for the comment's own author, delete. Reply, report and delete are handed to
 * the FunCallback with the stored Comment, and delete also gets the list position. Copy is done
 * here by writing the comment text to the clipboard. Every click, including one on the background,
 * closes the dialog, and key events are forwarded to the callback.
 */
package com.ralrivia.ui.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.bean.Comment;
import com.ralrivia.storage.UserManager;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.DisplayUtils;
import com.ralrivia.utils.ToastUtils;

public class FunPromptActionView implements View.OnClickListener {

    Dialog mDialog;

    Comment mComment;

    /**
     * Position given at construction, passed back unchanged through delete; nothing else here
     * reads it.
     */
    int mPosition;

    private FunCallback mCallback;

    public FunPromptActionView(Context context, Comment model, int position, final FunCallback callback) {
        this.mCallback = callback;
        this.mPosition = position;
        mDialog = new AlertDialog(context, R.style.ThemeDialogBase);
        // The title feature must be requested before setContentView; the platform rejects the
        // request afterwards.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_fun_prompt_action_view, null);
        AutoUtils.auto(root);
        int sw = DisplayUtils.getScreenWidth();
        int sh = DisplayUtils.getScreenHeight();
        mDialog.setContentView(root);
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every key, including back, reaches the callback. Returning false leaves normal
                // handling in place, but the dialog is not cancelable, so back alone does not
                // close it.
                mCallback.onKeyDownListener(keyCode, event);
                return false;
            }
        });

        TextView tvReply = (TextView) root.findViewById(R.id.tv_reply);
        TextView tvCopy = (TextView) root.findViewById(R.id.tv_copy);
        TextView tvReport = (TextView) root.findViewById(R.id.tv_report);
        TextView tvDelete = (TextView) root.findViewById(R.id.tv_delete);
        tvReply.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        //删除显示
        if (!TextUtils.isEmpty(model.getUid())) {
            if (model.getUid().equals(UserManager.getInstance().getUserId())) {
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                tvDelete.setVisibility(View.GONE);
            }
        }

        // A tap on the root outside the four actions reaches onClick, matches no case and only
        // closes the dialog.
        root.setOnClickListener(this);
        this.mComment = model;

        WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
        if (wl == null) {
            wl = new WindowManager.LayoutParams();
        }

        // The window is centred and sized to the full screen width and height taken above, so the
        // dialog covers the screen.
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

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * @return
     * @Description: 显示状态
     */
    public boolean isShow() {
        return mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reply: {
                mCallback.reply(mComment);
                mDialog.dismiss();
                break;
            }
            case R.id.tv_copy: {
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) mDialog.getContext().getSystemService(mDialog.getContext().CLIPBOARD_SERVICE);
                // Clipboard text is the comment content's toString, so getContent must not be null
                // here.
                cm.setText(mComment.getContent().toString());
                ToastUtils.toastShort(mDialog.getContext(), "复制成功");
                mDialog.dismiss();
                break;
            }
            case R.id.tv_report: {
                mCallback.report(mComment);
                mDialog.dismiss();
                break;
            }
            case R.id.tv_delete: {
                mCallback.delete(mComment, mPosition);
                mDialog.dismiss();
                break;
            }
        }
        mDialog.dismiss();

    }

    public interface FunCallback {

        /**
         * 返回键
         *
         * @param keyCode 编码
         * @param event   event
         */
        void onKeyDownListener(int keyCode, KeyEvent event);

        /**
         * 回复
         *
         * @param comment comment
         */
        void reply(Comment comment);

        /**
         * 举报
         *
         * @param comment comment
         */
        void report(Comment comment);

        /**
         * 删除
         *
         * @param comment comment
         */
        void delete(Comment comment, int position);
    }

}
