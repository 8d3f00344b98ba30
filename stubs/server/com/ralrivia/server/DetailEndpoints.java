package com.ralrivia.server;

import com.google.gson.JsonObject;

/**
 * The replacement server's endpoints for the detail screens, their comments, likes, follows and subscriptions.
 * Records written here: likes {uid, type "comment", id} for comment likes, follows {uid, to_uid},
 * subs {uid, game_id}, bookmarks {uid, type, item_id}, plays {uid, game_id}.
 */
class DetailEndpoints {

    static void register(ApiServer server, final Store store) {
        // 点赞评论 / 取消点赞: the signed-in user's like of a comment; answers its like count.
        server.on("api/newLikeComment", r -> likeComment(store, r, true));
        server.on("api/likeComment", r -> likeComment(store, r, true));
        server.on("api/unlikeComment", r -> likeComment(store, r, false));
        // 删除评论: one's own comment (also a fun comment, sent with comment_id only) and its replies.
        server.on("api/deleteComment", r -> deleteComment(store, r));
        server.on("api/deleteChuComment", r -> deleteComment(store, r));
        // 订阅 / 取消订阅 a game, by the game id the app calls uniq_id.
        server.on("api/addsub", r -> link(store, r, true, "subs", "game_id", "uniq_id"));
        server.on("api/removesub", r -> link(store, r, false, "subs", "game_id", "uniq_id"));
        // 我也玩
        server.on("api/addPlay", r -> link(store, r, true, "plays", "game_id", "uniq_id"));
        // 关注: type "add" or "remove", to_uid the user followed.
        server.on("api/fellowed", r -> link(store, r, "add".equals(r.params.get("type")), "follows", "to_uid", "to_uid"));
        // 收藏: type and item_id.
        server.on("api/addBookmark", r -> bookmark(store, r, true));
        server.on("api/removeBookmark", r -> bookmark(store, r, false));
    }

    static String uid(ApiServer.Request r) {
        return r.requireUser().get("uid").getAsString();
    }

    static String param(ApiServer.Request r, String key) {
        String value = r.params.get(key);
        if (value == null || value.isEmpty()) {
            throw new ApiServer.ApiError(400, "缺少参数 " + key);
        }
        return value;
    }

    /** Adds or removes the user's link record {uid, field: the param's value}; answers how many link to that value. */
    static int link(Store store, ApiServer.Request r, boolean on, String kind, String field, String key) {
        String value = param(r, key);
        store.link(on, kind, "uid", uid(r), field, value);
        return store.count(kind, field, value);
    }

    static int bookmark(Store store, ApiServer.Request r, boolean on) {
        String type = param(r, "type");
        String item = param(r, "item_id");
        store.link(on, "bookmarks", "uid", uid(r), "type", type, "item_id", item);
        return store.count("bookmarks", "type", type, "item_id", item);
    }

    static int likeComment(Store store, ApiServer.Request r, boolean on) {
        String id = param(r, "comment_id");
        if (store.find("comments", "id", id) == null) {
            throw new ApiServer.ApiError(404, "评论不存在");
        }
        store.link(on, "likes", "uid", uid(r), "type", "comment", "id", id);
        return store.count("likes", "type", "comment", "id", id);
    }

    static String deleteComment(Store store, ApiServer.Request r) {
        String uid = uid(r);
        String id = param(r, "comment_id");
        JsonObject comment = store.find("comments", "id", id);
        if (comment == null) {
            throw new ApiServer.ApiError(404, "评论不存在");
        }
        if (!comment.get("uid").getAsString().equals(uid)) {
            throw new ApiServer.ApiError(403, "只能删除自己的评论");
        }
        store.list("comments").remove(comment);
        for (JsonObject reply : store.where("comments", "pid", id)) {
            store.list("comments").remove(reply);
        }
        store.link(false, "likes", "type", "comment", "id", id);
        return id;
    }
}
