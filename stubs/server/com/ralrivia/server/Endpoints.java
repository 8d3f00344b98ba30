package com.ralrivia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The endpoints of the replacement server, each doing the real work on the Store.
 */
class Endpoints {

    static void register(ApiServer server, final Store store) {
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
