/*
 * Shows a user's profile and timeline. onCreate reads the uid extra, builds ProfileModel and a
 * ProfileTimeLineUi that calls back into this activity through IProfileController, then requests
 * the profile under code 7 and the first timeline batch under code 8. onResult hands each reply to
 * the UI. onRefresh lets the UI ask for another timeline batch with its own start value, and the
 * other controller callbacks open related screens. The back key posts the current avatar, sets
 * RESULT_OK and finishes.
 */
package com.ralrivia.ui.module.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.Profile;
import com.ralrivia.bean.ProfileTimeline;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.main.AvatarEvent;
import com.ralrivia.ui.module.register.PerfectActivity;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProfileActivity extends AppCompatActivity implements IProfileController, IProfileModel.UserInfoModelCallback,
        View.OnClickListener {
    /**
     * Intent extra that carries the uid of the profile to show; it is read once in onCreate.
     */
    public static final String KEY_UID = "key_uid";
    private IProfileModel mModel;
    private IProfileUi mUi;
    private String mUid;

    public static void launch(Context context, String uid) {
        Intent intent = new Intent();
        intent.putExtra(KEY_UID, uid);
        intent.setClass(context, ProfileActivity.class);
        // The push receiver's context is no Activity, and needs a new task to start a screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result, so the calling fragment receives RESULT_OK when the user
     * leaves through onBackListener.
     */
    public static void launch(Fragment fragment, String uid, int requestId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_UID, uid);
        intent.setClass(fragment.getActivity(), ProfileActivity.class);
        fragment.startActivityForResult(intent, requestId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_other);
        mUid = getIntent().getStringExtra(KEY_UID);
        ButterKnife.bind(this);
        mModel = new ProfileModel(this);
        mUi = new ProfileTimeLineUi(this, this);
        mModel.getProfile(mUid, this, 7);
        // mStart is declared further down and is still 0 here, so the first timeline batch starts
        // at 0.
        mModel.getProfileTimeline(mUid, mStart, this, 8);
        AutoUtils.auto(this);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        // Replies arrive with the request code that was used: 7 for the profile, and 8 for
        // timeline batches from both onCreate and onRefresh.
        switch (requestCode) {
            case 7:
                HttpBaseModel<Profile> otherUserData = (HttpBaseModel<Profile>) result;
                // The loading view is hidden only after a non-null reply; onError does nothing
                // with it.
                if (otherUserData != null) {
                    mUi.hideloading();
                    mUi.setData(otherUserData.getData(), mUid);
                }
                break;
            case 8:
                HttpBaseModel<List<ProfileTimeline>> profileTime = (HttpBaseModel<List<ProfileTimeline>>) result;
                if (profileTime != null) {
                    mUi.hideloading();
                    // Passes the whole reply wrapper, not just its data, together with an empty
                    // uid.
                    mUi.setData(profileTime, "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMesg, int requestCode) {}

    /**
     * Type "follower" picks the follow title and any other type picks the fans title;
     * isOtherProfile then chooses between the other-user and own-profile wording. For example,
     * type "fans" with isOtherProfile true gives other_profile_fans.
     */
    @Override
    public void onFollowListener(boolean isOtherProfile, String uid, String type) {
        String title = type.equals("follower") ? (isOtherProfile ? getResources().getString(R.string.other_profile_follow) : getResources().getString(R.string.profile_follow)) : (isOtherProfile ? getResources().getString(R.string.other_profile_fans) : getResources().getString(R.string.profile_follow_fans));
        ProfileFollowActivity.launch(this, title, uid, type);
    }

    /**
     * Ignores both arguments and opens ProfileSubAndFollowActivity with a fixed title string.
     */
    @Override
    public void onCommentListener(boolean isOtherProfile, String uid) {
        ProfileSubAndFollowActivity.launch(this, "订阅");
    }

    /**
     * Opens the item list with code 4 and the uid; the recommend callback opens the same screen
     * with code 5.
     */
    @Override
    public void onLikeListener(boolean isOtherProfile, String uid) {
        ProfileItemActivity.launch(this, isOtherProfile ? getResources().getString(R.string.other_profile_like) : getResources().getString(R.string.profile_like), 4, uid);
    }

    @Override
    public void onRecommendListener(boolean isOtherProfile, String uid) {
        ProfileItemActivity.launch(this, isOtherProfile ? getResources().getString(R.string.other_profile_recommend) : getResources().getString(R.string.profile_recommend), 5, uid);
    }

    @Override
    public void onSignListener(String sign) {}

    /**
     * Logs an analytics event, then opens PerfectActivity for the signed-in user under request
     * code 1001, which onActivityResult checks for.
     */
    @Override
    public void onPrefectListener() {
        MobclickAgent.onEvent(this, getResources().getString(R.string.statistics_event_profile_data));
        PerfectActivity.launch(this, UserManager.getInstance().getUserId(), 1001);
    }

    @Override
    public void onMessageListener() {
        MessageActivity.launch(this);
    }

    /**
     * Acts only when uid matches the signed-in user's id and both are non-empty. It then opens the
     * same screen as onCommentListener.
     */
    @Override
    public void onMedelListener(boolean isOtherProfile, String uid) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(UserManager.getInstance().getUserId()) && uid.equals(UserManager.getInstance().getUserId())) {
            ProfileSubAndFollowActivity.launch(this, "订阅");
        }
    }

    /**
     * Posts the signed-in user's avatar so subscribers can update it, sets RESULT_OK for callers
     * that used startActivityForResult, and finishes.
     */
    @Override
    public void onBackListener() {
        EventBus.getDefault().post(new AvatarEvent(UserManager.getInstance().getUserAvatar()));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on key-down, then still passes the event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackListener();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This click path finishes without posting the avatar event or setting a result.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Start value for timeline requests; only onRefresh sets it.
     */
    private int mStart;
    /**
     * The UI passes its start value as type. It is stored and sent with request code 8, so the
     * reply goes through the same case as the first batch.
     */
    @Override
    public void onRefresh(int type) {
        mStart = type;
        mModel.getProfileTimeline(mUid, mStart, this, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After PerfectActivity returns RESULT_OK under 1001, the UI receives null with an empty
        // uid.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                mUi.setData(null, "");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so Umeng analytics can time how long this screen is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
