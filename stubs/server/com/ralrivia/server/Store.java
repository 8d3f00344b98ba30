package com.ralrivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The replacement server's records, in memory: one JSON array per kind (users, inbox, ...), seeded
 * from data/seed.json on the class path.
 */
public class Store {
    private final JsonObject mData;

    Store(JsonObject data) {
        mData = data;
    }

    public static Store seeded() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public JsonArray list(String kind) {
        if (!mData.has(kind)) {
            mData.add(kind, new JsonArray());
        }
        return mData.getAsJsonArray(kind);
    }

    /** The first record of the kind whose field has the value, or null. */
    public JsonObject find(String kind, String field, String value) {
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject userByAuthKey(String authKey) {
        return authKey == null || authKey.isEmpty() ? null : find("users", "auth_key", authKey);
    }
}
