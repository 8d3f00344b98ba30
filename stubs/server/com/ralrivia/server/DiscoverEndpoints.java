package com.ralrivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.ralrivia.server.DetailEndpoints.str;

/**
 * The replacement server's endpoints for discover, rankings, the comment wall, openings, essence and fun.
 * Kinds of this area: categories (id, name: the games' category_id); servers (id, game_id, company,
 * server, show_time, web_url: server openings); tests (id, game_id, company, open_type, show_time,
 * web_url: test dates). A recommendation is an article of type "recommend" (its excerpt the text), an
 * essence a collection article; likes of type "recommend" name either. Lists are 10 to a page.
 */
class DiscoverEndpoints {
    static final int PAGE = 10;

    static void register(ApiServer server, final Store store) {
        // 今日推荐, 新游列表, 分类的游戏: games in the order stored.
        server.on("api/dailyPush", request -> gamePage(store, store.where("games", "daily", "true"), request));
        server.on("api/newGameList", request -> gamePage(store, store.where("games", "is_new", "true"), request));
        server.on("api/getCategoryList", request -> gamePage(store, store.where("games", "category_id", request.params.get("tag")), request));
        server.on("api/getCategory", request -> {
            List<JsonObject> categories = new ArrayList<>();
            for (JsonObject c : store.where("categories")) {
                JsonObject category = new JsonObject();
                category.addProperty("id", c.get("id").getAsString());
                category.addProperty("title", c.get("name").getAsString());
                categories.add(category);
            }
            return categories;
        });
        // 排行榜: channel 4 is Android, 5 Steam, by rank.
        server.on("api/getTops", request -> {
            List<JsonObject> games = store.where("games", "channel", "4".equals(request.params.get("channel")) ? "android" : "steam");
            games.sort(Comparator.comparingInt(g -> g.get("rank").getAsInt()));
            return gamePage(store, games, request);
        });
        server.on("api/getServerList", request -> openings(store, "servers", request));
        server.on("api/getTestList", request -> openings(store, "tests", request));
        // 评论墙: top-level comments and recommends, newest first, 10 from the index.
        server.on("api/wall", request -> {
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject c : store.where("comments", "pid", "0")) {
                cards.add(comment(store, c, request));
            }
            for (JsonObject r : store.where("articles", "type", "recommend")) {
                cards.add(recommend(store, r, request));
            }
            cards = DetailEndpoints.newestFirst(cards);
            int index = Integer.parseInt(request.params.get("index"));
            return cards.subList(Math.min(index, cards.size()), Math.min(index + PAGE, cards.size()));
        });
        server.on("api/likeRecommend", request -> likeRecommend(store, true, request));
        server.on("api/unlikeRecommend", request -> likeRecommend(store, false, request));
        // 推荐: the signed-in user recommends a game (uniq_id) with a text.
        server.on("api/recommend", request -> {
            JsonObject user = request.requireUser();
            JsonObject game = game(store, request.params.get("uniq_id"));
            if (game == null) {
                throw new ApiServer.ApiError(404, "没有这个游戏");
            }
            JsonObject r = new JsonObject();
            r.addProperty("type", "recommend");
            r.addProperty("uid", user.get("uid").getAsString());
            r.addProperty("game_id", game.get("id").getAsString());
            r.addProperty("title", "推荐" + game.get("name").getAsString());
            r.addProperty("excerpt", request.params.get("content"));
            r.addProperty("cover", "");
            r.addProperty("content", "<p>" + request.params.get("content") + "</p>");
            r.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            return store.add("articles", r);
        });
        // 精华: essences after the one whose item_id is given (all when none), newest first.
        server.on("api/getEssence", request -> {
            List<JsonObject> essences = DetailEndpoints.newestFirst(store.where("articles", "type", "collection"));
            int from = 0;
            for (int i = 0; i < essences.size(); i++) {
                if (essences.get(i).get("id").getAsString().equals(request.params.get("id"))) {
                    from = i + 1;
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : essences.subList(from, Math.min(from + PAGE, essences.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("item_id", a.get("id").getAsString());
                row.addProperty("id", a.get("id").getAsString());
                row.addProperty("uniq_id", "");
                row.addProperty("title", a.get("title").getAsString());
                row.addProperty("excerpt", a.get("excerpt").getAsString());
                row.addProperty("thumbnail", a.get("cover").getAsString());
                row.addProperty("comment", store.count("comments", "article_type", "collection", "article_id", a.get("id").getAsString(), "pid", "0"));
                row.addProperty("good", store.count("likes", "type", "recommend", "id", a.get("id").getAsString()));
                row.addProperty("gameCount", a.getAsJsonArray("games").size());
                row.addProperty("model", "3");
                rows.add(row);
            }
            return rows;
        });
        // 精华详情 (post_id: an essence) or 游戏推荐详情 (uniq_id: a game).
        server.on("api/getFeatured", request -> {
            String postId = request.params.get("post_id");
            return postId != null && !postId.isEmpty() ? essence(store, postId, request)
                    : gameDetail(store, game(store, request.params.get("uniq_id")), request);
        });
    }

    /** The game a uniq_id names: its id, with "android-" before it for Android games. */
    static JsonObject game(Store store, String uniqId) {
        return uniqId == null ? null : store.find("games", "id", uniqId.replace("android-", ""));
    }

    static List<JsonObject> gamePage(Store store, List<JsonObject> games, ApiServer.Request request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : Store.page(games, Integer.parseInt(request.params.get("p")), PAGE)) {
            rows.add(gameRow(store, g));
        }
        return rows;
    }

    /** A game as the list rows (DiscoverDetail, Ranking) and essence rows (Game) read it. */
    static JsonObject gameRow(Store store, JsonObject g) {
        JsonObject category = store.find("categories", "id", g.get("category_id").getAsString());
        JsonObject top = topRecommend(store, g);
        double score = Double.parseDouble(g.get("score").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("title", g.get("name").getAsString());
        row.addProperty("category", category == null ? "" : category.get("name").getAsString());
        row.addProperty("good", String.valueOf(Math.round(score * 10)));
        row.addProperty("raty", String.valueOf(score / 2));
        row.addProperty("logo", g.get("icon").getAsString());
        row.addProperty("thumbnail", g.get("cover").getAsString());
        row.addProperty("uniq_id", g.get("id").getAsString());
        row.addProperty("post_id", top == null ? "" : top.get("id").getAsString());
        row.addProperty("model", 1);
        return row;
    }

    /** The game's newest recommendation, or null. */
    static JsonObject topRecommend(Store store, JsonObject g) {
        List<JsonObject> recommends = DetailEndpoints.newestFirst(store.where("articles", "type", "recommend", "game_id", str(g, "id")));
        return recommends.isEmpty() ? null : recommends.get(0);
    }

    static List<JsonObject> openings(Store store, String kind, ApiServer.Request request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.page(store.where(kind), Integer.parseInt(request.params.get("p")), PAGE)) {
            JsonObject g = store.find("games", "id", o.get("game_id").getAsString());
            JsonObject row = o.deepCopy();
            row.addProperty("title", g.get("name").getAsString());
            row.addProperty("logo", g.get("icon").getAsString());
            row.addProperty("category", gameRow(store, g).get("category").getAsString());
            rows.add(row);
        }
        return rows;
    }

    static Object likeRecommend(Store store, boolean on, ApiServer.Request request) {
        String uid = request.requireUser().get("uid").getAsString();
        store.link(on, "likes", "uid", uid, "type", "recommend", "id", request.params.get("id"));
        return store.count("likes", "type", "recommend", "id", request.params.get("id"));
    }

    /** A recommendation as the wall's cards read it. */
    static JsonObject recommend(Store store, JsonObject a, ApiServer.Request r) {
        JsonObject g = store.find("games", "id", str(a, "game_id"));
        JsonObject c = DetailEndpoints.author(store, a);
        DetailEndpoints.copy(a, c, "id", "uid", "game_id", "create_time");
        c.addProperty("type", "recommend");
        c.addProperty("content", str(a, "excerpt"));
        c.addProperty("title", str(g, "name"));
        c.addProperty("logo", str(g, "icon"));
        c.addProperty("raty", gameRow(store, g).get("raty").getAsString());
        c.addProperty("recommend", String.valueOf(store.count("articles", "type", "recommend", "game_id", str(g, "id"))));
        DetailEndpoints.likes(store, r, c, "recommend", str(a, "id"), "likes");
        return c;
    }

    /** A comment as the wall and the older detail screens read it: its rating as good and raty, the game it is about. */
    static JsonObject comment(Store store, JsonObject m, ApiServer.Request r) {
        JsonObject c = DetailEndpoints.comment(store, r, m);
        JsonObject article = store.find("articles", "id", str(m, "article_id"));
        JsonObject g = store.find("games", "id", str(article, "game_id"));
        c.addProperty("type", "comment");
        c.addProperty("create_time", str(m, "create_time"));
        c.addProperty("game_id", g == null ? "0" : str(g, "id"));
        c.addProperty("title", g == null ? str(article, "title") : str(g, "name"));
        c.addProperty("logo", str(g, "icon"));
        c.addProperty("good", str(m, "rating"));
        c.addProperty("raty", str(m, "rating"));
        c.addProperty("comments", str(c, "child_count"));
        return c;
    }

    static JsonArray comments(Store store, List<JsonObject> found, ApiServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject m : found) {
            list.add(comment(store, m, r));
        }
        return list;
    }

