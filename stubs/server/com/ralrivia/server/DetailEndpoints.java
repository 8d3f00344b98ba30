package com.ralrivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The replacement server's endpoints for the detail screens, their comments, likes, follows and subscriptions.
 * Records written here: likes {uid, type "comment", id} for comment likes, follows {uid, to_uid},
 * subs {uid, game_id}, bookmarks {uid, type, item_id}, plays {uid, game_id}. A topic's vote side is
 * the comment's vote_option (1 for option_a, 2 for option_b); the app reads it as "0"/"1".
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

        // 内容详情: an article of any type, in the form of the Content bean.
        server.on("api/getContent", r -> content(store, r));
        // 评论列表: the article's top-level comments, newest first, with two reply previews each.
        server.on("api/newGetComments", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newestFirst(store.where("comments", "article_type", param(r, "type"),
                    "article_id", param(r, "id"), "pid", "0"))) {
                list.add(comment(store, r, c));
            }
            return list;
        });
        // 评论详情: the comment (father) and a page of its replies (son), oldest first.
        server.on("api/getCommentInfoNew", r -> commentInfo(store, r));
        server.on("api/getCommentInfo", r -> commentInfo(store, r));
        server.on("api/getChuCommentInfo", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : Store.page(store.where("comments", "pid", param(r, "id")), page(r), 20)) {
                list.add(comment(store, r, c));
            }
            return list;
        });
        // 游戏专题: the game, its posts, then its news (style 4) and the comments on its posts (style 5).
        server.on("api/gameTopic", r -> gameTopic(store, r));
        // 夜话列表: pages of 10 topics, newest first; past the last page an error ends the list.
        server.on("api/topicList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : Store.page(newestFirst(store.where("articles", "type", "topic")), page(r), 10)) {
                JsonObject o = author(store, t);
                copy(t, o, "id", "type", "uid", "title", "cover");
                o.addProperty("quotation", str(t, "excerpt"));
                o.addProperty("datetime", date(t));
                o.addProperty("comments", String.valueOf(store.count("comments", "article_type", "topic", "article_id", str(t, "id"))));
                list.add(o);
            }
            if (list.isEmpty()) {
                throw new ApiServer.ApiError(1, "没有更多了");
            }
            return list;
        });
        // 更多专辑: pages of 10 collections, newest first, leaving out excludeIds (comma separated).
        server.on("api/moreCollection", r -> {
            List<JsonObject> rest = new ArrayList<>();
            List<String> exclude = java.util.Arrays.asList(str(r.params, "excludeIds").split(","));
            for (JsonObject c : newestFirst(store.where("articles", "type", "collection"))) {
                if (!exclude.contains(str(c, "id"))) {
                    rest.add(collection(store, c));
                }
            }
            return Store.page(rest, page(r), 10);
        });
        // 置顶专辑: the collections, most liked first.
        server.on("api/topCollections", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : store.where("articles", "type", "collection")) {
                list.add(collection(store, c));
            }
            list.sort((a, b) -> b.get("likes").getAsInt() - a.get("likes").getAsInt());
            return list;
        });
    }

    static int page(ApiServer.Request r) {
        String page = str(r.params, "page");
        return page.isEmpty() ? 1 : Integer.parseInt(page);
    }

    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static String str(java.util.Map<String, String> params, String key) {
        return params.containsKey(key) ? params.get(key) : "";
    }

    static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            to.addProperty(f, str(from, f));
        }
    }

    static String date(JsonObject record) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String seconds = str(record, "create_time");
        return seconds.isEmpty() ? "" : format.format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** The records in a new list, newest first. */
    static List<JsonObject> newestFirst(Iterable<? extends JsonElement> records) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : records) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> -Long.parseLong(str(o, "create_time"))));
        return list;
    }

    /** A new object holding the nickname and avatar of the record's uid. */
    static JsonObject author(Store store, JsonObject record) {
        JsonObject user = store.find("users", "uid", str(record, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("nickname", str(user, "nickname"));
        o.addProperty("avatar", str(user, "avatar"));
        return o;
    }

    static String viewer(ApiServer.Request r) {
        return r.user == null ? "" : str(r.user, "uid");
    }

    /** Adds the like count (good and its other names) and whether the viewer likes it (has_digg...). */
    static void likes(Store store, ApiServer.Request r, JsonObject o, String type, String id, String... names) {
        String count = String.valueOf(store.count("likes", "type", type, "id", id));
        for (String name : names) {
            o.addProperty(name, count);
        }
        boolean liked = store.count("likes", "uid", viewer(r), "type", type, "id", id) > 0;
        o.addProperty("has_digg", liked);
        o.addProperty("has_dig", liked);
        o.addProperty("has_digged", liked);
    }

    static JsonObject content(Store store, ApiServer.Request r) {
        String type = param(r, "type");
        List<JsonObject> found = store.where("articles", "id", param(r, "id"), "type", type);
        if (found.isEmpty()) {
            throw new ApiServer.ApiError(404, "内容不存在");
        }
        JsonObject a = found.get(0);
        String id = str(a, "id");
        JsonObject o = author(store, a);
        copy(a, o, "id", "uid", "title", "excerpt", "content", "cover", "link", "linktitle");
        o.addProperty("author", o.get("nickname").getAsString());
        o.addProperty("image", str(a, "cover"));
        o.addProperty("create_time", date(a));
        o.addProperty("datetime", date(a));
        String comments = String.valueOf(store.count("comments", "article_type", type, "article_id", id));
        o.addProperty("comment", comments);
        o.addProperty("comments", comments);
        likes(store, r, o, type, id, "good", "digg");
        o.addProperty("has_follow", store.count("follows", "uid", viewer(r), "to_uid", str(a, "uid")) > 0);
        o.addProperty("vote", str(a, "title"));
        o.addProperty("quotation", str(a, "excerpt"));
        o.addProperty("vote_a", str(a, "option_a"));
        o.addProperty("vote_b", str(a, "option_b"));
        o.addProperty("count_a", store.count("comments", "article_type", type, "article_id", id, "vote_option", "1"));
        o.addProperty("count_b", store.count("comments", "article_type", type, "article_id", id, "vote_option", "2"));
        o.addProperty("voted", store.count("comments", "article_type", type, "article_id", id, "uid", viewer(r), "vote_option", "1")
                + store.count("comments", "article_type", type, "article_id", id, "uid", viewer(r), "vote_option", "2") > 0);
        JsonArray games = a.has("games") ? a.getAsJsonArray("games").deepCopy() : new JsonArray();
        if (a.has("game_id")) {
            games.add(str(a, "game_id"));
        }
        JsonArray gameList = new JsonArray();
        for (JsonElement g : games) {
            JsonObject game = store.find("games", "id", g.getAsString());
            JsonObject item = new JsonObject();
            copy(game, item, "id");
            item.addProperty("uniq_id", str(game, "id"));
            item.addProperty("title", str(game, "name"));
            item.addProperty("display_name", str(game, "name"));
            item.addProperty("about", str(game, "desc"));
            item.addProperty("logo", str(game, "icon"));
            item.addProperty("has_sub", store.count("subs", "uid", viewer(r), "game_id", str(game, "id")) > 0);
            gameList.add(item);
        }
        o.add("game_list", gameList);
        return o;
    }

    /** A comment in the form of the Comment bean, with its first two replies as son. */
    static JsonObject comment(Store store, ApiServer.Request r, JsonObject c) {
        String id = str(c, "id");
        JsonObject o = author(store, c);
        copy(c, o, "id", "uid", "pid", "under_id", "content", "attachment");
        o.addProperty("type", str(c, "article_type"));
        o.addProperty("model", str(c, "article_type"));
        o.addProperty("post_id", str(c, "article_id"));
        o.addProperty("cover", str(c, "attachment"));
        o.addProperty("datetime", date(c));
        o.addProperty("friendly_time", date(c));
        int side = c.has("vote_option") ? c.get("vote_option").getAsInt() : 0;
        o.addProperty("vote_option", side == 0 ? "" : String.valueOf(side - 1));
        List<JsonObject> replies = store.where("comments", "pid", id);
        o.addProperty("child_count", String.valueOf(replies.size()));
        likes(store, r, o, "comment", id, "good", "likes");
        JsonArray son = new JsonArray();
        for (JsonObject reply : replies.subList(0, Math.min(2, replies.size()))) {
            JsonObject s = author(store, reply);
            s.addProperty("content", str(reply, "content"));
            s.addProperty("pid", str(reply, "under_id"));
            s.addProperty("to_author_name", str(author(store, store.find("comments", "id", str(reply, "under_id"))), "nickname"));
            son.add(s);
        }
        o.add("son", son);
        o.add("child", son);
        return o;
    }

    static JsonObject commentInfo(Store store, ApiServer.Request r) {
        JsonObject father = store.find("comments", "id", param(r, "id"));
        if (father == null) {
            throw new ApiServer.ApiError(404, "评论不存在");
        }
        JsonObject info = new JsonObject();
        info.add("father", thread(store, r, father));
        JsonArray son = new JsonArray();
        for (JsonObject reply : Store.page(store.where("comments", "pid", str(father, "id")), page(r), 20)) {
            JsonObject s = thread(store, r, reply);
            s.addProperty("post_id", str(reply, "article_id"));
            s.addProperty("to_author_name", str(author(store, store.find("comments", "id", str(reply, "under_id"))), "nickname"));
            son.add(s);
        }
        info.add("son", son);
        return info;
    }

    /** A comment in the form of CommentDetail's father and son beans. */
    static JsonObject thread(Store store, ApiServer.Request r, JsonObject c) {
        JsonObject o = author(store, c);
        copy(c, o, "id", "uid", "content");
        o.addProperty("articleId", str(c, "article_id"));
        o.addProperty("articleType", str(c, "article_type"));
        o.addProperty("cover", str(c, "attachment"));
        o.addProperty("link", str(c, "link"));
        o.addProperty("datetime", date(c));
        likes(store, r, o, "comment", str(c, "id"), "good");
        return o;
    }

    static JsonObject post(Store store, ApiServer.Request r, JsonObject a) {
        JsonObject o = author(store, a);
        copy(a, o, "id", "type", "uid", "title", "cover", "link", "linktitle");
        o.addProperty("content", str(a, "excerpt"));
        o.addProperty("datetime", date(a));
        o.addProperty("comment", String.valueOf(store.count("comments", "article_type", str(a, "type"), "article_id", str(a, "id"))));
        likes(store, r, o, str(a, "type"), str(a, "id"), "good");
        return o;
    }

    /** The article types drawn as posts, on a game page and in the timelines: those a post row opens. */
    static final List<String> POST_TYPES = java.util.Arrays.asList("chu", "topic", "collection", "game", "fun");

    static JsonObject gameTopic(Store store, ApiServer.Request r) {
        JsonObject game = store.find("games", "id", param(r, "uniqId"));
        if (game == null) {
            throw new ApiServer.ApiError(404, "游戏不存在");
        }
        JsonObject head = new JsonObject();
        head.addProperty("title", str(game, "name"));
        head.addProperty("cut_imgs", str(game, "cover"));
        head.addProperty("has_sub", store.count("subs", "uid", viewer(r), "game_id", str(game, "id")) > 0);
        JsonArray list = new JsonArray();
        JsonArray rows = new JsonArray();
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject a : newestFirst(store.where("articles", "game_id", str(game, "id")))) {
            JsonObject row = new JsonObject();
            if (str(a, "type").equals("news")) {
                row.addProperty("style", 4);
                row.add("news", post(store, r, a));
                rows.add(row);
            } else if (POST_TYPES.contains(str(a, "type"))) {
                row.add("chu", post(store, r, a));
                list.add(row);
            } else {
                continue;
            }
            comments.addAll(store.where("comments", "article_type", str(a, "type"), "article_id", str(a, "id"), "pid", "0"));
        }
        for (JsonObject c : newestFirst(comments)) {
            JsonObject item = comment(store, r, c);
            item.addProperty("update_time", item.get("datetime").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("style", 5);
            row.add("comment", item);
            rows.add(row);
        }
        JsonObject topic = new JsonObject();
        topic.add("game", head);
        topic.add("list", list);
        topic.add("comment", rows);
        return topic;
    }

    /** A collection in the form of the Collection bean, with its like count as likes. */
    static JsonObject collection(Store store, JsonObject c) {
        JsonObject o = author(store, c);
        copy(c, o, "id", "uid", "title", "excerpt");
        o.addProperty("author", o.get("nickname").getAsString());
        o.addProperty("author_id", str(c, "uid"));
        o.addProperty("thumbnail", str(c, "cover"));
        o.addProperty("likes", store.count("likes", "type", "collection", "id", str(c, "id")));
        JsonArray games = new JsonArray();
        for (JsonElement g : c.getAsJsonArray("games")) {
            JsonObject game = store.find("games", "id", g.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("uniq_id", str(game, "id"));
            item.addProperty("title", str(game, "name"));
            item.addProperty("logo", str(game, "icon"));
            games.add(item);
        }
        o.addProperty("gameCount", games.size());
        o.add("game_list", games);
        return o;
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
