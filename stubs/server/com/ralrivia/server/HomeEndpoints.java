package com.ralrivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.ralrivia.server.DetailEndpoints.POST_TYPES;
import static com.ralrivia.server.DetailEndpoints.newestFirst;
import static com.ralrivia.server.DetailEndpoints.str;
import static com.ralrivia.server.DetailEndpoints.viewer;

/**
 * The replacement server's endpoints for the home timeline, the category feeds, likes and the first-run picks.
 * Timeline rows are built from the shared articles, comments, likes and banners: news is a news row (style 4),
 * the types a post row opens (chu, topic, collection, game, fun) are post rows (2), any other article type
 * (recommend...) a simplified row (6), a top-level comment a comment row (5); "index" also has the banner
 * carousel (1) and the topic pager (3) on its first page. Own kind: portraits (uid, game_category, sex, age,
 * game_time, is_gemini), one a user ("0" signed out), written by the first-run picker.
 */
class HomeEndpoints {
    static final int PAGE_SIZE = 10;
    /** Feed names the category tabs send as a like's type; the like goes to the article's own type. */
    private static final List<String> FEEDS = Arrays.asList("new", "hot", "article");

    static void register(ApiServer server, final Store store) {
        server.on("api/timerecommend", request -> {
            String type = request.params.getOrDefault("type", "");
            String me = viewer(request);
            List<JsonObject> records = newestFirst(store.list("articles"));
            if (type.equals("index")) {
                records.addAll(store.where("comments", "pid", "0"));
                records = newestFirst(records);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : records) {
                String t = str(r, "type");
                if (type.equals("index") || ((type.equals("new") || type.equals("hot")) && (POST_TYPES.contains(t) || t.equals("news")))
                        || (type.equals("article") && t.equals("chu")) || (type.equals("news") && t.equals("news"))) {
                    rows.add(row(store, r, me));
                }
            }
            if (type.equals("hot")) {
                rows.sort(Comparator.comparingInt((JsonObject row) -> -Integer.parseInt(
                        (row.has("chu") ? row.getAsJsonObject("chu") : row.getAsJsonObject("news")).get("good").getAsString())));
            }
            if (type.equals("index")) {
                rows.add(Math.min(3, rows.size()), pager(store));
                rows.add(0, banners(store));
            }
            return Store.page(rows, Integer.parseInt(request.params.getOrDefault("page", "1")), PAGE_SIZE);
        });
        server.on("api/addlike", request -> like(store, request, true));
        server.on("api/removelike", request -> like(store, request, false));
        // 资料完善画像: the first-run picks, field names as the picker sends them.
        server.on("api/userPortrait", request -> {
            String uid = request.user == null ? "0" : str(request.user, "uid");
            store.list("portraits").remove(store.find("portraits", "uid", uid));
            JsonObject portrait = new JsonObject();
            portrait.addProperty("uid", uid);
            for (String f : new String[]{"game_category", "sex", "age", "game_time", "is_gemini"}) {
                portrait.addProperty(f, request.params.getOrDefault("param[" + f + "]", ""));
            }
            store.list("portraits").add(portrait);
            return portrait;
        });
    }

    /** Likes or unlikes the target for the signed-in user; returns its like count. */
    private static Object like(Store store, ApiServer.Request request, boolean on) {
        String uid = str(request.requireUser(), "uid");
        String type = request.params.getOrDefault("type", "");
        String id = request.params.getOrDefault("id", "");
        JsonObject article = store.find("articles", "id", id);
        if (FEEDS.contains(type) && article != null) {
            type = str(article, "type");
        }
        store.link(on, "likes", "uid", uid, "type", type, "id", id);
        return store.count("likes", "type", type, "id", id);
    }

    static String datetime(JsonObject o) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(str(o, "create_time")) * 1000));
    }

    /** The author fields every row shows. */
    private static JsonObject byAuthor(Store store, JsonObject record) {
        JsonObject author = store.find("users", "uid", str(record, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(record, "uid"));
        o.addProperty("nickname", str(author, "nickname"));
        o.addProperty("avatar", str(author, "avatar"));
        o.addProperty("content", str(record, record.has("article_id") ? "content" : "excerpt"));
        o.addProperty("datetime", datetime(record));
        return o;
    }

    /** A comment as a reply preview: its like and reply counts as numeric strings. */
    static JsonObject comment(Store store, JsonObject c) {
        JsonObject o = byAuthor(store, c);
        o.addProperty("good", String.valueOf(store.count("likes", "type", "comment", "id", str(c, "id"))));
        o.addProperty("comment", String.valueOf(store.count("comments", "pid", str(c, "id"))));
        return o;
    }

    /** The post or news fields of an article, counted for the user me ("" signed out). */
    static JsonObject post(Store store, JsonObject a, String me) {
        String type = str(a, "type");
        String id = str(a, "id");
        JsonObject o = byAuthor(store, a);
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("title", str(a, "title"));
        o.addProperty("tag", str(store.find("games", "id", str(a, "game_id")), "name"));
        o.addProperty("cover", str(a, "cover"));
        o.addProperty("comment", String.valueOf(store.count("comments", "article_type", type, "article_id", id)));
        o.addProperty("good", String.valueOf(store.count("likes", "type", type, "id", id)));
        o.addProperty("has_digg", store.count("likes", "uid", me, "type", type, "id", id) > 0);
        o.addProperty("link", str(a, "link"));
        o.addProperty("linktitle", str(a, "linktitle"));
        o.addProperty("linkcontent", str(a, "link"));
        JsonArray sons = new JsonArray();
        for (JsonObject c : newestFirst(store.where("comments", "article_type", type, "article_id", id, "pid", "0"))) {
            sons.add(comment(store, c));
        }
        o.add("commentSon", sons);
        return o;
    }

    private static JsonObject row(Store store, JsonObject r, String me) {
        JsonObject row = new JsonObject();
        String type = str(r, "type");
        if (r.has("article_id")) {
            JsonObject c = comment(store, r);
            c.addProperty("comment_id", str(r, "id"));
            c.addProperty("cover", str(r, "attachment"));
            c.add("comments", c.remove("comment"));
            JsonArray son = new JsonArray();
            for (JsonObject reply : store.where("comments", "pid", str(r, "id"))) {
                son.add(comment(store, reply));
            }
            c.add("son", son);
            row.addProperty("style", 5);
            row.add("comment", c);
        } else if (type.equals("news")) {
            row.addProperty("style", 4);
            row.add("news", post(store, r, me));
        } else if (POST_TYPES.contains(type)) {
            row.addProperty("style", 2);
            row.add("chu", post(store, r, me));
        } else {
            row.addProperty("style", 6);
            row.add("simplify", post(store, r, me));
        }
        return row;
    }

    private static JsonObject banners(Store store) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.add("id", b.remove("target_id"));
            list.add(b);
        }
        JsonObject row = new JsonObject();
        row.addProperty("style", 1);
        row.add("banner", list);
        return row;
    }

    /**
     * The topic pager: one page a topic, newest first, then the seeded list pages ("pager": a game's
     * topics, the topic, collection and article lists).
     */
    private static JsonObject pager(Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject t : newestFirst(store.where("articles", "type", "topic"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("uniq_id", str(t, "game_id"));
            o.addProperty("type", "topic");
            o.addProperty("title", str(t, "title"));
            o.addProperty("tag", "");
            o.addProperty("logo", str(t, "cover"));
            list.add(o);
        }
        for (JsonElement e : store.list("pager")) {
            list.add(e.deepCopy());
        }
        JsonObject row = new JsonObject();
        row.addProperty("style", 3);
        row.add("huati", list);
        return row;
    }
}
