// Plain stand-in for the Umeng share and sign-in client, written for this app; only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with another platform. Every platform counts as installed, and getPlatformInfo completes
 * at once with one fixed identity per platform, so the app's own third-party login path runs.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = platform.name().toLowerCase();
        Map<String, String> data = new HashMap<>();
        data.put("uid", id + "_uid");
        data.put("openid", id + "_openid");
        data.put("unionid", id + "_unionid");
        data.put("screen_name", id + "_user");
        data.put("profile_image_url", "");
        listener.onStart(platform);
        listener.onComplete(platform, 0, data);
    }

    /** No platform screen is ever started, so no result is meant for this client. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void HandleQQError(Activity activity, int requestCode, UMAuthListener listener) {
    }
}
