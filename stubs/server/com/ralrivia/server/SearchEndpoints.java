package com.ralrivia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.ralrivia.server.DetailEndpoints.newestFirst;
import static com.ralrivia.server.DetailEndpoints.str;

/**
 * The replacement server's endpoints for hot words and search. Own kind: hotkeys (keyword, count(int)), the
 * words searched and how often; a search counts once, on the first page of its all-results tab ("main").
 * newSearch matches the word, case aside, in article titles and excerpts ("main": posts of every type; "game":
 * games by name or description, then game reviews), user nicknames ("user") and comment texts ("comment").
 */
class SearchEndpoints {

    static void register(ApiServer server, final Store store) {
        server.on("api/getHotKeys", request -> {
            List<JsonObject> words = store.where("hotkeys");
            words.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
            List<JsonObject> keys = new ArrayList<>();
            for (JsonObject w : Store.page(words, 1, HomeEndpoints.PAGE_SIZE)) {
                JsonObject key = new JsonObject();
                key.addProperty("keyword", str(w, "keyword"));
                keys.add(key);
            }
            return keys;
        });
        server.on("api/newSearch", request -> {
            String word = request.params.getOrDefault("cont", "").trim();
            String type = request.params.getOrDefault("type", "");
            int page = Integer.parseInt(request.params.getOrDefault("page", "1"));
            String me = request.user == null ? "" : str(request.user, "uid");
            if (type.equals("main") && page == 1 && !word.isEmpty()) {
                JsonObject hot = store.find("hotkeys", "keyword", word);
                if (hot == null) {
                    hot = new JsonObject();
                    hot.addProperty("keyword", word);
                    hot.addProperty("count", 0);
                    store.list("hotkeys").add(hot);
                }
                hot.addProperty("count", hot.get("count").getAsInt() + 1);
            }
            List<JsonObject> found = new ArrayList<>();
            if (type.equals("game")) {
                for (JsonObject g : store.where("games")) {
                    if (matches(word, g, "name", "desc")) {
                        JsonObject chu = new JsonObject();
                        chu.addProperty("id", str(g, "id"));
                        chu.addProperty("type", str(g, "channel"));
                        chu.addProperty("display_name", str(g, "name"));
                        chu.addProperty("about", str(g, "desc"));
                        chu.addProperty("logo", str(g, "icon"));
                        found.add(result(chu));
                    }
                }
            }
            if (type.equals("main") || type.equals("game")) {
                for (JsonObject a : newestFirst(store.list("articles"))) {
                    if ((type.equals("main") || str(a, "type").equals("game")) && matches(word, a, "title", "excerpt")) {
                        found.add(result(HomeEndpoints.post(store, a, me)));
                    }
                }
            } else if (type.equals("user")) {
                for (JsonObject u : store.where("users")) {
                    if (matches(word, u, "nickname")) {
                        JsonObject user = new JsonObject();
                        user.addProperty("uid", str(u, "uid"));
                        user.addProperty("nickname", str(u, "nickname"));
                        user.addProperty("avatar", str(u, "avatar"));
                        user.addProperty("has_follow", store.count("follows", "uid", me, "to_uid", str(u, "uid")) > 0);
                        found.add(user);
                    }
                }
            } else if (type.equals("comment")) {
                for (JsonObject c : newestFirst(store.list("comments"))) {
                    if (matches(word, c, "content")) {
                        JsonObject comment = HomeEndpoints.comment(store, c);
                        comment.addProperty("id", str(c, "id"));
                        comment.addProperty("type", str(c, "article_type"));
                        comment.addProperty("post_id", str(c, "article_id"));
                        found.add(comment);
                    }
                }
            }
            return Store.page(found, page, HomeEndpoints.PAGE_SIZE);
        });
    }

    private static boolean matches(String word, JsonObject record, String... fields) {
        for (String f : fields) {
            if (!word.isEmpty() && str(record, f).toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject result(JsonObject chu) {
        JsonObject o = new JsonObject();
        o.add("chu", chu);
        return o;
    }
}
