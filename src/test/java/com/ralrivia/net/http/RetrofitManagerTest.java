package com.ralrivia.net.http;

import android.os.Looper;

import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.config.NetConfig;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.server.ApiServer;
import com.ralrivia.server.Store;
import com.ralrivia.storage.PrefUtils;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.home.HomeModel;
import com.ralrivia.ui.module.home.IHomeModel;
import com.ralrivia.ui.module.setting.SettingUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {
    private ApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new ApiServer(Store.seeded());
        System.setProperty(RetrofitManager.KEY_BASE_URL, mServer.start(0));
        resetRetrofit();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        System.clearProperty(RetrofitManager.KEY_BASE_URL);
        resetRetrofit();
    }

    /** The manager picks its base URL once; a new start is a new instance. */
    static void resetRetrofit() throws Exception {
        Field f = RetrofitManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void requestCarriesAuthKeyAndAnswersOnMainLooper() throws Exception {
        PrefUtils.putString(RalriViaApplication.getInstance(), UserManager.KEY_AUTH_KEY, "key-user-1");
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
        awaitReply(reply);
        HttpBaseModel model = (HttpBaseModel) reply[0];
        assertEquals(0, model.getCode());
        assertEquals(2, ((Number) model.getData()).intValue());
        assertSame(Looper.getMainLooper(), reply[1]);
    }

    @Test
    public void requestWithoutUserIsRefused() throws Exception {
        HttpBaseModel model = RetrofitManager.getInstance().createReq(HomeApi.class).messageReq().execute().body();
        assertEquals(401, model.getCode());
    }

    @Test
    public void envFlagSwitchesHost() throws Exception {
        System.clearProperty(RetrofitManager.KEY_BASE_URL);
        PrefUtils.putBoolean(RalriViaApplication.getInstance(), SettingUi.KEY_IS_ENV, true);
        resetRetrofit();
        assertEquals(NetConfig.TEST_BASE_URL + NetConfig.INBOXBADGE,
                RetrofitManager.getInstance().createReq(HomeApi.class).messageReq().request().url().toString());
        PrefUtils.putBoolean(RalriViaApplication.getInstance(), SettingUi.KEY_IS_ENV, false);
        resetRetrofit();
        assertEquals(NetConfig.BASE_URL + NetConfig.INBOXBADGE,
                RetrofitManager.getInstance().createReq(HomeApi.class).messageReq().request().url().toString());
    }

    /** Lets the main looper run the callback once the reply has come over the socket. */
    static void awaitReply(Object[] reply) throws InterruptedException {
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
