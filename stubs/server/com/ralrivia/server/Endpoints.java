package com.ralrivia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The endpoints of the replacement server, each doing the real work on the Store; each area's are in
 * its own class.
 */
class Endpoints {

    static void register(ApiServer server, final Store store) {
        HomeEndpoints.register(server, store);
        DetailEndpoints.register(server, store);
        WritingEndpoints.register(server, store);
        AccountEndpoints.register(server, store);
        ProfileEndpoints.register(server, store);
        DiscoverEndpoints.register(server, store);
        SearchEndpoints.register(server, store);
        ArticleEndpoints.register(server, store);
        // 站内信条数: the signed-in user's unread inbox messages.
        server.on("api/inboxBadge", request -> {
            String uid = request.requireUser().get("uid").getAsString();
            int unread = 0;
            for (JsonElement e : store.list("inbox")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("uid").getAsString().equals(uid) && !m.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            return unread;
        });
    }
}
