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
 * Screen for posting into a game's topic list. The title given to launch heads the screen and is
 * the post's title; the post goes through HomeModel.postTopic with the game's uniqId, and the
 * caller gets RESULT_OK once it is published.
 */
public class PostTopicActivity extends AppCompatActivity implements View.OnClickListener, IFunModel.StreetModelCallback {
    private static final String KEY_TITLE = "title";
    private static final String KEY_UNIQ_ID = "uniqId";

    private EditText etContent;
    private IHomeModel mModel;

    public static void launch(Activity activity, String title, String uniqId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_UNIQ_ID, uniqId);
        intent.setClass(activity, PostTopicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoUtils.setSize(this, true, 720, 1280);
        setContentView(R.layout.activity_post_topic);
        AutoUtils.auto(this);
        TextView tvTitle = ButterKnife.findById(this, R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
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
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.toastShort(this, "请输入内容");
                    break;
                }
                Utility.closeKeybord(etContent, this);
                mModel.postTopic(getIntent().getStringExtra(KEY_TITLE), etContent.getText().toString(), null, null, null,
                        getIntent().getStringExtra(KEY_UNIQ_ID), null, this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        ToastUtils.toastShort(this, "发布成功！");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        ToastUtils.toastShort(this, errorMsg);
    }
}
