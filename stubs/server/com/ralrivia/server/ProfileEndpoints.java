package com.ralrivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.ralrivia.server.DetailEndpoints.newestFirst;
import static com.ralrivia.server.DetailEndpoints.str;
import static com.ralrivia.server.DetailEndpoints.uid;

/**
 * The replacement server's endpoints for profile pages, their lists, the inbox, the game picker and the version file.
 * Kinds of its own: medals {id, title, description, thumbnail, gray_url}, user_medals {uid, medal_id} (a medal
 * caught), user_tags {uid, tag} (the game picker's choice), versions {version, download_url} (the last is the
 * newest app). A recommendation is an article of type recommend on its game (game_id), with a review status
 * ("0" pending, "1" published, "-1" refused; published when absent). Lists are paged with "p" counted from 0, as the screens send it.
 */
class ProfileEndpoints {
    static final int SIZE = 10;
    /** The tint of a timeline row's topic block. */
    static final String TOPIC_COLOR = "#f59d8d";

    static void register(ApiServer server, final Store store) {
        server.on("api/getProfile", r -> profile(store, r));
        server.on("api/getProfileTimelineNew", r -> page(r, timeline(store, user(store, r.params.get("uid")))));
        // 关注的人 / 关注他的人, each with the viewer's own follow state.
        server.on("api/getMyFellow", r -> page(r, users(store, r, "uid", "to_uid")));
        server.on("api/getMyFellower", r -> page(r, users(store, r, "to_uid", "uid")));
        server.on("api/subList", r -> page(r, games(store, store.where("subs", "uid", uid(r)))));
        server.on("api/bookmarkList", r -> page(r, items(store, store.where("bookmarks", "uid", owner(store, r)), "item_id")));
        server.on("api/getMyDiggs", r -> page(r, items(store, store.where("likes", "uid", owner(store, r)), "id")));
        server.on("api/getMyRecommends", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : newestFirst(store.where("articles", "type", "recommend", "uid", owner(store, r)))) {
                JsonObject row = item(store, rec, "recommend");
                row.addProperty("status", rec.has("status") ? str(rec, "status") : "1");
                rows.add(row);
            }
            return page(r, rows);
        });
        server.on("api/getMyPlay", r -> page(r, games(store, store.where("plays", "uid", owner(store, r)))));
        server.on("api/getMedals", r -> {
            String uid = owner(store, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.list("medals")) {
                JsonObject medal = e.getAsJsonObject().deepCopy();
                medal.addProperty("catched", store.count("user_medals", "uid", uid, "medal_id", str(medal, "id")) > 0);
                rows.add(medal);
            }
            return rows;
        });
        // 站内信: the unread ones are new, the read ones history; reading marks all read.
        server.on("api/inboxList", r -> messages(store, r, false));
        server.on("api/inboxHistory", r -> page(r, messages(store, r, true)));
        server.on("api/inboxAllHistory", r -> {
            List<JsonObject> rows = messages(store, r, true);
            rows.addAll(0, messages(store, r, false));
            return rows;
        });
        server.on("api/readInbox", r -> {
            List<JsonObject> unread = store.where("inbox", "uid", uid(r), "read", "false");
            for (JsonObject m : unread) {
                m.addProperty("read", true);
            }
            return unread.size();
        });
        // 玩的游戏: every game with its category as its tag; saving keeps the user's tags.
        server.on("api/getUserGame", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.list("games")) {
                JsonObject game = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("name", str(game, "name"));
                row.addProperty("logo", str(game, "icon"));
                row.addProperty("category", category(store, game));
                JsonArray tags = new JsonArray();
                tags.add(str(game, "category_id"));
                row.add("tags", tags);
                rows.add(row);
            }
            return rows;
        });
        server.on("api/saveUserGame", r -> {
            String uid = uid(r);
            String tags = r.params.get("tags[]");
            if (tags == null || tags.isEmpty()) {
                throw new ApiServer.ApiError(400, "请选择游戏");
            }
            store.link(false, "user_tags", "uid", uid);
            for (String tag : tags.split(",")) {
                store.link(true, "user_tags", "uid", uid, "tag", tag);
            }
            return store.count("user_tags", "uid", uid);
        });
        server.on("Public/apk/update.json", r -> {
            JsonArray versions = store.list("versions");
            if (versions.size() == 0) {
                throw new ApiServer.ApiError(404, "没有版本信息");
            }
            return versions.get(versions.size() - 1);
        });
    }

    /** The user named by the request's uid, or the signed-in user when it names none. */
    static String owner(Store store, ApiServer.Request r) {
        String uid = r.params.get("uid");
        return uid == null || uid.isEmpty() ? uid(r) : str(user(store, uid), "uid");
    }

    static JsonObject user(Store store, String uid) {
        JsonObject user = uid == null ? null : store.find("users", "uid", uid);
        if (user == null) {
            throw new ApiServer.ApiError(404, "用户不存在");
        }
        return user;
    }

    static <T> List<T> page(ApiServer.Request r, List<T> rows) {
        String p = r.params.get("p");
        return Store.page(rows, (p == null || p.isEmpty() ? 0 : Integer.parseInt(p)) + 1, SIZE);
    }

    /** 0 none, 1 the viewer follows the user, 2 the user follows the viewer, 3 both. */
    static int fellowType(Store store, JsonObject viewer, String uid) {
        if (viewer == null) {
            return 0;
        }
        String me = str(viewer, "uid");
        return (store.count("follows", "uid", me, "to_uid", uid) > 0 ? 1 : 0)
                + (store.count("follows", "uid", uid, "to_uid", me) > 0 ? 2 : 0);
    }

    static JsonObject profile(Store store, ApiServer.Request r) {
        JsonObject user = user(store, r.params.get("uid"));
        String uid = str(user, "uid");
        JsonObject profile = new JsonObject();
        profile.addProperty("nickname", str(user, "nickname"));
        profile.addProperty("avatar", str(user, "avatar"));
        profile.addProperty("excerpt", str(user, "excerpt"));
        profile.addProperty("reg_time", str(user, "create_time"));
        profile.addProperty("level_title", "Lv" + str(user, "level"));
        profile.addProperty("follower", String.valueOf(store.count("follows", "to_uid", uid)));
        profile.addProperty("following", String.valueOf(store.count("follows", "uid", uid)));
        profile.addProperty("sub", store.count("subs", "uid", uid));
        profile.addProperty("fellow_type", fellowType(store, r.user, uid));
        profile.add("color", user.has("color") ? user.get("color") : new JsonArray());
        return profile;
    }

    /** The user's comments (on what they sit under) and recommendations, newest first. */
    static List<JsonObject> timeline(Store store, JsonObject user) {
        String uid = str(user, "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.where("comments", "uid", uid)) {
            List<JsonObject> on = store.where("articles", "type", str(c, "article_type"), "id", str(c, "article_id"));
            JsonObject row = timelineRow(user, c, on.isEmpty() ? null : on.get(0));
            row.addProperty("comment_id", str(c, "id"));
            row.addProperty("pid", str(c, "pid"));
            JsonObject under = store.find("comments", "id", str(c, "under_id"));
            JsonObject to = under == null ? null : store.find("users", "uid", str(under, "uid"));
            row.addProperty("to_author_name", to == null ? "" : str(to, "nickname"));
            rows.add(row);
        }
        // A recommendation sits on its game's page ("huati", by the game id).
        for (JsonObject rec : store.where("articles", "type", "recommend", "uid", uid)) {
            JsonObject game = store.find("games", "id", str(rec, "game_id"));
            JsonObject topic = game == null ? null : new JsonObject();
            if (game != null) {
                topic.addProperty("id", str(game, "id"));
                topic.addProperty("type", "huati");
                topic.addProperty("title", str(game, "name"));
                topic.addProperty("cover", str(game, "icon"));
                topic.addProperty("excerpt", str(game, "desc"));
            }
            JsonObject row = timelineRow(user, rec, topic);
            row.addProperty("content", str(rec, "excerpt"));
            rows.add(row);
        }
        return newestFirst(rows);
    }

    static JsonObject timelineRow(JsonObject user, JsonObject record, JsonObject article) {
        JsonObject row = new JsonObject();
        row.addProperty("avatar", str(user, "avatar"));
        row.addProperty("nickname", str(user, "nickname"));
        row.addProperty("content", str(record, "content"));
        row.addProperty("create_time", str(record, "create_time"));
        if (article != null) {
            JsonObject topic = new JsonObject();
            for (String f : new String[]{"id", "type", "title", "cover"}) {
                topic.addProperty(f, str(article, f));
            }
            topic.addProperty("content", str(article, "excerpt"));
            topic.addProperty("color", TOPIC_COLOR);
            row.add("topic", topic);
        }
        return row;
    }

    static List<JsonObject> users(Store store, ApiServer.Request r, String by, String other) {
        String uid = str(user(store, r.params.get("uid")), "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : store.where("follows", by, uid)) {
            JsonObject u = store.find("users", "uid", str(f, other));
            if (u != null) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"uid", "nickname", "avatar", "excerpt"}) {
                    row.addProperty(field, str(u, field));
                }
                row.addProperty("fellowed", store.count("follows", "to_uid", str(u, "uid")));
                row.addProperty("fellow_type", fellowType(store, r.user, str(u, "uid")));
                rows.add(row);
            }
        }
        return rows;
    }

    static String category(Store store, JsonObject game) {
        JsonObject c = store.find("categories", "id", str(game, "category_id"));
        return c == null ? str(game, "category_id") : str(c, "name");
    }

    /** A list row (DiscoverDetail) for an article or a game. */
    static JsonObject item(Store store, JsonObject record, String type) {
        JsonObject row = new JsonObject();
        boolean game = "game".equals(type) && record.has("name");
        String cover = game ? str(record, "icon") : str(record, "cover");
        row.addProperty("id", str(record, "id"));
        row.addProperty("type", type);
        row.addProperty("title", game ? str(record, "name") : str(record, "title"));
        row.addProperty("thumbnail", cover);
        row.addProperty("logo", cover);
        if (game) {
            row.addProperty("category", category(store, record));
            row.addProperty("good", str(record, "score").isEmpty() ? "" : String.valueOf(Math.round(Double.parseDouble(str(record, "score")) * 10)));
            int comments = 0;
            for (JsonObject a : store.where("articles", "game_id", str(record, "id"))) {
                comments += store.count("comments", "article_type", str(a, "type"), "article_id", str(a, "id"));
            }
            row.addProperty("comment", comments);
        } else {
            row.addProperty("comment", store.count("comments", "article_type", type, "article_id", str(record, "id")));
        }
        return row;
    }

    /** The list rows of the games that the links (subs, plays) name, with the game id as uniq_id. */
    static List<JsonObject> games(Store store, List<JsonObject> links) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject link : links) {
            JsonObject game = store.find("games", "id", str(link, "game_id"));
            if (game != null) {
                JsonObject row = item(store, game, "game");
                row.addProperty("uniq_id", str(game, "id"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The rows of the articles (or games) that the links (bookmarks, likes) point at by type and the id field. */
    static List<JsonObject> items(Store store, List<JsonObject> links, String idField) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject link : links) {
            String type = str(link, "type");
            List<JsonObject> found = store.where("articles", "type", type, "id", str(link, idField));
            JsonObject record = found.isEmpty() && "game".equals(type) ? store.find("games", "id", str(link, idField))
                    : found.isEmpty() ? null : found.get(0);
            if (record != null) {
                rows.add(item(store, record, type));
            }
        }
        return rows;
    }

    /** The signed-in user's messages, read or unread, newest first, in the form Message reads. */
    static List<JsonObject> messages(Store store, ApiServer.Request r, boolean read) {
        String uid = uid(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : newestFirst(store.where("inbox", "uid", uid, "read", String.valueOf(read)))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(m, "id"));
            row.addProperty("type", str(m, "type"));
            row.addProperty("content", str(m, "content"));
            row.addProperty("create_time", str(m, "create_time"));
            row.addProperty("from_type", str(m, "target_type"));
            row.addProperty("from_id", str(m, "target_id"));
            // A medal opens the receiver's own medal wall; the other kinds open their sender.
            row.addProperty("item_id", "medal".equals(str(m, "type")) ? uid : str(m, "from_uid"));
            rows.add(row);
        }
        return rows;
    }
}
