/*
 * View layer of the user centre: it finds its widgets in the host activity's window and registers
 * itself as the click listener for the back button, the info row and seven menu rows, forwarding
 * each tap to one IProfileController method. setData fills the title, nickname, avatar and
 * description from the UserManager singleton as they are at the moment of the call, so it must be
 * called again to show later changes. loading and hideloading have empty bodies, and the
 * constructor calls loading once at its end.
 */
package com.ralrivia.ui.module.profile;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralrivia.R;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;

public class ProfileUi implements IProfileUi, View.OnClickListener {
    private IProfileController mController;
    private Activity mActivity;
    private View mRootView;
    ImageView ibBack;
    CircleGifDraweeView ivAvatar;
    TextView tvTitle;
    TextView tvUserName;
    TextView tvDesc;
    RelativeLayout rlProfileFollow;
    RelativeLayout rlProfileCollection;
    RelativeLayout rlProfileComment;
    RelativeLayout rlProfileLike;
    RelativeLayout rlProfileRecommend;
    RelativeLayout rlProfilePlay;
    RelativeLayout rlProfileSetting;
    RelativeLayout rlInfo;

    /**
     * Like OfficialLoginUi, this must be built after the host's setContentView, because the views
     * are looked up from the decor view; an id missing from the layout gives a null view and the
     * setOnClickListener calls below then fail.
     */
    public ProfileUi(Activity activity, IProfileController controller) {
        mActivity = activity;
        mController = controller;
        mRootView = activity.getWindow().getDecorView();
        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        ivAvatar = ButterKnife.findById(mRootView, R.id.iv_avatar);
        tvTitle = ButterKnife.findById(mRootView, R.id.tv_title);
        tvUserName = ButterKnife.findById(mRootView, R.id.tv_user_name);
        tvDesc = ButterKnife.findById(mRootView, R.id.tv_desc);
        rlProfileFollow = ButterKnife.findById(mRootView, R.id.rl_follow);
        rlProfileCollection = ButterKnife.findById(mRootView, R.id.rl_collection);
        rlProfileComment = ButterKnife.findById(mRootView, R.id.rl_comment);
        rlProfileLike = ButterKnife.findById(mRootView, R.id.rl_like);
        rlProfileRecommend = ButterKnife.findById(mRootView, R.id.rl_recommend);
        rlProfilePlay = ButterKnife.findById(mRootView, R.id.rl_play);
        rlProfileSetting = ButterKnife.findById(mRootView, R.id.rl_setting);
        rlInfo = ButterKnife.findById(mRootView, R.id.rl_info);
        rlInfo.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        rlProfileFollow.setOnClickListener(this);
        rlProfileCollection.setOnClickListener(this);
        rlProfileComment.setOnClickListener(this);
        rlProfileLike.setOnClickListener(this);
        rlProfileRecommend.setOnClickListener(this);
        rlProfilePlay.setOnClickListener(this);
        rlProfileSetting.setOnClickListener(this);
        // loading has an empty body, so this call has no visible effect.
        loading();
    }

    /**
     * The title is only shown once this runs, since the constructor leaves tvTitle untouched.
     */
    @Override
    public void setData() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("用户中心");
        String userName = UserManager.getInstance().getNickName();
        String avatar = UserManager.getInstance().getUserAvatar();
        tvUserName.setText(userName);
        // FrescoLoader loads the avatar URL into the circular view asynchronously, replacing
        // whatever image it showed before.
        FrescoLoader.loadUrl(avatar).into(ivAvatar);
        tvDesc.setText(UserManager.getInstance().getUserDesc());

    }

    @Override
    public void loading() {
    }

    @Override
    public void hideloading() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The avatar, name and description views have no listener, so only the nine registered ids
        // can reach this switch.
        switch (view.getId()) {
            case R.id.rl_info:
                // The info row maps to onPrefectListener, the profile-edit entry of the
                // controller.
                mController.onPrefectListener();
                break;
            case R.id.rl_follow:
                mController.onFollowListener();
                break;
            case R.id.rl_collection:
                mController.onCollectionListener();
                break;
            case R.id.rl_comment:
                mController.onCommentListener();
                break;
            case R.id.rl_like:
                mController.onLikeListener();
                break;
            case R.id.rl_recommend:
                mController.onRecommendListener();
                break;
            case R.id.rl_play:
                mController.onPlayListener();
                break;
            case R.id.rl_setting:
                mController.onSettingListener();
                break;
            case R.id.ib_back:
                mController.onBackListener();
                break;
        }
    }
}
