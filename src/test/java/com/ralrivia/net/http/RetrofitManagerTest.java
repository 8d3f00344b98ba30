/*
 * Exercises the app's HTTP client against the in-process server that ServerRule starts for each
 * test and points the client at through the base-URL system property. One test goes through the
 * home model and checks both the reply and the looper its callback ran on. One calls the API
 * interface directly with no stored auth key, and one clears the property to see which host the
 * client falls back to from the environment preference. Whenever the base-URL source changes,
 * resetRetrofit is called so that the next getInstance builds a client that reads it again.
 */
package com.ralrivia.net.http;

import android.os.Looper;

import com.ralrivia.ServerRule;
import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.config.NetConfig;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.storage.PrefUtils;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.home.HomeModel;
import com.ralrivia.ui.module.home.IHomeModel;
import com.ralrivia.ui.module.setting.SettingUi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void requestCarriesAuthKeyAndAnswersOnMainLooper() throws Exception {
        // Only the auth key is stored, under UserManager's own preference key, with no user object
        // saved; the test expects the server to accept the request on that key alone (code 0).
        PrefUtils.putString(RalriViaApplication.getInstance(), UserManager.KEY_AUTH_KEY, "key-user-1");
        // Slot 0 receives the reply object and slot 1 the looper the callback ran on; the
        // anonymous callback can only write to captured locals through such a holder.
        final Object[] reply = new Object[2];
        new HomeModel(RalriViaApplication.getInstance()).messageData(new IHomeModel.HomeModelCallback<Object>() {
            @Override
            public void onResult(Object o, int code) {
                reply[0] = o;
                reply[1] = Looper.myLooper();
            }

            @Override
            public void onError(int code, String error, int requestCode) {
            }
        }, 0);
        // Polls until the callback has filled slot 0, for up to ServerRule's 5 s; if it never
        // does, the cast yields null and model.getCode() throws.
        ServerRule.await(() -> reply[0] != null);
        HttpBaseModel model = (HttpBaseModel) reply[0];
        assertEquals(0, model.getCode());
        // The data field is untyped, so Gson leaves the number as a Number and it is compared
        // through intValue.
        assertEquals(2, ((Number) model.getData()).intValue());
        // Shows the reply was posted back to the main looper, not delivered on the network thread.
        assertSame(Looper.getMainLooper(), reply[1]);
    }

    @Test
    public void requestWithoutUserIsRefused() throws Exception {
        // execute() runs synchronously on the test thread, so no await is needed; with no user
        // signed in, the reply body carries 401.
        HttpBaseModel model = RetrofitManager.getInstance().createReq(HomeApi.class).messageReq().execute().body();
        assertEquals(401, model.getCode());
    }

    @Test
    public void envFlagSwitchesHost() throws Exception {
        // With the property cleared, the client has to choose its host from the env preference,
        // which is set to true and then to false below.
        System.clearProperty(RetrofitManager.KEY_BASE_URL);
        PrefUtils.putBoolean(RalriViaApplication.getInstance(), SettingUi.KEY_IS_ENV, true);
        ServerRule.resetRetrofit();
        // request().url() builds the URL without sending anything, so this check needs no server
        // at either host.
        assertEquals(NetConfig.TEST_BASE_URL + NetConfig.INBOXBADGE,
                RetrofitManager.getInstance().createReq(HomeApi.class).messageReq().request().url().toString());
        PrefUtils.putBoolean(RalriViaApplication.getInstance(), SettingUi.KEY_IS_ENV, false);
        // Without this reset the singleton would keep the test host chosen above.
        ServerRule.resetRetrofit();
        assertEquals(NetConfig.BASE_URL + NetConfig.INBOXBADGE,
                RetrofitManager.getInstance().createReq(HomeApi.class).messageReq().request().url().toString());
    }
}
