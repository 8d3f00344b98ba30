/*
 * Broadcasts intents shaped like those of the push service, with the service's action and extra
 * prefixes, to the application, and checks what the receiver registered in the manifest does with
 * them. An opened notification's JSON extra chooses the screen by its target and type. An article
 * opens the web page with the signed-in user's uid and auth key added to its URL, a follow opens
 * the profile, and a topic comment opens the topic comments screen with the topic and comment ids.
 * A custom message shows as a toast while the main screen is up.
 */
package com.ralrivia.net.push;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.detail.TopicCommentActivity;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.setting.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.open;

/**
 * Push intents, sent as the push service sends them, reach the receiver the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class RalriViaPushReceiverTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Sends the push service's intent of the action with the extra, and returns the screen it starts (or null). */
    private Intent push(String action, String key, String value) {
        // The action and the extra key each get the push service's prefix, so only the suffixes
        // are passed in.
        mApp.sendBroadcast(new Intent("cn.jpush.android.intent." + action).putExtra("cn.jpush.android." + key, value));
        // Broadcasts are delivered on the main looper, so idling it lets the receiver run and
        // start its screen before the started-activity queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver started nothing, and takes the intent off the queue, so
        // each push reads only its own.
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void openedNotificationsOpenWhatTheyName() throws Exception {
        // Signing in user 1 supplies the uid 1 and the auth key that the article URL below must
        // carry.
        server.signIn("1");
        Intent web = push("NOTIFICATION_OPENED", "EXTRA", "{target:'all',type:'article',item_id:'5',title:'新版本'}");
        assertEquals("http://www.funapp.example/ChuArticle/index.html?id=5&uid=1&auth_key=key-user-1",
                web.getStringExtra(WebViewActivity.KEY_URL));
        // Besides opening the page, open checks that the intent names WebViewActivity and that its
        // web view exists.
        WebViewActivity page = open(WebViewActivity.class, web, R.id.web_view);
        assertEquals("新版本", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The web view must load exactly the URL the receiver built, auth key included.
        assertEquals(web.getStringExtra(WebViewActivity.KEY_URL), shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        Intent profile = push("NOTIFICATION_OPENED", "EXTRA", "{target:'user',type:'follow',item_id:'2'}");
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra(ProfileActivity.KEY_UID));

        // from_id names the topic (7) the comment was left on and item_id the comment itself (3);
        // both come out as extras.
        Intent topic = push("NOTIFICATION_OPENED", "EXTRA",
                "{target:'user',type:'comment',from_type:'topic',from_id:'7',item_id:'3',title:'单机还是联机？'}");
        assertEquals("7 3", topic.getStringExtra(TopicCommentActivity.KEY_ID) + " "
                + topic.getStringExtra(TopicCommentActivity.KEY_COMMENT_ID));
    }

    @Test
    public void customMessageReachesMainWhileInFront() {
        UserManager.getInstance().putUserGame(false);
        // setup takes MainActivity through create, start and resume, so it is in front when the
        // message arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        push("MESSAGE_RECEIVED", "MESSAGE", "今晚维护");
        // The message text is shown unchanged as the latest toast.
        assertEquals("今晚维护", ShadowToast.getTextOfLatestToast());
    }
}
