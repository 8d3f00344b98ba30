/*
 * Binds the profile-completion views from the activity's decor view and sends clicks to
 * IPerfectController. The constructor shows the stored avatar from UserManager, and setData fills
 * the fields from a User and decides which bind rows can be clicked. setWechatBind and
 * setWeiboBind later change only the row text once binding succeeds.
 */
package com.ralrivia.ui.module.register;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.bean.User;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPerfectUi implements IPerfectUi, View.OnClickListener{
    TextView tvTitle;
    CircleGifDraweeView ivAvatar;
    EditText etNick;
    TextView etBind;
    EditText etSteam;
    EditText etDesc;
    TextView tvUserId;
    ImageView ibBack;
    TextView tvBindWechat;
    TextView tvBindWeibo;
    TextView btnNext;

    private IPerfectController mController;
    private View mRootView;
    private Activity mActivity;

    public RegisterPerfectUi(Activity activity,IPerfectController controller){
        mActivity = activity;
        mController = controller;
        mRootView = activity.getWindow().getDecorView();
        tvTitle = ButterKnife.findById(mRootView,R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("完善资料");
        tvUserId = ButterKnife.findById(mRootView,R.id.tv_user_id);
        tvBindWechat = ButterKnife.findById(mRootView,R.id.tv_bind_wechat);
        tvBindWeibo = ButterKnife.findById(mRootView,R.id.tv_bind_weibo);
        ibBack = ButterKnife.findById(mRootView,R.id.ib_back);
        ivAvatar = ButterKnife.findById(mRootView, R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        //加载头像
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserAvatar())) {
            ivAvatar.setVisibility(View.VISIBLE);
            FrescoLoader.loadUrl(UserManager.getInstance().getUserAvatar() + "?imageView2/5/w/140/h/140")
                    .placeholderImage(R.drawable.icn_register_cion)
                    .into(ivAvatar);
        }
        etNick = ButterKnife.findById(mRootView,R.id.et_nick);
        etBind = ButterKnife.findById(mRootView,R.id.et_bind);
        etSteam = ButterKnife.findById(mRootView,R.id.et_steam);
        etDesc = ButterKnife.findById(mRootView,R.id.et_desc);
        btnNext = ButterKnife.findById(mRootView,R.id.tv_next);
        btnNext.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        etBind.setOnClickListener(this);
    }

    @Override
    public void setData(User user) {
        if (user != null) {
            tvUserId.setText("我的UID："+user.getUid());
            etNick.setText(user.getNickname());
            // The cursor goes to the trimmed length, which is the end of the text unless the
            // nickname has leading or trailing spaces.
            etNick.setSelection(etNick.getText().toString().trim().length());
            // Shows the bound mobile or the default_phone string; the et_bind click handler tells
            // the two apart with isNumeric.
            etBind.setText(!TextUtils.isEmpty(user.getMobile())?
                    user.getMobile(): mActivity.getResources().getString(R.string.default_phone));
            etDesc.setText(user.getExcerpt());
            etSteam.setText(user.getSteam());
            //微信微博绑定
            if (!TextUtils.isEmpty(user.getWeixinid())) {
                tvBindWechat.setText(mActivity.getResources().getString(R.string.already_bind));
            } else {
                tvBindWechat.setText(mActivity.getResources().getString(R.string.click_bind));
                tvBindWechat.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(user.getWeiboid())) {
                tvBindWeibo.setText(mActivity.getResources().getString(R.string.already_bind));
            } else {
                tvBindWeibo.setText(mActivity.getResources().getString(R.string.click_bind));
                tvBindWeibo.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setWechatBind(boolean isBind) {
        // A false value does nothing, and the row keeps any click listener setData gave it.
        if (isBind) {
            tvBindWechat.setText(mActivity.getResources().getString(R.string.already_bind));
        }
    }

    @Override
    public void setWeiboBind(boolean isBind) {
        if (isBind) {
            tvBindWeibo.setText(mActivity.getResources().getString(R.string.already_bind));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                mController.onBackListener();
                break;
            case R.id.iv_avatar:
                mController.onAvatarListener();
                break;
            case R.id.tv_next:
                // The first argument is always an empty string; only nickname, steam and
                // description come from the fields.
                mController.onResetProfileListener("",etNick.getText().toString().trim(),
                        etSteam.getText().toString().trim(),etDesc.getText().toString().trim());
                break;
            case R.id.et_bind:
                // BindActivity opens only when the text has a non-digit character, as the default
                // placeholder may; a stored number of digits only does not open it.
                if (!isNumeric(etBind.getText().toString())) {
                    BindActivity.launch(mActivity,2001);
                }
                break;
            case R.id.tv_bind_wechat:
                mController.onWechatListener();
                break;
            case R.id.tv_bind_weibo:
                mController.onWeiboListener();
                break;
            default:
                break;
        }
    }

    public boolean isNumeric(String str){
        // The pattern uses a star and matches() needs the whole string to fit, so an empty string
        // counts as numeric and any letter or space makes it false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