    /** The like and bookmark state of the item a detail page likes and bookmarks, with its like count. */
    static void state(Store store, JsonObject article, String model, String likeId, ApiServer.Request r) {
        String uid = DetailEndpoints.viewer(r);
        article.addProperty("model", model);
        article.addProperty("raty", String.valueOf(store.count("likes", "type", "recommend", "id", likeId)));
        article.addProperty("has_digged", store.count("likes", "uid", uid, "type", "recommend", "id", likeId));
        article.addProperty("has_bookmarked", store.count("bookmarks", "uid", uid, "type", model, "item_id", likeId));
    }

    static JsonObject essence(Store store, String id, ApiServer.Request r) {
        JsonObject a = store.find("articles", "id", id);
        if (a == null) {
            throw new ApiServer.ApiError(404, "没有这篇精华");
        }
        JsonObject article = new JsonObject();
        article.addProperty("uniq_id", "");
        article.addProperty("title", a.get("title").getAsString());
        article.addProperty("excerpt", a.get("excerpt").getAsString());
        article.addProperty("thumbnail", a.get("cover").getAsString());
        article.addProperty("logo", a.get("cover").getAsString());
        List<JsonObject> comments = store.where("comments", "article_type", "collection", "article_id", id, "pid", "0");
        article.addProperty("comment", comments.size());
        article.addProperty("good", String.valueOf(a.getAsJsonArray("games").size()));
        state(store, article, "collection", id, r);
        JsonArray games = new JsonArray();
        for (JsonElement g : a.getAsJsonArray("games")) {
            games.add(gameRow(store, store.find("games", "id", g.getAsString())));
        }
        JsonObject detail = new JsonObject();
        detail.add("article", article);
        detail.add("gameList", games);
        detail.add("comment", comments(store, comments, r));
        return detail;
    }

