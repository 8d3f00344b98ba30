/*
 * Packs the target ids into the Intent extras through launch(). On send, the activity passes them
 * unchanged, along with the typed text, to the model with itself as the callback. On success it
 * reports RESULT_OK and closes. On error it shows the message and stays open with the text kept,
 * so the user can resend. layoutRes() and send() are protected, so a subclass can swap the layout
 * or the request while reusing the click handling and the result handling.
 */
package com.ralrivia.ui.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.ui.module.fun.IFunModel;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;
import com.ralrivia.utils.Utility;

/**
 * Screen for writing a comment on an item, or a reply when pid and underId are given. It sends
 * through HomeModel.sendComment and returns RESULT_OK to the caller once the comment is posted.
 */
public class PostCommentActivity extends AppCompatActivity implements View.OnClickListener, IFunModel.StreetModelCallback {
    /**
     * These keys exist only between launch() and send(). Renaming one breaks the other unless both
     * change.
     */
    private static final String KEY_ARTICLE_ID = "articleId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PID = "pid";
    private static final String KEY_UNDER_ID = "underId";

    private EditText etContent;
    /**
     * Created in onCreate after the views are bound. It is protected so an overriding send() can
     * reuse it.
     */
    protected IHomeModel mModel;

    /**
     * requestCode is what the caller gets back with RESULT_OK in onActivityResult.
     */
    public static void launch(Activity activity, String articleId, String type, String pid, String underId, int requestCode) {
        // pid and underId may be null for a top-level comment. They are passed through as extras,
        // and getStringExtra then yields null in send().
        Intent intent = new Intent();
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PID, pid);
        intent.putExtra(KEY_UNDER_ID, underId);
        intent.setClass(activity, PostCommentActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AutoUtils.setSize runs before the layout is inflated and AutoUtils.auto runs after it.
        // Keep that order when editing onCreate.
        AutoUtils.setSize(this, true, 720, 1280);
        setContentView(layoutRes());
        AutoUtils.auto(this);
        etContent = ButterKnife.findById(this, R.id.et_content);
        TextView tvSend = ButterKnife.findById(this, R.id.ib_send);
        tvSend.setOnClickListener(this);
        ImageView ibBack = ButterKnife.findById(this, R.id.ib_back);
        ibBack.setOnClickListener(this);
        mModel = new HomeModel(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_send:
                // Only an empty field is rejected. Text made of spaces passes and is sent as
                // typed. The toast asks the user to enter content.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.toastShort(this, "请输入内容");
                    break;
                }
                // The keyboard is closed before the request starts, so it is already down when the
                // toast and finish() follow.
                Utility.closeKeybord(etContent, this);
                send(etContent.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * An overriding layout must still contain et_content, ib_send as a TextView and ib_back as an
     * ImageView, because onCreate looks up and casts all three.
     */
    protected int layoutRes() {
        return R.layout.activity_post_comment;
    }

    /** Sends the written text; onResult hears when it is posted. */
    protected void send(String content) {
        // Reads the ids back from the launching Intent on every send. It passes null for two
        // optional arguments and 0 as the request code.
        mModel.sendComment(getIntent().getStringExtra(KEY_TYPE), getIntent().getStringExtra(KEY_ARTICLE_ID),
                getIntent().getStringExtra(KEY_PID), getIntent().getStringExtra(KEY_UNDER_ID), null, null,
                content, null, this, 0);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        // The result object is not inspected. The toast reports that the comment was published.
        ToastUtils.toastShort(this, "发布成功！");
        // setResult must come before finish() so the caller's onActivityResult sees RESULT_OK with
        // the launch() requestCode.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // Only shows the server or model message. The activity and the typed text stay as they
        // are.
        ToastUtils.toastShort(this, errorMsg);
    }
}
