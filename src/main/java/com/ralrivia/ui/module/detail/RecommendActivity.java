/*
 * Screen where a user types a recommendation and submits it to the server for the item whose uniq
 * id came in the launch intent, with an optional post id. Callers start it through launch, which
 * uses startActivityForResult. onCreate reads both extras and wires the back and submit buttons,
 * and onClick sends the request asynchronously through Retrofit. Only a successful response sets
 * RESULT_OK and closes the screen.
 */
package com.ralrivia.ui.module.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.Detail;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.storage.UserManager;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by launch and onCreate; if one side changes without the other, the
     * field reads as null.
     */
    public static final String KEY_UNIQ_ID = "key_uniq_id";
    public static final String KEY_POST_ID = "key_post_id";
    public static final int REQUEST_ID = 20000;
    private String mUniqId;
    private String mPostId;

    private ImageView ibBack;
    private TextView tvTitle;
    private TextView tvSubmit;
    private EditText etContent;

    public static void launch(Activity activity, String uniqId, String postId, int requestId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_UNIQ_ID, uniqId);
        intent.putExtra(KEY_POST_ID, postId);
        intent.setClass(activity, RecommendActivity.class);
        // Started for a result, so the caller gets RESULT_OK after a successful submit, or the
        // default canceled result if the user leaves with back.
        activity.startActivityForResult(intent, requestId);
    }

    /**
     * Recommends the game of the given article.
     */
    public static void launch(Activity activity, Detail.ArticleBean article) {
        // No post id is passed here, so mPostId stays null in the opened screen.
        launch(activity, article.getUniq_id(), null, REQUEST_ID);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        AutoUtils.auto(this);
        mUniqId = getIntent().getStringExtra(KEY_UNIQ_ID);
        mPostId = getIntent().getStringExtra(KEY_POST_ID);
        etContent = (EditText) findViewById(R.id.et_content);
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("用户推荐");
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText("提交");
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_submit:
                // Empty text only shows a prompt toast; text of only spaces has nonzero length and
                // is sent.
                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                    // enqueue runs the call off the main thread and delivers the callback back on
                    // it; the user id comes from UserManager, and the numeric and "add" arguments
                    // are fixed values.
                    RetrofitManager.getInstance().createReq(DetailApi.class).recommend(UserManager.getInstance().getUserId(),1,mUniqId,etContent.getText().toString(),"add",mPostId)
                            .enqueue(new Callback<HttpBaseModel>() {
                                @Override
                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                    // Success needs a non-null body whose code is 0; any other
                                    // code leaves the screen open with no message.
                                    if(null!=response&&null!=response.body()&&response.body().getCode()==0){
                                        ToastUtils.toastShort(RecommendActivity.this, "发布成功！");
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                }
                            });
                } else {
                    ToastUtils.toastShort(this, "请输入内容");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics pairs this call with the one in onPause to measure time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
