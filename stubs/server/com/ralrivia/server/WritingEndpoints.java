package com.ralrivia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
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
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : DetailEndpoints.newestFirst(store.where("comments", "article_type", "topic",
                    "article_id", String.valueOf(request.params.get("topic_id")), "pid", "0"))) {
                list.add(DetailEndpoints.comment(store, request, c));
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
        return DetailEndpoints.comment(store, request, store.add("comments", c));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
