package com.ralrivia.ui.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;

/**
 * Screen for posting into a game's topic list. The title given to launch heads the screen and is
 * the post's title; the post goes through HomeModel.postTopic with the game's uniqId, and the
 * caller gets RESULT_OK once it is published, as from the comment screen it builds on.
 */
public class PostTopicActivity extends PostCommentActivity {
    private static final String KEY_TITLE = "title";
    private static final String KEY_UNIQ_ID = "uniqId";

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
        TextView tvTitle = ButterKnife.findById(this, R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_post_topic;
    }

    @Override
    protected void send(String content) {
        mModel.postTopic(getIntent().getStringExtra(KEY_TITLE), content, null, null, null,
                getIntent().getStringExtra(KEY_UNIQ_ID), null, this, 0);
    }
}
