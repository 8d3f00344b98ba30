package com.ralrivia.ui.module.home;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrivia.R;
import com.ralrivia.ServerRule;
import com.ralrivia.bean.User;
import com.ralrivia.storage.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.ralrivia.Screens.host;
import static com.ralrivia.Screens.open;

/**
 * Posting a comment or a reply (PostCommentActivity) and a topic on a game page (PostTopicActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PostCommentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signIn() {
        UserManager.getInstance().saveUser(new Gson().fromJson(server.store.find("users", "uid", "1"), User.class));
    }

    /** Opens the composer as its callers do, writes the text, sends it and returns the stored record of the kind. */
    private JsonObject send(Activity host, Class<? extends Activity> screen, String text, String kind) throws Exception {
        int before = server.store.list(kind).size();
        Activity post = open(screen, shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        ((EditText) post.findViewById(R.id.et_content)).setText(text);
        post.findViewById(R.id.ib_send).performClick();
        ServerRule.await(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        assertEquals(before + 1, server.store.list(kind).size());
        return server.store.list(kind).get(before).getAsJsonObject();
    }

    @Test
    public void commentAndRepliesAreStoredUnderTheirTopComment() throws Exception {
        Activity host = host();
        PostCommentActivity.launch(host, "2", "chu", null, null, 0);
        JsonObject comment = send(host, PostCommentActivity.class, "写得好", "comments");
        assertEquals("chu 2 1 0 0 写得好", String.join(" ", comment.get("article_type").getAsString(), comment.get("article_id").getAsString(),
                comment.get("uid").getAsString(), comment.get("pid").getAsString(), comment.get("under_id").getAsString(),
                comment.get("content").getAsString()));
        String id = comment.get("id").getAsString();

        // a reply to the comment, then a reply to that reply: both sit under the top comment
        PostCommentActivity.launch(host, "2", "chu", id, id, 0);
        JsonObject reply = send(host, PostCommentActivity.class, "谢谢", "comments");
        assertEquals(id + " " + id, reply.get("pid").getAsString() + " " + reply.get("under_id").getAsString());
        String replyId = reply.get("id").getAsString();
        PostCommentActivity.launch(host, "2", "chu", replyId, id, 0);
        JsonObject second = send(host, PostCommentActivity.class, "不客气", "comments");
        assertEquals(id + " " + replyId, second.get("pid").getAsString() + " " + second.get("under_id").getAsString());
    }

    @Test
    public void emptyTextIsRefusedAndNothingSent() throws Exception {
        Activity host = host();
        int before = server.store.list("comments").size();
        PostCommentActivity.launch(host, "2", "chu", null, null, 0);
        Activity post = open(PostCommentActivity.class, shadowOf(host).getNextStartedActivityForResult().intent, R.id.et_content);
        post.findViewById(R.id.ib_send).performClick();
        ServerRule.settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(before, server.store.list("comments").size());
    }

    @Test
    public void topicPostedOnAGamePage() throws Exception {
        Activity host = host();
        PostTopicActivity.launch(host, "星海远航", "1", 0);
        JsonObject topic = send(host, PostTopicActivity.class, "求组队", "articles");
        assertEquals("1 星海远航 求组队 1", String.join(" ", topic.get("game_id").getAsString(), topic.get("title").getAsString(),
                topic.get("content").getAsString(), topic.get("uid").getAsString()));
    }
}
