package com.ralrivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The replacement server's records, in memory: one JSON array per kind (users, articles, comments,
 * likes, ...), seeded from data/seed.json and then each area's data/seed-AREA.json on the class path.
 */
public class Store {
    private final JsonObject mData;

    Store(JsonObject data) {
        mData = data;
    }

    private static final String[] SEEDS = {"seed", "seed-home", "seed-detail", "seed-writing", "seed-account",
            "seed-profile", "seed-discover", "seed-search", "seed-article"};

    public static Store seeded() {
        Store store = new Store(new JsonObject());
        for (String name : SEEDS) {
            InputStream in = Store.class.getResourceAsStream("/" + name + ".json");
            if (in == null) {
                continue;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    store.list(e.getKey()).addAll(e.getValue().getAsJsonArray());
                }
            } catch (Exception e) {
                throw new IllegalStateException(name, e);
            }
        }
        return store;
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

    /** The records of the kind whose fields have the values, given as field, value, field, value... */
    public List<JsonObject> where(String kind, String... fieldValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < fieldValues.length && match; i += 2) {
                match = o.has(fieldValues[i]) && o.get(fieldValues[i]).getAsString().equals(fieldValues[i + 1]);
            }
            if (match) {
                found.add(o);
            }
        }
        return found;
    }

    public int count(String kind, String... fieldValues) {
        return where(kind, fieldValues).size();
    }

    /** Adds the link record made of the fields (a like, a follow...) when on and it is absent, removes it when off. */
    public void link(boolean on, String kind, String... fieldValues) {
        List<JsonObject> found = where(kind, fieldValues);
        if (on && found.isEmpty()) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < fieldValues.length; i += 2) {
                o.addProperty(fieldValues[i], fieldValues[i + 1]);
            }
            list(kind).add(o);
        } else if (!on) {
            for (JsonObject o : found) {
                list(kind).remove(o);
            }
        }
    }

    /** Gives the record the next free numeric "id" of its kind, stores it and returns it. */
    public JsonObject add(String kind, JsonObject record) {
        int max = 0;
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                max = Math.max(max, Integer.parseInt(o.get("id").getAsString()));
            }
        }
        record.addProperty("id", String.valueOf(max + 1));
        list(kind).add(record);
        return record;
    }

    /** The 1-based page of the items, size to a page; empty past the last page. */
    public static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= items.size() ? new ArrayList<T>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }
}
