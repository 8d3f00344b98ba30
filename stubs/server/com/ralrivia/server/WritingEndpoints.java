package com.ralrivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The replacement server's endpoints for posting comments, replies, topics and upload tokens, and
 * the topic comments list. Comments are stored in the shared "comments" form; the app sends a reply
 * with pid naming the comment it answers, and the server files it under that comment's top comment.
 * The app's vote_option is 0 for the first option and 1 for the second, stored as 1 and 2 (0 none).
 */
class WritingEndpoints {

    static void register(ApiServer server, final Store store) {
        // 发表评论 (new comment screens): type and articleId name the item; cover is the photo.
        server.on("api/newSaveComment", request -> save(store, request, request.params.get("type"),
                request.params.get("articleId"), request.params.get("cover")));
        // 回复 (the comment composer): a topic's comment, a fun's comment or a product's comment.
        server.on("api/saveComments", request -> {
            String topicId = request.params.get("topic_id");
            String funId = request.params.get("fun_id");
            if (!empty(topicId)) {
                return save(store, request, "topic", topicId, request.params.get("attachment"));
            }
            return empty(funId) ? save(store, request, request.params.get("model"), request.params.get("post_id"),
                    request.params.get("attachment")) : save(store, request, "fun", funId, null);
        });
        server.on("api/saveChuComments", request -> save(store, request, "chu", request.params.get("post_id"),
                request.params.get("attachment")));
        // 发布 into a game's topic list: a post of the game, read back by the game page.
        server.on("api/topicrelease", request -> {
            JsonObject article = new JsonObject();
            article.addProperty("type", "chu");
            article.addProperty("uid", request.requireUser().get("uid").getAsString());
            article.addProperty("game_id", request.params.get("uniq_id"));
            article.addProperty("title", request.params.get("title"));
            String content = request.params.get("content");
            article.addProperty("excerpt", content);
            article.addProperty("cover", empty(request.params.get("cover")) ? "" : request.params.get("cover"));
            article.addProperty("content", content);
            article.addProperty("create_time", now());
            return store.add("articles", article);
        });
        server.on("api/getQiniuToken", request -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", "upload-" + request.requireUser().get("uid").getAsString() + "-" + UUID.randomUUID());
            return token;
        });
        // A topic's top comments, newest first, each with its first two replies.
        server.on("api/getComments", request -> {
            List<JsonObject> found = store.where("comments", "article_type", "topic",
                    "article_id", String.valueOf(request.params.get("topic_id")), "pid", "0");
            List<JsonObject> list = new ArrayList<>();
            for (int i = found.size() - 1; i >= 0; i--) {
                list.add(comment(store, found.get(i), request.user));
            }
            return list;
        });
    }

    private static JsonObject save(Store store, ApiServer.Request request, String type, String id, String attachment) {
        JsonObject user = request.requireUser();
        JsonObject c = new JsonObject();
        c.addProperty("article_type", type);
        c.addProperty("article_id", id);
        c.addProperty("uid", user.get("uid").getAsString());
        JsonObject replied = empty(request.params.get("pid")) ? null : store.find("comments", "id", request.params.get("pid"));
        String root = replied == null ? "0" : replied.get("pid").getAsString();
        c.addProperty("pid", replied == null ? "0" : root.equals("0") ? replied.get("id").getAsString() : root);
        c.addProperty("under_id", replied == null ? "0" : replied.get("id").getAsString());
        c.addProperty("content", request.params.get("content"));
        String rating = request.params.get("rating");
        c.addProperty("rating", empty(rating) ? 0 : Float.parseFloat(rating));
        c.addProperty("attachment", empty(attachment) ? "" : attachment);
        String vote = request.params.get("vote_option");
        c.addProperty("vote_option", "0".equals(vote) ? 1 : "1".equals(vote) ? 2 : 0);
        c.addProperty("create_time", now());
        return comment(store, store.add("comments", c), user);
    }

    /** A comment in the form the app's Comment bean reads, seen by the viewer (null when signed out). */
    static JsonObject comment(Store store, JsonObject c, JsonObject viewer) {
        JsonObject o = new JsonObject();
        String id = c.get("id").getAsString();
        o.addProperty("id", id);
        o.addProperty("type", c.get("article_type").getAsString());
        o.addProperty("post_id", c.get("article_id").getAsString());
        o.addProperty("pid", c.get("pid").getAsString());
        o.addProperty("under_id", c.get("under_id").getAsString());
        o.addProperty("uid", c.get("uid").getAsString());
        JsonObject author = store.find("users", "uid", c.get("uid").getAsString());
        o.addProperty("nickname", author == null ? "" : author.get("nickname").getAsString());
        o.addProperty("avatar", author == null ? "" : author.get("avatar").getAsString());
        o.addProperty("content", c.get("content").getAsString());
        o.addProperty("attachment", c.get("attachment").getAsString());
        o.addProperty("raty", c.get("rating").getAsString());
        int vote = c.get("vote_option").getAsInt();
        if (vote > 0) {
            o.addProperty("vote_option", String.valueOf(vote - 1));
        }
        long time = Long.parseLong(c.get("create_time").getAsString());
        o.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)));
        long ago = System.currentTimeMillis() / 1000 - time;
        o.addProperty("friendly_time", ago < 60 ? "刚刚" : ago < 3600 ? ago / 60 + "分钟前" : ago < 86400
                ? ago / 3600 + "小时前" : o.get("datetime").getAsString().substring(0, 10));
        String likes = String.valueOf(store.count("likes", "type", "comment", "id", id));
        o.addProperty("good", likes);
        o.addProperty("likes", likes);
        boolean liked = viewer != null && store.count("likes", "type", "comment", "id", id,
                "uid", viewer.get("uid").getAsString()) > 0;
        o.addProperty("has_dig", liked);
        o.addProperty("has_digg", liked);
        List<JsonObject> replies = store.where("comments", "pid", id);
        o.addProperty("child_count", String.valueOf(replies.size()));
        JsonArray child = new JsonArray();
        for (JsonObject r : Store.page(replies, 1, 2)) {
            JsonObject to = store.find("comments", "id", r.get("under_id").getAsString());
            JsonObject toUser = to == null ? null : store.find("users", "uid", to.get("uid").getAsString());
            JsonObject replier = store.find("users", "uid", r.get("uid").getAsString());
            JsonObject son = new JsonObject();
            son.addProperty("nickname", replier == null ? "" : replier.get("nickname").getAsString());
            son.addProperty("content", r.get("content").getAsString());
            son.addProperty("pid", r.get("pid").getAsString());
            son.addProperty("to_author_name", toUser == null ? "" : toUser.get("nickname").getAsString());
            child.add(son);
        }
        o.add("child", child);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
