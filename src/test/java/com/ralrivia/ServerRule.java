package com.ralrivia;

import android.os.Looper;

import com.google.gson.Gson;
import com.ralrivia.bean.User;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.server.ApiServer;
import com.ralrivia.server.Store;
import com.ralrivia.storage.UserManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server in-process on a free port of 127.0.0.1 and points the app at it
 * (the base-URL setting), for one test.
 */
public class ServerRule extends ExternalResource {
    public final Store store = Store.seeded();
    private ApiServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = new ApiServer(store);
        System.setProperty(RetrofitManager.KEY_BASE_URL, mServer.start(0));
        resetRetrofit();
    }

    @Override
    protected void after() {
        mServer.stop();
        System.clearProperty(RetrofitManager.KEY_BASE_URL);
        try {
            resetRetrofit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the seeded user with the uid in, saving it as signing in does (its auth_key goes with every request). */
    public User signIn(String uid) {
        User user = new Gson().fromJson(store.find("users", "uid", uid), User.class);
        UserManager.getInstance().saveUser(user);
        return user;
    }

    /** The manager picks its base URL once, as at a start of the app; this is a new start. */
    public static void resetRetrofit() throws Exception {
        Field f = RetrofitManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets replies come over the socket and the main looper run their callbacks, for up to 5 s or until done is true. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the replies of requests just sent arrive and their callbacks run (about half a second). */
    public static void settle() throws InterruptedException {
        int[] rounds = {0};
        await(() -> ++rounds[0] > 10);
    }
}
