package com.ralrivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The replacement server's endpoints for the article list: the "chu" articles, newest first, by
 * category. An article's category is its "category" field (daily 日报, pcz 趣闻, news 新闻, sd 观点,
 * as the list's pop-up names them); the newest daily one heads the list of all categories.
 */
class ArticleEndpoints {
    private static final int PAGE_SIZE = 10;

    static void register(ApiServer server, final Store store) {
        // The app counts pages from 0.
        server.on("api/getArticleList", request -> {
            String category = request.params.get("category");
            List<JsonObject> chu = store.where("articles", "type", "chu");
            List<JsonObject> found = new ArrayList<>();
            JsonObject daily = null;
            for (int i = chu.size() - 1; i >= 0; i--) {
                JsonObject a = chu.get(i);
                String of = a.has("category") ? a.get("category").getAsString() : "";
                if (WritingEndpoints.empty(category) || of.equals(category)) {
                    found.add(a);
                }
                if (daily == null && of.equals("daily")) {
                    daily = a;
                }
            }
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject a : Store.page(found, Integer.parseInt(request.params.get("page")) + 1, PAGE_SIZE)) {
                list.add(item(store, a));
            }
            data.add("list", list);
            if (daily != null && WritingEndpoints.empty(category)) {
                JsonObject d = item(store, daily);
                d.addProperty("content", daily.get("content").getAsString());
                d.addProperty("category", "日报");
                d.addProperty("friendly_time", DetailEndpoints.date(daily));
                d.addProperty("comment", store.count("comments", "article_type", "chu", "article_id", daily.get("id").getAsString()));
                data.add("daily", d);
            }
            return data;
        });
    }

    private static JsonObject item(Store store, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsString());
        o.addProperty("title", a.get("title").getAsString());
        o.addProperty("excerpt", a.get("excerpt").getAsString());
        o.addProperty("thumbnail", a.get("cover").getAsString());
        JsonObject author = store.find("users", "uid", a.get("uid").getAsString());
        o.addProperty("nickname", author == null ? "" : author.get("nickname").getAsString());
        o.addProperty("avatar", author == null ? "" : author.get("avatar").getAsString());
        return o;
    }
}