    /** A game with its newest recommend as the excerpt, and the comments of its reviews. */
    static JsonObject gameDetail(Store store, JsonObject g, ApiServer.Request r) {
        if (g == null) {
            throw new ApiServer.ApiError(404, "没有这个游戏");
        }
        JsonObject row = gameRow(store, g);
        JsonObject top = topRecommend(store, g);
        boolean android = "android".equals(g.get("channel").getAsString());
        JsonObject article = new JsonObject();
        article.addProperty("uniq_id", (android ? "android-" : "") + g.get("id").getAsString());
        article.addProperty("title", g.get("name").getAsString());
        article.addProperty("about", g.get("desc").getAsString());
        article.addProperty("thumbnail", g.get("cover").getAsString());
        article.addProperty("logo", g.get("icon").getAsString());
        article.addProperty("channel", android ? 2 : 1);
        article.addProperty("good", row.get("good").getAsString());
        article.add("cut_imgs", new JsonArray());
        if (top != null) {
            JsonObject author = store.find("users", "uid", top.get("uid").getAsString());
            article.addProperty("excerpt", top.get("excerpt").getAsString());
            article.addProperty("author_name", author.get("nickname").getAsString());
            article.addProperty("avatar", author.get("avatar").getAsString());
            article.addProperty("author_from", 2);
        }
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject review : store.where("articles", "type", "game", "game_id", g.get("id").getAsString())) {
            comments.addAll(store.where("comments", "article_type", "game", "article_id", review.get("id").getAsString(), "pid", "0"));
        }
        article.addProperty("comment", comments.size());
        state(store, article, "game", row.get("post_id").getAsString(), r);
        JsonObject detail = new JsonObject();
        detail.add("article", article);
        detail.add("gameList", new JsonArray());
        detail.add("comment", comments(store, comments, r));
        return detail;
    }
}
