/*
 * Shows a welcome view after login. It greets the stored user by nickname, loads the stored
 * avatar, and forwards back, go-to-main and complete-profile clicks to an IBindController. The
 * name and avatar are read from UserManager once, in the constructor, and this class never reads
 * them again.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;

/**
 * 登录成功界面
 */
public class LoginSuccessUi implements IRegisterUi,View.OnClickListener {
    private IBindController mController;
    private View mRootView;

    ImageView ibBack;
    TextView tvMain;
    TextView tvUserName;
    TextView btnPerfect;
    CircleGifDraweeView ivAvatar;

    public LoginSuccessUi(Activity activity, IBindController controller) {
        this.mController = controller;
        // Views are found on the decor view, so the activity's layout must already be set.
        this.mRootView = activity.getWindow().getDecorView();
        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        tvMain = ButterKnife.findById(mRootView, R.id.tv_main);
        tvMain.setOnClickListener(this);
        tvUserName = ButterKnife.findById(mRootView, R.id.tv_user_name);
        btnPerfect = ButterKnife.findById(mRootView, R.id.tv_perfect);
        ivAvatar = ButterKnife.findById(mRootView, R.id.iv_profile_avatar);
        btnPerfect.setOnClickListener(this);

        ibBack.setOnClickListener(this);
        // The greeting text is fixed at construction from UserManager's current nickname.
        tvUserName.setText("您来啦！"+ UserManager.getInstance().getNickName());
        // The avatar view is left untouched when the stored URL is null or empty; otherwise
        // avatar_default is shown while the URL loads.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserAvatar())) {
            FrescoLoader.loadUrl(UserManager.getInstance().getUserAvatar())
                    .placeholderImage(R.drawable.avatar_default)
                    .into(ivAvatar);
        }
        loading();
    }

    @Override
    public void setData(long phone, String password) {

    }
    @Override
    public void loading() {

    }

    @Override
    public void hideloading() {

    }

    @Override
    public void onClick(View v) {
        // View ids not listed here fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.ib_back:
                mController.onBackListener();
                break;
            case R.id.tv_main:
                mController.onJumpMainListener();
                break;
            case R.id.tv_perfect:
                mController.onPerfectListener();
                break;
            default:
                break;
        }
    }
}
